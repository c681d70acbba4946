/*
 * Shows a single-choice list and returns the picked item to the caller. initView reads the request
 * code and the current selection from the launching intent. It picks the title and data set that
 * match the request code and marks the current selection in the adapter. Capital, risk, day and
 * yield lists come from BaseChooseData, while currency and bank lists are built from results
 * cached on the application. Tapping a row sends the chosen ChooseBean back with result code 1 and
 * closes the screen.
 */
package com.wellebex.mobile.epc.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.epc.adapter.ChooseListAdapter;
import com.wellebex.mobile.epc.bean.ChooseBean;
import com.wellebex.mobile.epc.common.BaseChooseData;
import com.wellebex.mobile.epc.globaldef.AppointFiled;
import com.wellebex.mobile.epc.result.BankResult;
import com.wellebex.mobile.epc.result.CurrencyResult;
import com.wellebex.mobile.hsbrowser.HSBrowserApplication;

/**
 * @ClassName ChooseActivity
 * @func 数据选择页面
 */
public class ChooseActivity extends BaseActivity {

	private int mRequestCode;
	private ListView mChooseListView;
	private ChooseBean mChooseBean;
	private ChooseListAdapter mAdapter;

	@Override
	protected int getContentLayout() {
		return R.layout.epc_choose_layout;
	}

	@Override
	protected void initHeader() {
		super.initHeader();
		// The confirm button is hidden; a selection is confirmed by tapping a row instead.
		mHeaderMenu.toggleRight(View.INVISIBLE);
		mHeaderMenu.setRightText(R.string.confirm);
		mHeaderMenu.setRightClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

	@Override
	public void initView() {
		super.initView();
		// Defaults to -1 when the caller passes no request code.
		mRequestCode = getIntent().getIntExtra(
				AppointFiled.IntentKeyDef.SHOP_CHOOSE_INTENT_REQUEST, -1);
		mChooseBean = (ChooseBean) getIntent().getSerializableExtra(
				AppointFiled.IntentKeyDef.SHOP_CHOOSE_INTENT);
		mChooseListView = (ListView) findViewById(R.id.listview);
		mChooseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Takes the bean from the adapter rather than from the row view, and marks it as
				// checked before returning it.
				mChooseBean = (ChooseBean) parent.getAdapter().getItem(position);
				mAdapter.setChecked(mChooseBean);
				Intent it = new Intent();
				it.putExtra(AppointFiled.IntentKeyDef.SHOP_CHOOSE_INTENT,
						mChooseBean);
				// Uses result code 1 rather than RESULT_OK (-1), so callers must check for 1 to
				// read the choice.
				setResult(1, it);
				finish();
			}
		});
		// The request code has to match one of these six branches, because mAdapter is only
		// assigned inside them and is used right after the chain.
		if (mRequestCode == AppointFiled.RequestCodeDef.SHOP_CHOOSE_CAPITAL) {
			mHeaderMenu.setTitle(R.string.choose_capital);
			mAdapter = new ChooseListAdapter(this,
					BaseChooseData.capitalData());
		} else if (mRequestCode == AppointFiled.RequestCodeDef.SHOP_CHOOSE_RISK) {
			mHeaderMenu.setTitle(R.string.choose_risk);
			mAdapter = new ChooseListAdapter(this, BaseChooseData.riskData());
		} else if (mRequestCode == AppointFiled.RequestCodeDef.SHOP_CHOOSE_DAY) {
			mHeaderMenu.setTitle(R.string.choose_limit);
			mAdapter = new ChooseListAdapter(this, BaseChooseData.dayData());
		} else if (mRequestCode == AppointFiled.RequestCodeDef.SHOP_CHOOSE_YIELD) {
			mHeaderMenu.setTitle(R.string.choose_yield);
			mAdapter = new ChooseListAdapter(this, BaseChooseData.yieldData());
		} else if (mRequestCode == AppointFiled.RequestCodeDef.SHOP_CHOOSE_CURRENCY) {
			mHeaderMenu.setTitle(R.string.choose_currency);
			CurrencyResult ret = HSBrowserApplication.getHSApplication()
					.getCurrencyResult();
			// Passes null when the application holds no cached currency result, leaving that case
			// to BaseChooseData.
			mAdapter = new ChooseListAdapter(this, BaseChooseData.currencyData(ret != null ? ret.getCurrencies() : null));
		} else if (mRequestCode == AppointFiled.RequestCodeDef.SHOP_CHOOSE_BANK) {
			mHeaderMenu.setTitle(R.string.choose_bank);
			BankResult ret = HSBrowserApplication.getHSApplication()
					.getBankResult();
			// Same pattern as the currency branch, using the bank result cached on the
			// application.
			mAdapter = new ChooseListAdapter(this, BaseChooseData.bankData(ret != null ? ret.getBanks() : null));
		}
		mAdapter.setChecked(mChooseBean);
		mChooseListView.setAdapter(mAdapter);
	}

}
