/*
 * Builds a log tag from a fixed prefix and the class's simple name.
 */
package com.wellebex.mobile.push;

public class LogUtil {

	public static String makeLogTag(Class cls) {
        return "Androidpn" + "_" + cls.getSimpleName();
    }

}
