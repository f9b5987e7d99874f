/*
 * Requests one company's information by id. The id string is JSON-quoted by Gson, GBK URL-encoded,
 * and sent with the token in a GET IQ with id SearchCompany to coffee.logic.coffeeapp, followed by
 * a call to runTask on the XMPPManager.
 */
package com.minelin.cfs.xmpp.task;

import android.util.Log;

import com.google.gson.Gson;
import com.minelin.cfs.xmpp.XMPPManager;
import com.minelin.cfs.xmpp.utils.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;

/**查询公司信息**/

public class SearchCompanyTask implements Runnable {
	
	private static final String TAG = "SearchCompanyTask";
	
	private XMPPManager mXmppManager;//定义链接xmpp好的实体类
	
	private String id;
	
	private String token;
	
	public SearchCompanyTask(XMPPManager x,String id,String token) {
		this.mXmppManager = x;
		this.id = id;
		this.token = token;
	}
	
	
	@Override
	public void run() {
		Log.i(TAG,"SearchCompanyTask run.....start");
		NotificationIQ niq = new NotificationIQ();
		niq.setTo("coffee.logic.coffeeapp");
		niq.setFrom(mXmppManager.getmConnection().getUser());
		niq.setType(IQ.Type.GET);//类型
		niq.setId("SearchCompany");
		niq.setToken(token);
		
		String msg = "";
		Gson mGson = new Gson();
		try {
			// An id of 42 is sent as %2242%22, because toJson quotes the string and URLEncoder
			// escapes each quote as %22.
			msg = URLEncoder.encode(mGson.toJson(id), "gbk");
		} catch (UnsupportedEncodingException e) {
			// On failure msg stays empty and the packet is still sent.
			e.printStackTrace();
		}
		niq.setMessage(msg);
		mXmppManager.getmConnection().sendPacket(niq);
		mXmppManager.runTask();
	}

}
