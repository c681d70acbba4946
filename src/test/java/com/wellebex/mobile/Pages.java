package com.wellebex.mobile;

import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.mobile.dom.Document;
import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.hsbrowser.Base;
import com.wellebex.mobile.hsbrowser.HSBrowser;
import com.wellebex.mobile.hsbrowser.HSBrowserApplication;
import com.wellebex.mobile.hsbrowser.HsInitialize;
import com.wellebex.mobile.net.NetClient;
import com.wellebex.mobile.ui.HSMLPanel;
import com.wellebex.mobile.ui.plus.HSProgressDialog;

/** HSML pages of the replacement server opened in HSBrowser as Redirect.startHsBrowser does, and the user's part on the open page (the root panel and its iframes). */
public final class Pages {

	private Pages() {
	}

	/** What HSBrowser needs before it starts: the server, raw/system and a started NetClient of this test's application. */
	public static void ready() throws Exception {
		fresh();
		HsInitialize.getInitialize();
		NetClient.getNetClient().start();
	}

	/** The server, and no NetClient left from an earlier test: its files are those of that test's application. */
	public static void fresh() throws Exception {
		Phone.startServer();
		if (NetClient.getNetClient().context != HSBrowserApplication.getHSApplication())
			NetClient.getNetClient().stop();
	}

	/** HSBrowser started with a script (script true, e.g. "linkClicked('h12a/input.hm')") or a URL relative to initpath; returns, with the window focused, once the element with that id is shown. */
	public static HSBrowser open(boolean script, String url, String id) throws Exception {
		ready();
		ActivityController<HSBrowser> browser = Robolectric.buildActivity(HSBrowser.class,
				new Intent().putExtra("hsml_onclick", script).putExtra("hsml_url", url)).setup();
		assertTrue(url + " shows no " + id + ", open: " + rootId(), shown(id));
		browser.windowFocusChanged(true);
		return browser.get();
	}

	/** open(true, "linkClicked('page')", id), page relative to initpath (e.g. "h12a/input.hm"). */
	public static HSBrowser open(String page, String id) throws Exception {
		return open(true, "linkClicked('" + page + "')", id);
	}

	/** Waits until the open page shows the element, laid out. */
	public static boolean shown(String id) throws Exception {
		return Phone.waitFor(() -> view(id) != null && view(id).isShown() && view(id).getWidth() > 0, 15000);
	}

	/** The element of that id in the root panel's page or in the page of one of its iframes; null when there is none. */
	public static Element el(String id) {
		HSMLPanel root = Base.rendererContext == null ? null : Base.rendererContext.getRootPanel();
		Document d = root == null ? null : root.getDocument();
		Element e = d == null ? null : d.getElementById(id);
		for (Element f : d == null ? new ArrayList<Element>() : d.getAllFrames())
			if (e == null && f.getView() instanceof HSMLPanel && ((HSMLPanel) f.getView()).getDocument() != null)
				e = ((HSMLPanel) f.getView()).getDocument().getElementById(id);
		return e;
	}

	public static View view(String id) {
		Element e = el(id);
		return e == null ? null : e.getView();
	}

	/** The id of the root element of the page in the root panel, once it has its view. */
	public static String rootId() {
		Document d = Base.rendererContext == null || Base.rendererContext.getRootPanel() == null ? null : Base.rendererContext.getRootPanel().getDocument();
		return d == null || d.documentElement == null || d.documentElement.getView() == null ? null : d.documentElement.getAttribute("id");
	}

	/** The element's value attribute. */
	public static String value(String id) {
		return el(id).getAttribute("value");
	}

	public static int color(String id) {
		return ((TextView) view(id)).getCurrentTextColor();
	}

	/** The value that a page script stored with saveValue (not local). */
	public static String saved(String name) {
		return NetClient.getNetClient().loadValue(name, "false");
	}

	/** Waits for the value that a page script stores with saveValue. */
	public static boolean saved(final String name, final String value) throws Exception {
		return Phone.waitFor(() -> value.equals(saved(name)), 5000);
	}

	/** A finger down and up at (x, y) of the view (the engine's controls act on the touch events). */
	public static void tap(View v, float x, float y) throws Exception {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		Phone.waitFor(() -> false, 100);
	}

	public static void tap(View v) throws Exception {
		tap(v, v.getWidth() / 2f, v.getHeight() / 2f);
	}

	public static void tap(Element e) throws Exception {
		tap(e.getView());
	}

	public static void tap(String id) throws Exception {
		tap(el(id));
	}

	/** Types the keys one by one into the focused text view. */
	public static void type(TextView v, String keys) {
		for (char c : keys.toCharArray())
			v.append(String.valueOf(c));
	}

	/** The message of the alert dialog shown now; null when none shows. */
	public static String alert() throws Exception {
		Phone.waitFor(() -> false, 100);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null || !d.isShowing() ? null : String.valueOf(Shadows.shadowOf(d).getMessage());
	}

	/** Whether a wait dialog of HSRendererContext.showWait still shows. */
	public static boolean waiting() {
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof HSProgressDialog && d.isShowing())
				return true;
		return false;
	}

	public static void dismissAlert() throws Exception {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Phone.waitFor(() -> false, 100);
	}

	/** The first view under root that shows the text; null when there is none. */
	public static View withText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
			return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = withText(((ViewGroup) root).getChildAt(i), text);
				if (v != null)
					return v;
			}
		return null;
	}
}
