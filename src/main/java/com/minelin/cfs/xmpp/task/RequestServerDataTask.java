/*
 * Sends a GET IQ to coffee.logic.coffeeapp whose id is the caller's interfaceName and whose
 * message is the caller's JSON string, GBK URL-encoded, along with the token, then calls runTask
 * on the XMPPManager. The other tasks here fix the id and build the JSON with Gson; this one takes
 * both from the caller.
 */
package com.minelin.cfs.xmpp.task;

import android.text.TextUtils;
import android.util.Log;

import com.minelin.cfs.xmpp.XMPPManager;
import com.minelin.cfs.xmpp.utils.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;

/**
 * 
 * @ClassName: RequestServerDataTask
 * @Description: 请求服务器数据
 */

public class RequestServerDataTask implements Runnable {

	private static final String TAG = RequestServerDataTask.class
			.getSimpleName();

	private XMPPManager mXmppManager;// 定义链接xmpp好的实体类

	private String jsonString, token, interfaceName;

	public RequestServerDataTask(XMPPManager mXmppManager, String jsonString,
			String interfaceName, String token) {
		this.mXmppManager = mXmppManager;
		this.jsonString = jsonString;
		this.token = token;
		this.interfaceName = interfaceName;
	}

	@Override
	public void run() {

		Log.i(TAG, "ready to request setver interface is: " + interfaceName);

		try {

			NotificationIQ niq = new NotificationIQ();
			niq.setTo("coffee.logic.coffeeapp");
			niq.setFrom(mXmppManager.getmConnection().getUser());
			niq.setType(IQ.Type.GET);// 类型
			niq.setId(interfaceName);
			niq.setToken(token);

			// A null or empty jsonString leaves the message unset instead of encoding it.
			if (!TextUtils.isEmpty(jsonString)) {
				String msg = URLEncoder.encode(jsonString, "gbk");
				niq.setMessage(msg);
			}
			mXmppManager.getmConnection().sendPacket(niq);
			mXmppManager.runTask();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
