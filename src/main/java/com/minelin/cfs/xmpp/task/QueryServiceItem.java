/*
 * Sends a GET IQ with id QueryServiceItem and the caller's token to coffee.logic.coffeeapp, then
 * calls runTask on the XMPPManager. Unlike the bean-based tasks, it takes no request data from the
 * caller.
 */
package com.minelin.cfs.xmpp.task;

import android.util.Log;

import com.minelin.cfs.xmpp.XMPPManager;
import com.minelin.cfs.xmpp.utils.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;

public class QueryServiceItem implements Runnable {
	
	private static final String TAG = "SearchCommodityNoTask";
	
	private XMPPManager mXmppManager;//定义链接xmpp好的实体类
	
	private String token;
	
	public QueryServiceItem(XMPPManager x,String token) {
		mXmppManager = x;
		this.token = token;
	}
	
	
	@Override
	public void run() {
		Log.i(TAG,"SearchCommodityNoTask run.....start");
		NotificationIQ niq = new NotificationIQ();
		niq.setTo("coffee.logic.coffeeapp");
		niq.setFrom(mXmppManager.getmConnection().getUser());
		niq.setType(IQ.Type.GET);//类型
		niq.setId("QueryServiceItem");
		niq.setToken(token);
		
		String msg = "";
		try {
			// The payload is fixed: URLEncoder turns each space into a plus sign, so the two
			// spaces are sent as "++".
			msg = URLEncoder.encode("  ", "gbk");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		niq.setMessage(msg);
		mXmppManager.getmConnection().sendPacket(niq);
		mXmppManager.runTask();
	}

}
