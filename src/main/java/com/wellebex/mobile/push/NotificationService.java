package com.wellebex.mobile.push;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * 推送服务。推送服务器（androidpn）不在本工程内，服务只启动和停止，不接收消息
 */
public class NotificationService extends Service {

	private static final String LOGTAG = LogUtil.makeLogTag(NotificationService.class);

	public static Intent getIntent(Context context) {
		return new Intent(context, NotificationService.class);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(LOGTAG, "onCreate()");
	}

	@Override
	public void onDestroy() {
		Log.d(LOGTAG, "onDestroy()");
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
