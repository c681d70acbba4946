package com.wellebex.mobile.hsbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.wellebex.mobile.Pages;
import com.wellebex.mobile.Phone;
import com.wellebex.mobile.net.NetClient;

/** The value store of the scripts: saveValue, loadValue (local ones kept across a restart), clearValue, clearAllValues. */
@RunWith(RobolectricTestRunner.class)
public class ValueStoreTest {

	@Test
	public void valuesAreSavedLoadedKeptAndCleared() throws Exception {
		Pages.open("h11b/value.hm", "H11B_VALUE");
		NetClient.getNetClient().clearAllValues();
		Pages.tap("save");
		assertTrue(Pages.saved("step", "2"));
		assertEquals("tom", NetClient.getNetClient().loadValue("user", "true"));

		final NetClient before = NetClient.getNetClient();
		Pages.tap("restart");
		assertTrue(Phone.waitFor(() -> NetClient.getNetClient() != before, 5000));
		assertEquals("", Pages.saved("step"));
		assertTrue(Phone.waitFor(() -> "START".equals(Pages.rootId()), 10000));

		Pages.open("h11b/value.hm", "H11B_VALUE");
		Pages.tap("check");
		assertTrue(Phone.waitFor(() -> "H11B_VALUEOK".equals(Pages.rootId()), 10000));
		Pages.tap("forget");
		assertTrue(Phone.waitFor(() -> "".equals(NetClient.getNetClient().loadValue("user", "true")), 5000));
		assertEquals("valueok.hm", NetClient.getNetClient().loadValue("next", "true"));
		Pages.tap("clear");
		assertTrue(Phone.waitFor(() -> "".equals(NetClient.getNetClient().loadValue("next", "true")), 5000));
	}
}
