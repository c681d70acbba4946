/*
 * Callbacks a Request fires for data, progress and errors.
 */
package com.wellebex.mobile.net;

public interface RequestListener {
	public void onAfData(byte[] olddata);
    public void onData(byte[] data);
    public void onProgress(int percent);
    public void onError(Object err);
   
}
