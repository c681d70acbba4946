package com.wellebex.mobile.epc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.wellebex.mobile.Phone;
import com.wellebex.mobile.hsbrowser.HSBrowserApplication;
import com.wellebex.mobile.hsbrowser.HsSharedPreferences;

/** Start-up after the first run (AppStartTest covers the first run's guide): preload, silent re-login, MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

	@Test
	public void splashPreloadsLogsInAgainAndOpensMain() throws Exception {
		HsSharedPreferences.putString("clientno", "C000001");
		HsSharedPreferences.putString("mobile", "13800000001");
		HsSharedPreferences.putString("pwd", "E10ADC3949BA59ABBE56E057F20F883E");
		assertTrue(MainTabsTest.startMain() instanceof MainActivity);

		final HSBrowserApplication app = HSBrowserApplication.getHSApplication();
		assertEquals("0", app.getBankResult().getState());
		assertEquals("0", app.getCurrencyResult().getState());
		assertEquals(12, app.getCityResult().getCities().size());
		assertTrue(Phone.waitFor(() -> app.getEpcLoginResult() != null, 10000));
		assertEquals("C000001", app.getEpcLoginResult().getClientno());
		assertEquals("小张", app.getEpcLoginResult().getShortname());
	}
}
