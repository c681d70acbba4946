/*
 * Turns a broadcast that carries notification extras into a launch of the notification details
 * screen, copying the id, API key, title, message and URI strings across.
 */
package com.wellebex.mobile.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.wellebex.mobile.tool.ActivityStore;

public class NotifyBroadcastReceiver  extends BroadcastReceiver {

	  @Override
	    public void onReceive(Context context, Intent intent) {
	        Bundle bundle = intent.getExtras();
	        // A broadcast without extras is ignored and nothing is launched.
	        if (bundle != null) {
	        	Intent detailsIntent = new Intent(context,
						NotificationDetailsActivity.class);
				// A key that is missing from the bundle is passed on as a null extra.
				detailsIntent.putExtra("NOTIFICATION_ID", bundle.getString("NOTIFICATION_ID"));
				detailsIntent.putExtra("NOTIFICATION_API_KEY", bundle.getString("NOTIFICATION_API_KEY"));
				detailsIntent.putExtra("NOTIFICATION_TITLE", bundle.getString("NOTIFICATION_TITLE"));
				detailsIntent.putExtra("NOTIFICATION_MESSAGE", bundle.getString("NOTIFICATION_MESSAGE"));
				detailsIntent.putExtra("NOTIFICATION_URI", bundle.getString("NOTIFICATION_URI"));
				// A receiver's context is not an Activity, so Android needs this flag to start an
				// activity from it.
				detailsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Sets the shared flag before launching, as startPushSetting also does.
				ActivityStore.launchZxing = true;
				context.startActivity(detailsIntent);
	        }
	    }
	  
}
