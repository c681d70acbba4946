package com.wellebex.mobile.push;

import android.content.Context;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.wellebex.mobile.hsbrowser.HsSharedPreferences;

/**
 * 推送设置：是否接收推送消息（client_preferences中的SETTINGS_NOTIFICATION_ENABLED）
 */
public class NotificationSettingsActivity extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PreferenceManager preferenceManager = getPreferenceManager();
		preferenceManager.setSharedPreferencesName(HsSharedPreferences.PREFS_NAME);
		preferenceManager.setSharedPreferencesMode(Context.MODE_PRIVATE);
		PreferenceScreen root = preferenceManager.createPreferenceScreen(this);

		CheckBoxPreference notifyPref = new CheckBoxPreference(this);
		notifyPref.setKey("SETTINGS_NOTIFICATION_ENABLED");
		notifyPref.setTitle("接收推送消息");
		notifyPref.setSummaryOn("接收推送消息");
		notifyPref.setSummaryOff("不接收推送消息");
		notifyPref.setDefaultValue(Boolean.FALSE);
		root.addPreference(notifyPref);

		setPreferenceScreen(root);
	}
}
