/*
 * Sends a GetConfig request to coffee.logic.coffeeapp as a GET NotificationIQ that carries only
 * the token and no message, then calls runTask() on the XMPPManager. Unlike the other tasks here,
 * the whole body is wrapped in one try, so runTask() is reached on both the success path and the
 * failure path.
 */
package com.minelin.cfs.xmpp.task;

import android.util.Log;

import com.minelin.cfs.xmpp.XMPPManager;
import com.minelin.cfs.xmpp.utils.NotificationIQ;

import org.jivesoftware.smack.packet.IQ;

/**
 * 获取系统可配置参数
 */
public class GetConfigTask implements Runnable {

	/**
	 * The tag is taken from the class's simple name, so it tracks any rename of the class.
	 */
	private static final String TAG = GetConfigTask.class.getSimpleName();

	private XMPPManager mXmppManager;
	private String token;

	public GetConfigTask(XMPPManager mXmppManager, String token) {
		this.mXmppManager = mXmppManager;
		this.token = token;
	}

	@Override
	public void run() {
		try {
			Log.i(TAG, TAG + " run.....start");
			NotificationIQ niq = new NotificationIQ();
			niq.setTo("coffee.logic.coffeeapp");
			niq.setFrom(mXmppManager.getmConnection().getUser());
			niq.setType(IQ.Type.GET);
			niq.setId("GetConfig");
			niq.setToken(token);
			// No setMessage call is made before sending. The packet carries only its addressing,
			// its id and the token.
			mXmppManager.getmConnection().sendPacket(niq);
			mXmppManager.runTask();
			Log.i(TAG, TAG + " run.....end");
		} catch (Exception e) {
			// runTask() is also called when any step above throws, for example a null connection,
			// so the manager still gets its call.
			mXmppManager.runTask();
			e.printStackTrace();
		}
	}

}
