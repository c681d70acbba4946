/* Stand-in for the Umeng social (share) SDK (not available here): gives the share service of a descriptor. */
package com.umeng.socialize.controller;

public class UMServiceFactory {

	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService();
	}
}
