package com.minelin.cfs.xmpp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import cn.com.honor.qianhong.bean.ChangeFlagBean;
import cn.com.honor.qianhong.bean.ChangePasswordBean;
import cn.com.honor.qianhong.bean.CommodityBean;
import cn.com.honor.qianhong.bean.DelStock;
import cn.com.honor.qianhong.bean.Feedback;
import cn.com.honor.qianhong.bean.ICommodityBean;
import cn.com.honor.qianhong.bean.InventoryCommodity;
import cn.com.honor.qianhong.bean.LoginBean;
import cn.com.honor.qianhong.bean.NumBean;
import cn.com.honor.qianhong.bean.RecommendedStateBean;
import cn.com.honor.qianhong.bean.ReqCompanyName;
import cn.com.honor.qianhong.bean.ReqCompanyNameBean;
import cn.com.honor.qianhong.bean.ReqMessBean;
import cn.com.honor.qianhong.bean.ReqOrderBean;
import cn.com.honor.qianhong.bean.Reqnostock;
import cn.com.honor.qianhong.bean.ShopBean;
import cn.com.honor.qianhong.bean.ShopStatus;
import cn.com.honor.qianhong.bean.YzmBean;
import cn.dorbebex.cy.bean.ReqOrderformBean;

import com.google.gson.Gson;
import com.minelin.cfs.model.Constants;
import com.minelin.cfs.xmpp.task.AddFeedBackTask;
import com.minelin.cfs.xmpp.task.AddNoStockTask;
import com.minelin.cfs.xmpp.task.AddressManageTask;
import com.minelin.cfs.xmpp.task.ChangePasswordTask;
import com.minelin.cfs.xmpp.task.DeleteStockTask;
import com.minelin.cfs.xmpp.task.DisConnectTask;
import com.minelin.cfs.xmpp.task.GetBarCodeTask;
import com.minelin.cfs.xmpp.task.GetCommodityListTask;
import com.minelin.cfs.xmpp.task.GetConfigTask;
import com.minelin.cfs.xmpp.task.NoStockTask;
import com.minelin.cfs.xmpp.task.RecommendedStateTask;
import com.minelin.cfs.xmpp.task.RequestServerDataTask;
import com.minelin.cfs.xmpp.task.ResYzmTask;
import com.minelin.cfs.xmpp.task.SaveProductTask;
import com.minelin.cfs.xmpp.task.SearchCompanyTask;
import com.minelin.cfs.xmpp.task.SearchListCompanyTask;
import com.minelin.cfs.xmpp.task.SearchOrderListTask;
import com.minelin.cfs.xmpp.task.UpdateShopStatusTask;
import com.minelin.cfs.xmpp.utils.LoginConflictReceiver;
import com.minelin.cfs.xmpp.utils.NetworkReceiver;
import com.minelin.cfs.xmpp.utils.NotificationIQ;
import com.minelin.cfs.xmpp.utils.NotificationIQProvider;
import com.minelin.cfs.xmpp.utils.TagUtil;

import java.util.LinkedList;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.provider.ProviderManager;

/**
 * The app's XMPP session with the server at TagUtil.SERVER_IP. Requests are Runnables (the
 * tasks in xmpp/task) that run one at a time on a worker thread: each one hands the queue on
 * with runTask() when it is done. Replies reach NotificationPacketListener, which broadcasts
 * them.
 */
public class XMPPManager {

	private static final String TAG = "XMPPManager";

	private static final String RESOURCE = "AndroidpnClient";

	/** Sent with every request: the XMPP user name of the session. */
	private static String token = "";

	private final NotificationService mNotificationService;

	private final NotificationPacketListener mNotificationPacketListener;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	private final LinkedList<Runnable> taskList = new LinkedList<Runnable>();

	private boolean running;

	private XMPPConnection mConnection;

	private SharedPreferences mLoginSharedPreferences;

	private String tempRegistUsername;

	private String tempRegistPassword;

	private String username;

	public XMPPManager(NotificationService notificationService) {
		mNotificationService = notificationService;
		mNotificationPacketListener = new NotificationPacketListener(this);
		mLoginSharedPreferences = notificationService.getSharedPreferences("LOGIN_SHARED",
				Context.MODE_PRIVATE);
		ProviderManager.getInstance().addIQProvider(NotificationIQ.ELEMENT_NAME,
				NotificationIQ.NAMESPACE, new NotificationIQProvider());
	}

	/**
	 * Queues the preparation of a request: the connection is made and logged in (again, with the
	 * temporary account, for requestType 1), then the listener hears on the main thread. A null
	 * listener only reconnects.
	 */
	void preProccess(final PreProccessListener listener) {
		addTask(new Runnable() {
			@Override
			public void run() {
				final int failure = prepare(listener != null && listener.requestType == 1);
				runTask();
				if (listener != null) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							if (failure == 0) {
								listener.preProccessDone();
							} else {
								listener.preProccessFailed(failure);
							}
						}
					});
				}
			}
		});
	}

	/** Returns 0 when the session is ready, else the reason for preProccessFailed. */
	private int prepare(boolean relogin) {
		if (relogin && isConnected()) {
			disconnect();
		}
		if (!isConnected()) {
			if (!NetworkReceiver.checkNetwork(mNotificationService) || !connect()) {
				return PreProccessListener.NETWORK_FAILED;
			}
		}
		if (!mConnection.isAuthenticated() && !login(relogin)) {
			return PreProccessListener.LOGIN_FAILED;
		}
		return 0;
	}

	private boolean connect() {
		ConnectionConfiguration config = new ConnectionConfiguration(TagUtil.SERVER_IP,
				TagUtil.SERVER_PORT);
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		config.setSASLAuthenticationEnabled(true);
		config.setReconnectionAllowed(false);
		XMPPConnection connection = new XMPPConnection(config);
		try {
			connection.connect();
		} catch (XMPPException e) {
			Log.e(TAG, "connect failed", e);
			return false;
		}
		connection.addPacketListener(mNotificationPacketListener,
				new PacketTypeFilter(NotificationIQ.class));
		connection.addConnectionListener(new ConnectionListener() {
			/**
			 * The server closed the session with a stream error, as prosody does when another
			 * login of the account replaces it (a conflict; Smack 3.2.1 names the error by the
			 * last element inside it, prosody's text), which sends the user back to the login;
			 * or the connection broke.
			 */
			@Override
			public void connectionClosedOnError(Exception e) {
				if (e instanceof XMPPException && ((XMPPException) e).getStreamError() != null) {
					forgetShop();
					broadcast(LoginConflictReceiver.ACTION_LOGIN_CONFLICT);
					broadcast(TagUtil.JUMP_FIRST);
				} else {
					broadcast(TagUtil.JUMP_SHOW);
				}
			}

			@Override
			public void connectionClosed() {
			}

			@Override
			public void reconnectingIn(int seconds) {
			}

			@Override
			public void reconnectionSuccessful() {
			}

			@Override
			public void reconnectionFailed(Exception e) {
			}
		});
		mConnection = connection;
		return true;
	}

	private void broadcast(String action) {
		Intent intent = new Intent(action);
		intent.setPackage(mNotificationService.getPackageName());
		mNotificationService.sendBroadcast(intent, TagUtil.BACK_PERMISSION);
	}

	/**
	 * Logs in with the temporary account (registered first) for a re-login, else with the
	 * account kept in the login preferences (until a conflict or a logout), else as a guest
	 * registered in-band once and kept there too.
	 */
	private boolean login(boolean relogin) {
		String user = mLoginSharedPreferences.getString(Constants.XMPP_USERNAME_TEMP, "");
		String password = mLoginSharedPreferences.getString(Constants.XMPP_PASSWORD_TEMP, "");
		boolean register = false;
		if (relogin) {
			user = tempRegistUsername;
			password = tempRegistPassword;
			register = true;
		} else if (TextUtils.isEmpty(user)) {
			user = mLoginSharedPreferences.getString(Constants.PREFS_XMPP_GUEST_USERNAME, "");
			password = Constants.GUEST_COMMON_PASSWORD;
			if (TextUtils.isEmpty(user)) {
				user = TagUtil.GUEST_TYPE_START
						+ UUID.randomUUID().toString().replace("-", "").substring(0, 12);
				register = true;
			}
		}
		try {
			if (register) {
				try {
					new AccountManager(mConnection).createAccount(user, password);
				} catch (XMPPException e) {
					Log.i(TAG, "account " + user + " not registered: " + e.getMessage());
				}
			}
			mConnection.login(user, password, RESOURCE);
			if (register && !relogin) {
				mLoginSharedPreferences.edit()
						.putString(Constants.PREFS_XMPP_GUEST_USERNAME, user).commit();
			}
		} catch (Exception e) {
			Log.e(TAG, "login failed for " + user, e);
			return false;
		}
		username = user;
		token = user;
		Intent intent = new Intent(TagUtil.ACTION_XMPP_LOGIN_SUCCESS);
		intent.setPackage(mNotificationService.getPackageName());
		mNotificationService.sendBroadcast(intent, TagUtil.BACK_PERMISSION);
		return true;
	}

	/** Runs the task now if none is running, else after the ones before it. */
	private void addTask(Runnable task) {
		synchronized (taskList) {
			if (running) {
				taskList.add(task);
			} else {
				running = true;
				executor.execute(task);
			}
		}
	}

	/** Called by each task when it is done: the next one in the queue runs. */
	public void runTask() {
		synchronized (taskList) {
			Runnable next = taskList.poll();
			running = next != null && !executor.isShutdown();
			if (running) {
				executor.execute(next);
			}
		}
	}

	/**
	 * Announces the XMPP session: a login when it is not logged in (which broadcasts
	 * ACTION_XMPP_LOGIN_SUCCESS), else LoginAlready.
	 */
	public void checkLogin() {
		addTask(new Runnable() {
			@Override
			public void run() {
				if (isConnected() && mConnection.isAuthenticated()) {
					Intent intent = new Intent(TagUtil.LOGIN_ALREDY_ACTION);
					intent.setPackage(mNotificationService.getPackageName());
					mNotificationService.sendBroadcast(intent, TagUtil.BACK_PERMISSION);
				} else {
					prepare(false);
				}
				runTask();
			}
		});
	}

	public void logout() {
		forgetShop();
		addTask(new DisConnectTask(this, true));
	}

	/** After a conflict or a logout, the next login is the guest's until the shop logs in again. */
	private void forgetShop() {
		mLoginSharedPreferences.edit().remove(Constants.XMPP_USERNAME_TEMP).remove(Constants.XMPP_PASSWORD_TEMP).commit();
	}

	/** Disconnects and stops the worker; the service calls this when it is destroyed. */
	void shutdown() {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				if (isConnected()) {
					disconnect();
				}
			}
		});
		executor.shutdown();
	}

	private void disconnect() {
		mConnection.removePacketListener(mNotificationPacketListener);
		mConnection.disconnect();
	}

	public void requestServerData(String jsonString, String requestId) {
		addTask(new RequestServerDataTask(this, jsonString, requestId, token));
	}

	/** Sends a request that no task class stands for: the bean as JSON, under the given id. */
	private void request(Object bean, String requestId) {
		requestServerData(new Gson().toJson(bean), requestId);
	}

	public void login(LoginBean loginBean) {
		request(loginBean, TagUtil.LOGIN);
	}

	public void getVersion(String clientType) {
		request(clientType, "GetVersion");
	}

	public void getListOrder(ReqOrderBean bean) {
		request(bean, "GetListOrder");
	}

	public void getPassword(ChangePasswordBean bean) {
		request(bean, "GetPassword");
	}

	public void getProductCategory(ShopBean bean) {
		request(bean, "GetProductCategory");
	}

	public void getReview(String orderId) {
		request(orderId, "GetReview");
	}

	public void indexCommodity(ICommodityBean bean) {
		request(bean, "IndexCommodity");
	}

	public void getOrderform(ReqOrderformBean bean) {
		request(bean, "GetOrderform");
	}

	public void getMessage(ReqMessBean bean) {
		request(bean, "GetMessage");
	}

	public void inventoryCommodity(InventoryCommodity bean) {
		request(bean, "InventoryCommodity");
	}

	public void ListMessageBean(ChangeFlagBean bean, String token) {
		addTask(new RequestServerDataTask(this, new Gson().toJson(bean), "ListMessageBean", token));
	}

	public void getConfig(String token) {
		addTask(new GetConfigTask(this, token));
	}

	public void saveProduct(NumBean bean) {
		addTask(new SaveProductTask(this, bean, token));
	}

	public void getBarCode(String barcode) {
		addTask(new GetBarCodeTask(this, barcode, token));
	}

	public void searchListCompany(ReqCompanyName bean) {
		addTask(new SearchListCompanyTask(this, bean, token));
	}

	public void ResYzm(YzmBean bean) {
		addTask(new ResYzmTask(this, bean, token));
	}

	public void searchCompany(String id) {
		addTask(new SearchCompanyTask(this, id, token));
	}

	public void getCommodityList(CommodityBean bean) {
		addTask(new GetCommodityListTask(this, bean, token));
	}

	public void recommendedState(RecommendedStateBean bean) {
		addTask(new RecommendedStateTask(this, bean, token));
	}

	public void changePassword(ChangePasswordBean bean) {
		addTask(new ChangePasswordTask(this, bean, token));
	}

	public void addnostock(ReqCompanyNameBean bean) {
		addTask(new AddNoStockTask(this, bean, token));
	}

	public void nostock(Reqnostock bean) {
		addTask(new NoStockTask(this, bean, token));
	}

	public void deleteStock(DelStock bean) {
		addTask(new DeleteStockTask(this, bean, token));
	}

	public void addFeedback(Feedback bean) {
		addTask(new AddFeedBackTask(this, bean, token));
	}

	public void searchOrderList(String id) {
		addTask(new SearchOrderListTask(this, id, token));
	}

	public void updateShopStatus(ShopStatus bean) {
		addTask(new UpdateShopStatusTask(this, bean, token));
	}

	public void queryAddressList(ICommodityBean bean) {
		addTask(new AddressManageTask(this, bean, token));
	}

	public static String getToken() {
		return token;
	}

	public String getUsername() {
		return username;
	}

	public boolean isConnected() {
		return mConnection != null && mConnection.isConnected();
	}

	public XMPPConnection getmConnection() {
		return mConnection;
	}

	public NotificationPacketListener getmNotificationPacketListener() {
		return mNotificationPacketListener;
	}

	public NotificationService getmNotificationService() {
		return mNotificationService;
	}

	public SharedPreferences getmLoginSharedPreferences() {
		return mLoginSharedPreferences;
	}

	public void setmLoginSharedPreferences(SharedPreferences loginSharedPreferences) {
		mLoginSharedPreferences = loginSharedPreferences;
	}

	public void setTempRegistUsername(String tempRegistUsername) {
		this.tempRegistUsername = tempRegistUsername;
	}

	public void setTempRegistPassword(String tempRegistPassword) {
		this.tempRegistPassword = tempRegistPassword;
	}
}
