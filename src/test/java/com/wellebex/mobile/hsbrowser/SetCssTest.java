package com.wellebex.mobile.hsbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.widget.TextView;

import com.wellebex.mobile.Pages;
import com.wellebex.mobile.Phone;

/** setCss switches the stylesheet of the open page. */
@RunWith(RobolectricTestRunner.class)
public class SetCssTest {

	@Test
	public void setCssRestylesTheOpenPage() throws Exception {
		Pages.open("h11b/css.hm", "H11B_CSS");
		final TextView name = (TextView) Pages.el("name").getView();
		assertTrue(Phone.waitFor(() -> name.getCurrentTextColor() == 0xFF0000FF, 5000));
		Pages.tap("dark");
		assertTrue(Phone.waitFor(() -> name.getCurrentTextColor() == 0xFFFF0000, 10000));
		assertEquals("Switch my colour", name.getText().toString());
	}
}
