package com.wellebex.mobile.epc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.wellebex.mobile.Phone;
import com.wellebex.mobile.hsbrowser.HSBrowserApplication;
import com.wellebex.mobile.hsbrowser.HsSharedPreferences;
import com.wellebex.mobile.tool.MD5;
import com.wellebex.stubserver.StubServer;

/** Start-up after the first run (AppStartTest covers the first run's guide): preload, silent re-login, MainActivity; a splash left during its wait opens the next screen once, or not at all when closed. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

	/** Posts a form to the replacement server and returns its answer. */
	private static String post(String name, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080/epc/" + name).openConnection();
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(form.getBytes("UTF-8"));
		out.close();
		InputStream in = c.getInputStream();
		String answer = new String(in.readAllBytes(), "UTF-8");
		in.close();
		return answer;
	}

	@Test
	public void splashPreloadsLogsInAgainAndOpensMain() throws Exception {
		// a user of its own, registered on the server as the sign-up screen does, with its login stored
		Phone.startServer();
		String mobile = String.format("1390%07d", new Random().nextInt(10000000));
		String pwd = MD5.getMD5Str("246810").toUpperCase();
		post("0004.do", "mobile=" + mobile + "&transcode=E10101");
		String user = post("0003.do", "mobile=" + mobile + "&checkcode=" + StubServer.smsCode(mobile, "E10101") + "&password=" + pwd);
		String clientno = user.replaceAll("(?s).*clientno=\"([^\"]+)\".*", "$1");
		HsSharedPreferences.putString("clientno", clientno);
		HsSharedPreferences.putString("mobile", mobile);
		HsSharedPreferences.putString("pwd", pwd);

		assertTrue(MainTabsTest.startMain() instanceof MainActivity);
		final HSBrowserApplication app = HSBrowserApplication.getHSApplication();
		assertEquals("0", app.getBankResult().getState());
		assertEquals("0", app.getCurrencyResult().getState());
		assertEquals(12, app.getCityResult().getCities().size());
		assertTrue(Phone.waitFor(() -> app.getEpcLoginResult() != null, 10000));
		assertEquals(clientno, app.getEpcLoginResult().getClientno());
		assertEquals(mobile, app.getEpcLoginResult().getMobile());
	}

	private static boolean started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null;
	}

	@Test
	public void splashLeftDuringItsWaitOpensTheNextScreenOnceOrNotAtAll() throws Exception {
		Phone.startServer();
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		splash.pause().resume(); // away and back within the splash's second
		assertTrue(Phone.waitFor(StartUpTest::started, 10000));
		assertFalse(Phone.waitFor(StartUpTest::started, 3000));

		splash = Robolectric.buildActivity(SplashActivity.class).setup();
		splash.get().onBackPressed();
		splash.pause().stop().destroy();
		assertFalse(Phone.waitFor(StartUpTest::started, 3000));
	}
}
