package com.wellebex.mobile.tool;

/**
 * 全局开关
 */
public class Constant {

	/** 推送开关 */
	public static boolean pushSwitch = false;
}
