package com.wellebex.mobile.epc.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.wellebex.mobile.Phone;
import com.wellebex.mobile.epc.Epc;
import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.epc.dialog.LoginDialog;
import com.wellebex.mobile.epc.result.Product;
import com.wellebex.mobile.epc.ui.LoginActivity;
import com.wellebex.mobile.epc.ui.MainActivity;
import com.wellebex.mobile.epc.widget.pulltorefresh.PullToRefreshListView;

/** The star of a product in the Shop list collects and drops it when logged in, and opens the login tip when not. */
@RunWith(RobolectricTestRunner.class)
public class CollectTest {

	@Test
	public void starCollectsAndDropsWhenLoggedInAndAsksToLogInOtherwise() throws Exception {
		MainActivity main = Epc.main();
		final ListView list = Epc.<PullToRefreshListView> tab(main, R.id.footer_main_shop, R.id.lv_product).getRefreshableView();
		assertTrue(Phone.waitFor(() -> list.getChildCount() > 1, 10000));
		star(list).performClick();
		LoginDialog tip = (LoginDialog) ShadowDialog.getLatestDialog();
		assertTrue(tip.isShowing());
		tip.findViewById(R.id.btn_login).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		Epc.login(main, Epc.newUser(main, "123456"), "123456");
		final Product product = (Product) list.getItemAtPosition(1);
		assertEquals("0", product.getCollectflag());
		star(list).performClick();
		assertTrue(Phone.waitFor(() -> "1".equals(product.getCollectflag()), 10000));
		assertEquals(R.drawable.epc_icon_product_collection_pressed, shadowOf(star(list).getDrawable()).getCreatedFromResId());
		star(list).performClick();
		assertTrue(Phone.waitFor(() -> "0".equals(product.getCollectflag()), 10000));
		assertEquals(R.drawable.epc_icon_product_collection_normal, shadowOf(star(list).getDrawable()).getCreatedFromResId());
	}

	/** The star of the list's first product (row 1: row 0 is the pull header). */
	private static ImageView star(ListView list) throws InterruptedException {
		Phone.waitFor(() -> false, 100);
		View row = list.getChildAt(1 - list.getFirstVisiblePosition());
		return (ImageView) row.findViewById(R.id.collection_iv);
	}
}
