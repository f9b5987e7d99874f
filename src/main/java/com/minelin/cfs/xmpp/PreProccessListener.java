package com.minelin.cfs.xmpp;

/**
 * What a screen does once NotificationService.preProccess has made the XMPP session ready:
 * preProccessDone() sends its request, preProccessFailed(reason) tells the user why it could
 * not (101: the network or the server is out of reach, 102: the XMPP login failed). Both are
 * called on the main thread.
 */
public abstract class PreProccessListener {

	public static final int NETWORK_FAILED = 101;

	public static final int LOGIN_FAILED = 102;

	/**
	 * 0: use the session as it is. 1: log in to XMPP again, with the account set by
	 * setTempRegistUsername/setTempRegistPassword, before preProccessDone().
	 */
	public int requestType;

	public abstract void preProccessDone();

	public abstract void preProccessFailed(int reason);
}
