package com.wellebex.mobile.hsbrowser;

import static com.wellebex.mobile.Pages.el;
import static com.wellebex.mobile.Pages.shown;
import static com.wellebex.mobile.Pages.tap;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.wellebex.mobile.Pages;
import com.wellebex.mobile.dom.Document;
import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.ui.HSMLPanel;

/** back() re-shows a page kept with cache="true", in the panel and in an iframe. */
@RunWith(RobolectricTestRunner.class)
public class CacheBackTest {

	@Test
	public void backShowsTheKeptPage() throws Exception {
		Pages.open(false, "h11a/cached.hm", "cachedlabel");
		assertTrue(shown("cinnerlabel"));
		Element frame = el("frame");
		Document inner = ((HSMLPanel) frame.getView()).getDocument();
		tap("framego");
		assertTrue(shown("inner2label"));
		tap("frameback");
		assertTrue(shown("cinnerlabel"));
		assertSame(inner, ((HSMLPanel) frame.getView()).getDocument());

		Document kept = Base.rendererContext.getRootPanel().getDocument();
		tap("go");
		assertTrue(shown("secondlabel"));
		tap("back");
		assertTrue(shown("cachedlabel"));
		assertSame(kept, Base.rendererContext.getRootPanel().getDocument());
	}
}
