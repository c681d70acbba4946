package com.wellebex.mobile.ui;

import static com.wellebex.mobile.ui.Pages.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.widget.TextView;

import com.iflytek.ui.RecognizerDialog;
import com.wellebex.mobile.Phone;
import com.wellebex.mobile.hsbrowser.HSBrowser;

/** The text entry controls on pages of the replacement server (stubs/server/www/h12a), opened in HSBrowser. */
@RunWith(RobolectricTestRunner.class)
public class TextEntryTest {

	@Test
	public void inputChecksItsTypeOnBlurAndWritesItsValue() throws Exception {
		HSBrowser b = open("input.hm", "email");
		Input email = (Input) view("email");
		tap(email);
		type(email, "a@b");
		tap(view("mobile"));
		assertEquals("请输入正确的电子邮箱", alert());
		assertTrue(saved("h12a_blur", "email"));
		dismissAlert();
		assertEquals("", email.getText().toString());
		assertEquals("", value("email"));

		Input mobile = (Input) view("mobile");
		tap(mobile);
		type(mobile, "13800138000");
		tap(view("card"));
		assertNull(alert());
		assertEquals("13800138000", value("mobile"));

		type((TextView) view("card"), "11010519491231002X");
		tap(view("digital"));
		assertNull(alert());
		assertEquals("11010519491231002X", value("card"));
		type((TextView) view("digital"), "12a");
		tap(view("len"));
		assertEquals("12", value("digital"));

		Input len = (Input) view("len");
		type(len, "1234567");
		assertEquals("12345", len.getText().toString());
		assertEquals("最多只能输入5位", ShadowToast.getTextOfLatestToast());
		tap(len, len.getWidth() - 4, len.getHeight() / 2f);
		assertEquals("", len.getText().toString());
		type(len, "12");
		tap(view("regex"));
		assertEquals("输入长度不能少于3位", alert());
		dismissAlert();

		tap(view("regex"));
		type((TextView) view("regex"), "ABC");
		tap(view("voice"));
		assertEquals("输入格式不正确", alert());
		dismissAlert();

		Input voice = (Input) view("voice");
		tap(voice, voice.getWidth() - 4, voice.getHeight() / 2f);
		assertTrue(ShadowDialog.getLatestDialog() instanceof RecognizerDialog);
		Phone.screenshot(b, new java.io.File("target/screenshots/h12a-input.png"));
	}
}
