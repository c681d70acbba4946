package com.wellebex.mobile.hsbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.wellebex.mobile.Pages;
import com.wellebex.mobile.Phone;
import com.wellebex.mobile.dom.StyledDocument;
import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.net.NetClient;
import com.wellebex.mobile.push.NotificationSettingsActivity;

/** The options menu of HSBrowser: connect, help, about, push settings and exit (which saves the local values, also those set after a Restart). */
@RunWith(RobolectricTestRunner.class)
public class OptionsMenuTest {

	@Test
	public void eachOptionDoesItsPart() throws Exception {
		HSBrowser browser = Pages.open("h11b/value.hm", "H11B_VALUE");
		assertEquals("客服电话：95555", message(browser, R.id.connect));
		assertEquals("点击页面上的功能进入相应业务，按返回键回到上一页。", message(browser, R.id.help));
		assertEquals("理财超市客户端 1.0.0", message(browser, R.id.about));

		shadowOf(browser).clickMenuItem(R.id.push);
		Intent next = shadowOf(browser).getNextStartedActivity();
		assertEquals(NotificationSettingsActivity.class.getName(), next.getComponent().getClassName());

		assertEquals("确定要退出吗？", message(browser, R.id.off));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Phone.waitFor(() -> false, 200);
		assertFalse(exit.isShowing());
		assertFalse(browser.isFinishing());

		Pages.tap("restart"); // a new NetClient and the start page, from where the user goes on in this browser
		assertTrue(Phone.waitFor(() -> "START".equals(Pages.rootId()), 10000));
		StyledDocument start = (StyledDocument) Base.rendererContext.getRootPanel().getDocument();
		start.scriptExecutor.execute(start.documentElement, "linkClicked('h11b/value.hm')");
		assertTrue(Pages.shown("save"));
		Pages.tap("save"); // saveValue('user','tom','true')
		assertTrue(Pages.saved("step", "2"));
		message(browser, R.id.off);
		System.setSecurityManager(new SecurityManager() { // the exit ends here, not with this JVM
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit");
			}
		});
		try {
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Phone.waitFor(() -> false, 200);
			fail("no exit");
		} catch (SecurityException exited) {
		} finally {
			System.setSecurityManager(null);
		}
		NetClient.getNetClient().stop(); // a new start reads the values that the exit saved
		assertEquals("tom", NetClient.getNetClient().loadValue("user", "true"));
	}

	private static String message(HSBrowser browser, int item) throws Exception {
		ShadowAlertDialog.reset();
		shadowOf(browser).clickMenuItem(item);
		assertTrue(Phone.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 3000));
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}
}
