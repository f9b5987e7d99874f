/*
 * Broadcast receiver that, on the XMPP login success action, asks the XMPP manager for the message
 * list. After NotificationService.preProccess reports it is done, it builds a ChangeFlagBean with
 * status "0" and the current XMPP username, then calls ListMessageBean with that bean and the
 * token. Exceptions at each stage are printed and swallowed, so the receiver itself does not
 * throw.
 */
package com.minelin.cfs.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import cn.com.honor.qianhong.bean.ChangeFlagBean;

import com.minelin.cfs.xmpp.NotificationService;
import com.minelin.cfs.xmpp.PreProccessListener;
import com.minelin.cfs.xmpp.XMPPManager;

public class XMPPLoginSuccessReceiver extends BroadcastReceiver {
	public static final String tag = XMPPLoginSuccessReceiver.class
			.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			Log.i(tag, "action = " + intent.getAction());

			// The constant comes first, so a null action simply fails the comparison.
			if ("com.minelin.chb.buyer.ACTION_XMPP_LOGIN_SUCCESS".equals(intent.getAction())) {
				getNotificationMessage(context);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The request is deferred until preProccess calls preProccessDone, and a failure is ignored.
	 */
	private void getNotificationMessage(final Context context) {
		try {
			PreProccessListener mPreProccessListener = new PreProccessListener() {

				@Override
				public void preProccessFailed(int paramInt) {
				}

				@Override
				public void preProccessDone() {
					try {
						ChangeFlagBean bean=new ChangeFlagBean();
				    	bean.setStatus("0");
				    	bean.setUsername(NotificationService.getmXMPPManager().getUsername());
				    	// isEmpty is true for both null and "", so no request is made without a
				    	// username.
				    	if(!TextUtils.isEmpty(bean.getUsername())){
				    		NotificationService.getmXMPPManager()
								.ListMessageBean(bean,XMPPManager.getToken());
				    		}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			// Same request type as the feedback submission in the settings fragment.
			mPreProccessListener.requestType = 0;
			NotificationService.preProccess(context, mPreProccessListener);
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

}
