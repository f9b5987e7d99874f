/*
 * Sends a verification-code record, a Verifycode bean, as a GET NotificationIQ with the id
 * AddVerifycode to coffee.logic.coffeeapp, then calls runTask() on the shared XMPPManager. The
 * bean is turned into JSON with Gson and URL-encoded in GBK to form the message. The connection
 * comes from the manager and is used twice, once for the sender and once to send.
 */
package com.minelin.cfs.xmpp.task;

import android.util.Log;

import cn.com.honor.qianhong.bean.Verifycode;

import com.google.gson.Gson;
import com.minelin.cfs.xmpp.XMPPManager;
import com.minelin.cfs.xmpp.utils.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;

/**
 * @Description: 验证码
 */
public class AddVerifyCodeTask implements Runnable {
    private static final String TAG = "AddVerifyCodeTask";
    private XMPPManager mXmppManager;
    private Verifycode bean = null;
    private String token = null;

    public AddVerifyCodeTask(XMPPManager x, Verifycode bean, String token) {
        this.mXmppManager = x;
        this.bean = bean;
        this.token = token;
    }

    @Override
    public void run() {
        Log.i(TAG, "AddVerifyCodeTask run.....start");
        NotificationIQ niq = new NotificationIQ();
        niq.setTo("coffee.logic.coffeeapp");
        niq.setFrom(mXmppManager.getmConnection().getUser());
        // GET is the IQ type here, as it is for every task in this package that builds a
        // NotificationIQ.
        niq.setType(IQ.Type.GET);
        niq.setId("AddVerifycode");
        niq.setToken(token);
        String msg = "";
        // A fresh Gson instance is made on each run, so nothing carries over between tasks.
        Gson mGson = new Gson();
        try {
            msg = URLEncoder.encode(mGson.toJson(bean), "gbk");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        niq.setMessage(msg);
        mXmppManager.getmConnection().sendPacket(niq);
        // This call is not reached if building or sending the packet throws, because no exception
        // is caught except the encoding one.
        mXmppManager.runTask();
    }

}
