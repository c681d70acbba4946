package com.wellebex.mobile.ui;

import static com.wellebex.mobile.Pages.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import org.robolectric.Shadows;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.passkeyboard.PasswordEdit;

import com.iflytek.ui.RecognizerDialog;
import com.wellebex.mobile.Phone;
import com.wellebex.mobile.hsbrowser.HSBrowser;

/** The text entry controls on pages of the replacement server (stubs/server/www/h12a), opened in HSBrowser. */
@RunWith(RobolectricTestRunner.class)
public class TextEntryTest {

	@Test
	public void inputChecksItsTypeOnBlurAndWritesItsValue() throws Exception {
		HSBrowser b = open("h12a/input.hm", "email");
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

	@Test
	public void numberKeepsItsRangeAndMin() throws Exception {
		open("h12a/number.hm", "range");
		Number range = (Number) view("range");
		tap(range);
		type(range, "120");
		assertEquals("12", range.getText().toString());
		assertEquals("输入值必须小于100", ShadowToast.getTextOfLatestToast());
		tap(view("maxmin"));
		assertEquals("12", value("range"));
		assertTrue(saved("h12a_number", "blur"));

		Number maxmin = (Number) view("maxmin");
		type(maxmin, "3");
		tap(range);
		assertEquals("输入值不能小于5", alert());
		dismissAlert();
		assertEquals("", value("maxmin"));
	}

	@Test
	public void amountShowsChineseCapitalsAndKeepsItsBounds() throws Exception {
		open("h12a/amount.hm", "amt");
		Amount amt = (Amount) view("amt");
		UNumber field = (UNumber) amt.getChildAt(0);
		TextView capitals = (TextView) amt.getChildAt(1);
		assertEquals("零元整", capitals.getText().toString());
		tap(field);
		type(field, "1234.56");
		assertEquals("壹仟贰佰叁拾肆圆伍角陆分", capitals.getText().toString());
		Amount amtlen = (Amount) view("amtlen");
		UNumber field2 = (UNumber) amtlen.getChildAt(0);
		tap(field2);
		assertEquals("1234.56", value("amt"));
		tap(field);
		field.setText("");
		type(field, "20000");
		assertEquals("输入值不能大于10000", ShadowToast.getTextOfLatestToast());
		tap(field2);
		type(field2, "12345");
		assertEquals("最多只能输入4位", ShadowToast.getTextOfLatestToast());
		field2.setText("");
		type(field2, "0.5");
		tap(field);
		assertEquals("输入值必须大于1", alert());
	}

	@Test
	public void textareaCutsAtMaxlenAndChecksMinlen() throws Exception {
		open("h12a/textarea.hm", "area");
		TextArea area = (TextArea) view("area");
		tap(area);
		type(area, "一二三四五六七八九十十一");
		assertEquals("一二三四五六七八九十", area.getText().toString());
		assertEquals("最多只能输入10位", ShadowToast.getTextOfLatestToast());
		tap(view("other"));
		assertEquals("一二三四五六七八九十", value("area"));
		tap(area);
		area.setText("一");
		tap(view("other"));
		assertEquals("输入长度不能少于2位", alert());
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object o, Class<?> cls, String name) throws Exception {
		Field f = cls.getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(o);
	}

	static Button key(View keyboard, String text) {
		for (int id : new int[] {R.id.keyboard11, R.id.keyboard12, R.id.keyboard13, R.id.keyboard14, R.id.keyboard21, R.id.keyboard22,
				R.id.keyboard23, R.id.keyboard24, R.id.keyboard31, R.id.keyboard32, R.id.keyboard33, R.id.keyboard34, R.id.keyboard42, R.id.keyboard43})
			if (keyboard.findViewById(id) instanceof Button && text.equals(((Button) keyboard.findViewById(id)).getText().toString()))
				return (Button) keyboard.findViewById(id);
		throw new AssertionError("no key " + text);
	}

	@Test
	public void passwordTypesOnTheShuffledPinKeyboard() throws Exception {
		open("h12a/password.hm", "pin");
		Password pin = (Password) view("pin");
		tap(pin);
		PopupWindow keyboard = field(pin, Password.class, "popupWindow");
		assertTrue(keyboard.isShowing());
		View keys = keyboard.getContentView();
		Set<String> digits = new HashSet<String>();
		for (int id : new int[] {R.id.keyboard11, R.id.keyboard12, R.id.keyboard13, R.id.keyboard21, R.id.keyboard22, R.id.keyboard23,
				R.id.keyboard31, R.id.keyboard32, R.id.keyboard33, R.id.keyboard42})
			digits.add(((Button) keys.findViewById(id)).getText().toString());
		assertEquals(10, digits.size());
		for (String d : "12345".split(""))
			key(keys, d).performClick();
		assertEquals("12345", pin.getText().toString());
		assertEquals("弱", pin.getStrengthString());
		keys.findViewById(R.id.keyboard43).performClick();
		assertEquals("1234", pin.getText().toString());
		keys.findViewById(R.id.keyboard41).performClick();
		assertTrue(!keyboard.isShowing());
		tap(view("other"));
		assertEquals("输入长度不能少于6", alert());
	}

	@Test
	public void passwordInputTypesOnTheSecureKeyboard() throws Exception {
		open("h12a/password.hm", "login");
		MyPasswordInput login = (MyPasswordInput) view("login");
		tap(login);
		PopupWindow keyboard = field(login, PasswordEdit.class, "popupWindow");
		assertTrue(keyboard.isShowing());
		View keys = keyboard.getContentView();
		key(keys, "7").performClick();
		keys.findViewById(R.id.keyboard41).performClick();
		Button q = (Button) keys.findViewById(R.id.keyboard11);
		String letter = q.getText().toString();
		q.performClick();
		keys.findViewById(R.id.keyboard31).performClick();
		assertEquals(letter.toUpperCase(), q.getText().toString());
		q.performClick();
		keys.findViewById(R.id.keyboard43).performClick();
		Button symbol = (Button) keys.findViewById(R.id.keyboard11);
		symbol.performClick();
		assertEquals("7" + letter + letter.toUpperCase() + symbol.getText(), login.getText().toString());
		keys.findViewById(R.id.keyboardsysinput).performClick();
		assertTrue(!keyboard.isShowing());
		assertTrue(Shadows.shadowOf((InputMethodManager) login.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
	}

	static void pick(DateInput date, int year, int month, int day) throws Exception {
		tap(date);
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.updateDate(year, month, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Phone.waitFor(() -> false, 150);
	}

	@Test
	public void dateIsPickedWithinMindateAndMaxdate() throws Exception {
		open("h12a/date.hm", "d");
		DateInput date = (DateInput) view("d");
		tap(date);
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		assertEquals(2024, dialog.getDatePicker().getYear());
		assertEquals(5, dialog.getDatePicker().getMonth());
		assertEquals(15, dialog.getDatePicker().getDayOfMonth());
		dialog.cancel();
		pick(date, 2024, 11, 25);
		assertEquals("20241225", date.getText().toString());
		assertEquals("20241225", value("d"));
		pick(date, 2025, 0, 1);
		assertEquals("所选日期不在允许范围内", alert());
		dismissAlert();
		assertEquals("", value("d"));

		pick((DateInput) view("dt"), 2023, 1, 3);
		assertEquals("2023-02-03", value("dt"));
		assertTrue(saved("h12a_date", "blur"));
	}
}
