package com.wellebex.mobile.hsbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** raw/system, the engine's settings, as ActivityStore reads them. */
@RunWith(RobolectricTestRunner.class)
public class ConfigReaderTest {

	@Test
	public void readsTheSettingsOfRawSystem() {
		ConfigReader cfg = new ConfigReader(RuntimeEnvironment.getApplication());
		assertEquals("http://127.0.0.1:18080/epc/", cfg.getValue("initpath"));
		assertEquals("60000", cfg.getValue("PollAllTime"));
		assertNull(cfg.getValue("no-such-key"));
	}
}
