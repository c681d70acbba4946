/* Stand-in for the Baidu map SDK initializer (not available here): nothing to initialize; the two
   broadcast actions that the real SDK sends on a key or network error, which are never sent here. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static final String SDK_BROADTCAST_ACTION_STRING_PERMISSION_CHECK_ERROR = "permission check error";
	public static final String SDK_BROADCAST_ACTION_STRING_NETWORK_ERROR = "network error";

	public static void initialize(Context context) {
	}
}
