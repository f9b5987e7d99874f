/*
 * Queries company categories. The CompanyClassBean is serialized by Gson, URL-encoded in GBK, and
 * sent with the token in a GET IQ with id SearchCompanyClass to coffee.logic.coffeeapp. runTask on
 * the XMPPManager is invoked after the packet is passed to sendPacket.
 */
package com.minelin.cfs.xmpp.task;

import android.util.Log;

import cn.com.honor.qianhong.bean.CompanyClassBean;

import com.google.gson.Gson;
import com.minelin.cfs.xmpp.XMPPManager;
import com.minelin.cfs.xmpp.utils.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;

/**查询公司类别**/

public class SearchCompanyClassTask implements Runnable {
	
	private static final String TAG = "SearchCompanyClassTask";
	
	private XMPPManager mXmppManager;//定义链接xmpp好的实体类
	
	private CompanyClassBean nb;
	
	private String token;
	
	public SearchCompanyClassTask(XMPPManager xm,CompanyClassBean nb,String token) {
		this.mXmppManager = xm;
		this.nb = nb;
		this.token = token;
	}
	
	
	@Override
	public void run() {
		Log.i(TAG,"SearchCompanyClassTask run.....start");
		NotificationIQ niq = new NotificationIQ();

		niq.setTo("coffee.logic.coffeeapp");
		niq.setFrom(mXmppManager.getmConnection().getUser());
		niq.setType(IQ.Type.GET);//类型
		niq.setId("SearchCompanyClass");
		niq.setToken(token);
		
		String msg = "";
		Gson mGson = new Gson();
		try {
			// By default Gson leaves out null fields, so bean fields left unset do not appear in
			// the JSON at all.
			msg = URLEncoder.encode(mGson.toJson(nb), "gbk");
		} catch (UnsupportedEncodingException e) {
			// An encoding failure sends an empty message.
			e.printStackTrace();
		}
		niq.setMessage(msg);
		mXmppManager.getmConnection().sendPacket(niq);
		mXmppManager.runTask();
	}

}
