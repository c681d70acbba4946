package com.wellebex.mobile.ui;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.wellebex.mobile.Phone;
import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.hsbrowser.Base;
import com.wellebex.mobile.hsbrowser.HSBrowser;
import com.wellebex.mobile.hsbrowser.HsInitialize;
import com.wellebex.mobile.net.NetClient;

/** Opens the control pages of stubs/server/www/h12a in HSBrowser and does the user's part on them. */
final class Pages {

	private Pages() {
	}

	static HSBrowser open(String page, final String id) throws Exception {
		Phone.startServer();
		HsInitialize.getInitialize();
		NetClient.getNetClient().start();
		ActivityController<HSBrowser> browser = Robolectric.buildActivity(HSBrowser.class, new Intent().putExtra("hsml_onclick", true)
				.putExtra("hsml_url", "linkClicked('h12a/" + page + "')")).setup();
		assertTrue(Phone.waitFor(() -> view(id) != null && view(id).getWidth() > 0, 10000));
		browser.windowFocusChanged(true);
		return browser.get();
	}

	static Element el(String id) {
		return Base.rendererContext.openPanel.getDocument().getElementById(id);
	}

	static View view(String id) {
		if (Base.rendererContext == null || Base.rendererContext.openPanel == null || Base.rendererContext.openPanel.getDocument() == null)
			return null;
		Element e = el(id);
		return e == null ? null : e.getView();
	}

	static String value(String id) {
		return el(id).getAttribute("value");
	}

	/** A finger down and up at (x, y) of the view. */
	static void tap(View v, float x, float y) throws Exception {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		Phone.waitFor(() -> false, 100);
	}

	static void tap(View v) throws Exception {
		tap(v, v.getWidth() / 3f, v.getHeight() / 2f);
	}

	/** Types the keys one by one into the focused text view. */
	static void type(TextView v, String keys) {
		for (char c : keys.toCharArray())
			v.append(String.valueOf(c));
	}

	/** Waits for the value that a page script stored with saveValue. */
	static boolean saved(final String name, final String value) throws Exception {
		return Phone.waitFor(() -> value.equals(NetClient.getNetClient().loadValue(name, "false")), 5000);
	}

	static String alert() throws Exception {
		Phone.waitFor(() -> false, 100);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null || !d.isShowing() ? null : String.valueOf(org.robolectric.Shadows.shadowOf(d).getMessage());
	}

	static void dismissAlert() throws Exception {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Phone.waitFor(() -> false, 100);
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object o, Class<?> cls, String name) throws Exception {
		Field f = cls.getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(o);
	}
}
