/*
 * Sends a registration request. The RegisterBean is turned into JSON by Gson, URL-encoded in GBK,
 * and placed with the token in a GET IQ with id Registered for coffee.logic.coffeeapp. The call to
 * runTask on the XMPPManager follows the send.
 */
package com.minelin.cfs.xmpp.task;

import android.util.Log;

import cn.dorbebex.cy.bean.RegisterBean;

import com.google.gson.Gson;
import com.minelin.cfs.xmpp.XMPPManager;
import com.minelin.cfs.xmpp.utils.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;

/**注册**/

public class RegisteredTask implements Runnable {
	
	private static final String TAG = "RegisteredTask";
	
	private XMPPManager mXmppManager;//定义链接xmpp好的实体类
	
	private RegisterBean bean;
	
	private String token;
	
	public RegisteredTask(XMPPManager xmppManager,RegisterBean bean,String token) {
		mXmppManager = xmppManager;
		this.bean = bean;
		this.token = token;
	}
	
	
	@Override
	public void run() {
		Log.i(TAG,"RegisteredTask run.....start");
		NotificationIQ niq = new NotificationIQ();
		niq.setTo("coffee.logic.coffeeapp");
		niq.setFrom(mXmppManager.getmConnection().getUser());
		niq.setType(IQ.Type.GET);//类型
		niq.setId("Registered");
		niq.setToken(token);
		
		String msg = "";
		Gson mGson = new Gson();
		try {
			// JSON punctuation is escaped as well, so {"a":1} is sent as %7B%22a%22%3A1%7D.
			msg = URLEncoder.encode(mGson.toJson(bean), "gbk");
		} catch (UnsupportedEncodingException e) {
			// On failure msg stays empty and the IQ is still sent.
			e.printStackTrace();
		}
		niq.setMessage(msg);
		mXmppManager.getmConnection().sendPacket(niq);
		mXmppManager.runTask();
	}

}
