package com.wellebex.mobile.epc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.wellebex.mobile.Phone;
import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.epc.fragment.ShopTest;
import com.wellebex.mobile.epc.result.Product;
import com.wellebex.mobile.epc.widget.pulltorefresh.PullToRefreshBase;
import com.wellebex.mobile.epc.widget.pulltorefresh.PullToRefreshListView;

/** ShopSearchActivity, opened from the Shop tab: a keyword lists the matching products, page by page. */
@RunWith(RobolectricTestRunner.class)
public class ShopSearchTest {

	@Test
	public void keywordListsTheMatchingProductsPageByPage() throws Exception {
		MainActivity main = MainTabsTest.startMain();
		((RadioGroup) main.findViewById(R.id.main_footer)).check(R.id.footer_main_shop);
		Phone.waitFor(() -> false, 300);
		main.findViewById(R.id.iv_left_layout).performClick();
		final ShopSearchActivity search = (ShopSearchActivity) Phone.startNext();

		((EditText) search.findViewById(R.id.et_search)).setText("工银");
		search.findViewById(R.id.btn_search).performClick();
		assertTrue(Phone.waitFor(() -> MainTabsTest.products(search).size() == 4, 10000));
		for (Product p : MainTabsTest.products(search))
			assertEquals("ICBC", p.getBankno());
		System.out.println("SEARCH " + Phone.texts(search.getWindow().getDecorView()));

		((EditText) search.findViewById(R.id.et_search)).setText("银行");
		search.findViewById(R.id.btn_search).performClick();
		assertTrue(Phone.waitFor(() -> MainTabsTest.products(search).size() == 10, 10000));
		PullToRefreshListView list = (PullToRefreshListView) search.findViewById(R.id.lv_product);
		ShopTest.pullFromEnd(list);
		assertTrue(Phone.waitFor(() -> MainTabsTest.products(search).size() == 20, 10000));
		ShopTest.pullFromEnd(list);
		assertTrue(Phone.waitFor(() -> MainTabsTest.products(search).size() == 23, 10000));
		assertEquals(PullToRefreshBase.Mode.DISABLED, list.getMode());

		((EditText) search.findViewById(R.id.et_search)).setText("黄金");
		search.findViewById(R.id.btn_search).performClick();
		assertTrue(Phone.waitFor(() -> search.findViewById(R.id.tv_Empty).getVisibility() == View.VISIBLE, 10000));
	}
}
