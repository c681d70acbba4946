package com.wellebex.mobile.epc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.ListAdapter;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.wellebex.mobile.Phone;
import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.epc.fragment.CollectionSwipeFragment;
import com.wellebex.mobile.epc.fragment.HomeFragment;
import com.wellebex.mobile.epc.fragment.MyFragment;
import com.wellebex.mobile.epc.fragment.ShopDrawerFragment;
import com.wellebex.mobile.epc.result.Product;
import com.wellebex.mobile.epc.widget.pulltorefresh.PullToRefreshListView;
import com.wellebex.mobile.hsbrowser.HsSharedPreferences;

/** MainActivity: the four tabs and the Home tiles that open the Shop tab with a preset filter. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

	/** Starts the app past its first run (guide already seen) and returns the MainActivity it opens. */
	public static MainActivity startMain() throws Exception {
		Phone.startServer();
		HsSharedPreferences.putInt("guide", 3);
		Phone.launch(SplashActivity.class);
		final Activity[] next = new Activity[1];
		assertTrue(Phone.waitFor(() -> (next[0] = Phone.startNext()) != null, 20000));
		return (MainActivity) next[0];
	}

	/** The products the shop list shows, in order. */
	public static List<Product> products(Activity activity) {
		ListAdapter list = ((PullToRefreshListView) activity.findViewById(R.id.lv_product)).getRefreshableView().getAdapter();
		List<Product> products = new ArrayList<Product>();
		try { // the adapter's own count: the list view's count is only renewed by a layout pass
			for (int i = 0; list != null && i < list.getCount(); i++)
				if (list.getItem(i) instanceof Product)
					products.add((Product) list.getItem(i));
		} catch (IndexOutOfBoundsException refilling) { // the shop refills its list on the network thread
			return products(activity);
		}
		return products;
	}

	private static Fragment shown(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.main_content);
	}

	@Test
	public void tabsSwitchAndHomeTilesOpenTheShopWithTheirFilter() throws Exception {
		final MainActivity main = startMain();
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.main_footer);
		assertTrue(shown(main) instanceof HomeFragment);
		tabs.check(R.id.footer_main_collection);
		Phone.waitFor(() -> false, 200);
		assertTrue(shown(main) instanceof CollectionSwipeFragment);
		tabs.check(R.id.footer_main_my);
		Phone.waitFor(() -> false, 200);
		assertTrue(shown(main) instanceof MyFragment);
		tabs.check(R.id.footer_main_home);
		Phone.waitFor(() -> false, 200);
		assertTrue(shown(main) instanceof HomeFragment);

		// 货币基金 (capital tile): only capital-guaranteed products, in the shop tab
		main.findViewById(R.id.capital_ll).performClick();
		assertTrue(Phone.waitFor(() -> shown(main) instanceof ShopDrawerFragment && products(main).size() > 0, 10000));
		assertEquals(R.id.footer_main_shop, tabs.getCheckedRadioButtonId());
		for (Product p : products(main))
			assertEquals(p.getPrdcode(), "0", p.getPrdincomesort());
		assertEquals("全国", ((TextView) main.findViewById(R.id.tv_location)).getText().toString());

		// back home, 高收益 tile: every product again, highest yield first
		tabs.check(R.id.footer_main_home);
		Phone.waitFor(() -> false, 200);
		main.findViewById(R.id.highyield_ll).performClick();
		assertTrue(Phone.waitFor(() -> shown(main) instanceof ShopDrawerFragment && products(main).size() == 10
				&& "1".equals(products(main).get(0).getPrdincomesort()), 10000));
		assertEquals("CMB002", products(main).get(0).getPrdcode());
	}
}
