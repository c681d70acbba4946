/* Stand-in for the Umeng update SDK (not available here): the debug setting, kept as set. */
package com.umeng.update;

public class UpdateConfig {

	static boolean debug = false;

	public static void setDebug(boolean debug) {
		UpdateConfig.debug = debug;
	}
}
