package com.wellebex.mobile.remotefile;

/**
 * <b>类说明</b>: 下载 线程监听
 */

public interface DownloadRunnableListener {
	/**
	 * @param dlperformance 线程执行函数
	 */
    void ondownload(DlThreadInfo dlperformance);

	/**
	 * 完成时执行函数
	 */
	void oncomplete(DlThreadInfo dlfinish);

	/**
	 * @param errorMsg 错误执行函数
	 */
	void onError(String errorMsg);
}
