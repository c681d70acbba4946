package com.wellebex.mobile;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;

/**
 * The README's start command (mvn -q test -Dtest=AppStart): the replacement server and the app from its launcher
 * activity, with Robolectric as the phone. Prints what each screen shows and writes target/screenshots/start.png
 * of the last one. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void run() throws Exception {
		Activity last = Phone.startApp(AppStart::show);
		Phone.waitFor(() -> false, 3000);
		show(last);
		File png = new File("target/screenshots/start.png");
		Phone.screenshot(last, png);
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}

	private static void show(Activity screen) {
		System.out.println("== " + screen.getClass().getSimpleName() + ": " + Phone.texts(screen.getWindow().getDecorView()));
	}
}
