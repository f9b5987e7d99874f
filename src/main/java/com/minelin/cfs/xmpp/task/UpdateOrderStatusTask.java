/*
 * Sends an order-status bean as a GBK URL-encoded JSON message in a GET NotificationIQ addressed
 * to coffee.logic.coffeeapp, with the id "UpdateOrderStatus" and the caller's token. The
 * constructor stores its arguments. run builds and sends the packet, then calls runTask on the
 * same XMPPManager.
 */
package com.minelin.cfs.xmpp.task;

import android.util.Log;

import cn.com.honor.qianhong.bean.OrderStatusBean;

import com.google.gson.Gson;
import com.minelin.cfs.xmpp.XMPPManager;
import com.minelin.cfs.xmpp.utils.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;

public class UpdateOrderStatusTask implements Runnable {
    private XMPPManager mXmppManager;
    private static final String TAG = "UpdateOrderStatusTask";
    private String token;
    private OrderStatusBean bean;

    public UpdateOrderStatusTask(XMPPManager xmppManager, OrderStatusBean bean, String token) {
        mXmppManager = xmppManager;
        this.bean = bean;
        this.token = token;
    }

    @Override
    public void run() {
        Log.i(TAG, "UpdateOrderStatusTask run.....start");
        NotificationIQ niq = new NotificationIQ();
        niq.setTo("coffee.logic.coffeeapp");
        niq.setFrom(mXmppManager.getmConnection().getUser());
        // The request is typed GET, and the update data travels only in the message and token
        // fields set below.
        niq.setType(IQ.Type.GET);
        niq.setId("UpdateOrderStatus");
        niq.setToken(token);
        String msg = "";
        Gson mGson = new Gson();
        try {
            msg = URLEncoder.encode(mGson.toJson(bean), "gbk");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The message is set even when it is still empty because encoding threw, so a packet is
        // sent in every case where the connection calls succeed.
        niq.setMessage(msg);
        mXmppManager.getmConnection().sendPacket(niq);
        mXmppManager.runTask();
    }

}
