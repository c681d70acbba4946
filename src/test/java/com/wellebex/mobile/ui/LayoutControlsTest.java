package com.wellebex.mobile.ui;

import static com.wellebex.mobile.Pages.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TableRow;

import com.wellebex.mobile.Phone;
import com.wellebex.mobile.hsbrowser.Base;
import com.wellebex.stubserver.StubServer;

/** The HSML layout controls on pages of the replacement server (www/h12b), opened in HSBrowser. */
@RunWith(RobolectricTestRunner.class)
public class LayoutControlsTest {

	@Test
	public void divPullsSpanSwipesAndScrollsGroupTaps() throws Exception {
		open("h12b/layout.hm", "fb");
		View div = view("pull");
		drag(div, 0, 80);
		assertTrue(saved("pulled", "top"));
		Phone.waitFor(() -> false, 300); // ontop and onbottom of one element are 100 ms apart at least
		div.scrollTo(0, 80);
		drag(div, 0, -120);
		assertTrue(saved("pulled", "bottom"));

		View span = view("swipe");
		drag(span, 80, 0);
		assertTrue(saved("swiped", "left"));
		Phone.waitFor(() -> false, 300);
		span.scrollTo(80, 0);
		drag(span, -80, 0);
		assertTrue(saved("swiped", "right"));
		assertTrue(Phone.waitFor(() -> ((HScrollContainer) view("ticker")).getContentView().getScrollX() > 0, 5000));

		tap(view("grp"));
		assertTrue(saved("group", "tapped"));
	}

	@Test
	public void tableFormPositionAndFloat() throws Exception {
		open("h12b/layout.hm", "fb");
		assertEquals(2, ((TableRow.LayoutParams) view("wide").getLayoutParams()).span);
		assertEquals(view("tbl").getWidth(), view("wide").getWidth());

		int[] frame = new int[2], right = new int[2], abs = new int[2], body = new int[2];
		view("frame").getLocationInWindow(frame);
		view("right").getLocationInWindow(right);
		view("abs").getLocationInWindow(abs);
		view("tbl").getLocationInWindow(body);
		assertEquals(body[0] + 10, frame[0]);
		assertEquals(frame[0] + view("frame").getWidth() - view("right").getWidth(), right[0]);
		assertEquals(frame[0] + 100, abs[0]);
		assertEquals(frame[1] + 30, abs[1]);

		tap(view("send"));
		assertTrue(Phone.waitFor(() -> {
			for (Map<String, String> f : StubServer.feedbacks())
				if ("h12b form feedback".equals(f.get("content")) && "h12b@example.com".equals(f.get("contact")))
					return true;
			return false;
		}, 10000));
	}

	@Test
	public void desktopShowsItsSelectedPageAndPages() throws Exception {
		open("h12b/desktop.hm", "desk");
		ViewPager pager = (ViewPager) ((Desktop) view("desk")).getChildAt(1);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		assertTrue(Phone.texts(view("desk")).contains("Second page"));
		pager.setCurrentItem(0);
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void slideLeftAndRightOnTheHsml() throws Exception {
		open("h12b/slide.hm", "hint");
		View page = Base.rendererContext.openPanel.getDocument().getElementsByTagName2("hsml").getView();
		fling(page, -200);
		assertTrue(saved("slid", "left"));
		Phone.waitFor(() -> false, 1500);
		fling(page, 200);
		assertTrue(saved("slid", "right"));
	}

	/** A finger put down in the middle of v and moved by dx, dy in steps before it is lifted. */
	static void drag(View v, int dx, int dy) {
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2, y = v.getHeight() / 2;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 4; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, MotionEvent.ACTION_MOVE, x + dx * i / 4, y + dy * i / 4, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A quick horizontal swipe by dx over v. */
	static void fling(View v, int dx) {
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2 - dx / 2, y = v.getHeight() / 2;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 4; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x + dx * i / 4, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x + dx, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
