package com.wellebex.mobile.epc.widget;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.epc.listener.OnShopOrderListener;

/**
 * 超市排序导航: 收益, 期限, 起购金额, 风险; 再次点击已选中项时倒转排序
 */
public class ShopNavMenu {

	private static final int[] NAV_IDS = { R.id.rb_nav_income, R.id.rb_nav_limit, R.id.rb_nav_min_account,
			R.id.rb_nav_risk };
	private static final String[] ORDER_FIELDS = { "MaxGuestRate", "InvestDay", "FirstAmt", "RiskLevel" };
	private static final String[] DEFAULT_TYPES = { "Desc", "Asc", "Asc", "Asc" };

	private RadioGroup mRadioGroup;
	private RadioButton[] mButtons = new RadioButton[NAV_IDS.length];
	private OnShopOrderListener mShopOrderListener;
	private int mCheckedIndex;
	private String mOrderType;

	public ShopNavMenu(View container) {
		mRadioGroup = (RadioGroup) container.findViewById(R.id.rg_shop_nav);
		for (int i = 0; i < NAV_IDS.length; i++) {
			mButtons[i] = (RadioButton) container.findViewById(NAV_IDS[i]);
			mButtons[i].setOnClickListener(mClickListener);
		}
		mRadioGroup.check(NAV_IDS[0]);
		mCheckedIndex = 0;
		mOrderType = DEFAULT_TYPES[0];
		showOrder();
	}

	public void setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener listener) {
		mRadioGroup.setOnCheckedChangeListener(listener);
	}

	public void setShopOrderListener(OnShopOrderListener listener) {
		mShopOrderListener = listener;
	}

	public int getCheckRadioButtonId() {
		return mRadioGroup.getCheckedRadioButtonId();
	}

	public void performClick(int index) {
		mButtons[index].performClick();
	}

	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int index = 0;
			while (mButtons[index] != v) {
				index++;
			}
			if (index == mCheckedIndex) {
				mOrderType = "Desc".equals(mOrderType) ? "Asc" : "Desc";
			} else {
				mCheckedIndex = index;
				mOrderType = DEFAULT_TYPES[index];
			}
			showOrder();
			if (mShopOrderListener != null) {
				mShopOrderListener.order(ORDER_FIELDS[index], mOrderType);
			}
		}
	};

	private void showOrder() {
		for (int i = 0; i < mButtons.length; i++) {
			int icon = i != mCheckedIndex ? R.drawable.epc_icon_order
					: "Desc".equals(mOrderType) ? R.drawable.epc_icon_order_desc : R.drawable.epc_icon_order_asc;
			mButtons[i].setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0);
		}
	}
}
