/*
 * Sends a storage-entry request with the id AddStorage to coffee.logic.coffeeapp and then calls
 * runTask() on the shared XMPPManager. run() builds a GET NotificationIQ from the connection's
 * current user, attaches the token, and places the AddStorageBean in the message as GBK
 * URL-encoded JSON. All the work happens on the thread that runs this Runnable.
 */
package com.minelin.cfs.xmpp.task;

import android.util.Log;

import cn.dorbebex.cy.bean.AddStorageBean;

import com.google.gson.Gson;
import com.minelin.cfs.xmpp.XMPPManager;
import com.minelin.cfs.xmpp.utils.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;

/**
 * @Description: 入库
 */
public class AddStorageTask implements Runnable {
    private static final String TAG = "AddStorageTask";
    private XMPPManager mXmppManager;
    private AddStorageBean bean = null;
    private String token = null;

    public AddStorageTask(XMPPManager xmppManager, AddStorageBean bean, String token) {
        this.mXmppManager = xmppManager;
        this.bean = bean;
        this.token = token;
    }

    @Override
    public void run() {
        Log.i(TAG, "AddStorageTask run.....start");
        NotificationIQ niq = new NotificationIQ();
        niq.setTo("coffee.logic.coffeeapp");
        // The sender is whatever getUser() returns on the manager's live connection at run time,
        // not a value captured when the task was built.
        niq.setFrom(mXmppManager.getmConnection().getUser());
        niq.setType(IQ.Type.GET);
        niq.setId("AddStorage");
        niq.setToken(token);
        String msg = "";
        Gson mGson = new Gson();
        try {
            // For a bean serialized as {"n":2}, the message becomes %7B%22n%22%3A2%7D.
            msg = URLEncoder.encode(mGson.toJson(bean), "gbk");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        niq.setMessage(msg);
        mXmppManager.getmConnection().sendPacket(niq);
        mXmppManager.runTask();
    }

}
