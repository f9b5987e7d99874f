/*
 * Subclasses must implement onFinished; onError and onCancel do nothing unless overridden.
 */
package com.minelin.cfs.callback;

/**
 * 异步回调
 */
public abstract class RespCallback {

	public abstract void onFinished(Object obj);

	public void onError() {

	}

	public void onCancel() {

	}

}
