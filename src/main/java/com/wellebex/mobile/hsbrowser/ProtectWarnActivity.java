package com.wellebex.mobile.hsbrowser;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.wellebex.mobile.epc.R;

/**
 * 警告页面：其他应用切换到前台时由ProtectService启动，extra "source"为前台应用的包名
 */
public class ProtectWarnActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.warn);
		setTitle(R.string.warn);
		String source = getIntent().getStringExtra("source");
		CharSequence name = source;
		try {
			PackageManager pm = getPackageManager();
			name = pm.getApplicationLabel(pm.getApplicationInfo(source, 0));
		} catch (Exception e) {
		}
		((TextView) findViewById(R.id.text1)).setText(getString(R.string.protectwarn, name));
		((Button) findViewById(R.id.quit)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
