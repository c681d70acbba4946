package com.wellebex.mobile.hsbrowser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class HSBrowserStartUp extends Activity {
	private String url;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent hsbrowserIntent = new Intent(this, HSBrowser.class);
		
		startActivity(hsbrowserIntent);
		finish();
	}
}
