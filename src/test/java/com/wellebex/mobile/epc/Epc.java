package com.wellebex.mobile.epc;

import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioGroup;

import com.wellebex.mobile.Pages;
import com.wellebex.mobile.Phone;
import com.wellebex.mobile.epc.common.HttpRequest;
import com.wellebex.mobile.epc.common.RequestParams;
import com.wellebex.mobile.epc.listener.BaseRequestListener;
import com.wellebex.mobile.epc.parser.EpcFlowMenu;
import com.wellebex.mobile.epc.ui.MainActivity;
import com.wellebex.mobile.hsbrowser.HsSharedPreferences;
import com.wellebex.mobile.tool.MD5;
import com.wellebex.stubserver.StubServer;

/** Steps of the epc job tests: the app as SplashActivity leaves it (server, engine settings, network), a login through the app's own HttpRequest.doLogin, a fresh user. */
@SuppressWarnings("unchecked")
public final class Epc {
	private static final AtomicLong next = new AtomicLong(System.currentTimeMillis() % 100000000L);

	private Epc() {
	}

	public static MainActivity main() throws Exception {
		return mainController().get();
	}

	public static ActivityController<MainActivity> mainController() throws Exception {
		Pages.ready(); // what SplashActivity prepares before MainActivity
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	/** Logs out as MyFragment_ does on the device (the stored login goes). */
	public static void logout() {
		HsSharedPreferences.clear("clientno");
		HsSharedPreferences.clear("pwd");
	}

	/** Runs the main looper until a toast with that text shows. */
	public static boolean toast(final String text) throws InterruptedException {
		return Phone.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000);
	}

	/** Logs in as SplashActivity does (HttpRequest.doLogin) and waits for the stored clientno. */
	public static void login(Activity activity, final String mobile, String password) throws Exception {
		logout();
		HttpRequest.doLogin(activity, RequestParams.getLoginParams(mobile, MD5.getMD5Str(password).toUpperCase()), null, false);
		assertTrue(Phone.waitFor(() -> HsSharedPreferences.getString("clientno", null) != null && mobile.equals(HsSharedPreferences.getString("mobile", null)), 10000));
	}

	/** A mobile number no test has used. */
	public static String freshMobile() {
		return "139" + String.format("%08d", next.incrementAndGet() % 100000000L);
	}

	/** Registers a fresh mobile on the server through its SMS code and the app's own request and returns it. */
	public static String newUser(Activity activity, String password) throws Exception {
		final String mobile = freshMobile();
		HttpRequest.obtainSms(activity, mobile, "E10101");
		assertTrue(Phone.waitFor(() -> StubServer.smsCode(mobile, "E10101") != null, 10000));
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("mobile", mobile);
		p.put("checkcode", StubServer.smsCode(mobile, "E10101"));
		p.put("password", MD5.getMD5Str(password).toUpperCase());
		final boolean[] done = new boolean[1];
		HttpRequest.request(EpcFlowMenu.getRegister(), p, new BaseRequestListener() {
			@Override
			public void onError(Object o) {
			}

			@Override
			public void onData(byte[] data) {
				done[0] = true;
			}
		});
		assertTrue(Phone.waitFor(() -> done[0], 10000));
		return mobile;
	}

	/** Checks the tab and waits until the view of that tab is there. */
	public static <T extends View> T tab(final MainActivity main, int id, final int viewId) throws InterruptedException {
		((RadioGroup) main.findViewById(R.id.main_footer)).check(id);
		assertTrue(Phone.waitFor(() -> main.findViewById(viewId) != null && main.findViewById(viewId).isShown(), 5000));
		return (T) main.findViewById(viewId);
	}

	/** Taps the item of that text in the dialog shown last (an action sheet's row, a button). */
	public static void tapInDialog(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		View item = Pages.withText(dialog.getWindow().getDecorView(), text);
		assertTrue(text, item != null);
		item.performClick();
	}

	/** Sends a finger's touch to the view: down at (x, y), moves to (x + dx, y) in steps, up. */
	public static void touch(View view, float x, float y, float dx) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 5 && dx != 0; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 5, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x + dx, y, 0));
	}
}
