package com.wellebex.mobile.hsbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.wellebex.mobile.Pages;
import com.wellebex.mobile.Phone;
import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.tool.SelectFunctionStore;
import com.wellebex.mobile.ui.HSMLPanel;
import com.wellebex.mobile.ui.plus.SelectFunctionDialog;

/** menuNavigate: the left and right menus (shown by comeinFromLeft/Right), the left menu's initurl, and the left menu's chosen functions (add, reorder, remove) kept in funcList.hsml. */
@RunWith(RobolectricTestRunner.class)
public class MenuNavigateTest {

	@Test
	public void menusAndTheChosenFunctions() throws Exception {
		Pages.open("h11b/menus.hm", "H11B_MENUHOME"); // the left menu's initurl
		final HSMLPanel panel = Base.rendererContext.getRootPanel();
		assertTrue(Phone.waitFor(() -> panel.leftMenu != null && panel.rightMenu != null
				&& panel.allFunctions != null && panel.allFunctions.size() == 3, 10000));
		View left = panel.leftMenu;
		ListView chosen = (ListView) left.findViewById(R.id.leftbottom);

		left.findViewById(R.id.add).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof SelectFunctionDialog);
		ViewGroup all = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.allfuncroot);
		for (int i = 0; i < all.getChildCount(); i++)
			((CheckBox) all.getChildAt(i).findViewById(R.id.myseltcheck)).setChecked(true);
		assertEquals("F1 F2 F3", ids(panel));

		left.findViewById(R.id.change).performClick();
		left.measure(View.MeasureSpec.makeMeasureSpec(460, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
		left.layout(0, 0, 460, 900);
		drag(chosen, 0, 2);
		assertEquals("F2 F3 F1", ids(panel));
		chosen.performItemClick(null, 1, 1);
		assertEquals("F2 F1", ids(panel));
		left.findViewById(R.id.change).performClick();

		Pages.tap("restart");
		File funcList = new File(HSBrowserApplication.getHSApplication().getFilesDir(), "funcList.hsml");
		assertTrue(Phone.waitFor(funcList::isFile, 5000));
		assertTrue(Phone.waitFor(() -> "START".equals(Pages.rootId()), 10000));
		Pages.open("h11b/menus.hm", "H11B_MENUHOME");
		final HSMLPanel again = Base.rendererContext.getRootPanel();
		assertTrue(Phone.waitFor(() -> again.leftMenu != null, 10000));
		assertEquals("F2 F1", ids(again));

		slideAside(again, "left", again.leftMenu, again.leftcontroll, "Accounts");
		slideAside(again, "right", again.rightMenu, again.rightcontroll, "Home");
		((ListView) again.leftMenu.findViewById(R.id.lefttop)).performItemClick(null, 0, 0);
		assertTrue(Phone.waitFor(() -> "H11B_AFDONE".equals(Pages.rootId()), 10000));
		((ListView) again.rightMenu.findViewById(R.id.righttop)).performItemClick(null, 0, 0);
		assertTrue(Phone.waitFor(() -> "H11B_MENUHOME".equals(Pages.rootId()), 10000));
	}

	/** The page's button comes in with the menu (comeinFromLeft/Right): its rows show beside the slid content; a tap on the content sends it out. */
	private static void slideAside(HSMLPanel panel, String button, View menu, View content, String row) throws Exception {
		Pages.tap(button);
		assertTrue(Phone.waitFor(() -> menu.getParent() == panel && content.isShown(), 5000));
		assertTrue(Phone.waitFor(() -> Pages.withText(menu, row) != null && Pages.withText(menu, row).isShown(), 5000));
		assertEquals(menu.getLeft() == 0 ? menu.getWidth() : -menu.getWidth(), panel.contentView.getX(), 0);
		Pages.tap(content);
		assertTrue(Phone.waitFor(() -> menu.getParent() == null && panel.contentView.getX() == 0, 5000));
	}

	private static String ids(HSMLPanel panel) {
		StringBuilder sb = new StringBuilder();
		for (SelectFunctionStore sfs : panel.selectedFunctions)
			sb.append(sb.length() > 0 ? " " : "").append(sfs.getMenuid());
		return sb.toString();
	}

	/** A finger pressed on one row of the list and lifted on another. */
	private static void drag(ListView list, int from, int to) {
		View a = list.getChildAt(from), b = list.getChildAt(to);
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, (a.getTop() + a.getBottom()) / 2, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 10, (b.getTop() + b.getBottom()) / 2, 0));
	}
}
