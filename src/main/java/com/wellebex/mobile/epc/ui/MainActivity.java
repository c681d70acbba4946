package com.wellebex.mobile.epc.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.RadioGroup;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.epc.common.util.StringUtils;
import com.wellebex.mobile.epc.fragment.CollectionSwipeFragment;
import com.wellebex.mobile.epc.fragment.HomeFragment;
import com.wellebex.mobile.epc.fragment.MyFragment;
import com.wellebex.mobile.epc.fragment.ShopDrawerFragment;
import com.wellebex.mobile.epc.listener.OnCollectionRefreshListener;
import com.wellebex.mobile.epc.result.Product;
import com.wellebex.mobile.hsbrowser.HsSharedPreferences;

import java.util.Observable;

/**
 * 主界面: 首页/超市/收藏/我的 四个标签页
 */
public class MainActivity extends FragmentActivity implements OnCollectionRefreshListener {
	private HomeFragment mHomeFragment = new HomeFragment();
	private ShopDrawerFragment mShopFragment = new ShopDrawerFragment();
	private CollectionSwipeFragment mCollectionFragment = new CollectionSwipeFragment();
	private MyFragment mMyFragment = new MyFragment();
	private Fragment mCurrentFragment;
	private RadioGroup mFooter;
	private LocationObservable mLocationObservable = new LocationObservable();
	private LocationClient mLocationClient;

	private BDLocationListener mLocationListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null || StringUtils.isEmpty(location.getCity())) {
				return;
			}
			HsSharedPreferences.putString("epc_location_city", location.getCity());
			mLocationObservable.notifyObservers(location.getCity());
			stopLocation();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.epc_main);
		mFooter = (RadioGroup) findViewById(R.id.main_footer);
		mFooter.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.footer_main_home) {
					switchFragment(mHomeFragment);
				} else if (checkedId == R.id.footer_main_shop) {
					switchFragment(mShopFragment);
				} else if (checkedId == R.id.footer_main_collection) {
					switchFragment(mCollectionFragment);
				} else if (checkedId == R.id.footer_main_my) {
					switchFragment(mMyFragment);
				}
			}
		});
		mFooter.check(R.id.footer_main_home);
		startLocation();
	}

	private void switchFragment(Fragment pFragment) {
		if (pFragment == mCurrentFragment) {
			return;
		}
		mCurrentFragment = pFragment;
		getSupportFragmentManager().beginTransaction().replace(R.id.main_content, pFragment).commit();
	}

	/**
	 * 定位当前城市
	 */
	private void startLocation() {
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(mLocationListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setAddrType("all");
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	private void stopLocation() {
		if (mLocationClient != null) {
			mLocationClient.unRegisterLocationListener(mLocationListener);
			if (mLocationClient.isStarted()) {
				mLocationClient.stop();
			}
			mLocationClient = null;
		}
	}

	/**
	 * 定位城市变化的被观察者, 通知前已存入 epc_location_city
	 */
	public Observable getLocationObservable() {
		return mLocationObservable;
	}

	/**
	 * 切换到超市页, homeKey 为首页入口(-1 为直接进入)
	 */
	public void switchShopFragment(int homeKey) {
		mShopFragment.doHome(homeKey);
		mFooter.check(R.id.footer_main_shop);
	}

	/**
	 * 取消收藏后刷新超市列表
	 */
	@Override
	public void refrshShopList(Product product) {
		try {
			mShopFragment.delCollectionRefresh(product);
		} catch (NullPointerException e) {
			// 超市列表尚未加载
		}
	}

	@Override
	public void onBackPressed() {
		if (mCurrentFragment == mShopFragment && mShopFragment.onBackPressedFragment()) {
			return;
		}
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		stopLocation();
		super.onDestroy();
	}

	private static class LocationObservable extends Observable {
		@Override
		public void notifyObservers(Object data) {
			setChanged();
			super.notifyObservers(data);
		}
	}
}
