package com.wellebex.mobile.remotefile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import com.sun.net.httpserver.HttpServer;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.mobile.Pages;
import com.wellebex.mobile.Phone;
import com.wellebex.mobile.epc.R;

/** A file download from a page: file info, save dialog, progress, open by type, a second download renamed, a third overwrites, a PDF opened as a PDF, file info through redirects. */
@RunWith(RobolectricTestRunner.class)
public class RemoteFileTest {

	static Intent service() throws Exception {
		final Intent[] next = new Intent[1];
		assertTrue(Phone.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null, 10000));
		return next[0];
	}

	static <T extends Dialog> T dialog(Class<T> cls) throws Exception {
		assertTrue(Phone.waitFor(() -> cls.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing(), 10000));
		return cls.cast(ShadowDialog.getLatestDialog());
	}

	/** Runs the main looper's tasks one by one until the progress dialog shows, and no further: a download of a few bytes is over at once, and the dialog turns its cancel into ignore on the looper's next turn. */
	static DLProgressShowDialog progress() throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!(ShadowDialog.getLatestDialog() instanceof DLProgressShowDialog && ShadowDialog.getLatestDialog().isShowing()) && System.currentTimeMillis() < end)
			if (!shadowOf(Looper.getMainLooper()).isIdle())
				shadowOf(Looper.getMainLooper()).runOneTask();
			else
				Thread.sleep(10);
		assertTrue(ShadowDialog.getLatestDialog() instanceof DLProgressShowDialog);
		return (DLProgressShowDialog) ShadowDialog.getLatestDialog();
	}

	/** A storage card with room for the files. */
	static void card() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
	}

	@Test
	public void downloadSaveOpenAndRename() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		card();
		File saved = new File(Environment.getExternalStorageDirectory(), "download/product-guide.txt");
		saved.delete();
		new File(saved.getParent(), "product-guide_1.txt").delete();
		new File(saved.getParent(), "product-terms.pdf").delete();
		Pages.open("h13/download.hm", "down");
		ServiceController<RemoteFileService> files = null;
		for (int round = 0; round < 4; round++) {
			String name = round < 3 ? "product-guide.txt" : "product-terms.pdf";
			if (round == 2)
				Files.write(saved.toPath(), "old".getBytes());
			Pages.tap(round < 3 ? "down" : "terms");
			Intent info = service();
			files = files == null ? Robolectric.buildService(RemoteFileService.class, info).create() : files.withIntent(info);
			files.startCommand(0, round);
			PathSelectDialog path = dialog(PathSelectDialog.class);
			assertEquals(name, ((TextView) path.findViewById(R.id.filename)).getText().toString());
			path.findViewById(R.id.dialog_button_ok).performClick();
			files.withIntent(service()).startCommand(0, round + 10);
			if (round == 1 || round == 2) {
				AlertDialog exists = dialog(AlertDialog.class);
				exists.getButton(round == 1 ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE).performClick();
			}
			DLProgressShowDialog progress = dialog(DLProgressShowDialog.class);
			assertTrue(Phone.waitFor(() -> Phone.texts(progress.getWindow().getDecorView()).contains("打开"), 10000));
			progress.findViewById(200).performClick();
			Intent open = shadowOf(app).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, open.getAction());
			assertEquals(round < 3 ? "text/plain" : "application/pdf", open.getType());
			assertEquals(Uri.fromFile(new File(saved.getParent(), round == 1 ? "product-guide_1.txt" : name)), open.getData());
		}
		assertTrue(saved.length() > 0);
		assertEquals(saved.length(), new File(saved.getParent(), "product-guide_1.txt").length());
		assertTrue(!new File(saved.getParent(), "product-guide_2.txt").exists());
	}

	@Test
	public void fileInfoFollowsTwoRedirectsOnOneServer() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> { // /a moves to /ax, which moves to /axx
			String path = ex.getRequestURI().getPath();
			byte[] body = (path.length() < 4 ? "moved" : "file").getBytes();
			if (path.length() < 4)
				ex.getResponseHeaders().add("Location", path + "x");
			ex.sendResponseHeaders(path.length() < 4 ? 302 : 200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		try {
			FutureTask<RemoteFile> info = new FutureTask<RemoteFile>(() -> new HttpDownload().getRemoteFile("http://127.0.0.1:" + server.getAddress().getPort() + "/a"));
			new Thread(info).start();
			assertEquals(4, info.get(10, TimeUnit.SECONDS).getFilelen());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void downloadToAFolderOfTheBrowserAndCancel() throws Exception {
		card();
		File folder = new File(Environment.getExternalStorageDirectory(), "Documents");
		folder.mkdirs();
		File target = new File(folder, "product-guide.txt");
		target.delete();
		Pages.open("h13/download.hm", "down");
		Pages.tap("down");
		ServiceController<RemoteFileService> files = Robolectric.buildService(RemoteFileService.class, service()).create();
		files.startCommand(0, 1);
		PathSelectDialog path = dialog(PathSelectDialog.class);
		path.findViewById(R.id.pathsellayout).performClick();
		path.mpoplistview.performItemClick(null, 1, 1);
		SDCardBrowser browser = dialog(SDCardBrowser.class);
		ListView dirs = (ListView) browser.findViewById(R.id.listviewinclude);
		dirs.performItemClick(null, 0, 0);
		assertTrue(Phone.waitFor(() -> Phone.texts(dirs).contains("Documents/"), 5000));
		int at = 0;
		while (!folder.equals(dirs.getAdapter().getItem(at)))
			at++;
		dirs.performItemClick(null, at, 0);
		browser.findViewById(R.id.selb).performClick();
		assertEquals(folder.getAbsolutePath(), ((TextView) path.findViewById(R.id.pathtext)).getText().toString());
		path.findViewById(R.id.dialog_button_ok).performClick();
		files.get().onStartCommand(service(), 0, 2); // not startCommand: it runs the looper on past the dialog
		DLProgressShowDialog progress = progress();
		assertEquals(folder.getAbsolutePath(), progress.remoteFile.getSavepath());
		// the download writes the file; cancel, before the looper runs again
		for (long end = System.currentTimeMillis() + 5000; !target.exists() && System.currentTimeMillis() < end;)
			Thread.sleep(10);
		progress.findViewById(R.id.dialog_button_cancel).performClick();
		assertTrue(!progress.isShowing() && Phone.waitFor(() -> !target.exists(), 5000));
	}
}
