package com.wellebex.mobile.hsbrowser;

import static com.wellebex.mobile.Pages.el;
import static com.wellebex.mobile.Pages.shown;
import static com.wellebex.mobile.Pages.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.widget.TextView;

import com.wellebex.mobile.Pages;
import com.wellebex.mobile.Phone;

/** submitForm sends every named field by POST or GET and shows the answer page (h11a/echo.hm lists what it got); a field that fails its check stops the action. */
@RunWith(RobolectricTestRunner.class)
public class FormTest {

	static final String FIELDS = "a=100 | d=2024-01-02 | h=hid | mail=a@b.cn | method=%s | n=12 | pw=s3cret | s=2 | seg=b | sl=5 | sw=1 | t=typed text";

	static HSBrowser fill() throws Exception {
		HSBrowser b = Pages.open(false, "h11a/form.hm", "post");
		((TextView) el("pw").getView()).setText("s3cret");
		el("t").getView().requestFocus();
		((TextView) el("t").getView()).setText("typed text");
		return b;
	}

	@Test
	public void formFieldsReachTheServerByPostAndGet() throws Exception {
		HSBrowser b = fill();
		tap("post");
		assertTrue(shown("method"));
		assertEquals(String.format(FIELDS, "POST"), Phone.texts(b.getWindow().getDecorView()));

		b = fill();
		tap("get");
		assertTrue(shown("method"));
		assertEquals(String.format(FIELDS, "GET"), Phone.texts(b.getWindow().getDecorView()));
	}

	@Test
	public void aFieldThatFailsItsCheckStopsTheAction() throws Exception {
		Pages.open(false, "h11a/form.hm", "post");
		el("mail").getView().requestFocus();
		((TextView) el("mail").getView()).setText("not a mail");
		tap("sw");
		assertEquals("1", el("sw").getAttribute("value"));
		tap("post");
		assertFalse(Phone.waitFor(() -> el("method") != null, 3000));
		assertEquals("h11a_form", Base.rendererContext.getRootPanel().getDocument().documentElement.getAttribute("id"));
	}
}
