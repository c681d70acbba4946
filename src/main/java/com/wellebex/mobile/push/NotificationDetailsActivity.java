package com.wellebex.mobile.push;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.mobile.epc.R;

/**
 * 推送消息详情：标题、内容，确定时打开消息所带的网址
 */
public class NotificationDetailsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String title = intent.getStringExtra("NOTIFICATION_TITLE");
		String message = intent.getStringExtra("NOTIFICATION_MESSAGE");
		final String uri = intent.getStringExtra("NOTIFICATION_URI");

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(30, 30, 30, 30);

		TextView textTitle = new TextView(this);
		textTitle.setText(title);
		textTitle.setTextSize(18);
		layout.addView(textTitle);

		TextView textDetails = new TextView(this);
		textDetails.setText(message);
		textDetails.setPadding(0, 30, 0, 30);
		layout.addView(textDetails);

		Button okButton = new Button(this);
		okButton.setText(R.string.btnOk);
		okButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (uri != null && (uri.startsWith("http:") || uri.startsWith("https:"))) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
				}
				finish();
			}
		});
		layout.addView(okButton);
		setContentView(layout);
	}
}
