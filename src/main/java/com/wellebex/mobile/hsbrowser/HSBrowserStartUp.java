/*
 * Launcher step: runs the one-time HsInitialize setup and starts NetClient, then opens HSBrowser
 * and finishes itself so Back does not return here.
 */
package com.wellebex.mobile.hsbrowser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.wellebex.mobile.net.NetClient;

public class HSBrowserStartUp extends Activity {
	private String url;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HsInitialize.getInitialize();
		NetClient.getNetClient().start();
		
		Intent hsbrowserIntent = new Intent(this, HSBrowser.class);
		
		startActivity(hsbrowserIntent);
		finish();
	}
}
