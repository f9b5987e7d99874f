/*
 * Asks the server for barcode details by sending a GET NotificationIQ with the id GetBarCode to
 * coffee.logic.coffeeapp, then calls the XMPPManager's runTask(). The payload is a plain String,
 * not a bean. It still goes through Gson and GBK URL encoding, so it reaches the message quoted as
 * a JSON string.
 */
package com.minelin.cfs.xmpp.task;

import android.util.Log;

import com.google.gson.Gson;
import com.minelin.cfs.xmpp.XMPPManager;
import com.minelin.cfs.xmpp.utils.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;

/**
 * @Description: 获取条形码信息
 */
public class GetBarCodeTask implements Runnable {
    private static final String TAG = "GetBarCodeTask";
    private XMPPManager mXmppManager;
    /**
     * This is the raw barcode text, stored exactly as the constructor received it.
     */
    private String barCode = null;
    private String token = null;

    public GetBarCodeTask(XMPPManager x, String barcode, String token) {
        this.mXmppManager = x;
        this.barCode = barcode;
        this.token = token;
    }

    @Override
    public void run() {
        Log.i(TAG, "GetBarCodeTask run.....start");
        NotificationIQ niq = new NotificationIQ();
        niq.setTo("coffee.logic.coffeeapp");
        niq.setFrom(mXmppManager.getmConnection().getUser());
        niq.setType(IQ.Type.GET);
        niq.setId("GetBarCode");
        niq.setToken(token);
        String msg = "";
        Gson mGson = new Gson();
        try {
            // Gson quotes a String, so the barcode 6901234 becomes "6901234", which encodes to
            // %226901234%22. A null barcode becomes the text null.
            msg = URLEncoder.encode(mGson.toJson(barCode), "gbk");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        niq.setMessage(msg);
        mXmppManager.getmConnection().sendPacket(niq);
        // This is reached only when sendPacket() returns without an exception.
        mXmppManager.runTask();
    }

}
