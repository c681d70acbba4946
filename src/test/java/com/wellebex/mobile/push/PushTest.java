package com.wellebex.mobile.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceActivity;

import com.wellebex.mobile.Phone;
import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.epc.common.util.SpUtil;
import com.wellebex.mobile.epc.ui.MineSetActivity;
import com.wellebex.mobile.hsbrowser.HsInitialize;

/** Push: the switch of My starts and stops the service, the settings screen, and a notification opens its details. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	@Test
	public void switchSettingsAndNotificationDetails() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Phone.startServer();
		HsInitialize.getInitialize();
		SpUtil.setPushEnabled(app, false);
		Activity mine = Phone.launch(MineSetActivity.class);
		mine.findViewById(R.id.iv_pushmessage_receive).performClick();
		assertTrue(SpUtil.isPushEnabled(app));
		mine.findViewById(R.id.iv_pushmessage_receive).performClick();
		Intent started = shadowOf(app).getNextStartedService();
		Intent stopped = shadowOf(app).getNextStoppedService();
		assertEquals(NotificationService.class.getName(), started.getComponent().getClassName());
		assertEquals(NotificationService.class.getName(), stopped.getComponent().getClassName());
		Robolectric.buildService(NotificationService.class, started).create().startCommand(0, 1).destroy();

		PushInfoManager.startPushSetting(mine);
		PreferenceActivity settings = (PreferenceActivity) Phone.startNext();
		assertTrue(settings.getPreferenceScreen().getPreferenceCount() > 0);

		app.sendBroadcast(new Intent(app, NotifyBroadcastReceiver.class).putExtra("NOTIFICATION_TITLE", "New product")
				.putExtra("NOTIFICATION_MESSAGE", "A fixed-term deposit at 3.2%"));
		final Activity[] details = new Activity[1];
		assertTrue(Phone.waitFor(() -> (details[0] = Phone.startNext()) != null, 5000));
		assertEquals(NotificationDetailsActivity.class, details[0].getClass());
		String texts = Phone.texts(details[0].getWindow().getDecorView());
		assertTrue(texts, texts.contains("New product") && texts.contains("A fixed-term deposit at 3.2%"));
	}
}
