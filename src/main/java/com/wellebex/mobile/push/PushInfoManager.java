/*
 * Static helpers for push notifications. One shows a one-time consent dialog that writes the
 * user's choice to HsSharedPreferences under SETTINGS_NOTIFICATION_ENABLED. Another starts the
 * push service through ServiceManager with the app icon. A third opens the notification settings
 * screen.
 */
package com.wellebex.mobile.push;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.hsbrowser.HsSharedPreferences;
import com.wellebex.mobile.tool.ActivityStore;

public class PushInfoManager {

	public static void showPushInfoDialog(final Context context) {
		// Clears first_start as soon as the dialog is built, whatever the user then chooses.
		HsSharedPreferences.putBoolean("first_start", false);
		AlertDialog.Builder pushDialog = new AlertDialog.Builder(context);
		pushDialog.setTitle(R.string.pushdialogtitle);
		// The message puts the app name in double quotes, followed by the prompt text.
		pushDialog.setMessage("\"" + context.getResources().getString(R.string.appname)+  "\"" + context.getResources().getString(R.string.pushdialoginfo));
		pushDialog.setPositiveButton(R.string.allow, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				HsSharedPreferences.putBoolean("SETTINGS_NOTIFICATION_ENABLED", true);
			}
		});
		// Cancel stores false, so notifications stay off.
		pushDialog.setNegativeButton(R.string.btnCancel, new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				HsSharedPreferences.putBoolean("SETTINGS_NOTIFICATION_ENABLED", false);
			}
		});

		pushDialog.setOnKeyListener(new  DialogInterface.OnKeyListener(){
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Pressing Back counts as allowing notifications. Returning false lets the normal
				// back handling close the dialog.
				if(keyCode == KeyEvent.KEYCODE_BACK){
					HsSharedPreferences.putBoolean("SETTINGS_NOTIFICATION_ENABLED", true);
				}
				return false;
			}
		});
		AlertDialog dialog = pushDialog.create();
		dialog.show();
	}

	public static void startPushService(Context context) {
		// Start the service
		ServiceManager serviceManager = new ServiceManager(context);
		// The icon is set on the manager before the service is started.
		serviceManager.setNotificationIcon(R.drawable.icon);
		serviceManager.startService();
	}

	public static void startPushSetting(final Context context){
		// Sets the same shared flag that the notification receiver sets before it launches an
		// activity.
		ActivityStore.launchZxing = true;
		Intent pushsetting = new Intent(context,NotificationSettingsActivity.class );
		context.startActivity(pushsetting);
	}
	
}
