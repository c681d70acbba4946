package com.wellebex.mobile.hsbrowser;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 客户端设置，保存在SharedPreferences文件client_preferences中
 */
public class HsSharedPreferences {

	public static final String PREFS_NAME = "client_preferences";

	private static SharedPreferences getPreferences() {
		return HSBrowserApplication.getHSApplication().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return getPreferences().getBoolean(key, defValue);
	}

	public static void putBoolean(String key, boolean value) {
		getPreferences().edit().putBoolean(key, value).commit();
	}

	public static int getInt(String key, int defValue) {
		return getPreferences().getInt(key, defValue);
	}

	public static void putInt(String key, int value) {
		getPreferences().edit().putInt(key, value).commit();
	}

	public static String getString(String key, String defValue) {
		return getPreferences().getString(key, defValue);
	}

	public static void putString(String key, String value) {
		getPreferences().edit().putString(key, value).commit();
	}

	public static void clear(String key) {
		getPreferences().edit().remove(key).commit();
	}
}
