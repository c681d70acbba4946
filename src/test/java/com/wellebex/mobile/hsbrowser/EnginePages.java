package com.wellebex.mobile.hsbrowser;

import org.robolectric.Robolectric;

import android.content.Intent;

import com.wellebex.mobile.Phone;
import com.wellebex.mobile.dom.Document;
import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.net.NetClient;

/** Opens the h11b pages of the replacement server in HSBrowser as Redirect.startHsBrowser does, and reads the open page. */
final class EnginePages {

	private EnginePages() {
	}

	/** HSBrowser started with a script (hsml_onclick true); returns once the root panel shows a page whose root id is rootId. */
	static HSBrowser open(String script, String rootId) throws Exception {
		Phone.startServer();
		HsInitialize.getInitialize();
		if (NetClient.getNetClient().context != HSBrowserApplication.getHSApplication())
			NetClient.getNetClient().stop(); // left from an earlier test: its files are those of that test's application
		NetClient.getNetClient().start();
		HSBrowser browser = Robolectric.buildActivity(HSBrowser.class,
				new Intent().putExtra("hsml_onclick", true).putExtra("hsml_url", script)).setup().get();
		if (!Phone.waitFor(() -> rootId.equals(rootId()), 15000))
			throw new AssertionError("page " + rootId + " not shown, open: " + rootId());
		return browser;
	}

	/** The id of the root element of the page in the root panel. */
	static String rootId() {
		Document doc = Base.rendererContext == null ? null : Base.rendererContext.getRootPanel().getDocument();
		return doc == null || doc.documentElement == null || doc.documentElement.getView() == null ? null
				: doc.documentElement.getAttribute("id");
	}

	static Element element(String id) {
		return Base.rendererContext.getRootPanel().getDocument().getElementById(id);
	}

	/** A finger's tap on the element's view (the engine's buttons act on the touch events). */
	static void tap(String id) {
		android.view.View view = element(id).getView();
		long t = android.os.SystemClock.uptimeMillis();
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** Runs a script as the element's event would (on its document's executor). */
	static void run(String id, String script) {
		Element el = element(id);
		((com.wellebex.mobile.dom.StyledDocument) el.ownerDocument).scriptExecutor.execute(el, script);
	}
}
