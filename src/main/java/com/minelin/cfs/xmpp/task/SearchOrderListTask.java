/*
 * Requests an order list. The stored string is quoted by Gson, URL-encoded as GBK, and sent with
 * the token in a GET IQ with id SearchOrderList to coffee.logic.coffeeapp, after which runTask is
 * called on the XMPPManager.
 */
package com.minelin.cfs.xmpp.task;

import android.util.Log;

import com.google.gson.Gson;
import com.minelin.cfs.xmpp.XMPPManager;
import com.minelin.cfs.xmpp.utils.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;

/**查询订单列表**/

public class SearchOrderListTask implements Runnable {
	
	private static final String TAG = "SearchOrderListTask";
	
	private XMPPManager mXmppManager;//定义链接xmpp好的实体类
	
	private String barCode;
	private String token;
	
	public SearchOrderListTask(XMPPManager x,String barcode,String token) {
		mXmppManager = x;
		barCode = barcode;
		this.token = token;
	}
	
	
	@Override
	public void run() {
		Log.i(TAG,"SearchOrderListTask run.....start");
		NotificationIQ niq = new NotificationIQ();
		niq.setTo("coffee.logic.coffeeapp");
		niq.setFrom(mXmppManager.getmConnection().getUser());
		niq.setType(IQ.Type.GET);//类型
		niq.setId("SearchOrderList");
		niq.setToken(token);
		
		String msg = "";
		Gson mGson = new Gson();
		try {
			// Characters other than letters, digits and . - * _ are escaped and spaces become plus
			// signs, so a value a b:1 becomes %22a+b%3A1%22.
			msg = URLEncoder.encode(mGson.toJson(barCode), "gbk");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		niq.setMessage(msg);
		mXmppManager.getmConnection().sendPacket(niq);
		mXmppManager.runTask();
	}

}
