/*
 * Adapter for RequestListener that makes onProgress and onAfData no-ops, so subclasses implement
 * only onError and onData.
 */
package com.wellebex.mobile.epc.listener;

import com.wellebex.mobile.net.RequestListener;

public abstract class BaseRequestListener implements RequestListener {

	@Override
	public void onProgress(int progress) {
	}

	@Override
	public abstract void onError(Object request);

	@Override
	public void onAfData(byte[] data) {
	}

	@Override
	public abstract void onData(byte[] data);

}
