package com.wellebex.mobile.hsbrowser;

import static com.wellebex.mobile.hsbrowser.PageOpenTest.shown;
import static com.wellebex.mobile.hsbrowser.PageOpenTest.tap;
import static com.wellebex.mobile.hsbrowser.PageOpenTest.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.wellebex.mobile.Phone;

/** Issue 11 job 7: an <include file> puts the fragment from the server in its place, with its scripts. */
@RunWith(RobolectricTestRunner.class)
public class IncludeTest {

	@Test
	public void includeShowsTheFragmentInPlace() throws Exception {
		HSBrowser b = PageOpenTest.open(false, "h11a/include.hm", "before");
		assertTrue(shown("fraglabel"));
		assertEquals("before | fragment text | fragment button | after", Phone.texts(b.getWindow().getDecorView()));
		tap("fragbtn");
		assertTrue(Phone.waitFor(() -> "clicked".equals(value("h11a_frag")), 5000));
	}
}
