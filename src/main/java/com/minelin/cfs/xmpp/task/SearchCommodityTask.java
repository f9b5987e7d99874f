/*
 * Sends the barcode as a product query in a GET IQ with id SearchCommodity to
 * coffee.logic.coffeeapp, together with the token, then calls runTask on the XMPPManager.
 */
package com.minelin.cfs.xmpp.task;

import android.util.Log;

import com.google.gson.Gson;
import com.minelin.cfs.xmpp.XMPPManager;
import com.minelin.cfs.xmpp.utils.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;

/**根据条码查询商品**/

public class SearchCommodityTask implements Runnable {
	
	private static final String TAG = "SearchCommodityTask";
	
	private XMPPManager mXmppManager;//定义链接xmpp好的实体类
	
	private String barCode;
	private String token;
	
	public SearchCommodityTask(XMPPManager x,String barcode,String token) {
		mXmppManager = x;
		barCode = barcode;
		this.token = token;
	}
	
	
	@Override
	public void run() {
		Log.i(TAG,"SearchCommodityTask run.....start");
		NotificationIQ niq = new NotificationIQ();
		niq.setTo("coffee.logic.coffeeapp");
		niq.setFrom(mXmppManager.getmConnection().getUser());
		niq.setType(IQ.Type.GET);//类型
		niq.setId("SearchCommodity");
		niq.setToken(token);
		
		String msg = "";
		Gson mGson = new Gson();
		try {
			// toJson wraps the string in quotes, so the server receives a JSON string literal
			// rather than a bare barcode; for example, abc is sent as "abc", encoded %22abc%22.
			msg = URLEncoder.encode(mGson.toJson(barCode), "gbk");
		} catch (UnsupportedEncodingException e) {
			// If GBK is unsupported, the message stays empty and the packet is still sent.
			e.printStackTrace();
		}
		niq.setMessage(msg);
		mXmppManager.getmConnection().sendPacket(niq);
		mXmppManager.runTask();
	}

}
