/*
 * Every 500 ms after the service starts, a timer thread reads the base activity of the top running
 * task. If that package is neither this app nor flagged as a system app, it sets
 * ActivityStore.launchZxing, opens ProtectWarnActivity with the package name in the "source"
 * extra, and stops the service. onStart schedules the task once per service instance. onDestroy
 * cancels both the timer and the task, which ends the checks.
 */
package com.wellebex.mobile.hsbrowser;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.IBinder;

import com.wellebex.mobile.tool.ActivityStore;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 定时检查前台任务，切换到其他非系统应用时弹出警告页面
 */
public class ProtectService extends Service {
	Timer mTimer = new Timer();
	/**
	 * The task runs on the Timer's own background thread, not the main thread, and
	 * getRunningTasks(1) asks for the top task only.
	 */
	TimerTask timerTask = new TimerTask() {
		@Override
		public void run() {
			ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			// "android.permission.GET_TASKS"
			List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
			if (runningTaskInfos != null && runningTaskInfos.size() > 0) {
				ComponentName componentName = runningTaskInfos.get(0).baseActivity;
				if (componentName != null) {
					String packagename = componentName.getPackageName();
					if (packagename != null) {
						String packageName = packagename;
						if (!packageName.equals(getPackageName())) {
							// 尝试判断是否系统应用
							// 如果判断是系统进程，则忽略掉
							PackageInfo packageInfo = null;

							try {
								// If the lookup throws, packageInfo stays null and the package
								// counts as non-system, so the warning still opens.
								packageInfo = getPackageManager().getPackageInfo(packageName, 0);
							} catch (Exception e) {
							}

							if (packageInfo != null) {
								int flags = packageInfo.applicationInfo.flags;
								// A preinstalled app with FLAG_SYSTEM set makes the AND nonzero,
								// so this run returns without a warning and the next run checks
								// again.
								if ((flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
									return;
								}
							}

							ActivityStore.launchZxing = true;

							/* 启动警告页面 */
							Intent showIntent = new Intent();
							showIntent.setClass(getBaseContext(), ProtectWarnActivity.class);
							showIntent.putExtra("source", packageName);
							// NEW_TASK is required because the activity is started from the
							// Application context, which is not an activity.
							showIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							showIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							getApplication().startActivity(showIntent);
							// Stopping the service leads to onDestroy, which cancels the timer, so
							// one detection opens one warning page.
							stopSelf();
						}
					}
				}
			}
		}
	};

	long delay = 500;
	long period = 500;
	boolean hasScheduled = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startid) {
		// Timer throws IllegalStateException if the same TimerTask is scheduled twice, so repeated
		// startService calls must not reach this line again.
		if (!hasScheduled) {
			mTimer.scheduleAtFixedRate(timerTask, delay, period);
			hasScheduled = true;
		}
	}

	@Override
	public void onDestroy() {
		if (mTimer != null) {
			// A cancelled Timer can't schedule again, so a new service instance builds a new Timer
			// and TimerTask.
			mTimer.cancel();
			mTimer = null;
		}

		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		super.onDestroy();
	}

}
