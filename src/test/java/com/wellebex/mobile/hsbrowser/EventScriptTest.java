package com.wellebex.mobile.hsbrowser;

import static com.wellebex.mobile.Pages.el;
import static com.wellebex.mobile.Pages.tap;
import static com.wellebex.mobile.Pages.saved;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.KeyEvent;

import com.wellebex.mobile.Pages;

/** The event scripts of a page (h11a/events.hm) run through the script executor. */
@RunWith(RobolectricTestRunner.class)
public class EventScriptTest {

	@Test
	public void eventScriptsRun() throws Exception {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(acc);
		HSBrowser b = Pages.open(false, "h11a/events.hm", "click");
		assertTrue(saved("h11a_onload", "loaded"));

		el("in").getView().requestFocus();
		tap("click");
		tap("then");
		tap("else");
		tap("sw");
		assertTrue(saved("h11a_change", "changed"));
		assertEquals("focused", saved("h11a_blur"));
		assertEquals("loaded", saved("h11a_click"));
		assertEquals("then", saved("h11a_if"));
		assertEquals("else", saved("h11a_if2"));

		assertTrue(b.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(b.isFinishing());
		assertTrue(saved("h11a_back", "pressed"));

		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(acc).setValues(new float[] {0, 0, 0}).setTimestamp(1).build());
		Thread.sleep(150);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(acc).setValues(new float[] {30, 30, 30}).setTimestamp(2).build());
		assertTrue(saved("h11a_shake", "shaken"));
	}
}
