/*
 * Requests a company list. The ReqCompanyName bean is serialized by Gson, URL-encoded as GBK, and
 * sent with the token in a GET IQ with id SearchListCompany to coffee.logic.coffeeapp. The call to
 * runTask on the XMPPManager comes after the send.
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

/**查询公司列表**/

public class SearchListCompanyTask implements Runnable {
	
	private static final String TAG = "SearchListCompanyTask";
	
	private XMPPManager mXmppManager;//定义链接xmpp好的实体类
	
	private ReqCompanyName nb;
	
	private String token;
	
	public SearchListCompanyTask(XMPPManager xm,ReqCompanyName nb,String token) {
		this.mXmppManager = xm;
		this.nb = nb;
		this.token = token;
	}
	
	
	@Override
	public void run() {
		Log.i(TAG,"SearchListCompanyTask run.....start");
		NotificationIQ niq = new NotificationIQ();
				
		niq.setTo("coffee.logic.coffeeapp");
		niq.setFrom(mXmppManager.getmConnection().getUser());
		niq.setType(IQ.Type.GET);//类型
		niq.setId("SearchListCompany");
		niq.setToken(token);
		
		String msg = "";
		Gson mGson = new Gson();
		try {
			// Serialization happens in run rather than in the constructor, so changes made to the
			// bean before the task runs are included.
			msg = URLEncoder.encode(mGson.toJson(nb), "gbk");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		niq.setMessage(msg);
		mXmppManager.getmConnection().sendPacket(niq);
		mXmppManager.runTask();
	}

}
