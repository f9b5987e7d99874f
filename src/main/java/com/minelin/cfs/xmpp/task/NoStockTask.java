/*
 * Sends one GET IQ to coffee.logic.coffeeapp with id Nostock, the token, and the Reqnostock bean
 * as GBK URL-encoded Gson JSON, then calls runTask on the XMPPManager. The constructor only stores
 * its arguments, so all work happens in run, on whichever thread executes it.
 */
package com.minelin.cfs.xmpp.task;

import android.util.Log;

import cn.com.honor.qianhong.bean.Reqnostock;

import com.google.gson.Gson;
import com.minelin.cfs.xmpp.XMPPManager;
import com.minelin.cfs.xmpp.utils.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;

public class NoStockTask implements Runnable {
	
	private static final String TAG = "NoStockTask";
	
	private XMPPManager mXmppManager;//定义链接xmpp好的实体类
	
	private Reqnostock nb;
	
	private String token;
	
	public NoStockTask(XMPPManager xm,Reqnostock nb,String token) {
		this.mXmppManager = xm;
		this.nb = nb;
		this.token = token;
	}
	
	
	@Override
	public void run() {
		Log.i(TAG,"NoStockTask run.....start");
		NotificationIQ niq = new NotificationIQ();
		niq.setTo("coffee.logic.coffeeapp");
		niq.setFrom(mXmppManager.getmConnection().getUser());
		niq.setType(IQ.Type.GET);//类型
		niq.setId("Nostock");
		niq.setToken(token);
		
		String msg = "";
		Gson mGson = new Gson();
		try {
			// If GBK is unsupported the exception is only printed and msg stays empty, so the
			// packet is still sent, with an empty message.
			msg = URLEncoder.encode(mGson.toJson(nb), "gbk");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		niq.setMessage(msg);
		mXmppManager.getmConnection().sendPacket(niq);
		// runTask is reached only after sendPacket returns.
		mXmppManager.runTask();
	}

}
