/*
 * Requests legal-person data for an id. The id is quoted as a JSON string by Gson, URL-encoded in
 * GBK, and sent with the token in a GET IQ to coffee.logic.coffeeapp, after which runTask is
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

/**查询法人**/

public class SearchLegalPersonTask implements Runnable {
	
	private static final String TAG = "SearchLegalPersonTask";
	
	private XMPPManager mXmppManager;//定义链接xmpp好的实体类
	
	private String id;
	private String token;
	
	public SearchLegalPersonTask(XMPPManager x,String id,String token) {
		this.mXmppManager = x;
		this.id = id;
		this.token = token;
	}
	
	
	@Override
	public void run() {
		Log.i(TAG,"SearchLegalPersonTask run.....start");
		NotificationIQ niq = new NotificationIQ();
		
		niq.setTo("coffee.logic.coffeeapp");
		niq.setFrom(mXmppManager.getmConnection().getUser());
		niq.setType(IQ.Type.GET);//类型
		// The IQ id is spelled Searchlegalperson, with lowercase letters after Search.
		niq.setId("Searchlegalperson");
		niq.setToken(token);
		
		String msg = "";
		Gson mGson = new Gson();
		try {
			// Gson serializes a null id as the text null, so the message becomes null rather than
			// staying empty.
			msg = URLEncoder.encode(mGson.toJson(id), "gbk");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		niq.setMessage(msg);
		mXmppManager.getmConnection().sendPacket(niq);
		mXmppManager.runTask();
	}

}
