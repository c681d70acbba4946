package com.wellebex.mobile.epc.hsmlembed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.wellebex.mobile.Pages;
import com.wellebex.mobile.Phone;
import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.epc.ui.MapNearbyActivity;
import com.wellebex.mobile.hsbrowser.HSBrowser;

/** The nearby-places embed: places near the current location, and a tapped marker's name, address and distance; on its own screen for a page's mapNearBy. */
@RunWith(RobolectricTestRunner.class)
public class MapNearbyEmbedTest {

	@Before
	public void setLocation() {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.9100);
		here.setLongitude(116.3900);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
	}

	@Test
	public void aTappedMarkerShowsNameAddressAndDistance() throws Exception {
		HSBrowser browser = Pages.open("h13/map.hm", "map");
		MapNearbyEmbed map = (MapNearbyEmbed) Pages.view("map");
		assertTrue(Phone.waitFor(() -> browser.mvMapView.getMap().clickMarker(0), 10000));
		assertEquals("中国工商银行北京西单支行 | 北京市西城区西单北大街110号 | 1.4km", Phone.texts(map.findViewById(R.id.ll_poi)));
	}

	@Test
	public void mapNearByFromAPageOpensTheNearbyScreenForItsKeyword() throws Exception {
		HSBrowser browser = Pages.open("h20/nearby.hm", "atm");
		Pages.tap("atm");
		Activity[] next = new Activity[1];
		assertTrue(Phone.waitFor(() -> (next[0] = Phone.startNext()) instanceof MapNearbyActivity, 10000));
		assertTrue(Phone.waitFor(() -> browser.mvMapView.getMap().getMarkers().size() == 2 && browser.mvMapView.getMap().clickMarker(0), 10000));
		assertEquals("西单大悦城ATM | 北京市西城区西单北大街131号 | 1.5km", Phone.texts(next[0].findViewById(R.id.ll_poi)));

		Pages.tap("none");
		assertTrue(Phone.waitFor(() -> (next[0] = Phone.startNext()) instanceof MapNearbyActivity, 10000));
		assertTrue(Phone.waitFor(() -> ShadowToast.getLatestToast() != null && Phone.texts(ShadowToast.getLatestToast().getView()).equals("未找到附近网点"), 10000));
	}
}
