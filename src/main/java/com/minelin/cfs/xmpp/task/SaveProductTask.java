/*
 * Sends the NumBean as a save-product request. The Gson JSON, GBK URL-encoded, goes with the token
 * into a GET IQ with id SaveProduct addressed to coffee.logic.coffeeapp, after which runTask is
 * called on the shared XMPPManager. The constructor only stores the arguments, so the bean's state
 * at run time is what gets sent.
 */
package com.minelin.cfs.xmpp.task;

import android.util.Log;

import cn.com.honor.qianhong.bean.NumBean;

import com.google.gson.Gson;
import com.minelin.cfs.xmpp.XMPPManager;
import com.minelin.cfs.xmpp.utils.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;

/**保存商品**/

public class SaveProductTask implements Runnable {
	
	private static final String TAG = "SaveProductTask";
	
	private XMPPManager mXmppManager;//定义链接xmpp好的实体类
	
	private NumBean nb;
	
	private String token;
	
	public SaveProductTask(XMPPManager xm,NumBean nb,String token) {
		this.mXmppManager = xm;
		this.nb = nb;
		this.token = token;
	}
	
	
	@Override
	public void run() {
		Log.i(TAG,"SaveProductTask run.....start");
		NotificationIQ niq = new NotificationIQ();
		niq.setTo("coffee.logic.coffeeapp");
		niq.setFrom(mXmppManager.getmConnection().getUser());
		niq.setType(IQ.Type.GET);//类型
		niq.setId("SaveProduct");
		niq.setToken(token);
		
		String msg = "";
		Gson mGson = new Gson();
		try {
			msg = URLEncoder.encode(mGson.toJson(nb), "gbk");
		} catch (UnsupportedEncodingException e) {
			// An encoding failure leaves msg empty, and the IQ is still sent.
			e.printStackTrace();
		}
		niq.setMessage(msg);
		mXmppManager.getmConnection().sendPacket(niq);
		mXmppManager.runTask();
	}

}
