package com.wellebex.mobile.hsbrowser;

import static com.wellebex.mobile.Pages.shown;
import static com.wellebex.mobile.Pages.tap;
import static com.wellebex.mobile.Pages.saved;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.wellebex.mobile.Pages;
import com.wellebex.mobile.Phone;

/** Each <include file> puts the fragment from the server in its place, with its scripts. */
@RunWith(RobolectricTestRunner.class)
public class IncludeTest {

	@Test
	public void includeShowsTheFragmentInPlace() throws Exception {
		HSBrowser b = Pages.open(false, "h11a/include.hm", "before");
		assertTrue(shown("fraglabel") && shown("frag2label"));
		assertEquals("before | fragment text | fragment button | middle | second fragment | after", Phone.texts(b.getWindow().getDecorView()));
		tap("fragbtn");
		assertTrue(saved("h11a_frag", "clicked"));
	}
}
