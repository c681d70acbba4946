package com.wellebex.mobile.epc.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.wellebex.mobile.Phone;
import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.epc.bean.ChooseBean;
import com.wellebex.mobile.epc.result.Product;
import com.wellebex.mobile.epc.ui.CityListActivity;
import com.wellebex.mobile.epc.ui.MainActivity;
import com.wellebex.mobile.epc.ui.MainTabsTest;
import com.wellebex.mobile.epc.view.LetterListView;
import com.wellebex.mobile.epc.widget.pulltorefresh.PullToRefreshBase;
import com.wellebex.mobile.epc.widget.pulltorefresh.PullToRefreshListView;

/** The Shop tab: the product list from 0201, sorting, paging, the filter drawer, the city and the empty view. */
@RunWith(org.robolectric.RobolectricTestRunner.class)
public class ShopTest {

	private static MainActivity openShop() throws Exception {
		final MainActivity main = MainTabsTest.startMain();
		((RadioGroup) main.findViewById(R.id.main_footer)).check(R.id.footer_main_shop);
		assertTrue(Phone.waitFor(() -> MainTabsTest.products(main).size() == 10, 10000));
		return main;
	}

	private static String first(MainActivity main) {
		List<Product> products = MainTabsTest.products(main);
		return products.isEmpty() ? "" : products.get(0).getPrdcode();
	}

	/** Drags the list up from its end, as a finger does. */
	public static void pullFromEnd(PullToRefreshListView view) throws Exception {
		ListView list = view.getRefreshableView();
		list.setSelection(list.getCount() - 2); // the last product (the footer row can't be selected)
		Phone.waitFor(() -> false, 100);
		list.scrollListBy(1000);
		Phone.waitFor(() -> false, 100);
		float x = view.getWidth() / 2f, y = view.getHeight() - 10;
		long t = SystemClock.uptimeMillis();
		float[] ys = { y, y - 40, y - 200, y - 400 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE };
		for (int i = 0; i < ys.length; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], x, ys[i], 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, ys[3], 0));
	}

	@Test
	public void listSortsAndPagesToTheEnd() throws Exception {
		final MainActivity main = openShop();
		assertEquals("CMB002", first(main)); // highest yield first

		main.findViewById(R.id.rb_nav_limit).performClick(); // term, shortest first
		assertTrue(Phone.waitFor(() -> "1".equals(MainTabsTest.products(main).get(0).getInvestday()), 10000));
		main.findViewById(R.id.rb_nav_limit).performClick(); // again: longest first
		assertTrue(Phone.waitFor(() -> "CMB002".equals(first(main)), 10000));
		main.findViewById(R.id.rb_nav_risk).performClick();
		assertTrue(Phone.waitFor(() -> "1".equals(MainTabsTest.products(main).get(0).getRisklevel()), 10000));
		main.findViewById(R.id.rb_nav_min_account).performClick();
		assertTrue(Phone.waitFor(() -> "10000".equals(MainTabsTest.products(main).get(0).getFirstamt()), 10000));
		TextView row = (TextView) ((ListView) ((PullToRefreshListView) main.findViewById(R.id.lv_product)).getRefreshableView())
				.getChildAt(1).findViewById(R.id.min_account_tv);
		assertEquals("起购1万 人民币", row.getText().toString());

		final PullToRefreshListView list = (PullToRefreshListView) main.findViewById(R.id.lv_product);
		pullFromEnd(list);
		assertTrue(Phone.waitFor(() -> MainTabsTest.products(main).size() == 20, 10000));
		pullFromEnd(list);
		assertTrue(Phone.waitFor(() -> MainTabsTest.products(main).size() == 23, 10000));
		assertEquals(PullToRefreshBase.Mode.DISABLED, list.getMode());
		assertEquals(View.VISIBLE, list.findViewById(R.id.refresh_footer_content).getVisibility());
	}

	@Test
	public void filterDrawerConfirmsAndResets() throws Exception {
		final MainActivity main = openShop();
		main.findViewById(R.id.tv_right).performClick();
		Phone.waitFor(() -> false, 500);
		choose(main, R.id.rl_capital, "非保本");
		choose(main, R.id.rl_risk, "中低风险");
		choose(main, R.id.rl_yield, "4% - 6%");
		choose(main, R.id.rl_limit, "3-12（月）");
		choose(main, R.id.rl_currency, "人民币");
		choose(main, R.id.rl_obj_buy, "个人");
		choose(main, R.id.rl_firstamt, "5-10万");
		// the bank from its A-Z list: G jumps to 工商银行
		main.findViewById(R.id.rl_bank).performClick();
		final ListView banks = (ListView) main.findViewById(R.id.lv_bank);
		assertTrue(Phone.waitFor(() -> banks.getCount() > 1, 5000));
		LetterListView letters = (LetterListView) main.findViewById(R.id.lv_letter);
		float y = (7 + 0.5f) * letters.getHeight() / 27;
		letters.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
		letters.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, y, 0));
		Phone.waitFor(() -> false, 300);
		banks.performItemClick(banks.getChildAt(0), banks.getFirstVisiblePosition(), 0);
		Phone.waitFor(() -> false, 500);
		assertEquals("工商银行", ((TextView) main.findViewById(R.id.tv_bank_value)).getText().toString());

		main.findViewById(R.id.btn_comfirm).performClick();
		assertTrue(Phone.waitFor(() -> MainTabsTest.products(main).size() == 1, 10000));
		assertEquals("ICBC001", first(main));

		main.findViewById(R.id.tv_right).performClick();
		Phone.waitFor(() -> false, 500);
		main.findViewById(R.id.btn_reset).performClick();
		assertEquals("全部", ((TextView) main.findViewById(R.id.tv_risk_value)).getText().toString());
		assertEquals("全部", ((TextView) main.findViewById(R.id.tv_bank_value)).getText().toString());
		main.findViewById(R.id.btn_comfirm).performClick();
		assertTrue(Phone.waitFor(() -> MainTabsTest.products(main).size() == 10, 10000));
	}

	/** Opens the row's choice list in the drawer and taps the label. */
	private static void choose(MainActivity main, int row, final String label) throws Exception {
		main.findViewById(row).performClick();
		final ListView list = (ListView) main.findViewById(R.id.right_drawer2).findViewById(R.id.listview);
		final int[] at = { -1 };
		assertTrue(label, Phone.waitFor(() -> {
			for (int i = 0; i < list.getCount(); i++)
				if (label.equals(((ChooseBean) list.getItemAtPosition(i)).mLabel))
					at[0] = i;
			return at[0] != -1;
		}, 5000));
		list.performItemClick(null, at[0], 0);
		Phone.waitFor(() -> false, 500);
	}

	@Test
	public void cityFromTheCityListAndAnEmptyResult() throws Exception {
		final MainActivity main = openShop();
		main.findViewById(R.id.ll_location).performClick();
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		CityListActivity cities = Robolectric.buildActivity(CityListActivity.class, request.intent).setup().get();
		ListView list = (ListView) cities.findViewById(R.id.cityListView);
		int xiamen = -1;
		for (int i = 0; i < list.getCount(); i++)
			if ("厦门市".equals(((com.wellebex.mobile.epc.result.City) list.getItemAtPosition(i)).getCityname()))
				xiamen = i;
		list.performItemClick(null, xiamen, 0);
		assertTrue(cities.isFinishing());
		shadowOf(main).receiveResult(request.intent, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
		assertEquals("厦门市", ((TextView) main.findViewById(R.id.tv_location)).getText().toString());
		// capital-guaranteed in Xiamen: the two sold nationwide and CIB001, sold only there
		main.findViewById(R.id.tv_right).performClick();
		Phone.waitFor(() -> false, 500);
		choose(main, R.id.rl_capital, "保本");
		main.findViewById(R.id.btn_comfirm).performClick();
		assertTrue(Phone.waitFor(() -> MainTabsTest.products(main).size() == 3, 10000));
		assertTrue(MainTabsTest.products(main).stream().anyMatch(p -> "CIB001".equals(p.getPrdcode())));
		assertEquals(View.GONE, main.findViewById(R.id.tv_Empty).getVisibility());

		main.findViewById(R.id.tv_right).performClick();
		Phone.waitFor(() -> false, 500);
		choose(main, R.id.rl_yield, "10%以上");
		main.findViewById(R.id.btn_comfirm).performClick();
		assertTrue(Phone.waitFor(() -> main.findViewById(R.id.tv_Empty).getVisibility() == View.VISIBLE, 10000));
		assertEquals(0, MainTabsTest.products(main).size());
	}
}
