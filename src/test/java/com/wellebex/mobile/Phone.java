package com.wellebex.mobile;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.epc.ui.GuideActivity;
import com.wellebex.mobile.epc.ui.MainActivity;
import com.wellebex.mobile.epc.ui.SplashActivity;
import com.wellebex.stubserver.StubServer;

/** The phone's part under Robolectric: the server, the main looper, starting the activities that the app asks for, and what a screen shows. */
public final class Phone {

	private Phone() {
	}

	public static void startServer() throws Exception {
		StubServer.start();
	}

	/** Runs the main looper (and its clock) until the condition holds; false after timeoutMillis of real time. */
	public static boolean waitFor(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean())
				return true;
			Thread.sleep(20);
		}
		return false;
	}

	public static <T extends Activity> T launch(Class<T> cls) {
		return Robolectric.buildActivity(cls).setup().get();
	}

	/** Starts the activity that the app has asked for last, as the phone would; null when it asked for none. */
	public static Activity startNext() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null || intent.getComponent() == null)
			return null;
		try {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Starts the app at its launcher as a phone does and follows it to the activity it settles on: the guide is paged to its end and left by its go-home button. */
	public static Activity startApp(Consumer<Activity> onScreen) throws Exception {
		startServer();
		Activity screen = launch(SplashActivity.class);
		while (true) {
			onScreen.accept(screen);
			final Activity[] next = new Activity[1];
			if (!waitFor(() -> (next[0] = startNext()) != null, 20000))
				return screen;
			screen = next[0];
			if (screen instanceof GuideActivity) {
				onScreen.accept(screen);
				ViewPager guide = (ViewPager) screen.findViewById(R.id.container);
				guide.setCurrentItem(guide.getAdapter().getCount() - 1);
				final Activity g = screen;
				waitFor(() -> g.findViewById(R.id.iv_goHome) != null, 2000);
				screen.findViewById(R.id.iv_goHome).performClick();
				screen = startNext();
			}
			if (screen instanceof MainActivity)
				return screen;
		}
	}

	/** The texts of the visible text views under view, in order, joined with " | ". */
	public static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0)
				sb.append(sb.length() > 0 ? " | " : "").append(text.toString().trim());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				collect(group.getChildAt(i), sb);
		}
	}

	/** Draws the activity's window into a PNG file. */
	public static void screenshot(Activity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
