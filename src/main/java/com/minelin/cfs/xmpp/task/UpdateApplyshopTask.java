/*
 * Sends one shop-update request over XMPP: run serializes the stored bean to JSON with Gson,
 * URL-encodes it as GBK, and puts the result as the message of a NotificationIQ of type GET
 * addressed to coffee.logic.coffeeapp, with the caller's token and the fixed id "UpdateApplyshop".
 * The constructor only stores its arguments. run sends the packet on the manager's connection and
 * then calls runTask on that same manager.
 */
package com.minelin.cfs.xmpp.task;

import android.util.Log;

import cn.dorbebex.cy.bean.UpdateShopBean;

import com.google.gson.Gson;
import com.minelin.cfs.xmpp.XMPPManager;
import com.minelin.cfs.xmpp.utils.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;

public class UpdateApplyshopTask implements Runnable {
    private XMPPManager mXmppManager;
    private static final String TAG = "UpdateApplyshopTask";
    private String token;
    /**
     * Only the reference is stored, not a copy, so Gson reads the bean's field values when run
     * executes, not when the task is built.
     */
    private UpdateShopBean bean;

    public UpdateApplyshopTask(XMPPManager xmppManager, UpdateShopBean bean, String token) {
        mXmppManager = xmppManager;
        this.bean = bean;
        this.token = token;
    }

    @Override
    public void run() {
        Log.i(TAG, "UpdateApplyshopTask run.....start");
        NotificationIQ niq = new NotificationIQ();
        niq.setTo("coffee.logic.coffeeapp");
        niq.setFrom(mXmppManager.getmConnection().getUser());
        niq.setType(IQ.Type.GET);
        niq.setId("UpdateApplyshop");
        niq.setToken(token);
        String msg = "";
        Gson mGson = new Gson();
        try {
            msg = URLEncoder.encode(mGson.toJson(bean), "gbk");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        niq.setMessage(msg);
        mXmppManager.getmConnection().sendPacket(niq);
        mXmppManager.runTask();
    }

}
