package com.wellebex.mobile.v3.common.logger;

import android.util.Log;

/**
 * 用android.util.Log记录日志
 */
public class AndroidLogger extends Logger {

	private String tag;

	public AndroidLogger() {
		this("AndroidLogger");
	}

	public AndroidLogger(String tag) {
		this.tag = tag;
	}

	public static Logger getLogger() {
		return new AndroidLogger();
	}

	@Override
	public void debug(String msg) {
		Log.d(tag, msg);
	}

	@Override
	public void debug(String msg, Throwable t) {
		Log.d(tag, msg, t);
	}

	@Override
	public void error(String msg) {
		Log.e(tag, msg);
	}

	@Override
	public void info(String msg) {
		Log.i(tag, msg);
	}
}
