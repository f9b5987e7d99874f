/*
 * Sends a verification-code query. The YzmBean is serialized to JSON with Gson, URL-encoded in
 * GBK, and sent with the token in a GET IQ with id ResYzm to coffee.logic.coffeeapp. runTask on
 * the XMPPManager is called once sendPacket returns.
 */
package com.minelin.cfs.xmpp.task;

import android.util.Log;

import cn.com.honor.qianhong.bean.YzmBean;

import com.google.gson.Gson;
import com.minelin.cfs.xmpp.XMPPManager;
import com.minelin.cfs.xmpp.utils.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;

/**查询验证码**/

public class ResYzmTask implements Runnable {
	
	private static final String TAG = "SearchVerifyCodeTask";
	
	private XMPPManager mXmppManager;//定义链接xmpp好的实体类
	
	private YzmBean bean;
	
	private String token;
	
	public ResYzmTask(XMPPManager x,YzmBean bean,String token) {
		mXmppManager = x;
		this.bean = bean;
		this.token = token;
	}
	
	
	@Override
	public void run() {
		Log.i(TAG,"SearchVerifyCodeTask run.....start");
		NotificationIQ niq = new NotificationIQ();
		niq.setTo("coffee.logic.coffeeapp");
		niq.setFrom(mXmppManager.getmConnection().getUser());
		niq.setType(IQ.Type.GET);//类型
		// Apart from this id and the bean, the packet is built the same way as in the other tasks
		// here.
		niq.setId("ResYzm");
		niq.setToken(token);
		
		String msg = "";
		Gson mGson = new Gson();
		try {
			msg = URLEncoder.encode(mGson.toJson(bean), "gbk");
		} catch (UnsupportedEncodingException e) {
			// If encoding fails, msg stays empty and the packet is still sent.
			e.printStackTrace();
		}
		niq.setMessage(msg);
		mXmppManager.getmConnection().sendPacket(niq);
		mXmppManager.runTask();
	}

}
