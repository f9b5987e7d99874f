/*
 * Settings screen that opens the change-password, about and feature-introduction screens, shows a
 * fixed "latest version" dialog, collects feedback and logs the user out. Feedback travels from
 * the text dialog into a Feedback bean, then through executeAddFeedBack to
 * NotificationService.preProccess, and finally to the XMPP manager's addFeedback. The server's
 * answer comes back as a broadcast with the addfeedback back action, which the inner receiver
 * turns into a toast. The receiver is registered in onActivityCreated and unregistered in
 * onDestroy. Logout clears the AUTO_LOGIN preference, logs out of XMPP and restarts MainActivity.
 */
package com.minelin.cfs.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.com.honor.qianhong.bean.Feedback;
import cn.com.honor.qianhong.bean.StatusBean;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.gson.Gson;
import com.minelin.cfs.R;
import com.minelin.cfs.activity.AboutActivity;
import com.minelin.cfs.activity.AboutGNActivity;
import com.minelin.cfs.activity.ChangePasswordActivity;
import com.minelin.cfs.activity.MainActivity;
import com.minelin.cfs.activity.MyApplication;
import com.minelin.cfs.callback.RespCallback;
import com.minelin.cfs.utils.MTool;
import com.minelin.cfs.utils.Tools;
import com.minelin.cfs.xmpp.NotificationService;
import com.minelin.cfs.xmpp.PreProccessListener;
import com.minelin.cfs.xmpp.utils.TagUtil;

public class SystemSettingFragment extends SherlockFragment {

	/**
	 * Log tag, also used by the inner receiver's log lines.
	 */
	public static final String tag = SystemSettingFragment.class
			.getSimpleName();

	/**
	 * 修改密码
	 */
	private LinearLayout ll_changePassWord;

	/**
	 * 关于我们
	 */
	private LinearLayout ll_about;

	/**
	 * 检查更新
	 */
	private LinearLayout ll_checkversion;

	/**
	 * 意见反馈
	 */
	private LinearLayout ll_submit;

	/**
	 * 功能介绍
	 */
	private LinearLayout ll_function;

	/**
	 * 退出按钮
	 */
	private Button btn_quit;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Enables the options menu callbacks for this fragment.
		this.setHasOptionsMenu(true);

		getSherlockActivity().setTitle("设置");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null root the inflated layout is returned unattached, and the fragment framework
		// adds it to the container itself.
		return inflater.inflate(R.layout.system_settings, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The receiver is registered before any listener can trigger a feedback request, so the
		// result broadcast has somewhere to go. init relies on getView(), which is non-null here
		// because onCreateView has already returned.
		startReceiver();

		init();

	}

	/**
	 * Finds each settings row in the inflated layout and attaches its click action, so it must run
	 * after the view exists.
	 */
	private void init() {

		ll_changePassWord = (LinearLayout) getView().findViewById(
				R.id.ll_changepassword);
		ll_changePassWord.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getSherlockActivity(),
						ChangePasswordActivity.class);
				// REORDER_TO_FRONT brings an already running instance of the activity forward
				// instead of stacking a new one.
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				// Must follow startActivity directly so the slide animation applies to this
				// transition.
				getSherlockActivity().overridePendingTransition(
						R.anim.translate_from_left_to_right_a,
						R.anim.translate_from_left_to_right_b);

			}
		});

		ll_about = (LinearLayout) getView().findViewById(R.id.ll_about);
		ll_about.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getSherlockActivity(),
						AboutActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				getSherlockActivity().overridePendingTransition(
						R.anim.translate_from_left_to_right_a,
						R.anim.translate_from_left_to_right_b);
			}
		});

		ll_checkversion = (LinearLayout) getView().findViewById(
				R.id.ll_checkversion);
		ll_checkversion.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The callback is empty, so dismissing the dialog does nothing further.
				MTool.showAlertDialog(getSherlockActivity(), "提示", "当前已是最新版本!",
						new RespCallback() {

							@Override
							public void onFinished(Object object) {

							}
						});

			}
		});

		ll_submit = (LinearLayout) getSherlockActivity().findViewById(
				R.id.ll_submit);
		ll_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				MTool.showEdittextDialog2(getSherlockActivity(), "请输入您的意见",
						"", new RespCallback() {

							@Override
							public void onFinished(Object object) {

								// If no login result is cached, one attempt is made to rebuild it.
								// If it is still null, the feedback is dropped without any
								// message.
								if (MyApplication.getInstance().getLoginResult() == null) {
									Tools.initLoginResult();
								}
								if (MyApplication.getInstance()
										.getLoginResult() != null) {
									Feedback fb = new Feedback();
									// Input of fewer than 10 characters is refused with a toast: 9
									// characters is rejected, while 10 is accepted and sent.
									if (object.toString().length() < 10) {
										Toast.makeText(getSherlockActivity(),
												"请至少输入10个字符",
												Toast.LENGTH_SHORT).show();
									} else {
										fb.setContent(object.toString());
										fb.setShopId(MyApplication
												.getInstance()
												.getLoginResult().getShopId());
										// Every new feedback is created with status "0".
										fb.setStatus("0");
										fb.setUsername(MyApplication
												.getInstance()
												.getLoginResult().getShopname());
										executeAddFeedBack(fb);
									}
								}
							}
						});

			}
		});

		ll_function = (LinearLayout) getView().findViewById(R.id.ll_function);
		ll_function.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getSherlockActivity(),
						AboutGNActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				getSherlockActivity().overridePendingTransition(
						R.anim.translate_from_left_to_right_a,
						R.anim.translate_from_left_to_right_b);

			}
		});

		btn_quit = (Button) getView().findViewById(R.id.btn_quit);
		btn_quit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Logout only happens in the callback, after the user has dealt with the dialog.
				MTool.showAlertDialog(getSherlockActivity(), "提示", "退出成功!!",
						new RespCallback() {

							@Override
							public void onFinished(Object object) {
								SharedPreferences sp = getSherlockActivity()
										.getSharedPreferences(
												"LOGIN_SHARED",
												Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = sp.edit();
								// commit() writes synchronously, so the flag is stored before the
								// activity finishes below.
								editor.putBoolean("AUTO_LOGIN", false);
								editor.commit();
								NotificationService.getmXMPPManager()
										.logout();
								startActivity(new Intent(getSherlockActivity(),
										MainActivity.class));
								getSherlockActivity().finish();
							}
						});

			}
		});

	}

	/**
	 * Does not send the feedback directly: preProccess calls preProccessDone when the request can
	 * be sent, and a failure is ignored. The outcome arrives later through
	 * SystemSettingBroadcastReceiver.
	 */
	private void executeAddFeedBack(final Feedback bean) {
		PreProccessListener mPreProccessListener = new PreProccessListener() {
			@Override
			public void preProccessFailed(int paramInt) {
			}

			@Override
			public void preProccessDone() {
				NotificationService.getmXMPPManager().addFeedback(bean);
			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(getSherlockActivity(),
				mPreProccessListener);
	}

	/**
	 * Null means not registered, and startReceiver registers only in that case.
	 */
	private SystemSettingBroadcastReceiver receiver = null;

	/**
	 * Acts only on the addfeedback back action with ResultCode "1". It parses the addFeedbackBean
	 * extra into a StatusBean: status "1" shows the success toast and any other status shows the
	 * retry toast. If the parse gives null, for example when the extra is missing, nothing is
	 * shown.
	 */
	public class SystemSettingBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Gson gson = new Gson();
			String code = intent.getStringExtra("ResultCode");
			Log.v(tag, "code:" + code);
			Log.v(tag, "intent.getAction():" + intent.getAction());
			if (intent.getAction().equals("com.minelin.cfs.addfeedback.back.action")) {
				if (code.equals("1")) {
					StatusBean sb = gson.fromJson(
							intent.getStringExtra("addFeedbackBean"),
							StatusBean.class);
					if (sb != null) {
						if (sb.getStatus().equals("1")) {
							Toast.makeText(getSherlockActivity(), "您的意见已提交",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getSherlockActivity(), "未能提交，请再试一次",
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		}

	}

	private void startReceiver() {
		Log.v(tag, "startReceiver");
		if (receiver == null) {
			Log.v(tag, "receiver null");
			IntentFilter localIntentFilter = new IntentFilter(
					"com.minelin.cfs.addfeedback.back.action");
			receiver = new SystemSettingBroadcastReceiver();
			// The permission argument limits delivery to senders that hold
			// TagUtil.BACK_PERMISSION. The null handler makes onReceive run on the main thread.
			getSherlockActivity().registerReceiver(receiver, localIntentFilter, TagUtil.BACK_PERMISSION, null);
		}

	}

	private void stopReceiver() {
		if (receiver != null) {
			getSherlockActivity().unregisterReceiver(receiver);
		}
	}

	@Override
	public void onDestroy() {
		// Unregistering happens before super.onDestroy, while the activity is still available.
		stopReceiver();
		super.onDestroy();
	}

}
