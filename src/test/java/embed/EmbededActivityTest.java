package embed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;

import com.wellebex.mobile.Pages;
import com.wellebex.mobile.Phone;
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
		HSBrowser browser = Pages.open("h13/pay.hm", "app");
		Pages.tap("app");
		assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());

		EmbededActivity.DLBZ = "";
		Pages.tap("check");
		Intent result = started();
		assertEquals("cn.mopon.film.action.payresult", result.getAction());
		assertEquals("Y", result.getStringExtra("SUCCESS"));
		assertEquals("A1001", EmbededActivity.DLBZ);

		Pages.tap("pay");
		assertTrue(Phone.waitFor(() -> Phone.texts(browser.getWindow().getDecorView()).equals("A1001 12.50 13800138000"), 10000));
	}
}
