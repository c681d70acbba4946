/*
 * Reads and writes one push-notification flag in the private client_preferences file; it reads
 * false until set, and setPushEnabled writes it synchronously with commit().
 */
package com.wellebex.mobile.epc.common.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtil {
	public static boolean isPushEnabled(Context pContext){
		return pContext.getSharedPreferences("client_preferences", Context.MODE_PRIVATE).getBoolean("SETTINGS_NOTIFICATION_ENABLED", false);
	}
	
	public static void setPushEnabled(Context pContext , boolean pEnbled){
		SharedPreferences.Editor sharedPreferences = pContext.getSharedPreferences("client_preferences", Context.MODE_PRIVATE).edit();
		sharedPreferences.putBoolean("SETTINGS_NOTIFICATION_ENABLED", pEnbled);
		sharedPreferences.commit();
	}
}
