package com.wellebex.mobile.epc.ui;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.epc.adapter.CityAdapter;
import com.wellebex.mobile.epc.common.BaseChooseData;
import com.wellebex.mobile.epc.common.util.StringUtils;
import com.wellebex.mobile.epc.dao.CityDao;
import com.wellebex.mobile.epc.globaldef.AppointFiled;
import com.wellebex.mobile.epc.result.City;
import com.wellebex.mobile.epc.result.CityResult;
import com.wellebex.mobile.epc.view.LetterListView;
import com.wellebex.mobile.hsbrowser.HSBrowserApplication;
import com.wellebex.mobile.hsbrowser.HsSharedPreferences;
import com.wellebex.mobile.ui.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 城市选择: 常用城市和全部城市, 按字母分节, 返回选中的城市(extra "city")
 */
public class CityListActivity extends BaseActivity {
	private PinnedHeaderListView mCityListView;
	private LetterListView mLetterListView;
	private TextView mLocationTv;
	private CityAdapter mAdapter;
	private CityDao mCityDao;

	@Override
	protected int getContentLayout() {
		return R.layout.epc_select_citylist;
	}

	@Override
	protected void initHeader() {
		super.initHeader();
		mHeaderMenu.setTitle(R.string.city_select_title);
		mHeaderMenu.toggleRight(View.INVISIBLE);
	}

	@Override
	public void initView() {
		super.initView();
		mCityDao = new CityDao(this);
		mCityListView = (PinnedHeaderListView) findViewById(R.id.cityListView);
		mLetterListView = (LetterListView) findViewById(R.id.cityLetterListView);
		mLocationTv = (TextView) findViewById(R.id.loction_tv);

		final String locationCity = HsSharedPreferences.getString("epc_location_city", null);
		mLocationTv.setText(StringUtils.isEmpty(locationCity) ? getString(R.string.locationing) : locationCity);
		findViewById(R.id.location_rl).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (StringUtils.isNotEmpty(locationCity)) {
					selectCity(BaseChooseData.cityMatch(locationCity));
				}
			}
		});

		mAdapter = new CityAdapter(this);
		mAdapter.reloadList(getCities());
		mCityListView.setAdapter(mAdapter);
		mCityListView.setOnScrollListener(mAdapter);
		mCityListView.setPinnedHeaderView(LayoutInflater.from(this).inflate(R.layout.epc_letter_item_section,
				mCityListView, false));
		mCityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectCity(mAdapter.getItem(position));
			}
		});
		mLetterListView.setOnTouchingLetterChangedListener(new LetterListView.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				int position = mAdapter.mSections.indexOf(s);
				if (position != -1) {
					mCityListView.setSelection(mAdapter.mPositions.get(position));
				}
			}
		});
	}

	/**
	 * 服务端城市列表(无则取本地), 按拼音排序
	 */
	private ArrayList<City> getCities() {
		ArrayList<City> cities = new ArrayList<City>();
		CityResult cityResult = HSBrowserApplication.getHSApplication().getCityResult();
		if (cityResult != null && "0".equals(cityResult.getState())) {
			cities.addAll(cityResult.getCities());
		} else {
			cities.addAll(mCityDao.queryAllCities());
		}
		Collections.sort(cities, new Comparator<City>() {
			@Override
			public int compare(City c1, City c2) {
				String py1 = StringUtils.isEmpty(c1.getPyshort()) ? "#" : c1.getPyshort().toUpperCase();
				String py2 = StringUtils.isEmpty(c2.getPyshort()) ? "#" : c2.getPyshort().toUpperCase();
				return py1.compareTo(py2);
			}
		});
		return cities;
	}

	private void selectCity(City city) {
		if (StringUtils.isNotEmpty(city.getCitycode())) {
			mCityDao.insertCity(city);
		}
		Intent intent = new Intent();
		intent.putExtra(AppointFiled.IntentKeyDef.SHOP_CHOOSE_INTENT_CITY, city);
		setResult(RESULT_OK, intent);
		finish();
	}
}
