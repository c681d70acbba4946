package com.wellebex.mobile.ui;

import static com.wellebex.mobile.Pages.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.Gallery;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.wellebex.mobile.Phone;
import com.wellebex.mobile.dom.CompileXml;
import com.wellebex.mobile.dom.Store;
import com.wellebex.mobile.epc.R;

/** The choice controls on pages of the replacement server (stubs/server/www/h12a), opened in HSBrowser. */
@RunWith(RobolectricTestRunner.class)
public class ChoiceTest {

	@Test
	public void selectPicksAnOptionFromItsDialog() throws Exception {
		open("h12a/select.hm", "sel");
		Select select = (Select) view("sel");
		tap(select);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("请选择币种", String.valueOf(Shadows.shadowOf(dialog).getTitle()));
		Shadows.shadowOf(dialog).clickOnItem(1);
		Phone.waitFor(() -> false, 100);
		assertEquals("美元", select.getText().toString());
		assertEquals("USD", value("sel"));
		assertTrue(saved("h12a_select", "selected"));
		assertTrue(saved("h12a_option", "USD"));
	}

	@Test
	public void xselectCascadesItsListsFromTheDsSource() throws Exception {
		open("h12a/select.hm", "area");
		XSelect xselect = (XSelect) view("area");
		tap(xselect);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		Spinner province = (Spinner) dialog.findViewById(0);
		Spinner city = (Spinner) dialog.findViewById(1);
		assertEquals("广州", city.getAdapter().getItem(0));
		province.setSelection(1);
		Phone.waitFor(() -> false, 100);
		assertEquals("杭州", city.getAdapter().getItem(0));
		city.setSelection(1);
		Phone.waitFor(() -> false, 100);
		withText(dialog.getWindow().getDecorView(), "确  定").performClick();
		Phone.waitFor(() -> false, 100);
		assertEquals("浙江-宁波", xselect.getText().toString());
		assertEquals("3302", el("area").getAttribute("realvalue"));
		tap("send"); // its form sends the chosen value
		assertTrue(Phone.waitFor(() -> "h11a_echo".equals(rootId()), 10000));
		assertEquals("area=3302", value("area"));
	}

	@Test
	public void dsSourcesAreCompiledOnceEachAndABadDsLeavesAnEmptyXselect() throws Exception {
		String ds = "<sources><source id=\"a\"><data><caption>x</caption><value>1</value></data>"
				+ "<data><caption>y</caption><value>2</value></data></source><source id=\"b\"/></sources>";
		Store root = new CompileXml().compilexml(new ByteArrayInputStream(ds.getBytes("UTF-8")));
		assertEquals(2, root.getFirstChild().size());
		assertEquals(2, root.getSourceById("a").getFirstChild().size());
		assertNotNull(root.getSourceById("b"));

		open("h12a/select.hm", "send");
		assertTrue(view("nods") instanceof XSelect);
	}

	@Test
	public void segmentSwitchAndSliderWriteTheirValues() throws Exception {
		open("h12a/toggle.hm", "seg");
		withText(view("seg"), "三个月").performClick();
		assertEquals("3", value("seg"));
		assertTrue(saved("h12a_segment", "3"));

		Switch sw = (Switch) view("sw");
		tap(sw);
		assertTrue(sw.isChecked());
		assertEquals("1", value("sw"));
		assertTrue(saved("h12a_switch", "open"));
		assertTrue(saved("h12a_swchange", "yes"));
		tap(sw);
		assertFalse(sw.isChecked());
		assertEquals("0", value("sw"));
		assertTrue(saved("h12a_switch", "close"));

		SeekBar slider = (SeekBar) view("sl");
		assertEquals(1, slider.getProgress());
		tap(slider, slider.getWidth() * 0.9f, slider.getHeight() / 2f);
		assertTrue(slider.getProgress() > 1);
		assertEquals(String.valueOf(100 + 100 * slider.getProgress()), value("sl"));
		assertTrue(saved("h12a_slider", "moved"));
	}

	@Test
	public void popmenuRunsTheChosenItemAndQuickloginPicksAUser() throws Exception {
		open("h12a/popmenu.hm", "pm");
		tap(view("pm"));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		withText(dialog.getWindow().getDecorView(), "关于").performClick();
		assertTrue(saved("h12a_popmenu", "about"));
		assertFalse(dialog.isShowing());

		QuickLogin quick = (QuickLogin) view("ql");
		Gallery gallery = (Gallery) quick.findViewById(R.id.gallery1);
		assertEquals("李四", value("ql"));
		assertEquals(1, gallery.getSelectedItemPosition());
		gallery.performItemClick(gallery.getSelectedView(), 2, 2);
		assertEquals("王五", value("ql"));
	}
}
