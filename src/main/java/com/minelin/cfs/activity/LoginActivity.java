/*
 * Takes a user name and password, starts an XMPP login through NotificationService, and handles
 * the results that come back as broadcasts guarded by a permission. onCreate registers the
 * receiver before init wires the views, and onDestroy unregisters it. On a successful result, the
 * data is stored in MyApplication and in preferences. If the returned credentials match those the
 * XMPP manager has stored, the company audit flag picks the next screen; if not, the credentials
 * are saved and a second login runs. isNeedDo limits navigation to a login started from the
 * button, and AUTO_LOGIN is set true on status 1 and false on failure results.
 */
package com.minelin.cfs.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.honor.qianhong.bean.LoginBean;
import cn.dorbebex.cy.bean.LoginResult;

import com.google.gson.Gson;
import com.minelin.cfs.R;
import com.minelin.cfs.utils.IntentUtil;
import com.minelin.cfs.xmpp.NotificationService;
import com.minelin.cfs.xmpp.PreProccessListener;
import com.minelin.cfs.xmpp.utils.TagUtil;

public class LoginActivity extends Activity {

	public static final String tag = LoginActivity.class.getSimpleName();

	/**
	 * Set true when a broadcast reports code "1", and false after a validation failure or a failed
	 * result.
	 */
	private boolean mFlag = false;

	private TextView btnLogin;
	private TextView tv_getpw;
	private EditText et_username;
	private EditText et_password;
	private View loading_view;

	private Drawable drawable_on;
	private Drawable drawable_off;

	/**
	 * Set only by the login button and cleared the first time a matching result arrives, so one
	 * tap leads to at most one navigation.
	 */
	private boolean isNeedDo = false;
	/**
	 * Stays null until startReceiver runs; the null check there stops a second registration.
	 */
	private LoginBroadcastReceiver receiver = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		// The receiver is registered before init, so it is already listening by the time the login
		// button can be tapped.
		startReceiver();
		init();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 9111 is the request code jump2PW uses; a RESULT_OK reply that has data puts its
		// "pass_word" extra into the password field.
		switch (requestCode) {
		case 9111:
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					et_password.setText(data.getStringExtra("pass_word"));
				}
			}
			break;
		}
	}

	private void init() {
		loading_view = findViewById(R.id.loading_view);

		loading_view.setVisibility(View.GONE);

		drawable_on = getResources().getDrawable(R.drawable.check_on);
		// Both check drawables get fixed 19x19 bounds.
		drawable_on.setBounds(0, 0, 19, 19);
		drawable_off = getResources().getDrawable(R.drawable.check_off);
		drawable_off.setBounds(0, 0, 19, 19);
		tv_getpw = (TextView) findViewById(R.id.tv_getpw);
		tv_getpw.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				jump2PW();
			}
		});
	
		et_username = (EditText) findViewById(R.id.et_username);
		et_password = (EditText) findViewById(R.id.et_password);

		btnLogin = (TextView) findViewById(R.id.btn_login);
		btnLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					// The user name is checked before the password; on the first empty one the
					// user gets a toast, focus moves to that field and mFlag is cleared.
					if (TextUtils.isEmpty(et_username.getText())) {
						Toast.makeText(LoginActivity.this,
								getResources().getString(R.string.input_username), Toast.LENGTH_SHORT)
								.show();
						et_username.requestFocus();
						mFlag = false;
					} else if (TextUtils.isEmpty(et_password.getText())) {
						Toast.makeText(LoginActivity.this,
								getResources().getString(R.string.input_password),
								Toast.LENGTH_SHORT).show();
						et_password.requestFocus();
						mFlag = false;
					} else {
						LoginBean loginBean = new LoginBean();
						loginBean.setUsername(et_username.getText().toString());
						loginBean.setPassword(et_password.getText().toString());
						// 登录客户端类型
						loginBean.setClient_type("0");
						// The token is sent empty.
						loginBean.setToken("");

						// The overlay stays visible until the receiver hides it on the result
						// broadcast, or until the back key is pressed.
						loading_view.setVisibility(View.VISIBLE);

						isNeedDo = true;
						executeLoginAsync(loginBean);

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// Hands LOGIN_SHARED to the XMPP manager when one exists; the receiver later reads stored
		// userName and passWord back through getmLoginSharedPreferences.
		SharedPreferences sp = getSharedPreferences("LOGIN_SHARED",
				Activity.MODE_PRIVATE);
		if (NotificationService.getmXMPPManager() != null) {
			NotificationService.getmXMPPManager().setmLoginSharedPreferences(sp);
		}
	}

	/**
	 * True only for a non-empty name that begins with "CYB": "CYB01" gives true, and both "" and
	 * null give false.
	 */
	public boolean isGuestAccount(final String loginUsername) {
		return !TextUtils.isEmpty(loginUsername) && loginUsername.startsWith("CYB");
	}

	public class LoginBroadcastReceiver extends BroadcastReceiver {
		public LoginBroadcastReceiver() {
			super();
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			Gson gson = new Gson();
			String str;
			LoginResult lr;
			String code = intent.getStringExtra("ResultCode");
			Log.v(tag, "code:" + code);
			Log.v(tag, "intent.getAction():" + intent.getAction());
			// The result broadcast always hides the loading view first, whatever code it carries.
			if (intent.getAction().equals("com.minelin.cfs.back.action")) {
				loading_view.setVisibility(View.GONE);
				if (code.equals("1")) {
					mFlag = true;
					str = intent.getStringExtra("LoginBean");
					// When code is "1", the JSON in the LoginBean extra is parsed into a
					// LoginResult. It is stored in the application singleton, and the raw text is
					// committed under MyLoginResult/LoginResult.
					lr = gson.fromJson(str, LoginResult.class);
					MyApplication.getInstance().setLoginResult(lr);
					SharedPreferences sfp = getSharedPreferences("MyLoginResult", MODE_PRIVATE);
					SharedPreferences.Editor et = sfp.edit();
					et.putString("LoginResult", str);
					et.commit();
					if (lr != null) {
						if (lr.getStatus().equals("1")) {
							try {
								SharedPreferences sp = getSharedPreferences("LOGIN_SHARED",
										Activity.MODE_PRIVATE);
								SharedPreferences.Editor editor1 = sp.edit();
								// 是否开启自动登录
								editor1.putBoolean("AUTO_LOGIN", true);
								editor1.commit();

								// 登录str里传递的值
								if (lr != null && !TextUtils.isEmpty(lr.getUsername())
										&& !TextUtils.isEmpty(lr.getPassword())) {
									// 判断是否存在之前的登录信息，如果没有或者其中的登录信息和现在登录信息不一致都需要重新登录
									if (lr.getUsername().equals(
											NotificationService.getmXMPPManager()
													.getmLoginSharedPreferences()
													.getString("userName",
															""))
											&& lr.getPassword()
											.equals(NotificationService.getmXMPPManager()
													.getmLoginSharedPreferences()
													.getString("passWord", ""))) {
										// Reached only when the returned user name and password
										// equal the stored userName and passWord. Clearing
										// isNeedDo first stops a repeated broadcast from opening
										// the next screen again.
										if (isNeedDo) {
											isNeedDo = false;
											// Flags "0", "4" and "5" open MainSlidingActivity with
											// the result and finish this screen. "6" opens Review
											// and toasts but keeps this screen, "7" only toasts,
											// and any other flag shows the server's comment.
											if (lr.getCompanyAuditFlag().equals("0")) {
												Intent mIntent = new Intent(LoginActivity.this,
														MainSlidingActivity.class);
												mIntent.putExtra(IntentUtil.LoginResult, lr);
												// REORDER_TO_FRONT brings an existing
												// MainSlidingActivity forward instead of stacking a
												// new one.
												mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
												startActivity(mIntent);
												LoginActivity.this.finish();
											} else if (lr.getCompanyAuditFlag().equals("4")) {
												Intent mIntent = new Intent(LoginActivity.this,
														MainSlidingActivity.class);
												mIntent.putExtra(IntentUtil.LoginResult, lr);
												mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
												startActivity(mIntent);
												LoginActivity.this.finish();
											} else if (lr.getCompanyAuditFlag().equals("5")) {
												Intent mIntent = new Intent(LoginActivity.this,
														MainSlidingActivity.class);
												mIntent.putExtra(IntentUtil.LoginResult, lr);
												mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
												startActivity(mIntent);
												LoginActivity.this.finish();
											} else if (lr.getCompanyAuditFlag().equals("6")) {//审核失败
												Intent mIntent = new Intent(LoginActivity.this, Review.class);
												mIntent.putExtra(IntentUtil.LoginResult, lr);
												mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
												startActivity(mIntent);
												Toast.makeText(LoginActivity.this,
														"您的店铺信息审核未通过，请重新维护店铺信息",
														Toast.LENGTH_SHORT).show();
											} else if (lr.getCompanyAuditFlag().equals("7")) {//审核中
												Toast.makeText(LoginActivity.this,
														"您的商家信息正在审核中，请稍候..",
														Toast.LENGTH_SHORT).show();											
											} else {
												// Unknown audit flags show the comment from the
												// server and clear mFlag.
												Toast.makeText(LoginActivity.this, lr.getComment(),
														Toast.LENGTH_SHORT).show();
												mFlag = false;
											}
										}
									} else {
										// 保存登录信息
										SharedPreferences.Editor mEditor = NotificationService
												.getmXMPPManager()
												.getmLoginSharedPreferences().edit();
										// 普通帐号
										mEditor.putString("userName", lr.getUsername());
										// After this commit, the next result with the same
										// credentials takes the matching branch above.
										mEditor.putString("passWord", lr.getPassword());
										// 业务帐号
										mEditor.putString("ywuserName", lr.getUsername());
										mEditor.putString("ywpassWord", lr.getPassword());
										mEditor.commit();
										// 登录成功的业务用户名和密码
										NotificationService.getmXMPPManager().setTempRegistUsername(
												lr.getUsername());
										NotificationService.getmXMPPManager().setTempRegistPassword(
												lr.getPassword());

										// 执行重登过程
										LoginBean memberResult = new LoginBean();
										memberResult.setUsername(lr.getUsername());
										memberResult.setPassword(lr.getPassword());
										memberResult.setClient_type("0");
										memberResult.setToken("");
										// This second login uses requestType 1. When its result
										// arrives, the credentials saved above now match, and
										// isNeedDo, still true from the button, lets that result
										// open the next screen.
										executeReLoginAfterLoginSuccess(memberResult);

									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// Statuses "0", "2" and "3" each show a toast, clear mFlag and commit
						// AUTO_LOGIN as false; "2" shows a fixed message and the others show the
						// server's comment.
						if (lr.getStatus().equals("0")) {
							Toast.makeText(LoginActivity.this, lr.getComment(),
									Toast.LENGTH_SHORT).show();
							mFlag = false;
							SharedPreferences sp = getSharedPreferences("LOGIN_SHARED",
									Activity.MODE_PRIVATE);
							SharedPreferences.Editor editor1 = sp.edit();
							// 是否开启自动登录
							editor1.putBoolean("AUTO_LOGIN", false);
							editor1.commit();

						}
						if (lr.getStatus().equals("2")) {
							Toast.makeText(LoginActivity.this,
									"商家已下线！",
									Toast.LENGTH_SHORT).show();
							mFlag = false;
							SharedPreferences sp = getSharedPreferences("LOGIN_SHARED",
									Activity.MODE_PRIVATE);
							SharedPreferences.Editor editor1 = sp.edit();
							// 是否开启自动登录
							editor1.putBoolean("AUTO_LOGIN", false);
							editor1.commit();
						}
						if (lr.getStatus().equals("3")) {
							Toast.makeText(LoginActivity.this, lr.getComment(),
									Toast.LENGTH_SHORT).show();
							mFlag = false;
							SharedPreferences sp = getSharedPreferences("LOGIN_SHARED",
									Activity.MODE_PRIVATE);
							SharedPreferences.Editor editor1 = sp.edit();
							// 是否开启自动登录
							editor1.putBoolean("AUTO_LOGIN", false);
							editor1.commit();
						}

					}
				} else {
					// Any code other than "1" shows a fixed data-error toast and commits
					// AUTO_LOGIN as false.
					Toast.makeText(LoginActivity.this, "接口数据异常",
							Toast.LENGTH_SHORT).show();
					SharedPreferences sp = getSharedPreferences("LOGIN_SHARED", Activity.MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					// 是否开启自动登录
					editor.putBoolean("AUTO_LOGIN", false);
					editor.commit();
					mFlag = false;
				}
			} else if (intent.getAction().equals("com.minelin.cfs.getcommoditylist.back.action")) {
				// The commodity-list result only logs when its code is "1".
				if (code.equals("1")) {
					Log.v(tag, "list backl~~~~");
				}
			} else if (intent.getAction().equals(
					"com.minelin.chb.buyer.ACTION_XMPP_LOGIN_SUCCESS")) {
				// XMPP登录成功后用输入的账号登录
				if (!TextUtils.isEmpty(et_username.getText())
						&& !TextUtils.isEmpty(et_password.getText())) {
					// After the XMPP login reports success, the login runs again with the current
					// field values if both are filled. isNeedDo is not set here, so whether a
					// screen opens depends on the value left by an earlier tap.
					LoginBean loginBean = new LoginBean();
					loginBean.setUsername(et_username.getText().toString());
					loginBean.setPassword(et_password.getText().toString());
					// 登录客户端类型
					loginBean.setClient_type("0");
					loginBean.setToken("");

					loading_view.setVisibility(View.VISIBLE);
					executeLoginAsync(loginBean);
				}
			}

		}
	};

	/**
	 * XMPP登录账号
	 */
	private void executeLoginAsync(final LoginBean loginBean) {
		PreProccessListener mPreProccessListener = new PreProccessListener() {
			@Override
			public void preProccessFailed(int failType) {
			}
			@Override
			public void preProccessDone() {
				// The account login starts only once preprocessing reports it is done.
				NotificationService.getmXMPPManager().login(loginBean);
			}
		};
		// XMPP登录
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(LoginActivity.this, mPreProccessListener);
	}

	/**
	 * XMPP登录账号（登录之前的登录信息不一致需要重连）
	 */
	private void executeReLoginAfterLoginSuccess(final LoginBean loginBean) {
		PreProccessListener mPreProccessListener = new PreProccessListener() {
			@Override
			public void preProccessFailed(int failType) {
			}
			@Override
			public void preProccessDone() {
				NotificationService.getmXMPPManager().login(loginBean);
			}
		};
		// XMPP登录
		mPreProccessListener.requestType = 1;
		NotificationService.preProccess(LoginActivity.this, mPreProccessListener);
	}

	@Override
	public void onBackPressed() {
		// Hides the overlay before the default back handling runs.
		if (loading_view != null) {
			if (loading_view.getVisibility() == View.VISIBLE) {
				loading_view.setVisibility(View.GONE);
			}
		}
		super.onBackPressed();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver that onCreate registered.
		stopReceiver();
	}

	private void startReceiver() {
		Log.v(tag, "startReceiver");
		if (receiver == null) {
			Log.v(tag, "receiver null");
			IntentFilter localIntentFilter = new IntentFilter(
					"com.minelin.cfs.back.action");
			// The LoginAlready and noAccount actions are received too, but onReceive has no branch
			// for them, so they are only logged.
			localIntentFilter.addAction("com.minelin.cfs.LoginAlready.back.action");
			localIntentFilter.addAction("com.minelin.cfs.noAccount.back.action");
			localIntentFilter.addAction("com.minelin.cfs.getcommoditylist.back.action");
			localIntentFilter.addAction("com.minelin.chb.buyer.ACTION_XMPP_LOGIN_SUCCESS");

			receiver = new LoginBroadcastReceiver();
			// On API 33 and later, the receiver is registered as not exported. Both branches
			// accept only senders that hold TagUtil.BACK_PERMISSION.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(receiver, localIntentFilter, TagUtil.BACK_PERMISSION, null, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(receiver, localIntentFilter, TagUtil.BACK_PERMISSION, null);
			}
		}
	}

	private void stopReceiver() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}
	
	private void jump2PW(){
		Intent mIntent = new Intent(LoginActivity.this, GetPWActivity.class);
		mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		// Uses 9111 so that onActivityResult can spot the reply and fill in the password.
		startActivityForResult(mIntent, 9111);
	}
}
