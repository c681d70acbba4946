package com.wellebex.mobile.v3.common.logger;

/**
 * 日志记录
 */
public abstract class Logger {

	/**
	 * 用指定类获取日志记录对象
	 * @param clazz 指定类
	 */
	public static Logger getLogger(Class<?> clazz) {
		return new AndroidLogger(clazz.getSimpleName());
	}

	public abstract void debug(String msg);

	public abstract void debug(String msg, Throwable t);

	public abstract void error(String msg);

	public abstract void info(String msg);
}
