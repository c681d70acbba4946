package com.wellebex.mobile.hsbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.wellebex.mobile.Phone;
import com.wellebex.mobile.net.NetClient;

/** The value store of the scripts: saveValue, loadValue (local ones kept across a restart), clearValue, clearAllValues. */
@RunWith(RobolectricTestRunner.class)
public class ValueStoreTest {

	@Test
	public void valuesAreSavedLoadedKeptAndCleared() throws Exception {
		EnginePages.open("linkClicked('h11b/value.hm')", "H11B_VALUE");
		NetClient.getNetClient().clearAllValues();
		EnginePages.tap("save");
		assertTrue(Phone.waitFor(() -> "2".equals(NetClient.getNetClient().loadValue("step", "false")), 5000));
		assertEquals("tom", NetClient.getNetClient().loadValue("user", "true"));

		final NetClient before = NetClient.getNetClient();
		EnginePages.tap("restart");
		assertTrue(Phone.waitFor(() -> NetClient.getNetClient() != before, 5000));
		assertEquals("", NetClient.getNetClient().loadValue("step", "false"));

		EnginePages.tap("check");
		assertTrue(Phone.waitFor(() -> "H11B_VALUEOK".equals(EnginePages.rootId()), 10000));
		EnginePages.tap("forget");
		assertTrue(Phone.waitFor(() -> "".equals(NetClient.getNetClient().loadValue("user", "true")), 5000));
		assertEquals("valueok.hm", NetClient.getNetClient().loadValue("next", "true"));
		EnginePages.tap("clear");
		assertTrue(Phone.waitFor(() -> "".equals(NetClient.getNetClient().loadValue("next", "true")), 5000));
	}
}
