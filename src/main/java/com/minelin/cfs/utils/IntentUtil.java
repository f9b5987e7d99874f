package com.minelin.cfs.utils;

/**
 * The keys of the extras the screens hand each other.
 */
public class IntentUtil {

	/** The shop's cn.dorbebex.cy.bean.LoginResult (Serializable). */
	public static final String LoginResult = "LoginResult";

	/** Which order tab the main screen opens (int). */
	public static final String OrderJump = "OrderJump";

	/** Which part the main screen opens (int). */
	public static final String MainJump = "MainJump";

	/** Which goods tab the main screen opens (int). */
	public static final String GoodJump = "GoodJump";
}
