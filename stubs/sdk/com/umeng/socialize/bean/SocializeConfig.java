/* Stand-in for the Umeng social (share) SDK (not available here): the share configuration; no SSO handler is registered. */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}
}
