/*
 * Pairs a DownloadRunnable with its downloaded count, the value handed to
 * DownloadRunnableListener's ondownload and oncomplete callbacks.
 */
package com.wellebex.mobile.remotefile;

/**
 * <b>类说明</b>: 下载任务管理使用的线程信息,也方便了进度管理
 */
public class DlThreadInfo {
	private DownloadRunnable runnable;

	private long downloaded;

	public DlThreadInfo(DownloadRunnable runnable, long downloaded) {
		super();
		this.runnable = runnable;
		this.downloaded = downloaded;
	}

	/**
	 * @return the downloaded
	 */
	public long getdownloaded() {
		return downloaded;
	}

	/**
	 * @return the runnable
	 */
	public DownloadRunnable getTarget() {
		return runnable;
	}

}
