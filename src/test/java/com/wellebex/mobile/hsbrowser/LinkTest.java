package com.wellebex.mobile.hsbrowser;

import static com.wellebex.mobile.Pages.el;
import static com.wellebex.mobile.Pages.shown;
import static com.wellebex.mobile.Pages.tap;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.view.View;
import android.view.ViewGroup;

import com.wellebex.mobile.Pages;
import com.wellebex.mobile.Phone;

/** linkClicked into the same panel, a named iframe and the parent, with the slide animation; an iframe loads its own page. */
@RunWith(RobolectricTestRunner.class)
public class LinkTest {

	static boolean animating(View v) {
		if (v.getAnimation() != null)
			return true;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (animating(((ViewGroup) v).getChildAt(i)))
					return true;
		return false;
	}

	@Test
	public void linksLoadIntoTheirPanels() throws Exception {
		Pages.open(false, "h11a/frame.hm", "outer");
		assertTrue(shown("innerlabel"));
		tap("self");
		assertTrue(shown("inner3label"));
		assertNotNull(el("outer"));
		tap("toframe");
		assertTrue(shown("inner2label"));
		assertNotNull(el("outer"));
		tap("parent");
		assertTrue(shown("secondlabel"));
		assertNull(el("outer"));

		HSBrowser b = Pages.open(false, "h11a/frame.hm", "slide");
		final boolean[] slid = new boolean[1];
		Phone.waitFor(() -> el("innerlabel") != null, 5000);
		tap("slide");
		assertTrue(Phone.waitFor(() -> (slid[0] |= animating(b.getWindow().getDecorView())) && el("secondlabel") != null, 15000));
	}
}
