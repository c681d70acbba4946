package com.wellebex.mobile.push;

import android.content.Context;

import com.wellebex.mobile.hsbrowser.HsSharedPreferences;

/**
 * 推送服务管理：保存通知图标，启动NotificationService
 */
public class ServiceManager {

	private Context context;

	public ServiceManager(Context context) {
		this.context = context;
	}

	public void setNotificationIcon(int iconId) {
		HsSharedPreferences.putInt("NOTIFICATION_ICON", iconId);
	}

	public void startService() {
		context.startService(NotificationService.getIntent(context));
	}
}
