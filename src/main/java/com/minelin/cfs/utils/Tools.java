package com.minelin.cfs.utils;

/**
 * Helpers shared by the screens.
 */
public class Tools {

	public static boolean isEmptyOrNull(String str) {
		return str == null || str.length() == 0;
	}
}
