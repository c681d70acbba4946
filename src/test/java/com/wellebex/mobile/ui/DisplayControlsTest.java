package com.wellebex.mobile.ui;

import static com.wellebex.mobile.Pages.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.WebView;

import com.wellebex.mobile.Phone;
import com.wellebex.mobile.dom.ImageElement;
import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.hsbrowser.HSBrowser;
import com.wellebex.mobile.ui.jsinterface.JavaScriptInterface;

/** The HSML display controls on pages of the replacement server (www/h12b), opened in HSBrowser. */
@RunWith(RobolectricTestRunner.class)
public class DisplayControlsTest {

	@Test
	public void labelTextRichtextHiddenAndChart() throws Exception {
		open("h12b/display.hm", "pie");
		assertEquals("Label text", ((Label) view("lbl")).getText().toString());
		assertEquals("Plain text value", ((UText) view("txt")).getText().toString());
		Spanned rich = (Spanned) ((Text) view("rich")).getText();
		assertEquals("Before the link and red after", rich.toString());
		ForegroundColorSpan red = rich.getSpans(0, rich.length(), ForegroundColorSpan.class)[0];
		assertEquals("red", rich.subSequence(rich.getSpanStart(red), rich.getSpanEnd(red)).toString());
		assertEquals(0xFFFF0000, red.getForegroundColor());
		rich.getSpans(0, rich.length(), ClickableSpan.class)[0].onClick(view("rich"));
		assertTrue(saved("richlink", "clicked"));
		assertEquals(View.GONE, view("hid").getVisibility());
		assertEquals("h-value", el("hid").getAttribute("value"));

		Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
		view("pie").draw(canvas);
		ShadowLegacyCanvas pie = Shadow.extract(canvas);
		assertEquals(2, pie.getArcPaintHistoryCount());
		assertEquals(108f, pie.getDrawnArc(0).sweepAngle, 0.5f);
		assertEquals(252f, pie.getDrawnArc(1).sweepAngle, 0.5f);
	}

	@Test
	public void imgLoadsReloadsZoomsAndSaves() throws Exception {
		HSBrowser b = open("h12b/image.hm", "zoom");
		final ImageElement affix = (ImageElement) el("affix");
		assertTrue(Phone.waitFor(() -> affix.getImage() != null && ((ImageElement) el("zoom")).getImage() != null, 10000));
		final Bitmap first = affix.getImage();
		tap(view("affix"));
		assertTrue(Phone.waitFor(() -> affix.getImage() != first && affix.getImage() != null, 10000));

		tap(view("zoom"));
		assertTrue(ShadowDialog.getLatestDialog() instanceof ImageDialog && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dismiss();

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue(Phone.waitFor(() -> ((ImageElement) el("plain")).getImage() != null, 10000));
		view("plain").performLongClick();
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(b.getString(R.string.savetolocal), menu.getListView().getAdapter().getItem(0));
		shadowOf(menu.getListView()).performItemClick(0);
		Phone.waitFor(() -> false, 200);
		assertEquals(b.getString(R.string.saveimgsuccess), ShadowToast.getTextOfLatestToast());

		View wide = view("wide"); // half the page wide, its height by the picture's 2:1
		assertTrue(Phone.waitFor(() -> ((ImageElement) el("wide")).getImage() != null && wide.getWidth() > 100 && wide.getHeight() > 0, 10000));
		assertEquals(wide.getWidth() / 2, wide.getHeight(), 1);
	}

	@Test
	public void pagingTurnsByItsTimerAndScrollmenuPagesNotices() throws Exception {
		open("h12b/paging.hm", "notices");
		assertTrue(Phone.waitFor(() -> "one".equals(saved("bannerShown")), 10000));
		assertTrue(Phone.waitFor(() -> "two".equals(saved("bannerShown")), 10000));
		tap(view("banner"));
		assertTrue(saved("bannerOpen", "two"));

		Announcement notices = (Announcement) view("notices");
		tap(notices.getChildAt(0), notices.getWidth() - 5, 20);
		Phone.waitFor(() -> false, 1000);
		assertEquals(1, notices.getCurScreen());
		tap(notices.getChildAt(1), notices.getWidth() / 2, 20);
		assertTrue(saved("notice", "second"));
	}

	@Test
	public void webviewWithShowbarAndTheJavaScriptInterface() throws Exception {
		HSBrowser b = open("h12b/webview.hm", "web");
		UiWebView control = (UiWebView) view("web");
		WebView web = (WebView) control.findViewById(R.id.webview);
		assertTrue(Phone.waitFor(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).endsWith("/epc/h12b/web.html"), 5000));

		((JavaScriptInterface) shadowOf(web).getJavascriptInterface("jsinterface")).eval("saveValue('fromweb','yes')");
		assertTrue(saved("fromweb", "yes"));

		assertEquals(View.VISIBLE, control.findViewById(R.id.bottombar).getVisibility());
		shadowOf(web).pushEntryToHistory(web.getUrl()); // the WebView's history of the two pages, which Robolectric keeps only when told
		shadowOf(web).pushEntryToHistory(web.getUrl().replace("web.html", "web2.html"));
		control.findViewById(R.id.goback).performClick();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		control.findViewById(R.id.goforward).performClick();
		assertEquals(1, shadowOf(web).getGoForwardInvocations());
		control.findViewById(R.id.refresh).performClick();
		assertEquals(1, shadowOf(web).getReloadInvocations());

		control.findViewById(R.id.other).performClick();
		assertEquals(Intent.ACTION_VIEW, shadowOf(b).getNextStartedActivity().getAction());
		control.findViewById(R.id.share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.sinashare).performClick();
		assertTrue(shadowOf(b).getNextStartedActivity().getDataString().startsWith("http://service.weibo.com/share/"));

		control.findViewById(R.id.fullcontrol).performClick();
		assertEquals(View.GONE, view("topbar").getVisibility());
		assertEquals(View.GONE, control.findViewById(R.id.fullscreenbar).getVisibility());
		control.findViewById(R.id.fullcontrol).performClick();
		assertEquals(View.VISIBLE, view("topbar").getVisibility());
	}
}
