/*
 * Both timeouts (30 000 ms) and gzip are static and shared; cacheOn is set per instance.
 */
package com.wellebex.mobile.net;

public class NetClientConfig{
	public static long connectionTimeout = 30*1000;
	public static long readTimeout = 30*1000;
	public static boolean gzip = true ;
	public boolean cacheOn = false;
}
