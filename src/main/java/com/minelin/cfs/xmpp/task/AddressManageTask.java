/*
 * Sends a FindArea request, whose payload is an ICommodityBean, to coffee.logic.coffeeapp over the
 * XMPPManager's connection, then calls the manager's runTask(). The payload becomes JSON with
 * Gson, is URL-encoded in GBK, and is set as the message of a GET NotificationIQ that also carries
 * the caller's token.
 */
package com.minelin.cfs.xmpp.task;

import android.util.Log;

import cn.com.honor.qianhong.bean.ICommodityBean;

import com.google.gson.Gson;
import com.minelin.cfs.xmpp.XMPPManager;
import com.minelin.cfs.xmpp.utils.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;

/**
 * @Description: 地址管理相关
 */
public class AddressManageTask implements Runnable {
    /**
     * The log tag begins in lowercase, unlike the class name, so log filters must match
     * addressManageTask exactly.
     */
    private static final String TAG = "addressManageTask";
    private XMPPManager mXmppManager;
    private ICommodityBean addressManageBean = null;
    private String token = null;

    public AddressManageTask(XMPPManager xmp, ICommodityBean icBean, String token) {
        this.mXmppManager = xmp;
        this.addressManageBean = icBean;
        this.token = token;
    }

    @Override
    public void run() {
        Log.i(TAG, "addressManageTask run.....start");
        NotificationIQ niq = new NotificationIQ();
        niq.setTo("coffee.logic.coffeeapp");
        niq.setFrom(mXmppManager.getmConnection().getUser());
        niq.setType(IQ.Type.GET);
        // The packet id is FindArea, not a name derived from the class. Only this string marks
        // which request the packet is.
        niq.setId("FindArea");
        niq.setToken(token);
        String msg = "";
        Gson mGson = new Gson();
        try {
            // If the bean is null, Gson produces the four letters null, and URL encoding leaves
            // that text unchanged.
            msg = URLEncoder.encode(mGson.toJson(addressManageBean), "gbk");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        niq.setMessage(msg);
        mXmppManager.getmConnection().sendPacket(niq);
        mXmppManager.runTask();
    }

}
