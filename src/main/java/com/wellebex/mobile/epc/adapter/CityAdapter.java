/*
 * City list adapter with a frequently used group at the top followed by letter sections. The
 * constructor loads the used cities and puts a nationwide entry with an empty code in front of
 * them.
 */
package com.wellebex.mobile.epc.adapter;

import android.content.Context;

import com.wellebex.mobile.epc.common.util.StringUtils;
import com.wellebex.mobile.epc.dao.CityDao;
import com.wellebex.mobile.epc.result.City;

import java.util.ArrayList;

/**
 * 适配器
 * 
 */
public class CityAdapter extends LetterAdapter<City> {

	private ArrayList<City> usedCities;

	public CityAdapter(Context pContext) {
		super(pContext);
		CityDao _CityDao = new CityDao(pContext);
		usedCities = _CityDao.queryUsedCities();
		City city = new City();
		city.setCitycode("");
		city.setCityname("全国");
		// Because of this entry the used list has at least one item, so the used-city section is
		// always built.
		usedCities.add(0, city);
	}

	/**
	 * 初始化 加头类
	 */
	protected void initDateHead() {
		mSections = new ArrayList<String>();
		mPositions = new ArrayList<Integer>();
		int usedSize = usedCities.size();
		// The used cities are inserted into mData itself, so initDateHead must run only after
		// mData has been cleared and refilled, as reloadList does; otherwise they would be
		// inserted twice.
		if (usedSize > 0) {
			mSections.add("常用城市");
			mPositions.add(0);
			mData.addAll(0, usedCities);
		}
		// Letter grouping starts after the used cities. With 3 used cities, the first alphabetical
		// city sits at index 3 and opens a section at position 3, and a new section starts
		// wherever the first pinyin character changes.
		for (int i = usedSize; i < mData.size(); i++) {
			if (i == usedSize) {
				if (!StringUtils.isEmpty(mData.get(i).getPyshort())) {
					mSections.add(String.valueOf(mData.get(i).getPyshort()
							.charAt(0)));
				} else {
					mSections.add("#");
				}
				mPositions.add(i);
			} else if (i != mData.size()) {
				String _cityPyshort = mData.get(i).getPyshort();
				String _cityPyshort2 = mData.get(i - 1).getPyshort();
				if (StringUtils.isEmpty(_cityPyshort)) {
					_cityPyshort = "#";
				} else {
					_cityPyshort = String.valueOf(_cityPyshort.charAt(0));
				}
				if (StringUtils.isEmpty(_cityPyshort2)) {
					_cityPyshort2 = "#";
				} else {
					_cityPyshort2 = String.valueOf(_cityPyshort2.charAt(0));
				}
				if (!_cityPyshort.equals(_cityPyshort2)) {
					mSections.add(_cityPyshort);
					mPositions.add(i);
				}
			}
		}
	}

	protected void setViewHolderValue(ViewHolder holder, City t) {
		holder.tv_name.setText(t.getCityname());
	}

	public void reloadList(ArrayList<City> pArrayList) {
		mData.clear();
		mData.addAll(pArrayList);
		initDateHead();
		this.notifyDataSetChanged();
	}

	/**
	 * The sections are not rebuilt here, so mSections and mPositions keep the values from the last
	 * reloadList.
	 */
	public void searchList(ArrayList<City> pArrayList) {
		mData.clear();
		mData.addAll(pArrayList);
		this.notifyDataSetChanged();
	}

	public ArrayList<City> getCityList() {
		return mData;
	}

}
