/*
 * Password change screen that requests a verification code for the logged-in phone and then
 * submits the old password, new password, phone, user id and code. Both requests go through
 * NotificationService.preProccess, whose done callback hands the bean to the XMPP manager. Replies
 * are handled when broadcasts with the matching actions reach ChangePasswordBroadcastReceiver,
 * which is registered in onCreate and released in onDestroy. Once the code request is sent, a
 * 60-second countdown runs on a Timer thread that posts messages to timeHandler, and the handler
 * is what updates the button. A successful change stores the new password in the login preferences
 * and closes the screen.
 */
package com.minelin.cfs.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.com.honor.qianhong.bean.ChangePasswordBean;
import cn.com.honor.qianhong.bean.ResponseYzmBean;
import cn.com.honor.qianhong.bean.StatusBean;
import cn.com.honor.qianhong.bean.YzmBean;

import com.google.gson.Gson;
import com.minelin.cfs.R;
import com.minelin.cfs.utils.Tools;
import com.minelin.cfs.xmpp.NotificationService;
import com.minelin.cfs.xmpp.PreProccessListener;
import com.minelin.cfs.xmpp.utils.TagUtil;

import java.util.Timer;
import java.util.TimerTask;

public class ChangePasswordActivity extends BaseFlingRightActivity {
	public static final String tag = ChangePasswordActivity.class
			.getSimpleName();
	private EditText  et_oldpassword, et_newpassword,
			et_confirmpassword, et_authcode;

	private Button bt_baocun, bt_verificationcode;
	View loading;
	private String number;
	private Timer timer;
	private TimerTask timerTask;
	private boolean mFlag = false;
	/**
	 * The handler is created on the main thread, so timer ticks posted here run on the UI thread.
	 * Code 909 starts the countdown, 112 shows count and disables the button, and 113 restores the
	 * label, re-enables the button and stops the timer.
	 */
	private final Handler timeHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 909) {
				startCount();
			} else if (msg.what == 112) {
				bt_verificationcode.setText(count + "");
				bt_verificationcode.setEnabled(false);
			} else if (msg.what == 113) {
				bt_verificationcode.setText("获取验证码");
				bt_verificationcode.setEnabled(true);
				timer.cancel();
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Seconds left in the countdown; the timer thread writes it and the handler reads it.
	 */
	int count = 60;

	/**
	 * Any running timer is cancelled first, so a repeated request restarts at 60 instead of
	 * running two countdowns.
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
				// Each tick sends 112 while count is above 0 and then decrements. Starting at 60,
				// that gives ticks from 0 to 59 seconds. The tick at 60 seconds finds count at 0
				// and sends 113.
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
	private void findViews() {
		et_oldpassword=(EditText)findViewById(R.id.et_oldpassword);
		et_newpassword=(EditText)findViewById(R.id.et_newpassword);
		et_confirmpassword=(EditText)findViewById(R.id.et_confirmpassword);
		et_authcode=(EditText)findViewById(R.id.et_authcode);
		bt_baocun=(Button)findViewById(R.id.bt_baocun);
		bt_verificationcode=(Button)findViewById(R.id.bt_verificationcode);
		loading = findViewById(R.id.loading_view);
		// The loading view starts hidden; each request shows it until its reply broadcast arrives.
		loading.setVisibility(View.GONE);
	}

	private void init() {
		bt_verificationcode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// If no login result is held, Tools.initLoginResult is tried once; if there is
				// still none, the click does nothing.
				if (MyApplication.getInstance().getLoginResult() == null) {
					Tools.initLoginResult();
				}
				if (MyApplication.getInstance().getLoginResult() != null) {
					String number = MyApplication.getInstance()
							.getLoginResult().getPhone();
					YzmBean bean = new YzmBean();
					bean.setMobile(number);
					ResYzmAsync(bean);
				}
			}
		});
		
		bt_baocun.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				String oldpassword=et_oldpassword.getText().toString().trim();
				String newpassword=et_newpassword.getText().toString().trim();
				String confirmpassword=et_confirmpassword.getText().toString().trim();
				String authcode = et_authcode .getText().toString().trim();
				try {
					// The checks run in order and stop at the first failure, which shows a
					// message. After trimming, the new password must be 6 to 10 characters:
					// 'abc12' (5) and 'abcdefghijk' (11) are both rejected.
					if (oldpassword .equals("")) {
						Toast.makeText(ChangePasswordActivity.this, "请输入原密码",Toast.LENGTH_SHORT)
								.show();
						et_oldpassword  .requestFocus();
						mFlag = false;
					} else if (newpassword .equals("")) {
						Toast.makeText(ChangePasswordActivity.this, "请输入新密码",Toast.LENGTH_SHORT)
								.show();
						et_newpassword  .requestFocus();
						mFlag = false;
					} else if (newpassword .length()<6) {
						Toast.makeText(ChangePasswordActivity.this, "密码长度需大于6位", Toast.LENGTH_SHORT).show();
						et_newpassword  .requestFocus();
						mFlag = false;
					} else if (newpassword .length()>10) {
						Toast.makeText(ChangePasswordActivity.this, "密码长度需小于10位",Toast.LENGTH_SHORT)
								.show();
						et_newpassword  .requestFocus();
						mFlag = false;
					} else if (confirmpassword  .equals("")) {
						Toast.makeText(ChangePasswordActivity.this, "请输入确认新密码",Toast.LENGTH_SHORT)
						.show();
						et_confirmpassword.requestFocus();
						mFlag = false;
					} else if (!newpassword .equals(confirmpassword  )) {
						Toast.makeText(ChangePasswordActivity.this, "您输入的新密码与确认新密码不一致",Toast.LENGTH_SHORT)
						.show();
						mFlag = false;
					} else if (Tools.isEmptyOrNull(authcode)) {
						Toast.makeText(ChangePasswordActivity.this, "请输入验证码",Toast.LENGTH_SHORT)
								.show();
						mFlag = false;
					} else {
						if (MyApplication.getInstance().getLoginResult() == null) {
							Tools.initLoginResult();
						}
						if (MyApplication.getInstance().getLoginResult() != null) {
							// These fields are read again from the views untrimmed, while the
							// checks above used trimmed text.
							ChangePasswordBean changepasswordbeen = new ChangePasswordBean();	
							changepasswordbeen .setNewpassword(et_oldpassword  .getText().toString());
							changepasswordbeen.setNewpassword1(et_newpassword  .getText().toString());
							changepasswordbeen.setPhone(MyApplication
									.getInstance().getLoginResult().getPhone());
							changepasswordbeen.setUserId(MyApplication
									.getInstance().getLoginResult().getUsername());
							changepasswordbeen.setVerCode(authcode);
							executeChangePasswordAsync(changepasswordbeen);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
	});
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password_setting);
		startReceiver();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setTitle("修改密码");
		findViews();
		init();
	}
	
	private void executeChangePasswordAsync(final ChangePasswordBean changepasswordbeen ) {
		loading.setVisibility(View.VISIBLE);
		PreProccessListener mPreProccessListener = new PreProccessListener() {
			@Override
			public void preProccessFailed(int failType) {
			}
			@Override
			public void preProccessDone() {
				// Runs only after preprocessing succeeds; the outcome arrives later as the
				// changepassword broadcast.
				NotificationService.getmXMPPManager().changePassword(changepasswordbeen );
			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(ChangePasswordActivity.this,
				mPreProccessListener);
	}
	private void ResYzmAsync(final YzmBean yzmBean) {
		loading.setVisibility(View.VISIBLE);
		PreProccessListener mPreProccessListener = new PreProccessListener() {
			@Override
			public void preProccessFailed(int failType) {
				// On failure the loading view is hidden, and network and XMPP login failures each
				// get their own message; other fail types show nothing.
				loading.setVisibility(View.GONE);
				switch (failType) {
				case PreProccessListener.NETWORK_FAILED:
					Toast.makeText(getApplicationContext(), R.string.network_conn_failed, Toast.LENGTH_SHORT).show();
					break;
				case PreProccessListener.LOGIN_FAILED:
					Toast.makeText(getApplicationContext(), R.string.xmpp_login_failed, Toast.LENGTH_SHORT).show();
					break;
				}
			}

			@Override
			public void preProccessDone() {
				NotificationService.getmXMPPManager().ResYzm(yzmBean);
				// The countdown starts as soon as the request is sent, not when the server
				// confirms the code.
				timeHandler.sendEmptyMessage(909);
			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(this, mPreProccessListener);

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopReceiver();
		// Cancelling stops the timer thread, so it no longer posts to timeHandler after the screen
		// is gone.
		if (timer != null) {
			timer.cancel();
		}
	}
	private ChangePasswordBroadcastReceiver receiver = null;

	private void startReceiver() {
		Log.v(tag, "startReceiver");
		if (receiver == null) {
			Log.v(tag, "receiver null");
			IntentFilter localIntentFilter = new IntentFilter(
					"com.minelin.cfs.changepassword.back.action");
			localIntentFilter.addAction("com.minelin.cfs.resyzm.back.action");
			receiver = new ChangePasswordBroadcastReceiver();
			// Only senders holding TagUtil.BACK_PERMISSION reach this receiver.
			registerReceiver(receiver, localIntentFilter, TagUtil.BACK_PERMISSION, null);
		}
	}

	private void stopReceiver() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	public class ChangePasswordBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Gson gson = new Gson();
			// A ResultCode of '1' marks a reply carrying a JSON bean, and a field of that bean
			// then carries the server's answer.
			String code = intent.getStringExtra("ResultCode");
			Log.v(tag, "code:" + code);
			Log.v(tag, "intent.getAction():" + intent.getAction());
			if (intent.getAction().equals("com.minelin.cfs.resyzm.back.action")) {
				loading.setVisibility(View.GONE);
				// For the code request, results other than '1' only hide the loading view. With
				// '1', bs values '1' and '0' each show a message, and a missing bean shows a
				// system error.
				if (code.equals("1")) {
					mFlag = true;
					ResponseYzmBean bean = gson.fromJson(
							intent.getStringExtra("resyzmBean"),
							ResponseYzmBean.class);
					if (bean != null) {
						if (bean.getBs().equals("1")) {
							Toast.makeText(ChangePasswordActivity.this, "验证码发送成功",
									Toast.LENGTH_SHORT).show();
							mFlag = false;
						}
						if (bean.getBs().equals("0")) {
							Toast.makeText(ChangePasswordActivity.this, "验证码发送失败",
									Toast.LENGTH_SHORT).show();
							mFlag = false;
						}

					} else {
						Toast.makeText(ChangePasswordActivity.this, "系统异常",
								Toast.LENGTH_SHORT).show();
						mFlag = false;
					}
				}

			}
			if (intent.getAction().equals("com.minelin.cfs.changepassword.back.action")) {
				loading.setVisibility(View.GONE);
				if (code.equals("1")) {
					mFlag = true;
					StatusBean  statusBean = gson.fromJson(intent.getStringExtra("changePasswordBean"), StatusBean.class);
					if (statusBean != null) {
						// A status of '1' means success; any other status shows the server's text
						// from property1.
						if ("1".equals(statusBean.getStatus())) {
							Toast.makeText(ChangePasswordActivity.this,
									"修改密码成功", Toast.LENGTH_SHORT).show();
							// The trimmed new password is written under both passWord and
							// ywpassWord in the XMPP manager's login preferences before the screen
							// finishes.
							SharedPreferences.Editor mEditor = NotificationService.getmXMPPManager().getmLoginSharedPreferences().edit();
							mEditor.putString("passWord", et_newpassword.getText().toString().trim());//未加密的密码
							mEditor.putString("ywpassWord", et_newpassword.getText().toString().trim());
							mEditor.commit();
							mFlag = false;
							finish();
						} else {
							Toast.makeText(ChangePasswordActivity.this, statusBean.getProperty1(),
									Toast.LENGTH_SHORT).show();
							mFlag = false;
						}
					}
				}
				else {
					Toast.makeText(ChangePasswordActivity.this, "系统异常",
							Toast.LENGTH_SHORT).show();
					mFlag = false;
				}
			} else if (intent.getAction().equals(
					"com.minelin.cfs.getcommoditylist.back.action"))
				
			if (code.equals("1")) {
				Log.v(tag, "list backl~~~~");
			}
		}

	}
}
