/*
 * Closes the XMPPManager's connection if it is open, then calls runTask(), and can optionally
 * broadcast a logout-back intent afterwards. The broadcast is sent through the manager's
 * notification service.
 */
package com.minelin.cfs.xmpp.task;

import android.content.Intent;
import android.util.Log;

import com.minelin.cfs.xmpp.XMPPManager;
import com.minelin.cfs.xmpp.utils.TagUtil;

public class DisConnectTask implements Runnable {
    private static final String TAG = "DisConnectTask";
    private XMPPManager mXmppManager;
    private boolean isReturn;

    public DisConnectTask(XMPPManager mXmppManager, boolean isReturn) {
        this.mXmppManager = mXmppManager;
        this.isReturn = isReturn;
    }

    @Override
    public void run() {
        // When the manager reports no connection, detaching and disconnecting are skipped, but
        // runTask() and the broadcast still happen.
        if (mXmppManager.isConnected()) {
            Log.i(TAG, "DisConnection()... run()");
            // The notification listener is removed before disconnect(), so it is no longer
            // registered on the connection when the connection closes.
            mXmppManager.getmConnection().removePacketListener(mXmppManager.getmNotificationPacketListener());

            mXmppManager.getmConnection().disconnect();
        }

        // This call runs whether or not a connection was open, and before the broadcast.
        mXmppManager.runTask();
        if (isReturn) {
            Intent intent = new Intent("com.minelin.cfs.logout.back.action");
            // sendBroadcast with a permission delivers the intent only to receivers that hold
            // TagUtil.BACK_PERMISSION.
            mXmppManager.getmNotificationService().sendBroadcast(intent, TagUtil.BACK_PERMISSION);
        }
    }
}
