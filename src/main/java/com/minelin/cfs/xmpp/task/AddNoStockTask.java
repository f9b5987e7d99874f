/*
 * Posts a request with the id Addnostock, carrying a ReqCompanyNameBean, to coffee.logic.coffeeapp
 * through the XMPPManager's connection, then calls the manager's runTask(). The bean becomes JSON
 * with Gson and is URL-encoded in GBK before it becomes the packet message. The token passed to
 * the constructor is attached unchanged.
 */
package com.minelin.cfs.xmpp.task;

import android.util.Log;

import cn.com.honor.qianhong.bean.ReqCompanyNameBean;

import com.google.gson.Gson;
import com.minelin.cfs.xmpp.XMPPManager;
import com.minelin.cfs.xmpp.utils.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;

/**
 * @Description: 数据库中不存在商品信息
 */
public class AddNoStockTask implements Runnable {
    private static final String TAG = "AddNoStockTask";
    private XMPPManager mXmppManager;
    private ReqCompanyNameBean nb = null;
    private String token = null;

    public AddNoStockTask(XMPPManager xm, ReqCompanyNameBean nb, String token) {
        this.mXmppManager = xm;
        this.nb = nb;
        this.token = token;
    }

    @Override
    public void run() {
        Log.i(TAG, "AddNoStockTask run.....start");
        NotificationIQ niq = new NotificationIQ();
        niq.setTo("coffee.logic.coffeeapp");
        // getmConnection() is dereferenced with no check, so a null connection makes run() throw
        // here before anything is sent.
        niq.setFrom(mXmppManager.getmConnection().getUser());
        niq.setType(IQ.Type.GET);
        // The id is spelled Addnostock, with only the first letter capitalised. It is the only
        // value that tells this packet apart from the others built the same way.
        niq.setId("Addnostock");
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
        mXmppManager.runTask();
    }

}
