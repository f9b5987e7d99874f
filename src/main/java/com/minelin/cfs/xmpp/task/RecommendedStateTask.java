/*
 * Serializes a RecommendedStateBean with Gson, URL-encodes the JSON in GBK, and sends it with the
 * token in a GET IQ with id RecommendedState to coffee.logic.coffeeapp. After the packet is handed
 * to the connection, runTask is called on the same XMPPManager. The sender address is read from
 * the connection when run executes, not when the task is built.
 */
package com.minelin.cfs.xmpp.task;

import android.util.Log;

import cn.com.honor.qianhong.bean.RecommendedStateBean;

import com.google.gson.Gson;
import com.minelin.cfs.xmpp.XMPPManager;
import com.minelin.cfs.xmpp.utils.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;

public class RecommendedStateTask implements Runnable {
	
	private static final String TAG = "GetMessageTask";
	
	private XMPPManager mXmppManager;//定义链接xmpp好的实体类
	
	private RecommendedStateBean bean;
	
	private String token;
	
	public RecommendedStateTask(XMPPManager xmppManager,RecommendedStateBean bean,String token) {
		mXmppManager = xmppManager;
		this.bean = bean;
		this.token = token;
	}
	
	
	@Override
	public void run() {
		Log.i(TAG,"GetMessageTask run.....start");
		NotificationIQ niq = new NotificationIQ();
		niq.setTo("coffee.logic.coffeeapp");
		niq.setFrom(mXmppManager.getmConnection().getUser());
		niq.setType(IQ.Type.GET);//类型
		niq.setId("RecommendedState");
		niq.setToken(token);
		
		String msg = "";
		Gson mGson = new Gson();
		try {
			// Non-ASCII text in the JSON is escaped byte by byte in GBK, so a Chinese character in
			// the GBK range becomes two %XX escapes.
			msg = URLEncoder.encode(mGson.toJson(bean), "gbk");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		niq.setMessage(msg);
		mXmppManager.getmConnection().sendPacket(niq);
		mXmppManager.runTask();
	}

}
