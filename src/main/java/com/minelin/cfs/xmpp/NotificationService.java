package com.minelin.cfs.xmpp;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * The service that holds the app's XMPP session (XMPPManager) while the app runs. Screens reach
 * it only through the static members.
 */
public class NotificationService extends Service {

	private static XMPPManager mXMPPManager;

	/** preProccess calls made before the service was created; run once it is. */
	private static final List<PreProccessListener> pendingListeners = new ArrayList<PreProccessListener>();

	public static XMPPManager getmXMPPManager() {
		return mXMPPManager;
	}

	/**
	 * Makes sure the service runs and the XMPP session is connected and logged in, then calls
	 * the listener's preProccessDone() on the main thread, or preProccessFailed(101) when the
	 * network fails and preProccessFailed(102) when the XMPP login fails. A null listener only
	 * reconnects.
	 */
	public static void preProccess(Context context, PreProccessListener listener) {
		synchronized (pendingListeners) {
			if (mXMPPManager == null) {
				pendingListeners.add(listener);
				context.startService(new Intent(context, NotificationService.class));
				return;
			}
		}
		mXMPPManager.preProccess(listener);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		synchronized (pendingListeners) {
			mXMPPManager = new XMPPManager(this);
			for (PreProccessListener listener : pendingListeners) {
				mXMPPManager.preProccess(listener);
			}
			pendingListeners.clear();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		synchronized (pendingListeners) {
			mXMPPManager.shutdown();
			mXMPPManager = null;
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
