package com.wellebex.mobile.hsbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.wellebex.mobile.Phone;
import com.wellebex.mobile.tool.ActivityStore;

/** ProtectService warns when another app comes to the front; the network type follows the connectivity broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class ProtectServiceTest {

	@Test
	public void leavingTheBrowserStartsTheWarningOnAnotherApp() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Phone.startServer();
		HsInitialize.getInitialize();
		ActivityController<HSBrowser> browser = Robolectric.buildActivity(HSBrowser.class,
				new Intent().putExtra("hsml_onclick", false).putExtra("hsml_url", "T_ABOUT.hm")).setup();
		browser.pause().stop().restart().start().resume();
		browser.pause().stop();
		Intent protect = shadowOf(app).getNextStartedService();
		assertEquals(ProtectService.class.getName(), protect.getComponent().getClassName());

		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = new ComponentName("com.other.game", "com.other.game.Main");
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		Robolectric.buildService(ProtectService.class, protect).create().startCommand(0, 1);
		final Activity[] warn = new Activity[1];
		assertTrue(Phone.waitFor(() -> (warn[0] = Phone.startNext()) != null, 5000));
		assertEquals(ProtectWarnActivity.class, warn[0].getClass());
		assertTrue(Phone.texts(warn[0].getWindow().getDecorView()).contains("com.other.game"));
	}

	@Test
	public void theNetworkTypeOfTheHeadersFollowsTheConnection() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Phone.startServer();
		HsInitialize.getInitialize();
		Robolectric.buildActivity(HSBrowser.class, new Intent().putExtra("hsml_onclick", false).putExtra("hsml_url", "T_ABOUT.hm")).setup();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		int[] types = {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE};
		String[] names = {"WIFI", "WWAN"};
		for (int i = 0; i < types.length; i++) {
			shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, types[i], 0, true, NetworkInfo.State.CONNECTED));
			app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			Phone.waitFor(() -> false, 100);
			assertEquals(names[i], ActivityStore.netType);
			assertTrue(ActivityStore.getUserAgent(app).contains(names[i] + ";"));
		}
	}
}
