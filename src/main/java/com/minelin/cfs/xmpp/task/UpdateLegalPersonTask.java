/*
 * Packs a legal-person update bean into a GET NotificationIQ for coffee.logic.coffeeapp: the bean
 * becomes Gson JSON, that JSON is URL-encoded as GBK, and the result is set as the message next to
 * the token. run sends the packet on the XMPPManager's connection, then calls the manager's
 * runTask.
 */
package com.minelin.cfs.xmpp.task;

import android.util.Log;

import cn.com.honor.qianhong.bean.UpdateLegalpersonBean;

import com.google.gson.Gson;
import com.minelin.cfs.xmpp.XMPPManager;
import com.minelin.cfs.xmpp.utils.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;

public class UpdateLegalPersonTask implements Runnable {
    private XMPPManager mXmppManager;
    private static final String TAG = "UpdateLegalPersonTask";
    private String token;
    private UpdateLegalpersonBean bean;

    public UpdateLegalPersonTask(XMPPManager xmppManager, UpdateLegalpersonBean bean, String token) {
        mXmppManager = xmppManager;
        this.bean = bean;
        this.token = token;
    }

    @Override
    public void run() {
        Log.i(TAG, "UpdateLegalPersonTask run.....start");
        NotificationIQ niq = new NotificationIQ();
        niq.setTo("coffee.logic.coffeeapp");
        niq.setFrom(mXmppManager.getmConnection().getUser());
        niq.setType(IQ.Type.GET);
        // The id is a fixed string, so every run of this task, and every instance of it, sends a
        // packet with the same id.
        niq.setId("Updatelegalperson");
        niq.setToken(token);
        String msg = "";
        Gson mGson = new Gson();
        try {
            msg = URLEncoder.encode(mGson.toJson(bean), "gbk");
        } catch (UnsupportedEncodingException e) {
            // If encoding fails, the stack trace is printed and msg keeps its initial empty value,
            // so the packet is still sent with an empty message.
            e.printStackTrace();
        }
        niq.setMessage(msg);
        mXmppManager.getmConnection().sendPacket(niq);
        mXmppManager.runTask();
    }

}
