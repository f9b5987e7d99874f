/*
 * The app's first screen shows a loading overlay while it checks login through
 * NotificationService, then acts on results that arrive as broadcasts. Each server request first
 * runs NotificationService.preProccess and sends its XMPP request only from preProccessDone. A
 * single inner receiver is registered in onCreate and unregistered in onDestroy. It dispatches on
 * the intent action: a login result leads to the sliding main screen, the review screen or the
 * login screen; an XMPP login success starts a version check and a route request; a version reply
 * may lead to an update, a promotion query and a login with stored credentials; a promotion reply
 * loads an image. The fields mFlag, isAuto and isNeedDo carry state between the button handlers
 * and those broadcast callbacks.
 */
package com.minelin.cfs.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.com.honor.qianhong.bean.LoginBean;
import cn.dorbebex.cy.bean.HDHBInfo;
import cn.dorbebex.cy.bean.LoginResult;
import cn.dorbebex.cy.bean.comm.CommPacket;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.minelin.cfs.R;
import com.minelin.cfs.callback.RespCallback;
import com.minelin.cfs.update.AutoUpdate;
import com.minelin.cfs.update.Version;
import com.minelin.cfs.utils.IntentUtil;
import com.minelin.cfs.utils.MTool;
import com.minelin.cfs.xmpp.NotificationService;
import com.minelin.cfs.xmpp.PreProccessListener;
import com.minelin.cfs.xmpp.utils.TagUtil;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity {
	public static final String tag = MainActivity.class.getSimpleName();
	private Button btnLogin;
	private Button btnApply;
	private View loading_view;
	/**
	 * Set true in onResume and on a successful login result, and false in onStop and on failed
	 * results; goNext navigates only while it is true.
	 */
	private boolean mFlag = false;
	/**
	 * Set only when the login button is pressed. The version reply reads it to decide whether to
	 * start one login with stored credentials, then clears it.
	 */
	private boolean isAuto = false;
	private boolean auto_login;
	/**
	 * Set only by the login button's auto-login branch. The login-result handler acts on the audit
	 * flag only while this is true, and clears it so that a later result broadcast does not
	 * navigate again.
	 */
	private boolean isNeedDo = false;
	/**
	 * Route value taken from the GetRouteSkip reply; it is also saved to preferences.
	 */
	private String chooseProcess = null;
	ImageView imageView1;
	ImageLoader specitalImageLoader = null;
	DisplayImageOptions options = null;
	/**
	 * Promotion list parsed from the QueryHDOrHB reply; only the image of its first element is
	 * shown.
	 */
	List<HDHBInfo> list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.check_login);
		if (MyApplication.setActivities != null) {
			// The application-wide set lets exitApp finish every registered activity; registration
			// is skipped when the set is null.
			MyApplication.setActivities.add(this);// 加入Activity栈管理
		}
		// The options must exist before any promotion reply calls displayImage with them.
		initImageLoaderOptions();
		init(savedInstanceState);// 组件初始化
		bindListener();// 事件绑定
		// The reply to this login check arrives later as a broadcast, which HomeBroadcastReceiver
		// handles.
		guestLogin();// 自动登录
		startReceiver();// 启动广播接收
		// The overlay stays up until a login-result broadcast or a promotion reply hides it.
		loading_view.setVisibility(View.VISIBLE);
	}

	private void init(Bundle savedInstanceState) {
		btnLogin = (Button) findViewById(R.id.btn_login);
		btnApply = (Button) findViewById(R.id.btn_apply);
		imageView1= (ImageView)findViewById(R.id.imageView1);
		// The view is cast to RelativeLayout but stored as a plain View, since only its visibility
		// is changed.
		loading_view = (RelativeLayout) findViewById(R.id.loading_view);
	}
	/**
	 * Shows a toast and the overlay, then sends the XMPP login for loginBean once preprocessing
	 * completes. A failed preprocessing step does nothing here.
	 */
	private void executeLoginAsync(final LoginBean loginBean) {
		Toast.makeText(MainActivity.this, "正在登录，请等待...", Toast.LENGTH_SHORT).show();
		loading_view.setVisibility(View.VISIBLE);
		PreProccessListener mPreProccessListener = new PreProccessListener() {
			
			@Override
			public void preProccessFailed(int reason) {
			}
			
			@Override
			public void preProccessDone() {
				NotificationService.getmXMPPManager().login(loginBean);
			}
		};
		// The re-login path uses requestType 1 instead; preProccess receives the value through the
		// listener.
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(this, mPreProccessListener);
	}
	
	/**
	 * Same flow as executeLoginAsync but without the toast. It is called from the login-result
	 * handler after new credentials have been saved.
	 */
	private void executeReLoginAfterLoginSuccess(final LoginBean loginBean) {
		loading_view.setVisibility(View.VISIBLE);
		PreProccessListener mPreProccessListener = new PreProccessListener() {
			
			@Override
			public void preProccessFailed(int reason) {
			}
			
			@Override
			public void preProccessDone() {
				NotificationService.getmXMPPManager().login(loginBean);
			}
		};
		mPreProccessListener.requestType = 1;
		NotificationService.preProccess(this, mPreProccessListener);
	}

	private void bindListener() {
		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Records that the user asked to log in, so the version reply can start a login
				// with stored credentials.
				isAuto = true;
				SharedPreferences sp = getSharedPreferences("LOGIN_SHARED", MODE_PRIVATE);
				auto_login = sp.getBoolean("AUTO_LOGIN", false);
				// With AUTO_LOGIN set, the stored ywuserName and ywpassWord are sent straight
				// away; otherwise the user is handed to LoginActivity and this screen finishes.
				if (auto_login) {
					//自动登陆
					LoginBean loginBean = new LoginBean();
					loginBean.setUsername(sp.getString("ywuserName", ""));
					loginBean.setPassword(sp.getString("ywpassWord", ""));
					loginBean.setClient_type("0");
					// The token here is a single space, while the login started from the version
					// reply sends an empty string.
					loginBean.setToken(" ");
					// Lets the coming login result route the user by audit flag.
					isNeedDo = true;
					executeLoginAsync(loginBean);
				}else{
				Intent mIntent = new Intent(MainActivity.this, LoginActivity.class);
				mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(mIntent);
				MainActivity.this.finish();
				}
			}
		});
		btnApply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The call intent starts only from the dialog's confirm callback, using the number
				// shown in the dialog.
				MTool.showCallAlertDialog(MainActivity.this, "操作提示", "  是否拨打  13000000000", new RespCallback() {
					@Override
					public void onFinished(Object object) {
						Intent phoneIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:13000000000"));
						startActivity(phoneIntent);
						return;
					}
				});

			}
		});
	}
	
	@Override
	protected void onResume() {
		Log.i(tag, "onResume");
		this.mFlag = true;
		super.onResume();
	}

	@Override
	protected void onStop() {
		Log.i(tag, "onStop");
		this.mFlag = false;
		super.onStop();
	}

	@Override
	public void onDestroy() {
		Log.i(tag, "onDestroy");
		super.onDestroy();
		// 注销广播接收器
		stopReceiver();
	}

	/**
	 * 跳转到下一页面
	 */
	private void goNext() {
		try {
			// Navigates only while the activity is resumed or marked by a successful login; any
			// exception is only printed.
			if (this.mFlag) {
				startActivity(new Intent(this, MainSlidingActivity.class));
				this.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a back press counts, because held-key repeats have a non-zero
		// repeat count; the event is consumed so the activity is not closed directly.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			exitApp();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void guestLogin() {
		loading_view.setVisibility(View.VISIBLE);
		Log.v(tag, "进入guestLogin");
		executeAutoLogin();
	}
	
	/**
	 * After preprocessing, sends a GetRouteSkip request with a Gson-encoded body. The reply comes
	 * back on the GetRouteSkip back action. Unlike the other requests here, a failed preprocessing
	 * step shows a toast for network or login failure.
	 */
	private void getRouteSkip(){
		/**
		 * 获取路由
		 */
		PreProccessListener mPreProccessListener = new PreProccessListener() {

			@Override
			public void preProccessFailed(int reason) {
				switch (reason) {
				case PreProccessListener.NETWORK_FAILED:
					Toast.makeText(MainActivity.this, R.string.network_conn_failed, Toast.LENGTH_SHORT).show();
					break;
				case PreProccessListener.LOGIN_FAILED:
					Toast.makeText(MainActivity.this, R.string.xmpp_login_failed, Toast.LENGTH_SHORT).show();
					break;
		
				default:
					break;
				}
			}

			@Override
			public void preProccessDone() {
				Log.e("devtag", "getRouteSkip()");
				Gson gson = new Gson();
				NotificationService.getmXMPPManager().requestServerData(
						gson.toJson(""),
						"GetRouteSkip");
			}

		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(this, mPreProccessListener);
	}

	/**
	 * After preprocessing, asks the XMPP manager to check the login; the result arrives on the
	 * back action handled by the receiver.
	 */
	private void executeAutoLogin() {
		loading_view.setVisibility(View.VISIBLE);
		PreProccessListener mPreProccessListener = new PreProccessListener() {

			@Override
			public void preProccessDone() {
				NotificationService.getmXMPPManager().checkLogin();
			}

			@Override
			public void preProccessFailed(int reason) {
			}

		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(this, mPreProccessListener);
	}
	
	/**
	 * After preprocessing, requests the version record; the reply arrives on the getversion back
	 * action.
	 */
	private void checkNewVersion() {
		loading_view.setVisibility(View.VISIBLE);
		PreProccessListener mPreProccessListener = new PreProccessListener() {

			@Override
			public void preProccessDone() {
				NotificationService.getmXMPPManager().getVersion("2");
			}

			@Override
			public void preProccessFailed(int reason) {
			}

		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(this, mPreProccessListener);
	}
	
	/**
	 * After preprocessing, requests the promotion list; an exception from the request is only
	 * printed, and the reply arrives on the queryhdorhb back action.
	 */
	private void queryHDOrHB() {
		loading_view.setVisibility(View.VISIBLE);
		PreProccessListener mPreProccessListener = new PreProccessListener() {

			@Override
			public void preProccessDone() {
				try{
					NotificationService.getmXMPPManager().requestServerData("0",
							"QueryHDOrHB");
				}catch(Exception e){
					e.printStackTrace();
				}
			}

			@Override
			public void preProccessFailed(int reason) {
			}

		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(this, mPreProccessListener);
	}
	
	private void initImageLoaderOptions() {
		// The same drawable stands in while loading, for an empty URI and on failure. Images are
		// cached in memory and on disc, scaled exactly to the view and decoded as RGB_565.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.first_yes_image) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.first_yes_image) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.first_yes_image) // 设置图片加载或解码过程中发生错误显示的图片
				.resetViewBeforeLoading()
				.cacheInMemory() // 设置下载的图片是否缓存在内存中
				.cacheOnDisc() // 设置下载的图片是否缓存在SD卡中
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300))
				.displayer(new SimpleBitmapDisplayer())
				.build();
	}

	/**
	 * Armed by the first back press and reset by a timer after 3000 ms; a second press while armed
	 * exits.
	 */
	protected boolean isExitApp = false;

	/**
	 * 退出应用
	 */
	protected void exitApp() {
		if (isExitApp) {
			try {
				// Finishes every activity in the application-wide set, then kills the process, so
				// no activity is left in the back stack.
				Iterator<Activity> iterator = MyApplication.setActivities.iterator();
				while (iterator.hasNext()) {
					Activity temp = iterator.next();
					if (temp != null) {
						temp.finish();
					}
				}
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(this, "再按一次退出应用", Toast.LENGTH_SHORT).show();
			isExitApp = true;
			// A one-shot timer clears the flag after three seconds and cancels itself so its
			// thread ends.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					isExitApp = false;
					timer.cancel();
				}
			}, 3000);
		}
	}
	
	/**
	 * Inner receiver, so it can reach the activity's views and fields. Several independent if
	 * blocks test the action, and for each action the ResultCode extra decides the branch.
	 */
	public class HomeBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Gson gson = new Gson();
			String code = intent.getStringExtra("ResultCode");
			Log.v(tag, "code:" + code);
			Log.v(tag, "intent.getAction():" + intent.getAction());
			// Login result: the overlay is hidden whatever the code.
			if (intent.getAction().equals("com.minelin.cfs.back.action")) {
				loading_view.setVisibility(View.GONE);
				// On code "1", the raw JSON is kept in the application object and in the
				// MyLoginResult preferences before its status is examined.
				if (code.equals("1")) {
					mFlag = true;
					
					String loginJson = intent.getStringExtra("LoginBean");
					LoginResult loginResult = gson.fromJson(loginJson, LoginResult.class);
					MyApplication.getInstance().setLoginResult(loginResult);
					
					SharedPreferences sharedPreferences = getSharedPreferences("MyLoginResult",MODE_PRIVATE); 
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putString("LoginResult", loginJson);
					editor.commit();
					if (loginResult != null) {
						// Status "1": if the returned credentials equal those stored in the XMPP
						// manager's login preferences, the user is routed by audit flag; otherwise
						// the new credentials are saved and a re-login with them is sent, whose
						// result then matches on the next broadcast.
						if ("1".equals(loginResult.getStatus())) {
							try {
								if (loginResult != null && !TextUtils.isEmpty(loginResult.getUsername()) && !TextUtils.isEmpty(loginResult.getPassword())) {
									if (loginResult.getUsername()
											.equals(NotificationService.getmXMPPManager().getmLoginSharedPreferences().getString("userName", ""))
											&& loginResult.getPassword().equals(
													NotificationService.getmXMPPManager().getmLoginSharedPreferences().getString("passWord", ""))) {
										//是否自动登陆过
										if (isNeedDo) {
											isNeedDo = false;
											// Flags "0", "4" and "5" all open MainSlidingActivity
											// with the result and finish this screen. "6" opens
											// Review without finishing. "7" turns auto login off,
											// logs out and opens LoginActivity. Any other flag
											// does nothing.
											if (loginResult.getCompanyAuditFlag().equals("0")) {// 审核通过
												Intent mIntent = new Intent(MainActivity.this, MainSlidingActivity.class);
												mIntent.putExtra(IntentUtil.LoginResult, loginResult);
												mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
												startActivity(mIntent);
												MainActivity.this.finish();
											} else if (loginResult.getCompanyAuditFlag().equals("4")) {
												Intent mIntent = new Intent(MainActivity.this, MainSlidingActivity.class);
												mIntent.putExtra(IntentUtil.LoginResult, loginResult);
												mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
												startActivity(mIntent);
												MainActivity.this.finish();
											} else if (loginResult.getCompanyAuditFlag().equals("5")) {
												Intent mIntent = new Intent(MainActivity.this, MainSlidingActivity.class);
												mIntent.putExtra(IntentUtil.LoginResult, loginResult);
												mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
												startActivity(mIntent);
												MainActivity.this.finish();
											} else if (loginResult.getCompanyAuditFlag().equals("6")) {// 审核失败
												
												Intent mIntent = new Intent(MainActivity.this, Review.class);
												mIntent.putExtra(IntentUtil.LoginResult, loginResult);
												mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
												startActivity(mIntent);
												Toast.makeText(MainActivity.this, "您的店铺信息审核未通过，请重新维护店铺信息", Toast.LENGTH_SHORT).show();
											} else if (loginResult.getCompanyAuditFlag().equals("7")) {// 审核中
												// 更改自动登录状态为false
												SharedPreferences.Editor editor1 = getSharedPreferences("LOGIN_SHARED", MODE_PRIVATE).edit();
												editor1.putBoolean("AUTO_LOGIN", false);
												editor1.commit();
												// 注销
												NotificationService.getmXMPPManager().logout();
												
												Intent mIntent = new Intent(MainActivity.this, LoginActivity.class);
												mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
												startActivity(mIntent);
												
												Toast.makeText(MainActivity.this, "您的商家信息正在审核中，请稍候..", Toast.LENGTH_SHORT).show();
											}
										}
									} else {
										// Saving first means the result of the re-login below
										// compares equal and takes the routing branch.
										SharedPreferences.Editor mEditor = NotificationService.getmXMPPManager().getmLoginSharedPreferences().edit();
										mEditor.putString("userName", loginResult.getUsername());
										mEditor.putString("passWord", loginResult.getPassword());
										mEditor.commit();
										NotificationService.getmXMPPManager().setTempRegistUsername(loginResult.getUsername());
										NotificationService.getmXMPPManager().setTempRegistPassword(loginResult.getPassword());
										LoginBean memberResult = new LoginBean();
										memberResult.setUsername(loginResult.getUsername());
										memberResult.setPassword(loginResult.getPassword());
										memberResult.setClient_type("0");
										memberResult.setToken("");
										executeReLoginAfterLoginSuccess(memberResult);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if (loginResult.getStatus().equals("2")) { //已下线
							Toast.makeText(MainActivity.this, "商家已下线！", Toast.LENGTH_SHORT).show();
							mFlag = false;
							// 更改自动登录状态为false
							SharedPreferences.Editor editor1 = getSharedPreferences("LOGIN_SHARED", MODE_PRIVATE).edit();
							editor1.putBoolean("AUTO_LOGIN", false);
							editor1.commit();
						} else {
							// Any other status shows the server's comment and turns auto login
							// off, so the next button press goes to LoginActivity.
							Toast.makeText(MainActivity.this, loginResult.getComment(), Toast.LENGTH_SHORT).show();
							// 更改自动登录状态为false
							SharedPreferences.Editor editor1 = getSharedPreferences("LOGIN_SHARED", MODE_PRIVATE).edit();
							editor1.putBoolean("AUTO_LOGIN", false);
							editor1.commit();
						}
					}
				} else {
					// Any code other than "1" counts as bad credentials and turns auto login off.
					Toast.makeText(MainActivity.this, "用户名或密码不正确", Toast.LENGTH_SHORT).show();
					mFlag = false;
					// 更改自动登录状态为false
					SharedPreferences.Editor editor = getSharedPreferences("LOGIN_SHARED", MODE_PRIVATE).edit();
					editor.putBoolean("AUTO_LOGIN", false);
					editor.commit();
				}
			}
			if (intent.getAction().equals("com.minelin.chb.buyer.ACTION_XMPP_LOGIN_SUCCESS")) {
				// Both requests go out together once XMPP login succeeds; their replies come back
				// on separate actions.
				checkNewVersion();
				getRouteSkip();
			}
			
			/**
			 * 获取路由广播
			 */
			if("com.minelin.th.GetRouteSkip_back_action".equals(intent.getAction())){
				Log.e("devtag", "GETROUTESKIP_BACK_ACTION");
				// Needs code "1" and a present extra. The extra is a JSON CommPacket whose svcCont
				// is itself a JSON object of strings, from which the "route" entry is taken.
				if ("1".equals(code) && intent.getSerializableExtra("GetRouteSkip_bean")!=null) {
					String responseString = intent.getStringExtra("GetRouteSkip_bean");
					CommPacket commPacket = gson.fromJson(responseString, CommPacket.class);

					Type type = new TypeToken<Map<String, String>>() {
					}.getType();
					Map<String, String> map = gson.fromJson(commPacket.getSvcCont(), type);
					String route =  map.get("route");
					
					chooseProcess = route;

					// 保存至 sp 中
					SharedPreferences sp = getSharedPreferences("sp", MODE_PRIVATE);
					SharedPreferences.Editor edit = sp.edit();
					edit.putString("ChooseWhichOne", chooseProcess);
					edit.commit();
					Log.e("devtag","choose = " + getSharedPreferences("sp", MODE_PRIVATE).getString("ChooseWhichOne", ""));
                    Log.d(tag, "-----------------------------------华丽分割线-----------------------------------" + route );
				} else if ("SERVER_RESPONSE_ERROR".equals(code)) {
					// On a server error the overlay is hidden and a toast is shown.
					if (loading_view != null) {
						loading_view.setVisibility(View.GONE);
					}
					Toast.makeText(MainActivity.this, getString(R.string.server_response_code_error), Toast.LENGTH_SHORT).show();
				}
			}
			
			if ("com.minelin.cfs.getversion.back.action".equals(intent.getAction())) {
				try {
					if ("1".equals(code)) {
						Version updateApk = gson.fromJson(intent.getStringExtra("getVersionBean"), Version.class);
						if (updateApk != null) {
							// A negative comparison means the server version is newer. For
							// example, installed "1.2" against server "1.10" compares 2 with 10
							// and gives -1.
							if (compareVersion(AutoUpdate.getInstance().getVersionName(MainActivity.this), updateApk.getVerCode()) < 0) {// 说明有新版本
								// Both branches start the update check, but only the optional
								// update also goes on to the promotion query and the
								// stored-credential login; with a forced update the flow stops at
								// the update.
								if (updateApk.getIfUpdate().equals("1")) {// 强制更新
									AutoUpdate.getInstance().checkUpdate(MainActivity.this, updateApk);
								} else {// 不强制
									AutoUpdate.getInstance().checkUpdate(MainActivity.this, updateApk);
									queryHDOrHB();
									SharedPreferences sp = getSharedPreferences("LOGIN_SHARED", MODE_PRIVATE);
									auto_login = sp.getBoolean("AUTO_LOGIN", false);
									// Runs only when auto login is enabled and the user pressed
									// login; clearing isAuto means one login per press.
									if (auto_login && isAuto) {
										isAuto = false;
										LoginBean loginBean = new LoginBean();
										loginBean.setUsername(sp.getString("ywuserName", ""));
										loginBean.setPassword(sp.getString("ywpassWord", ""));
										loginBean.setClient_type("0");
										loginBean.setToken("");
										executeLoginAsync(loginBean);
									}
								}
							} else {
								
								// With no newer version, the promotion query and the optional
								// stored-credential login run directly.
								queryHDOrHB();
								
								SharedPreferences sp = getSharedPreferences("LOGIN_SHARED", MODE_PRIVATE);
								auto_login = sp.getBoolean("AUTO_LOGIN", false);
								if (auto_login && isAuto) {
									isAuto = false;
									LoginBean loginBean = new LoginBean();
									loginBean.setUsername(sp.getString("ywuserName", ""));
									loginBean.setPassword(sp.getString("ywpassWord", ""));
									loginBean.setClient_type("0");
									loginBean.setToken("");
									executeLoginAsync(loginBean);
								}
							}
						}
					} else if ("SERVER_RESPONSE_ERROR".equals(code)) {
						Toast.makeText(MainActivity.this, getString(R.string.server_response_code_error), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			if(intent.getAction().equals("com.minelin.cfs.queryhdorhb.back.action")){
				// A successful reply hides the overlay and, when the parsed list is non-empty,
				// loads its first image into imageView1.
				if (code.equals("1")) {
					loading_view.setVisibility(View.GONE);
					mFlag = true;
					
					list = gson.fromJson(intent.getStringExtra("queryhdorhbbean"), new TypeToken<List<HDHBInfo>>() {}.getType());
					if(list!=null&&list.size()>0){
						ImageLoader.getInstance().displayImage(list.get(0).getImage(), imageView1, options);
					}
				}
				
			}
		}
	}

	/**
	 * Stays null until startReceiver runs; the null check there prevents a second registration.
	 */
	private HomeBroadcastReceiver receiver = null;

	private void startReceiver() {
		Log.v(tag, "startReceiver");
		if (receiver == null) {
			IntentFilter intentFilter = new IntentFilter("com.minelin.cfs.back.action");
			intentFilter.addAction("com.minelin.cfs.LoginAlready.back.action");
			intentFilter.addAction("com.minelin.cfs.noAccount.back.action");
			intentFilter.addAction("com.minelin.chb.buyer.ACTION_XMPP_LOGIN_SUCCESS");
			intentFilter.addAction("com.minelin.th.GetRouteSkip_back_action");
			intentFilter.addAction("com.minelin.cfs.queryhdorhb.back.action");
			intentFilter.addAction("com.minelin.cfs.getversion.back.action");
			receiver = new HomeBroadcastReceiver();
			// Both branches require senders to hold TagUtil.BACK_PERMISSION. On API 33 and later
			// the receiver is also marked not exported, so it only gets broadcasts from within the
			// app.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(receiver, intentFilter, TagUtil.BACK_PERMISSION, null, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(receiver, intentFilter, TagUtil.BACK_PERMISSION, null);
			}
		}
	}

	/**
	 * 停止广播接收器
	 */
	private void stopReceiver() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	/**
	 * Splits both strings on dots and compares the parts numerically from left to right, treating
	 * a missing part as 0. For example, "1.0" against "1" gives 0, and "2.1" against "1.9" gives
	 * 1. Only the sign of the result is used.
	 */
	private static int compareVersion(String a, String b) {
		String[] pa = a.trim().split("\\.");
		String[] pb = b.trim().split("\\.");
		try {
			for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
				int x = i < pa.length ? Integer.parseInt(pa[i].trim()) : 0;
				int y = i < pb.length ? Integer.parseInt(pb[i].trim()) : 0;
				if (x != y) {
					return x < y ? -1 : 1;
				}
			}
			return 0;
		} catch (NumberFormatException e) {
			// If any part is not an integer, the whole strings are compared lexicographically
			// instead; the result is still negative, zero or positive.
			return a.compareTo(b);
		}
	}
}
