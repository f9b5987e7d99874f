/*
 * Sends the stored XBean to coffee.logic.coffeeapp as a GBK URL-encoded JSON message inside a GET
 * NotificationIQ, with the id "UpdateCommodityX" and the given token. Nothing is sent until run
 * executes, and run calls runTask on the manager only after sendPacket returns.
 */
package com.minelin.cfs.xmpp.task;

import android.util.Log;

import cn.dorbebex.cy.bean.XBean;

import com.google.gson.Gson;
import com.minelin.cfs.xmpp.XMPPManager;
import com.minelin.cfs.xmpp.utils.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;

public class UpdateCommodityXTask implements Runnable {
    private XMPPManager mXmppManager;
    private static final String TAG = "UpdateCommodityXTask";
    private String token;
    private XBean nb;

    public UpdateCommodityXTask(XMPPManager xm, XBean nb, String token) {
        mXmppManager = xm;
        this.nb = nb;
        this.token = token;
    }

    @Override
    public void run() {
        Log.i(TAG, "UpdateCommodityXTask run.....start");
        NotificationIQ niq = new NotificationIQ();
        niq.setTo("coffee.logic.coffeeapp");
        // The sender is read from the manager's connection at run time, so it reflects whatever
        // connection the manager holds when the task runs.
        niq.setFrom(mXmppManager.getmConnection().getUser());
        niq.setType(IQ.Type.GET);
        niq.setId("UpdateCommodityX");
        niq.setToken(token);
        String msg = "";
        Gson mGson = new Gson();
        try {
            msg = URLEncoder.encode(mGson.toJson(nb), "gbk");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        niq.setMessage(msg);
        mXmppManager.getmConnection().sendPacket(niq);
        // runTask is called after sendPacket returns, so whatever it starts follows this packet's
        // send.
        mXmppManager.runTask();
    }

}
