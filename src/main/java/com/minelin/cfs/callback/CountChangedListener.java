/*
 * Two callbacks report an increase or a decrease, each passing the item and a count.
 */
package com.minelin.cfs.callback;

/**
 * 数量输入框增减的监听
 */
public interface CountChangedListener {
	void onCountPlus(Object item, int count);

	void onCountMinus(Object item, int count);
}
