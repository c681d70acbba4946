/* Stand-in for the Umeng update SDK (not available here): keeps its settings; there is no update service, so an update
   check answers its listener on the main thread with "no update" (status 1). */
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

	static boolean deltaUpdate = true;
	static boolean richNotification = false;
	static boolean updateOnlyWifi = true;
	static UmengUpdateListener listener;

	public static void setDeltaUpdate(boolean deltaUpdate) {
		UmengUpdateAgent.deltaUpdate = deltaUpdate;
	}

	public static void setRichNotification(boolean richNotification) {
		UmengUpdateAgent.richNotification = richNotification;
	}

	public static void setUpdateOnlyWifi(boolean updateOnlyWifi) {
		UmengUpdateAgent.updateOnlyWifi = updateOnlyWifi;
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		UmengUpdateAgent.listener = listener;
	}

	/** Back to the default settings, without a listener. */
	public static void setDefault() {
		deltaUpdate = true;
		richNotification = false;
		updateOnlyWifi = true;
		listener = null;
	}

	public static void forceUpdate(Context context) {
		final UmengUpdateListener answerTo = listener;
		if (answerTo == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				answerTo.onUpdateReturned(1, null);
			}
		});
	}

	/** Never reached: no update is ever available. */
	public static void showUpdateDialog(Context context, UpdateResponse response) {
	}
}
