package com.wellebex.mobile.epc.fragment;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.widget.ListView;

import com.wellebex.mobile.Phone;
import com.wellebex.mobile.epc.Epc;
import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.epc.result.Product;
import com.wellebex.mobile.epc.ui.MainActivity;
import com.wellebex.mobile.epc.widget.pulltorefresh.PullToRefreshListView;
import com.wellebex.mobile.hsbrowser.HSBrowser;

/** A product of the Shop list opens its HSML detail page in HSBrowser through the 0206 script. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest {

	@Test
	public void productOpensItsDetailPage() throws Exception {
		MainActivity main = Epc.main();
		final ListView list = Epc.<PullToRefreshListView> tab(main, R.id.footer_main_shop, R.id.lv_product).getRefreshableView();
		assertTrue(Phone.waitFor(() -> list.getCount() > 2, 10000));
		Product product = (Product) list.getItemAtPosition(1);
		list.performItemClick(null, 1, 1);
		final Activity page = Phone.startNext();
		assertTrue(page instanceof HSBrowser);
		final String title = product.getBankname() + "-" + product.getPrdname();
		assertTrue(Phone.waitFor(() -> Phone.texts(page.getWindow().getDecorView()).contains(title), 10000));
		System.out.println("== detail: " + Phone.texts(page.getWindow().getDecorView()));
	}
}
