package com.wellebex.mobile.embed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;

import com.wellebex.mobile.Pages;
import com.wellebex.mobile.Phone;
import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.hsbrowser.HsInitialize;
import com.wellebex.mobile.tool.ActivityStore;
import com.wellebex.mobile.tool.MD5;
import com.wellebex.mobile.ui.CardSelectVertical;
import com.wellebex.mobile.ui.scrollmenu.ScrollMenu;

/** The embeds of res/raw/embeds on pages of the replacement server (stubs/server/www/h13, hflaky). */
@RunWith(RobolectricTestRunner.class)
public class EmbedTest {

	/** The phone draws the window after a layout (Robolectric draws nothing): the vertical card picker sizes its cards at its first draw. */
	static void drawn(View v) {
		View root = v.getRootView();
		root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	/** A finger on the view at (10, y). */
	static void touch(View v, int action, int y) {
		long t = SystemClock.uptimeMillis();
		v.onTouchEvent(MotionEvent.obtain(t, t, action, 10, y, 0));
	}

	@Test
	public void cardPickersSetTheirValueAndRunTheCardScripts() throws Exception {
		Pages.open("h13/cards.hm", "card");
		Gallery cards = (Gallery) Pages.view("card");
		cards.setSelection(1);
		assertTrue(Pages.saved("changed", "6225"));
		assertEquals("6225", Pages.value("card"));
		cards.performItemClick(cards.getSelectedView(), 1, 1);
		assertTrue(Pages.saved("clicked", "6225"));

		assertTrue(Pages.shown("vcard") && Phone.waitFor(() -> Pages.view("vcard").getHeight() > 0, 5000));
		CardSelectVertical vertical = (CardSelectVertical) Pages.view("vcard");
		assertTrue(Phone.texts(vertical).startsWith("Savings | 6222 **** 2222"));
		drawn(vertical);
		assertTrue(Phone.waitFor(() -> vertical.getChildAt(0).getHeight() >= 3 * vertical.getHeight(), 5000));
		vertical.scrollTo(0, 2 * vertical.getHeight());
		touch(vertical, MotionEvent.ACTION_MOVE, 10);
		touch(vertical, MotionEvent.ACTION_UP, 10);
		assertTrue(Pages.saved("vchanged", "C"));
		assertEquals("C", Pages.value("vcard"));
	}

	@Test
	public void deskListAddsThroughItsDialogRemovesAndKeepsTheChoice() throws Exception {
		new File(RuntimeEnvironment.getApplication().getFilesDir(), "h13desk.plist").delete();
		Pages.open("h13/desk.hm", "desk");
		GridView desk = (GridView) Pages.view("desk");
		assertEquals("3 | 首页 | 添加", Phone.texts(desk));
		desk.getChildAt(desk.getChildCount() - 1).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.desklistinput)).setText("关于");
		dialog.findViewById(R.id.desklistsearch).performClick();
		ViewGroup found = (ViewGroup) dialog.findViewById(R.id.desksellist);
		assertEquals(1, found.getChildCount());
		found.getChildAt(0).performClick();
		((EditText) dialog.findViewById(R.id.desklistinput)).setText("意见");
		dialog.findViewById(R.id.desklistsearch).performClick();
		found.getChildAt(0).performClick();
		dialog.findViewById(R.id.deskseldone).performClick();
		assertTrue(Phone.waitFor(() -> Phone.texts(desk).equals("3 | 首页 | 关于我们 | 意见反馈 | 添加"), 5000));

		// drag 意见反馈 in front of 关于我们, done: the order is kept for the next visit
		desk.getChildAt(1).performLongClick();
		Phone.waitFor(() -> false, 300);
		View from = desk.getChildAt(2), to = desk.getChildAt(1);
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP })
			finger(desk, action, action == MotionEvent.ACTION_DOWN ? from : to);
		desk.getChildAt(desk.getChildCount() - 1).performClick();
		Pages.open("h13/desk.hm", "desk");
		GridView again = (GridView) Pages.view("desk");
		assertTrue(again != desk && Phone.waitFor(() -> Phone.texts(again).equals("3 | 首页 | 意见反馈 | 关于我们 | 添加"), 5000));

		again.getChildAt(1).performLongClick();
		Phone.waitFor(() -> false, 300);
		((ViewGroup) again.getChildAt(1)).getChildAt(3).performClick();
		again.getChildAt(again.getChildCount() - 1).performClick();
		assertTrue(Phone.waitFor(() -> Phone.texts(again).equals("3 | 首页 | 关于我们 | 添加"), 5000));

		assertTrue(Pages.shown("spring") && Pages.shown("title"));
		GridView spring = (GridView) Pages.view("spring");
		assertEquals("2 | 关于我们 | 意见反馈", Phone.texts(spring));
		assertTrue(Phone.texts(Pages.view("title")).startsWith("Nearby branches"));
		spring.performItemClick(spring.getChildAt(1), 1, 0);
		assertTrue(Phone.waitFor(() -> "H13_FEEDBACK".equals(Pages.rootId()), 10000));
	}

	/** A finger on the grid at the middle of the cell. */
	static void finger(ViewGroup grid, int action, View cell) {
		long t = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, action, cell.getLeft() + cell.getWidth() / 2, cell.getTop() + cell.getHeight() / 2, 0));
	}

	/** ScrollMenu and GridViewNoExchange each on a page of its own (both send their request with contentType 100, and NetClient empties its queue on each such request). */
	@Test
	public void scrollMenuAndGridTakeTheRemoteAllFunctionsDocument() throws Exception {
		// the cached copy that NetClient keeps of an all-functions document of its manifest
		HsInitialize.getInitialize();
		String url = new URI(ActivityStore.initpath).resolve("h13/allfunction.hm").toString();
		RuntimeEnvironment.getApplication().openFileOutput(MD5.getMD5Str(url), 0).close();
		Pages.open("h13/remote.hm", "menu");
		ScrollMenu menu = (ScrollMenu) Pages.view("menu");
		assertTrue(Phone.texts(menu), Phone.waitFor(() -> Phone.texts(menu).equals("Transfer | Products | More"), 10000));
		// More has a sub-menu: its dialog lists the sub-functions, a tap runs one
		Phone.waitFor(() -> false, 300);
		menu.findViewById(R.id.scroll3).performClick();
		Dialog sub = ShadowDialog.getLatestDialog();
		GridView subgrid = (GridView) sub.findViewById(R.id.menugrid);
		assertTrue(Phone.waitFor(() -> Phone.texts(subgrid).equals("About | Feedback"), 5000));
		subgrid.getChildAt(0).performClick();
		assertTrue(Phone.waitFor(() -> "F11".equals(Pages.saved("func")) && !sub.isShowing(), 5000));

		Pages.open("hflaky/remotegrid.hm", "grid");
		GridView grid = (GridView) Pages.view("grid");
		assertTrue(Phone.waitFor(() -> Phone.texts(grid).startsWith("Transfer"), 10000));
	}
}
