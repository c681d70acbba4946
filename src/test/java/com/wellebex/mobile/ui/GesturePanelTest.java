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
		long t = SystemClock.uptimeMillis();
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
		for (int i = 1; i <= 10; i++)
			pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 20 + 20 * i, 20 + 15 * i, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 220, 170, 0));
		shadowOf(Looper.getMainLooper()).idle();
		Phone.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 3000);
		assertEquals(b.getString(R.string.unknowgesture), ShadowToast.getTextOfLatestToast());
	}
}
