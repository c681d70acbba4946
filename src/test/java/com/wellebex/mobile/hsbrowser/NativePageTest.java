package com.wellebex.mobile.hsbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.wellebex.mobile.Pages;
import com.wellebex.mobile.Phone;
import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.epc.dialog.LoginDialog;
import com.wellebex.mobile.epc.widget.ShareWindow;
import com.wellebex.stubserver.StubServer;

/** startNativePage and backNativePage, showLoginTip and showShare from a page. */
@RunWith(RobolectricTestRunner.class)
public class NativePageTest {

	@Test
	public void nativePagesLoginTipAndShareFromAPage() throws Exception {
		HSBrowser browser = Pages.open("h11b/native.hm", "H11B_NATIVE");
		Pages.tap("native");
		Phone.waitFor(() -> false, 500);
		Pages.tap("login");
		assertTrue(Phone.waitFor(() -> ShadowDialog.getLatestDialog() instanceof LoginDialog && ShadowDialog.getLatestDialog().isShowing(), 5000));
		ShadowDialog.getLatestDialog().dismiss();

		int shares = StubServer.shares().size();
		Pages.tap("share");
		assertTrue(Phone.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShareWindow && ShadowDialog.getLatestDialog().isShowing(), 5000));
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_weixin).performClick();
		assertTrue(Phone.waitFor(() -> StubServer.shares().size() > shares, 10000));
		Map<String, String> share = StubServer.shares().get(StubServer.shares().size() - 1);
		assertEquals("ICBC001", share.get("prdcode"));

		Pages.tap("back");
		assertTrue(Phone.waitFor(browser::isFinishing, 5000));
	}
}
