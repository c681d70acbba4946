package com.wellebex.mobile.remotefile;

/**
 * <b>类说明</b>: 目录选择程序 用以响应目录选择命令
 */

public interface DirSelectListener {
	/**
	 * Receives the chosen directory as a string from the selector.
	 */
	void doselect(String seldir);
}
