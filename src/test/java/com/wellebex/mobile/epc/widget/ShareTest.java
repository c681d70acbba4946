package com.wellebex.mobile.epc.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;

import com.wellebex.mobile.Pages;
import com.wellebex.mobile.Phone;
import com.wellebex.mobile.epc.Epc;
import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.epc.parser.EpcFlowMenu;
import com.wellebex.mobile.hsbrowser.HSBrowser;
import com.wellebex.stubserver.StubServer;

/** The share button of a product's detail page opens ShareWindow; a channel sends the product's link and the server records the share (0301). */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	@Test
	public void productIsSharedThroughShareWindow() throws Exception {
		Pages.ready();
		final Activity page = Robolectric.buildActivity(HSBrowser.class, new Intent().putExtra("hsml_onclick", true)
				.putExtra("hsml_url", EpcFlowMenu.getPrdDesc("CMB002", "CMB", "0"))).setup().get();
		assertTrue(Phone.waitFor(() -> Pages.withText(page.getWindow().getDecorView(), "分享") != null, 10000));
		android.view.View button = Pages.withText(page.getWindow().getDecorView(), "分享");
		Pages.tap(button);
		assertTrue(Phone.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShareWindow && ShadowDialog.getLatestDialog().isShowing(), 10000));
		final int before = StubServer.shares().size();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_weixin).performClick();

		Intent chooser = shadowOf(page).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		System.out.println("== shared: " + text);
		assertTrue(text.contains("招银进取五年期"));
		String link = text.substring(text.lastIndexOf(' ') + 1);
		assertTrue(link.endsWith("T_FX_WAP.hm?prdcode=CMB002"));
		assertTrue(Phone.waitFor(() -> StubServer.shares().size() > before, 10000));
		Map<String, String> share = StubServer.shares().get(StubServer.shares().size() - 1);
		assertEquals("CMB002", share.get("prdcode"));
		assertEquals("weixin", share.get("sharechannel"));
		InputStream wap = new URL(link).openStream();
		assertTrue(new String(wap.readAllBytes(), StandardCharsets.UTF_8).contains("招银进取五年期"));
		wap.close();
	}
}
