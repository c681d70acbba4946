package com.wellebex.mobile.epc.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.wellebex.mobile.Phone;
import com.wellebex.mobile.epc.Epc;
import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.epc.common.HttpRequest;
import com.wellebex.mobile.epc.result.Product;
import com.wellebex.mobile.epc.result.Result;
import com.wellebex.mobile.epc.listener.OnHttpRequestListener;
import com.wellebex.mobile.epc.ui.MainActivity;
import com.wellebex.mobile.epc.widget.ShareWindow;
import com.wellebex.mobile.epc.widget.swipelistview.SwipeListView;
import com.wellebex.mobile.hsbrowser.HSBrowser;

/** The Collections tab lists the user's collections (0300); swipe and delete, edit mode deletes several, share, a tap opens the detail, the empty view leads to the Shop tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class CollectionsTest {

	@Test
	public void collectionsAreListedOpenedSharedAndDeleted() throws Exception {
		final MainActivity main = Epc.main();
		Epc.login(main, Epc.newUser(main, "123456"), "123456");
		final boolean[] collected = new boolean[1];
		HttpRequest.doCollection(main, "ICBC001,CCB001,BOC001,CMB001", 1, new OnHttpRequestListener() {
			@Override
			public void onSuccess(Result result) {
				collected[0] = true;
			}

			@Override
			public void onFailed() {
			}
		});
		assertTrue(Phone.waitFor(() -> collected[0], 10000));

		final SwipeListView list = Epc.tab(main, R.id.footer_main_collection, R.id.lv_collection);
		assertTrue(Phone.waitFor(() -> list.getChildCount() == 4, 10000));
		assertTrue(Phone.texts(list).contains("起购5万 人民币"));
		Product first = (Product) list.getItemAtPosition(0);

		tap(list, 0);
		Activity page = Phone.startNext();
		assertTrue(page instanceof HSBrowser);
		assertTrue(page.getIntent().getStringExtra("hsml_url").contains("prdcode=" + first.getPrdcode()));

		list.getChildAt(0).findViewById(R.id.share_iv).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ShareWindow);
		ShadowDialog.getLatestDialog().dismiss();

		View row = list.getChildAt(0);
		Epc.touch(list, list.getWidth() - 20, row.getTop() + row.getHeight() / 2, -300);
		assertTrue(Phone.waitFor(() -> list.getChildAt(0).findViewById(R.id.swipelist_frontview).getTranslationX() < 0, 2000));
		list.getChildAt(0).findViewById(R.id.tv_delete).performClick();
		Epc.tapInDialog("确认");
		assertTrue(Phone.waitFor(() -> list.getCount() == 3, 10000));
		assertTrue(list.getAdapter().getItem(0) != first);

		main.findViewById(R.id.tv_right).performClick();
		assertTrue(Phone.waitFor(() -> list.getChildAt(0).findViewById(R.id.cb_delete).isShown(), 2000));
		tap(list, 0);
		tap(list, 2);
		assertTrue(Phone.waitFor(() -> ((android.widget.CheckBox) list.getChildAt(2).findViewById(R.id.cb_delete)).isChecked(), 2000));
		main.findViewById(R.id.tv_right).performClick();
		Epc.tapInDialog("确认");
		assertTrue(Phone.waitFor(() -> list.getCount() == 1, 10000));

		main.findViewById(R.id.tv_right).performClick();
		tap(list, 0);
		main.findViewById(R.id.tv_right).performClick();
		Epc.tapInDialog("确认");
		final View empty = main.findViewById(R.id.ll_empty);
		assertTrue(Phone.waitFor(() -> empty.isShown(), 10000));
		main.findViewById(R.id.btn_goto_shop).performClick();
		assertEquals(R.id.footer_main_shop, ((RadioGroup) main.findViewById(R.id.main_footer)).getCheckedRadioButtonId());
	}

	/** Logged out, the header's edit button still shows; a tap on it changes nothing. */
	@Test
	public void editWhileLoggedOutDoesNothing() throws Exception {
		final MainActivity main = Epc.main();
		((RadioGroup) main.findViewById(R.id.main_footer)).check(R.id.footer_main_collection);
		assertTrue(Phone.waitFor(() -> main.findViewById(R.id.tv_right) != null && main.findViewById(R.id.tv_right).isShown(), 5000));
		TextView edit = (TextView) main.findViewById(R.id.tv_right);
		edit.performClick();
		assertEquals(main.getString(R.string.collection_edit), edit.getText().toString());
	}

	/** A finger's tap near the row's left edge (on the check box in edit mode). */
	private static void tap(SwipeListView list, int position) throws InterruptedException {
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		Epc.touch(list, 40, row.getTop() + row.getHeight() / 2, 0);
		Phone.waitFor(() -> false, 200);
	}
}
