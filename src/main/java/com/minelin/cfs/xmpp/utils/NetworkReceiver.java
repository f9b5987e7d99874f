/*
 * Reacts to broadcasts by checking for an available active network. If there is none, it shows a
 * toast saying the network seems to be down. Otherwise it calls NotificationService.preProccess
 * with the context and a null second argument. checkNetwork is public and static, so other code
 * can use the same check without a receiver.
 */
package com.minelin.cfs.xmpp.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.minelin.cfs.xmpp.NotificationService;

public class NetworkReceiver extends BroadcastReceiver {

    private static final String TAG = "NetworkReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!checkNetwork(context)) {
            Toast.makeText(context, "网络好像不通畅啊", Toast.LENGTH_SHORT).show();
        } else {
            NotificationService.preProccess(context, null);
        }
    }

    /**
     * Returns true only when the ConnectivityManager reports an active network and that network
     * reports isAvailable.
     */
    public static boolean checkNetwork(Context mContext) {
        boolean result = false;
        ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, so that case counts as
        // unavailable rather than throwing.
        if (mNetworkInfo != null) {
            result = mNetworkInfo.isAvailable();// 网络是否可以连接
        } else {
            result = false;
        }
        return result;
    }

}
