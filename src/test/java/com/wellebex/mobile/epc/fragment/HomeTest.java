package com.wellebex.mobile.epc.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import android.Manifest;
import android.content.Context;
import android.app.Activity;
import android.webkit.WebView;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.wellebex.mobile.Phone;
import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.epc.ui.MainActivity;
import com.wellebex.mobile.epc.ui.MainTabsTest;
import com.wellebex.mobile.epc.ui.WebViewActivity;
import com.wellebex.mobile.hsbrowser.HSBrowser;

/** Home: the banner from 0100 that turns by itself and opens its page, and the city of the location line. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeTest.ShanghaiGeocoder.class)
public class HomeTest {

	/** Geocoder that places every location in Shanghai. */
	@Implements(Geocoder.class)
	public static class ShanghaiGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address address = new Address(Locale.CHINA);
			address.setLocality("上海市");
			return Collections.singletonList(address);
		}
	}

	@Test
	public void bannerTurnsAndOpensItsPagesAndTheCityIsShown() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(31.23);
		here.setLongitude(121.47);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

		final MainActivity main = MainTabsTest.startMain();
		final TextView city = (TextView) main.findViewById(R.id.tv_location_city);
		assertTrue(Phone.waitFor(() -> city.getText().toString().contains("上海市"), 5000));
		// the tiles show their icons: a transparent placeholder showed none
		android.widget.ImageView icon = (android.widget.ImageView) ((android.view.ViewGroup) main.findViewById(R.id.near_ll)).getChildAt(0);
		assertTrue(icon.getDrawable().getOpacity() != android.graphics.PixelFormat.TRANSPARENT);

		final ViewPager banner = (ViewPager) main.findViewById(R.id.home_pager);
		assertTrue(Phone.waitFor(() -> banner.getAdapter() != null, 10000));
		assertEquals(3, ((android.widget.LinearLayout) main.findViewById(R.id.dot_ll)).getChildCount());
		final int first = banner.getCurrentItem();
		assertTrue(Phone.waitFor(() -> banner.getCurrentItem() == first + 1, 8000));

		// banner 1 (pagetype 1): its HSML script in HSBrowser; banner 2 (pagetype 0): the WebView
		clickBanner(banner, 0);
		final Activity page = Phone.startNext();
		assertTrue(page instanceof HSBrowser);
		assertTrue(Phone.waitFor(() -> Phone.texts(page.getWindow().getDecorView()).contains("招银进取五年期"), 15000));
		clickBanner(banner, 1);
		WebViewActivity web = (WebViewActivity) Phone.startNext();
		assertTrue(Phone.texts(web.getWindow().getDecorView()).contains("工银财富稳利90天"));
		String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
		assertTrue(url, url.endsWith("/epc/T_FX_WAP.hm?prdcode=ICBC001"));
	}

	/** Clicks the image of the banner with the given index (0-based, in orderno order). */
	private static void clickBanner(ViewPager banner, int index) {
		for (int i = 0; i < banner.getChildCount(); i++) {
			android.view.View image = banner.getChildAt(i).findViewById(R.id.imageview);
			com.wellebex.mobile.epc.result.HomeImage item = (com.wellebex.mobile.epc.result.HomeImage) image.getTag();
			if (item.getOrderno().equals(String.valueOf(index + 1))) {
				image.performClick();
				return;
			}
		}
		throw new AssertionError("banner " + index + " not on the pager");
	}
}
