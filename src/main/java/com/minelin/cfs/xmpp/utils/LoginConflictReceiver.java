/*
 * Shows a short toast telling the user they have been forced offline when a broadcast with
 * ACTION_LOGIN_CONFLICT arrives. It ignores every other action and prints any exception instead of
 * letting it escape.
 */
package com.minelin.cfs.xmpp.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class LoginConflictReceiver extends BroadcastReceiver {

	private static final String TAG = "LoginConflictReceiver";
	public static final String ACTION_LOGIN_CONFLICT = "com.minelin.chb.xmpp.ACTION_LOGIN_CONFLICT";

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			String action = intent.getAction();
			// Calling equals on the constant keeps a null action from throwing, and a null action
			// simply matches nothing.
			if (ACTION_LOGIN_CONFLICT.equals(action)) {
				Toast.makeText(context, "您已被迫下线", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
