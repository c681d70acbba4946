/*
 * Holds a single constant descriptor string named under the Umeng share package.
 */
package com.wellebex.mobile.epc.globaldef;

public class UmengConstants {

	public static final String DESCRIPTOR = "com.umeng.share";
	
}
