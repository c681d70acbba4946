package com.wellebex.mobile.hsbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.wellebex.mobile.Pages;
import com.wellebex.mobile.Phone;
import com.wellebex.mobile.net.NetClient;

/** LoadAf: an af script from the server runs statement by statement; the page's maplonglat reports the location through it. */
@RunWith(RobolectricTestRunner.class)
public class LoadAfTest {

	@Test
	public void afScriptFromTheServerRunsEachStatement() throws Exception {
		Pages.open("h11b/af.hm", "H11B_AF");
		NetClient.getNetClient().clearValue("afStep", "false");
		Pages.tap("go");
		assertTrue(Phone.waitFor(() -> "H11B_AFDONE".equals(Pages.rootId()), 10000));
		assertEquals("one", Pages.saved("afStep"));
	}

	@Test
	public void maplonglatReportsTheLocation() throws Exception {
		Pages.open("h11b/location.hm", "H11B_LOC");
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.230416);
		fix.setLongitude(121.473701);
		HSBrowserApplication app = HSBrowserApplication.getHSApplication();
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		app.mLocationClient.requestLocation();
		assertTrue(Phone.waitFor(() -> "121.473701".equals(Pages.saved("longitude")), 10000));
		assertEquals("31.230416", Pages.saved("latitude"));
	}
}
