/*
 * Queries a company by name. The ReqCompanyName bean is serialized to JSON by Gson, GBK
 * URL-encoded, and sent with the token as the message of a GET IQ with id SearchCompanyName to
 * coffee.logic.coffeeapp. runTask on the XMPPManager runs afterwards.
 */
package com.minelin.cfs.xmpp.task;

import android.util.Log;

import cn.com.honor.qianhong.bean.ReqCompanyName;

import com.google.gson.Gson;
import com.minelin.cfs.xmpp.XMPPManager;
import com.minelin.cfs.xmpp.utils.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;

/**查询公司**/

public class SearchCompanyNameTask implements Runnable {
	
	private static final String TAG = "SearchCompanyNameTask";
	
	private XMPPManager mXmppManager;//定义链接xmpp好的实体类
	
	private ReqCompanyName nb;
	
	private String token;
	
	public SearchCompanyNameTask(XMPPManager xm,ReqCompanyName nb,String token) {
		this.mXmppManager = xm;
		this.nb = nb;
		this.token = token;
	}
	
	
	@Override
	public void run() {
		Log.i(TAG,"SearchCompanyNameTask run.....start");
		NotificationIQ niq = new NotificationIQ();
		niq.setTo("coffee.logic.coffeeapp");
		niq.setFrom(mXmppManager.getmConnection().getUser());
		niq.setType(IQ.Type.GET);//类型
		niq.setId("SearchCompanyName");
		niq.setToken(token);
		
		String msg = "";
		Gson mGson = new Gson();
		try {
			// The company-list task sends the same bean type; here only the IQ id
			// SearchCompanyName separates the two requests.
			msg = URLEncoder.encode(mGson.toJson(nb), "gbk");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		niq.setMessage(msg);
		mXmppManager.getmConnection().sendPacket(niq);
		mXmppManager.runTask();
	}

}
