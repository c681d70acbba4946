/*
 * Builds index sections for a bank list grouped by the first character of each item's letter
 * field. mSections holds section labels and mPositions holds the index where each section starts,
 * and both are rebuilt whenever data is added.
 */
package com.wellebex.mobile.epc.adapter;

import android.content.Context;

import com.wellebex.mobile.epc.bean.ChooseBean;
import com.wellebex.mobile.epc.common.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 适配器
 * 
 */
public class BankAdapter extends LetterAdapter<ChooseBean> {

	public BankAdapter(Context pContext) {
		super(pContext);
	}

	/**
	 * 初始化 加头类
	 */
	protected void initDateHead() {
		mSections = new ArrayList<String>();
		mPositions = new ArrayList<Integer>();
		// Item 0 always opens a section, and a later item opens one only when its first character
		// differs from the previous item's; an empty letter counts as "#". For letters A, A, B the
		// result is sections [A, B] and positions [0, 2].
		for (int i = 0; i < mData.size(); i++) {
			if (i == 0) {
				if (!StringUtils.isEmpty(mData.get(i).mLetter)) {
					mSections.add(String.valueOf(mData.get(i).mLetter
							.charAt(0)));
				} else {
					mSections.add("#");
				}
				mPositions.add(i);
			} else if (i != mData.size()) {
				String _bankLetter = mData.get(i).mLetter;
				String _cityPyshort2 = mData.get(i - 1).mLetter;
				if (StringUtils.isEmpty(_bankLetter)) {
					_bankLetter = "#";
				} else {
					_bankLetter = String.valueOf(_bankLetter.charAt(0));
				}
				if (StringUtils.isEmpty(_cityPyshort2)) {
					_cityPyshort2 = "#";
				} else {
					_cityPyshort2 = String.valueOf(_cityPyshort2.charAt(0));
				}
				if (!_bankLetter.equals(_cityPyshort2)) {
					mSections.add(_bankLetter);
					mPositions.add(i);
				}
			}
		}
	}

	protected void setViewHolderValue(ViewHolder holder, ChooseBean t) {
		holder.tv_name.setText(t.mLabel);
	}

	/**
	 * 刷新数据源
	 * @param pData
	 */
	@Override
	public void addAllData(List<ChooseBean> pData) {
		// Sections are rebuilt after the base class takes the new data, so they match the full
		// list.
		super.addAllData(pData);
		initDateHead();
	}

}
