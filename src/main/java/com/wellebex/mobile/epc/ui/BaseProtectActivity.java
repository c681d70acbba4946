/*
 * Base activity that notices when the user leaves with the Home key and, after a delay of
 * ActivityStore.killThreadMillTime, sets ActivityStore.BaseProtectFlag. While in the foreground it
 * listens for the system close-dialogs broadcast. When that broadcast carries the home-key reason,
 * the receiver posts exitRunnable on this activity's handler. Resuming removes the pending
 * runnable, so coming back before the delay ends leaves the flag untouched. The receiver is
 * registered in onResume and unregistered in onPause.
 */
package com.wellebex.mobile.epc.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import com.wellebex.mobile.tool.ActivityStore;
import com.wellebex.mobile.v3.common.logger.Logger;

/**
 * @ClassName BaseProtectActivity
 * @func 基类，处理系统关闭
 **/
public class BaseProtectActivity extends FragmentActivity {

	private static Logger logger = Logger.getLogger(BaseProtectActivity.class);
	private Handler handler = new Handler();
	/**
	 * Static, so all instances share one slot; onResume stores a new receiver here and onPause
	 * unregisters the one it holds.
	 */
	private static HomeWatcherReceiver mHomeKeyReceiver = null;
	private Runnable exitRunnable = new Runnable() {
		
		@Override
		public void run() {
			logger.error("结束");
			ActivityStore.BaseProtectFlag=true;
		}
	};
	
	protected void onPause() {
		// Pairs with the registration in onResume, so each receiver registered there is removed
		// once.
		unregisterHomeKeyReceiver(this);
		super.onPause();
	}

	protected void onResume() {
		super.onResume();
		if(handler != null){
			// Cancels a delayed exit posted by a home-key press, so returning within
			// killThreadMillTime never sets BaseProtectFlag.
			handler.removeCallbacks(exitRunnable);
		}
		registerHomeKeyReceiver(this);
	}

	private void registerHomeKeyReceiver(Context context) {
		logger.error("registerHomeKeyReceiver");
		mHomeKeyReceiver = new HomeWatcherReceiver();
		final IntentFilter homeFilter = new IntentFilter(
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		context.registerReceiver(mHomeKeyReceiver, homeFilter);
	}

	private void unregisterHomeKeyReceiver(Context context) {
		logger.error("unregisterHomeKeyReceiver");
		if (null != mHomeKeyReceiver) {
			// The field is not cleared here; the next onResume overwrites it with a fresh
			// receiver.
			context.unregisterReceiver(mHomeKeyReceiver);
		}
	}

	class HomeWatcherReceiver extends BroadcastReceiver {
		private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
		private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
		private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
		private static final String SYSTEM_DIALOG_REASON_LOCK = "lock";
		private static final String SYSTEM_DIALOG_REASON_ASSIST = "assist";

		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			logger.error("onReceive: action: " + action);
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				// android.intent.action.CLOSE_SYSTEM_DIALOGS
				String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
				logger.error("reason: " + reason);

				if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
					// 短按Home键

					logger.error("homekey");
					if (ActivityStore.killThreadMillTime >1000) {
						double time = (double) ActivityStore.killThreadMillTime / 60 / 1000;
						String result = "";
						if (time % 1 == 0) {
							int t = (int) time;
							result = String.valueOf(t);
						} else {
							result = String.valueOf(time);
						}

						
					}
					// Runs exitRunnable after killThreadMillTime milliseconds unless onResume
					// removes it first; with 300000, for example, the flag is set five minutes
					// after the Home press.
					handler.postDelayed(exitRunnable,ActivityStore.killThreadMillTime);
				} else if (SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
					// 长按Home键 或者 activity切换键
					logger.error("long press home key or activity switch");

				} else if (SYSTEM_DIALOG_REASON_LOCK.equals(reason)) {
					// 锁屏
					logger.error("lock");
				} else if (SYSTEM_DIALOG_REASON_ASSIST.equals(reason)) {
					// samsung 长按Home键
					logger.error("assist");

				}
			}
		}
	}

}
