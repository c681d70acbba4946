package embed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;

import com.wellebex.mobile.Phone;
import com.wellebex.mobile.embed.EmbedTest;
import com.wellebex.mobile.epc.ui.LoginActivity;
import com.wellebex.mobile.hsbrowser.HSBrowser;

/** EmbededActivity from a page: app:// activities, the payment form and its callback answer. */
@RunWith(RobolectricTestRunner.class)
public class EmbededActivityTest {

	static Intent started() throws Exception {
		final Intent[] next = new Intent[1];
		assertTrue(Phone.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 10000));
		return next[0];
	}

	@Test
	public void appUrlPaymentFormAndCallback() throws Exception {
		HSBrowser browser = EmbedTest.open("pay.hm");
		EmbedTest.tap(EmbedTest.view("app"));
		assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());

		EmbededActivity.DLBZ = "";
		EmbedTest.tap(EmbedTest.view("check"));
		Intent result = started();
		assertEquals("cn.mopon.film.action.payresult", result.getAction());
		assertEquals("Y", result.getStringExtra("SUCCESS"));
		assertEquals("A1001", EmbededActivity.DLBZ);

		EmbedTest.tap(EmbedTest.view("pay"));
		assertTrue(Phone.waitFor(() -> Phone.texts(browser.getWindow().getDecorView()).equals("A1001 12.50 13800138000"), 10000));
	}
}
