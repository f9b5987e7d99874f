/*
 * Requests commodity categories by sending a ShopBean to coffee.logic.coffeeapp as a GET
 * NotificationIQ with the id GetCategory, then calls runTask() on the shared XMPPManager. The bean
 * becomes JSON with Gson, is URL-encoded in GBK, and is placed in the message next to the caller's
 * token. The connection held by the manager both names the sender and sends the packet.
 */
package com.minelin.cfs.xmpp.task;

import android.util.Log;

import cn.com.honor.qianhong.bean.ShopBean;

import com.google.gson.Gson;
import com.minelin.cfs.xmpp.XMPPManager;
import com.minelin.cfs.xmpp.utils.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;

/**
 * @Description: 获取商品分类
 */
public class GetCategoryTask implements Runnable {
    private static final String TAG = "GetCategoryTask";
    private XMPPManager mXmppManager;
    /**
     * The shop whose categories are requested. It is written into the message in full, as Gson
     * serializes it.
     */
    private ShopBean bean = null;
    private String token = null;

    public GetCategoryTask(XMPPManager xmppManager, ShopBean bean, String token) {
        this.mXmppManager = xmppManager;
        this.bean = bean;
        this.token = token;
    }

    @Override
    public void run() {
        Log.i(TAG, "GetCategoryTask run.....start");
        NotificationIQ niq = new NotificationIQ();
        niq.setTo("coffee.logic.coffeeapp");
        niq.setFrom(mXmppManager.getmConnection().getUser());
        niq.setType(IQ.Type.GET);
        niq.setId("GetCategory");
        niq.setToken(token);
        String msg = "";
        Gson mGson = new Gson();
        try {
            // For a bean serialized as {"s":"x y"}, the message becomes %7B%22s%22%3A%22x+y%22%7D,
            // because the space turns into +.
            msg = URLEncoder.encode(mGson.toJson(bean), "gbk");
        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();
        }
        niq.setMessage(msg);
        mXmppManager.getmConnection().sendPacket(niq);
        // This runs only after sendPacket() returns normally.
        mXmppManager.runTask();
    }

}
