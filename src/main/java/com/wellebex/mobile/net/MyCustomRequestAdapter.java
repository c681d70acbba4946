/*
 * RequestListener base with empty onProgress and onAfData; subclasses must implement onOldData.
 */
package com.wellebex.mobile.net;

public abstract class MyCustomRequestAdapter implements RequestListener {
	@Override
	public void onProgress(int readed) {
	}

	@Override
	public void onAfData(byte[] data) {
	}

	abstract public void onOldData(byte[] data);
}
