/*
 * Sends a shop-status bean to coffee.logic.coffeeapp inside a GET NotificationIQ whose message is
 * the bean's Gson JSON, URL-encoded as GBK, and whose id is "UpdateShopStatus". run does all of
 * the work: it builds the packet, sends it through the manager's connection and then calls runTask
 * on that manager.
 */
package com.minelin.cfs.xmpp.task;

import android.util.Log;

import cn.com.honor.qianhong.bean.ShopStatus;

import com.google.gson.Gson;
import com.minelin.cfs.xmpp.XMPPManager;
import com.minelin.cfs.xmpp.utils.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;

public class UpdateShopStatusTask implements Runnable {
    private XMPPManager mXmppManager;
    private static final String TAG = "UpdateShopStatusTask";
    private String token;
    private ShopStatus bean;

    public UpdateShopStatusTask(XMPPManager xmppManager, ShopStatus bean, String token) {
        mXmppManager = xmppManager;
        this.bean = bean;
        this.token = token;
    }

    @Override
    public void run() {
        Log.i(TAG, "UpdateShopStatusTask run.....start");
        NotificationIQ niq = new NotificationIQ();
        niq.setTo("coffee.logic.coffeeapp");
        niq.setFrom(mXmppManager.getmConnection().getUser());
        niq.setType(IQ.Type.GET);
        niq.setId("UpdateShopStatus");
        niq.setToken(token);
        String msg = "";
        Gson mGson = new Gson();
        try {
            // Gson serializes the bean's current field values, and URLEncoder then escapes them.
            // For example, a space becomes + and a quote becomes %22.
            msg = URLEncoder.encode(mGson.toJson(bean), "gbk");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        niq.setMessage(msg);
        mXmppManager.getmConnection().sendPacket(niq);
        // This step is reached only if sendPacket did not throw.
        mXmppManager.runTask();
    }

}
