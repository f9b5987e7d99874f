package com.minelin.cfs.update;

/**
 * Dialog Callback Class
 */
public abstract class DialogCallBack {
	/**
	 * Execution Function
	 */
	public abstract void execution();
}
