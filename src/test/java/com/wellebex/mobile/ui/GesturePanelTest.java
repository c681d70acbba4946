package com.wellebex.mobile.ui;

import static com.wellebex.mobile.Pages.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.gesture.GestureLibraries;
import android.gesture.GestureOverlayView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.SlidingDrawer;

import com.wellebex.mobile.Phone;
import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.hsbrowser.HSBrowser;
import com.wellebex.mobile.hsbrowser.HsInitialize;
import com.wellebex.mobile.tool.ActivityStore;

/** The gesture panel that CBox draws over the root page when needgesture is on. */
@RunWith(RobolectricTestRunner.class)
public class GesturePanelTest {

	@After
	public void gestureOff() {
		ActivityStore.needgesture = false;
		ActivityStore.gestureLibrary = null;
	}

	@Test
	public void aDrawnGestureIsRecognisedOnTheOpenedPanel() throws Exception {
		HsInitialize.getInitialize();
		ActivityStore.needgesture = true; // as needgesture=true in raw/system makes ActivityStore.initGesture do
		ActivityStore.gestureLibrary = GestureLibraries.fromRawResource(RuntimeEnvironment.getApplication(), R.raw.gestures);
		HSBrowser b = open("h12b/display.hm", "lbl");
		SlidingDrawer drawer = (SlidingDrawer) b.findViewById(R.id.slidingdraw);
		drawer.open();
		assertTrue(drawer.isOpened());

		GestureOverlayView pad = (GestureOverlayView) b.findViewById(R.id.content);
		// a check mark and a circle, each drawn apart from its stroke in raw/gestures, and a zigzag scribble
		assertEquals("识别为Ok，将执行确认操作", draw(pad, 30, 100, 70, 170, 180, 20));
		assertTrue(Phone.waitFor(() -> !drawer.isOpened(), 3000)); // a recognised gesture closes the panel
		drawer.open();
		float[] circle = new float[42];
		for (int i = 0; i <= 20; i++) {
			double a = -Math.PI / 2 + 0.3 - 2 * Math.PI * i / 20;
			circle[2 * i] = (float) (150 + 60 * Math.cos(a));
			circle[2 * i + 1] = (float) (200 + 50 * Math.sin(a));
		}
		assertEquals("识别为Reset，将执行重置操作", draw(pad, circle));
		assertTrue(Phone.waitFor(() -> !drawer.isOpened(), 3000));
		drawer.open();
		assertEquals(b.getString(R.string.unknowgesture), draw(pad, 20, 100, 60, 40, 100, 160, 140, 40, 180, 160, 220, 40));
		assertTrue(drawer.isOpened());
	}

	/** Draws one stroke through the points xy (x, y pairs) on the pad and returns the toast that answers it. */
	private static String draw(GestureOverlayView pad, float... xy) throws InterruptedException {
		ShadowToast.reset();
		long t = SystemClock.uptimeMillis(), at = t;
		pad.dispatchTouchEvent(MotionEvent.obtain(t, at, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
		for (int i = 2; i < xy.length; i += 2) {
			float x0 = xy[i - 2], y0 = xy[i - 1], x1 = xy[i], y1 = xy[i + 1];
			int steps = Math.max(1, (int) (Math.hypot(x1 - x0, y1 - y0) / 10));
			for (int s = 1; s <= steps; s++)
				pad.dispatchTouchEvent(MotionEvent.obtain(t, at += 20, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * s / steps, y0 + (y1 - y0) * s / steps, 0));
		}
		pad.dispatchTouchEvent(MotionEvent.obtain(t, at, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], 0));
		shadowOf(Looper.getMainLooper()).idle();
		Phone.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 3000);
		return ShadowToast.getTextOfLatestToast();
	}
}
