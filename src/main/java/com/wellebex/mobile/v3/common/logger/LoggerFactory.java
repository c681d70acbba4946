package com.wellebex.mobile.v3.common.logger;

/**
 * 获取日志工厂
 * 
 * <p>
 * LoggerFactory<br>
 * 日志 工厂类<br>
 */
public abstract class LoggerFactory {

	/**
	 * 获取日志记录对象
	 */
    public abstract Logger getLogger();

    /**
     * 自定义日志记录名称，以便区分不同日志
     * @param logName 自定义日志记录名称
     */
    public abstract Logger getLogger(String logName);
    
    /**
     * 用指定类获取日志记录对象
     * @param clazz 指定类
     */
    public abstract Logger getLogger(Class<?> clazz);
}
