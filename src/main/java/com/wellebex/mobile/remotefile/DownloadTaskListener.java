/*
 * Receives a download task's progress snapshots and error messages.
 */
package com.wellebex.mobile.remotefile;

public interface DownloadTaskListener {
	void onProgress(DlTaskProgressInfo pinfo);
	void onError(String strerror);
}
