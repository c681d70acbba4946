package com.wellebex.mobile.hsbrowser;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.wellebex.mobile.Pages;
import com.wellebex.mobile.Phone;
import com.wellebex.mobile.net.NetClient;
import com.wellebex.mobile.tool.ActivityStore;
import com.wellebex.mobile.tool.MD5;
import com.wellebex.stubserver.StubServer;

/** The page cache by manifest: Restart loads the manifest from manipath, then the start page; listed pages are kept encrypted and served from there. */
@RunWith(RobolectricTestRunner.class)
public class ManifestCacheTest {

	@Test
	public void restartLoadsTheManifestAndListedPagesComeFromTheLocalCopy() throws Exception {
		String manipath = ActivityStore.manipath;
		try {
			Pages.open("h11b/manifest.hm", "H11B_MANIFEST");
			final String cached = ActivityStore.initpath + "h11b/cached.hm";
			ActivityStore.manipath = ActivityStore.initpath + "h11b/manifest.do";
			Pages.tap("restart");
			assertTrue(Phone.waitFor(() -> NetClient.getNetClient().getManifestInfo(cached).length() == 32, 10000));
			File appFiles = HSBrowserApplication.getHSApplication().getFilesDir();
			assertTrue(new File(appFiles, "android.manifest").isFile());
			assertTrue(Phone.waitFor(() -> "START".equals(Pages.rootId()) && !Pages.waiting(), 10000));

			Pages.open("h11b/manifest.hm", "H11B_MANIFEST");
			Pages.tap("open");
			assertTrue(Phone.waitFor(() -> "H11B_CACHED".equals(Pages.rootId()), 10000));
			File copy = new File(appFiles, MD5.getMD5Str(cached));
			assertTrue(Phone.waitFor(copy::isFile, 5000));
			assertFalse(new String(Files.readAllBytes(copy.toPath()), "UTF-8").contains("H11B_CACHED"));
			Pages.tap("home");
			assertTrue(Phone.waitFor(() -> "H11B_MANIFEST".equals(Pages.rootId()), 10000));

			StubServer.stop();
			Pages.tap("open");
			assertTrue(Phone.waitFor(() -> "H11B_CACHED".equals(Pages.rootId()), 10000));
		} finally {
			StubServer.start();
			ActivityStore.manipath = manipath;
			NetClient.getNetClient().clearManifest();
		}
	}
}
