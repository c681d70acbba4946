package com.wellebex.mobile.hsbrowser;

import static com.wellebex.mobile.Pages.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;

import com.wellebex.mobile.Pages;
import com.wellebex.mobile.Phone;
import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.ui.HSMLPanel;

/** open() shows a page in a popup over the page, close() takes it away. */
@RunWith(RobolectricTestRunner.class)
public class PopupTest {

	static Element pop(String id) {
		HSMLPanel p = Base.rendererContext.getPopPanel();
		return p == null || p.getDocument() == null ? null : p.getDocument().getElementById(id);
	}

	@Test
	public void popupOpensAndCloses() throws Exception {
		Pages.open(false, "h11a/opener.hm", "openerlabel");
		tap("open");
		assertTrue(Phone.waitFor(() -> pop("close") != null && pop("close").getView() != null && pop("close").getView().isShown(), 15000));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("popup page | close", Phone.texts(dialog.getWindow().getDecorView()));

		Pages.tap(pop("close"));
		assertTrue(Phone.waitFor(() -> !dialog.isShowing() && Base.rendererContext.getPopPanel() == null, 5000));
		assertTrue(Pages.el("openerlabel").getView().isShown());
	}
}
