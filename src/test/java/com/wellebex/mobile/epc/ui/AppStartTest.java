package com.wellebex.mobile.epc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.wellebex.mobile.Phone;
import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.epc.widget.pulltorefresh.PullToRefreshListView;

/** The app's start: splash, the guide on the first run, then MainActivity with data from the server. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void splashLeadsThroughTheGuideToMainWithDataFromTheServer() throws Exception {
		final List<Class<?>> screens = new ArrayList<Class<?>>();
		final MainActivity main = (MainActivity) Phone.startApp(a -> screens.add(a.getClass()));
		assertEquals(SplashActivity.class, screens.get(0));
		assertEquals(GuideActivity.class, screens.get(1));

		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.main_footer);
		assertEquals(4, tabs.getChildCount());
		final ViewPager banner = (ViewPager) main.findViewById(R.id.home_pager);
		assertTrue(Phone.waitFor(() -> banner.getAdapter() != null && banner.getAdapter().getCount() > 1, 10000));

		tabs.check(R.id.footer_main_shop);
		assertTrue(Phone.waitFor(() -> ((PullToRefreshListView) main.findViewById(R.id.lv_product)).getRefreshableView().getCount() > 1, 10000));
	}
}
