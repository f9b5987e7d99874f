/*
 * Sends a feedback record to coffee.logic.coffeeapp as a GET NotificationIQ with the id
 * AddFeedback and the caller's token, then calls runTask() on the shared XMPPManager. The manager
 * supplies the connection, which is used both as the sender address and to send the packet. The
 * payload is the Feedback object as JSON, URL-encoded in GBK.
 */
package com.minelin.cfs.xmpp.task;

import android.util.Log;

import cn.com.honor.qianhong.bean.Feedback;

import com.google.gson.Gson;
import com.minelin.cfs.xmpp.XMPPManager;
import com.minelin.cfs.xmpp.utils.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;

/**
 * @Description: 增加反馈信息
 */
public class AddFeedBackTask implements Runnable {
    private static final String TAG = "AddFeedBackTask";
    private XMPPManager mXmppManager;
    /**
     * Holds the feedback to send. It is set once by the constructor and only read in run().
     */
    private Feedback nb = null;
    private String token = null;

    public AddFeedBackTask(XMPPManager xm, Feedback nb, String token) {
        this.mXmppManager = xm;
        this.nb = nb;
        this.token = token;
    }

    @Override
    public void run() {
        Log.i(TAG, "AddFeedBackTask run.....start");
        NotificationIQ niq = new NotificationIQ();
        niq.setTo("coffee.logic.coffeeapp");
        niq.setFrom(mXmppManager.getmConnection().getUser());
        niq.setType(IQ.Type.GET);
        niq.setId("AddFeedback");
        niq.setToken(token);
        String msg = "";
        Gson mGson = new Gson();
        try {
            msg = URLEncoder.encode(mGson.toJson(nb), "gbk");
        } catch (UnsupportedEncodingException e) {

            // If GBK is unsupported, the exception is only printed and msg keeps its empty initial
            // value. That empty text is still set as the message and sent.
            e.printStackTrace();
        }
        niq.setMessage(msg);
        mXmppManager.getmConnection().sendPacket(niq);
        mXmppManager.runTask();
    }

}
