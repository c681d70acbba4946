/*
 * Mutable holder for a cookie's domain, path, expiry text and name-value pairs.
 */
package com.wellebex.mobile.net;

import java.util.HashMap;

public class Cookie {
	public String domain;
	public String path;
	public String expires;
	public HashMap<String, String> values = new HashMap<String, String>();
}
