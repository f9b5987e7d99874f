/*
 * Serializes a commodity-update bean to JSON, URL-encodes it as GBK and sends it as the message of
 * a GET NotificationIQ to coffee.logic.coffeeapp, tagged with the token and the id
 * "UpdateCommodity". The packet is built and sent only in run, which afterwards calls runTask on
 * the XMPPManager passed to the constructor.
 */
package com.minelin.cfs.xmpp.task;

import android.util.Log;

import cn.com.honor.qianhong.bean.UpdateCommodityBean;

import com.google.gson.Gson;
import com.minelin.cfs.xmpp.XMPPManager;
import com.minelin.cfs.xmpp.utils.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;

public class UpdateCommodityTask implements Runnable {
    private XMPPManager mXmppManager;
    private static final String TAG = "UpdateCommodityTask";
    private String token;
    private UpdateCommodityBean bean;

    public UpdateCommodityTask(XMPPManager x, UpdateCommodityBean bean, String token) {
        mXmppManager = x;
        this.bean = bean;
        this.token = token;
    }

    @Override
    public void run() {
        Log.i(TAG, "UpdateCommodityTask run.....start");
        NotificationIQ niq = new NotificationIQ();
        niq.setTo("coffee.logic.coffeeapp");
        niq.setFrom(mXmppManager.getmConnection().getUser());
        niq.setType(IQ.Type.GET);
        niq.setId("UpdateCommodity");
        niq.setToken(token);
        String msg = "";
        Gson mGson = new Gson();
        try {
            // URLEncoder percent-encodes the JSON. For example {"a":1} becomes %7B%22a%22%3A1%7D,
            // a space becomes +, and each Chinese character turns into its two GBK bytes, such as
            // %XX%XX.
            msg = URLEncoder.encode(mGson.toJson(bean), "gbk");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        niq.setMessage(msg);
        mXmppManager.getmConnection().sendPacket(niq);
        mXmppManager.runTask();
    }

}
