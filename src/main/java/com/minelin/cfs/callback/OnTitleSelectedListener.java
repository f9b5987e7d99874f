/*
 * A single callback that receives the chosen title as a type string.
 */
package com.minelin.cfs.callback;

public interface OnTitleSelectedListener {
	public void onTitleSelected(String type);
}
