/*
 * Runs the password-reset screen: the user enters a mobile number to request a verification code,
 * then a new password twice plus that code, and the result comes back as a broadcast. Both
 * requests go through NotificationService.preProccess, and only once that reports success does the
 * XMPP manager send them. A successful code request posts message 909 to timeHandler, which starts
 * a Timer that posts a tick every second until the button is re-enabled. RegistBroadcastReceiver
 * is registered in onCreate and unregistered in onDestroy. On a status "1" reply it hands the new
 * password back to the caller and finishes.
 */
package com.minelin.cfs.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.com.honor.qianhong.bean.ChangePasswordBean;
import cn.dorbebex.cy.bean.RegisterBean;
import cn.com.honor.qianhong.bean.ResponseYzmBean;
import cn.com.honor.qianhong.bean.StatusBean;
import cn.com.honor.qianhong.bean.YzmBean;

import com.google.gson.Gson;
import com.minelin.cfs.R;
import com.minelin.cfs.xmpp.NotificationService;
import com.minelin.cfs.xmpp.PreProccessListener;
import com.minelin.cfs.xmpp.utils.TagUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 找回密码
 */

public class GetPWActivity extends BaseFlingRightActivity {
	public static final String tag = GetPWActivity.class.getSimpleName();

	/**
	 * Requests the code and also shows the countdown, which disables it until the countdown ends.
	 */
	private Button bt_authcode;

	private EditText et_password;
	private EditText et_confirmpassword;
	private EditText et_bindingmobile;
	private EditText et_authcode;
	private Button bt_next;
	private String number;
	/**
	 * Only one timer is live at a time; startCount cancels the previous one before creating a new
	 * one.
	 */
	private Timer timer;
	private TimerTask timerTask;
	private boolean mFlag = false;

	RegisterBean registbeen = new RegisterBean();
	// 909: start the countdown, 112: one tick, 113: countdown finished
	private final Handler timeHandler = new Handler() {
		// The Timer runs on a background thread, so it posts messages here and the view changes
		// happen on the thread that built this handler.
		public void handleMessage(Message msg) {
			if (msg.what == 909) {
				startCount();
			} else if (msg.what == 112) {
				bt_authcode.setText(count + "");
				bt_authcode.setEnabled(false);
			} else if (msg.what == 113) {
				bt_authcode.setText("获取验证码");
				bt_authcode.setEnabled(true);
				// Without cancelling, the task keeps running, count goes negative and 113 is
				// posted again every second.
				timer.cancel();
			}
			super.handleMessage(msg);
		};
	};
	/**
	 * Seconds left in the countdown; the timer thread changes it and the handler reads it.
	 */
	int count = 60;
	/**
	 * Stays null until startReceiver runs, which keeps the receiver from being registered twice.
	 */
	private RegistBroadcastReceiver receiver = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.get_pw);
		// The receiver is registered before any request can be sent, so no reply broadcast is
		// missed.
		startReceiver();
		findViews();
		init();
	}

	private void findViews() {
		et_password = (EditText) findViewById(R.id.et_password);
		et_confirmpassword = (EditText) findViewById(R.id.et_confirmpassword);
		et_bindingmobile = (EditText) findViewById(R.id.et_bindingmobile);
		et_authcode = (EditText) findViewById(R.id.et_authcode);
		bt_next = (Button) findViewById(R.id.bt_next);
		bt_authcode = (Button) findViewById(R.id.bt_authcode);
	}

	private void init() {
		bt_authcode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				number = et_bindingmobile.getText().toString();
				// Only the length is checked, so any 11-character text passes.
				if (TextUtils.isEmpty(number) || number.length() != 11) {
					Toast.makeText(GetPWActivity.this, "请输入正确号码", Toast.LENGTH_SHORT).show();
				} else {
					YzmBean yzmBean = new YzmBean();
					yzmBean.setMobile(number);
					yzmBean.setType("1");
					ResYzmAsync(yzmBean);
				}
			}
		});
		bt_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				next();

			}

		});
	}

	/**
	 * Resets count to 60 and replaces any running timer, so repeated taps never leave two tasks
	 * decrementing the same counter.
	 */
	public void startCount() {
		count = 60;
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		timerTask = new TimerTask() {

			@Override
			public void run() {
				// With a delay of 0 and a period of 1000 ms, the ticks at 0 s through 59 s show 60
				// down to 1. At 60 s count is 0, so 113 is posted.
				if (count > 0) {
					timeHandler.sendEmptyMessage(112);
				} else {
					timeHandler.sendEmptyMessage(113);
				}
				count--;
			}
		};
		timer.schedule(timerTask, 0, 1000);
	}

	/**
	 * Checks run in a fixed order and stop at the first failure, which shows one toast; only input
	 * passing every check is sent. Passwords are trimmed and must be 6 to 10 characters inclusive,
	 * so "abc12" (5) is rejected and "abc123" (6) passes.
	 */
	private void next() {
		String pwd1 = et_password.getText().toString().trim();
		String pwd2 = et_confirmpassword.getText().toString().trim();
		String phone = et_bindingmobile.getText().toString().trim();
		String authcode = et_authcode.getText().toString().trim();
		// Any exception here is printed and swallowed, so the user sees no message.
		try {

			if (pwd1.equals("")) {
				Toast.makeText(GetPWActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
				et_password.requestFocus();
				mFlag = false;
			} else if (pwd1.length() < 6) {
				Toast.makeText(GetPWActivity.this, "密码长度需大于6位", Toast.LENGTH_SHORT).show();
				et_password.requestFocus();
				mFlag = false;
			}

			else if (pwd1.length() > 10) {
				Toast.makeText(GetPWActivity.this, "密码长度需小于10位", Toast.LENGTH_SHORT).show();
				et_password.requestFocus();
				mFlag = false;
			}

			else if (pwd2.equals("") && !pwd1.equals("")) {
				Toast.makeText(GetPWActivity.this, "请输入确认密码", Toast.LENGTH_SHORT).show();
				et_confirmpassword.requestFocus();
				mFlag = false;
			} else if (phone.equals("") && !pwd2.equals("") && !pwd1.equals("")) {
				Toast.makeText(GetPWActivity.this, "请输入电话号码", Toast.LENGTH_SHORT).show();
				et_bindingmobile.requestFocus();
				mFlag = false;
			} else if (phone.length() != 11) {
				Toast.makeText(GetPWActivity.this, "请输入11位手机号码", Toast.LENGTH_SHORT).show();
			}

			else if (!pwd1.equals(pwd2)) {
				Toast.makeText(GetPWActivity.this, "您输入的密码与确认密码不一致",
						Toast.LENGTH_SHORT).show();
				mFlag = false;
			} else if (authcode.equals("")) {
				Toast.makeText(GetPWActivity.this, "请输入验证码",
						Toast.LENGTH_SHORT).show();
				mFlag = false;
			} else {
				// Carries the new password twice, the phone and the code; every other field is
				// sent as an empty string.
				final ChangePasswordBean cb = new ChangePasswordBean();
				cb.setNewpassword(pwd1);
				cb.setNewpassword1(pwd2);
				cb.setPassword2("");
				cb.setPassword3("");
				cb.setPhone(phone);
				cb.setPsssword4("");
				cb.setStatus("");
				cb.setUserId("");
				cb.setVerCode(authcode);
				executeGetPw(cb);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the reset only after preProccess succeeds. A failure shows no message, and the reply
	 * arrives later as a broadcast.
	 */
	private void executeGetPw(final ChangePasswordBean cb) {
		PreProccessListener mPreProccessListener = new PreProccessListener() {

			@Override
			public void preProccessDone() {
				NotificationService.getmXMPPManager().getPassword(cb);
			}

			@Override
			public void preProccessFailed(int failType) {
			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(this, mPreProccessListener);
	}

	/**
	 * The countdown starts as soon as the request is handed to the XMPP manager, not when the
	 * server confirms the code was sent.
	 */
	private void ResYzmAsync(final YzmBean yzmBean) {
		PreProccessListener mPreProccessListener = new PreProccessListener() {

			@Override
			public void preProccessDone() {
				NotificationService.getmXMPPManager().ResYzm(yzmBean);
				timeHandler.sendEmptyMessage(909);
			}

			@Override
			public void preProccessFailed(int failType) {
				// Fail types other than these two show nothing.
				switch (failType) {
				case PreProccessListener.NETWORK_FAILED:
					Toast.makeText(getApplicationContext(), R.string.network_conn_failed, Toast.LENGTH_SHORT).show();
					break;
				case PreProccessListener.LOGIN_FAILED:
					Toast.makeText(getApplicationContext(), R.string.xmpp_login_failed, Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(this, mPreProccessListener);
	}

	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		// Drops pending tick messages so the handler does not update views after the activity is
		// destroyed.
		timeHandler.removeCallbacksAndMessages(null);
		stopReceiver();
		super.onDestroy();
	}

	private void startReceiver() {
		Log.v(tag, "startReceiver");
		if (receiver == null) {
			Log.v(tag, "receiver null");
			IntentFilter localIntentFilter = new IntentFilter("com.minelin.cfs.getpassword.back.action");
			localIntentFilter.addAction("com.minelin.cfs.resyzm.back.action");
			receiver = new RegistBroadcastReceiver();
			// Only senders holding TagUtil.BACK_PERMISSION can deliver these broadcasts.
			registerReceiver(receiver, localIntentFilter, TagUtil.BACK_PERMISSION, null);
		}
	}

	private void stopReceiver() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	public class RegistBroadcastReceiver extends BroadcastReceiver {
		public RegistBroadcastReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			Gson gson = new Gson();
			String code = intent.getStringExtra("ResultCode");
			Log.v(tag, "code:" + code);
			Log.v(tag, "intent.getAction():" + intent.getAction());
			if (intent.getAction().equals("com.minelin.cfs.resyzm.back.action")) {
				if (code.equals("1")) {
					mFlag = true;
					ResponseYzmBean lr = gson.fromJson(intent.getStringExtra("resyzmBean"), ResponseYzmBean.class);
					if (lr != null) {
						// Only "1" and "0" produce a toast; any other value is ignored.
						if (lr.getBs().equals("1")) {
							Toast.makeText(GetPWActivity.this, "验证码发送成功", Toast.LENGTH_SHORT).show();
							mFlag = false;
						}
						if (lr.getBs().equals("0")) {
							Toast.makeText(GetPWActivity.this, "验证码发送失败", Toast.LENGTH_SHORT).show();
							mFlag = false;
						}
					} else {
						Toast.makeText(GetPWActivity.this, "系统异常", Toast.LENGTH_SHORT).show();
						mFlag = false;
					}
				}
			}
			// Status "1" succeeds; "0", "2" and "3" each show their own failure toast. An empty or
			// other status shows nothing.
			if (intent.getAction().equals("com.minelin.cfs.getpassword.back.action")) {

				if (code.equals("1")) {
					mFlag = true;
					StatusBean sb = gson.fromJson(intent.getStringExtra("getPasswordBean"), StatusBean.class);
					if (sb != null && !TextUtils.isEmpty(sb.getStatus())) {
						String str = sb.getStatus();
						if ("0".equals(str)) {
							Toast.makeText(GetPWActivity.this, "密码未能修改",
									Toast.LENGTH_SHORT).show();
							mFlag = false;
						} else if ("3".equals(str)) {
							Toast.makeText(GetPWActivity.this, "验证码错误，请重新填写",
									Toast.LENGTH_SHORT).show();
							mFlag = false;
						} else if ("2".equals(str)) {
							Toast.makeText(GetPWActivity.this, "密码未能重置，请重试",
									Toast.LENGTH_SHORT).show();
							mFlag = false;
						} else if ("1".equals(str)) {
							Toast.makeText(GetPWActivity.this, "密码修改成功",
									Toast.LENGTH_SHORT).show();
							Intent mIntent = new Intent();
							// Reads the password field at the moment the reply arrives, not the
							// value that was sent.
							mIntent.putExtra("pass_word", et_password.getText().toString().trim());
							GetPWActivity.this.setResult(RESULT_OK, mIntent);
							GetPWActivity.this.finish();
						}
					}
				} else {
					Toast.makeText(GetPWActivity.this, "密码未能重置，请重试",
							Toast.LENGTH_SHORT).show();
					mFlag = false;
				}
			} else if (intent.getAction().equals("com.minelin.cfs.getcommoditylist.back.action")) {
				if (code.equals("1")) {

				}
			}
		}
	}
}
