/*
 * Looks up a product by barcode. The barcode is JSON-quoted, GBK URL-encoded, and sent with the
 * token in a GET IQ with id SearchCommodityNo to coffee.logic.coffeeapp, followed by a call to
 * runTask on the XMPPManager.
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

public class SearchCommodityNoTask implements Runnable {
	
	private static final String TAG = "SearchCommodityNoTask";
	
	private XMPPManager mXmppManager;//定义链接xmpp好的实体类
	
	private String barCode;
	private String token;
	
	public SearchCommodityNoTask(XMPPManager x,String barcode,String token) {
		mXmppManager = x;
		barCode = barcode;
		this.token = token;
	}
	
	
	@Override
	public void run() {
		Log.i(TAG,"SearchCommodityNoTask run.....start");
		NotificationIQ niq = new NotificationIQ();
		niq.setTo("coffee.logic.coffeeapp");
		niq.setFrom(mXmppManager.getmConnection().getUser());
		niq.setType(IQ.Type.GET);//类型
		niq.setId("SearchCommodityNo");
		niq.setToken(token);
		
		String msg = "";
		Gson mGson = new Gson();
		try {
			// Gson serializes a plain String as a quoted JSON string, so barcode 6901 is sent as
			// "6901" with its quotes, URL-encoded to %226901%22.
			msg = URLEncoder.encode(mGson.toJson(barCode), "gbk");
		} catch (UnsupportedEncodingException e) {
			// On failure the empty msg is still sent.
			e.printStackTrace();
		}
		niq.setMessage(msg);
		mXmppManager.getmConnection().sendPacket(niq);
		mXmppManager.runTask();
	}

}
