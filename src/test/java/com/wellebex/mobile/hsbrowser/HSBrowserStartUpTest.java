package com.wellebex.mobile.hsbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;

import com.wellebex.mobile.Pages;
import com.wellebex.mobile.Phone;

/** The engine's own start: HSBrowserStartUp opens HSBrowser at the start page, initpath, as its home page; the guide of guideURL shows over it once per sys-version. */
@RunWith(RobolectricTestRunner.class)
public class HSBrowserStartUpTest {

	@Test
	public void startShowsTheStartPageAndTheGuideOnce() throws Exception {
		Pages.fresh(); // HSBrowserStartUp itself reads raw/system and starts the NetClient
		Phone.launch(HSBrowserStartUp.class);
		Phone.startNext();
		assertTrue(Phone.waitFor(() -> "START".equals(Pages.rootId()) && !Pages.waiting() && PopupTest.pop("guideclose") != null
				&& PopupTest.pop("guideclose").getView().isShown(), 15000));
		Dialog guide = ShadowDialog.getLatestDialog();
		assertEquals("Welcome | Pages come from the bank's server. | Start", Phone.texts(guide.getWindow().getDecorView()));
		Pages.tap(PopupTest.pop("guideclose"));
		assertTrue(Phone.waitFor(() -> !guide.isShowing(), 5000));

		Phone.launch(HSBrowserStartUp.class);
		Phone.startNext();
		assertTrue(Phone.waitFor(() -> "START".equals(Pages.rootId()) && Pages.el("start").getView().isShown(), 15000));
		assertFalse(Phone.waitFor(() -> Base.rendererContext.getPopPanel() != null, 2000));
	}
}
