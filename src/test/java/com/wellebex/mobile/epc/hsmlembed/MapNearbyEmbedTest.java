package com.wellebex.mobile.epc.hsmlembed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.wellebex.mobile.Pages;
import com.wellebex.mobile.Phone;
import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.hsbrowser.HSBrowser;

/** The nearby-places embed: places near the current location, and a tapped marker's name, address and distance. */
@RunWith(RobolectricTestRunner.class)
public class MapNearbyEmbedTest {

	@Test
	public void aTappedMarkerShowsNameAddressAndDistance() throws Exception {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.9100);
		here.setLongitude(116.3900);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		HSBrowser browser = Pages.open("h13/map.hm", "map");
		MapNearbyEmbed map = (MapNearbyEmbed) Pages.view("map");
		assertTrue(Phone.waitFor(() -> browser.mvMapView.getMap().clickMarker(0), 10000));
		assertEquals("中国工商银行北京西单支行 | 北京市西城区西单北大街110号 | 1.4km", Phone.texts(map.findViewById(R.id.ll_poi)));
	}
}
