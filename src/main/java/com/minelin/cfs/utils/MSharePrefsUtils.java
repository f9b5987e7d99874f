/*
 * Reads string and int values from the app's default SharedPreferences. A missing key gives "" or
 * 0, so callers cannot tell it apart from a stored empty string or zero.
 */
package com.minelin.cfs.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads the app's default preferences.
 */
public class MSharePrefsUtils {

	public static String getStringPrefs(String key, Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
	}

	public static int getIntPrefs(String key, Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, 0);
	}
}
