/*
 * Shows a paged product list filtered by a shared ShopSearch object and lets the user change sort
 * order, city and filters through a right-side drawer with nested child and bank panels. Every
 * change writes into shopSearch, resets or advances its page, and calls chooseRequest, whose
 * callback fills the adapter and sends message 1 so mHandler redraws the list and sets
 * pull-to-load state. Login changes only raise a flag that onResume acts on, and a home key set by
 * doHome is consumed once by homeSearch on the next resume. A vertical swipe on the list slides
 * the header out of or back into view, guarded by mIsAnim until the animation ends.
 */
package com.wellebex.mobile.epc.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.epc.adapter.ShopListAdater;
import com.wellebex.mobile.epc.bean.ChooseBean;
import com.wellebex.mobile.epc.bean.ShopSearch;
import com.wellebex.mobile.epc.common.BaseChooseData;
import com.wellebex.mobile.epc.common.HttpRequest;
import com.wellebex.mobile.epc.common.Redirect;
import com.wellebex.mobile.epc.common.util.StringUtils;
import com.wellebex.mobile.epc.globaldef.AppointFiled;
import com.wellebex.mobile.epc.listener.OnChooseListener;
import com.wellebex.mobile.epc.listener.OnDrawLayoutListener;
import com.wellebex.mobile.epc.listener.OnHttpRequestListener;
import com.wellebex.mobile.epc.listener.OnRollingDirectionListener;
import com.wellebex.mobile.epc.listener.OnShopOrderListener;
import com.wellebex.mobile.epc.parser.EpcFlowMenu;
import com.wellebex.mobile.epc.result.BankResult;
import com.wellebex.mobile.epc.result.City;
import com.wellebex.mobile.epc.result.CurrencyResult;
import com.wellebex.mobile.epc.result.Product;
import com.wellebex.mobile.epc.result.ProductResult;
import com.wellebex.mobile.epc.result.Result;
import com.wellebex.mobile.epc.ui.MainActivity;
import com.wellebex.mobile.epc.view.ShopChooseBankView;
import com.wellebex.mobile.epc.view.ShopChooseChildView;
import com.wellebex.mobile.epc.view.ShopChooseView;
import com.wellebex.mobile.epc.widget.ShopNavMenu;
import com.wellebex.mobile.epc.widget.pulltorefresh.PullToRefreshBase;
import com.wellebex.mobile.epc.widget.pulltorefresh.PullToRefreshListView;
import com.wellebex.mobile.hsbrowser.HSBrowserApplication;
import com.wellebex.mobile.hsbrowser.HsSharedPreferences;
import com.wellebex.mobile.tool.ActivityStore;
import com.wellebex.mobile.v3.common.logger.AndroidLogger;
import com.wellebex.mobile.v3.common.logger.Logger;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.Observable;
import java.util.Observer;

/**
 * 超市列表显示主页面
 */
public class ShopDrawerFragment extends BaseFragment implements Observer, Animator.AnimatorListener, OnDrawLayoutListener {

	private static final Logger LOGGER = new AndroidLogger();

	/** 根布局 */
	private View mContainer;

	/** 抽屉菜单 */
	private ShopChooseView mChooseView;
	
	/** 抽屉菜单-子菜单 */
	private ShopChooseChildView mDrawerChildLayout;
	
	/** 抽屉菜单-银行 */
	private ShopChooseBankView mDrawerBankView;
	
	/** 抽屉菜单根布局 */
	private DrawerLayout mDrawerLayout;

	/** 头部 */
	private View mHeadView;
	
	/** 布局 */
	private View mLayout;
	
	/** 主页面 */
	private View mShopView;

	/** 位置按钮 */
	private View mLocationView;

	/** 搜索按钮 */
	private View mSearchView;
	
	/** 位置名称 */
	private TextView mLocationTv;

	/**
	 * Header button on the right; tapping it opens the main filter drawer.
	 */
	private TextView mRightTitleTextView;
	
	/** 排序菜单 */
	private ShopNavMenu mShopNavMenu;

	/** 超市列表 */
	private PullToRefreshListView mProductListView;

	/** 为空时布局 */
	private View mEmptyView;
	
	/** 超市列表适配器 */
	private ShopListAdater mAdater;

	/** 搜索对象 */
	private ShopSearch shopSearch = new ShopSearch();

	/** 资金类型选择框 */
	private ChooseBean mCapitalChooseBean;
	/** 风险等级选择框 */
	private ChooseBean mRiskChooseBean;
	/** 预期收益率 */
	private ChooseBean mYieldChooseBean;
	/** 持续天数选择框 */
	private ChooseBean mDayChooseBean;
	/** 币种类型选择框 */
	private ChooseBean mCurrencyBean;
	/** 银行选择框 */
	private ChooseBean mBankBean;
	/** 客户类型选择框 */
	private ChooseBean mObjBuyBean;
	/** 起点金额选择框 */
	private ChooseBean mFirstAmtBean;

	/** 登录状态监听 */
	private LoginObserver mLoginObserver = new LoginObserver();
	/** 当前是否登录状态 */
	private boolean isLoginStatus = false;
	/** 底下HomeItem为了刷新数据 */
	private int mHomekey = -1;
	/** 清空 */
	private boolean isClear = false;
	/** 总页数 */
	private int totalPage;
	
	int lvIndext = 0;
	private boolean isCurrentPage = false;
	/** 标题是否已隐藏 */
	private boolean mIsTitleHide = false;
	/** 是否动画中 */
	private boolean mIsAnim = false;
	/**
	 * Last touch position, updated on every DOWN and MOVE, so each move is measured against the
	 * previous event rather than the gesture start.
	 */
	private float lastX = 0.0f;
	private float lastY = 0.0f;
	/**
	 * Results of the latest move event: a vertical swipe down while the header is hidden, or up
	 * while it is shown.
	 */
	private boolean isDown = false;
	private boolean isUp = false;
	/**
	 * Which drawer panel is open; onBackPressedFragment and onDrawerClosed test them in the order
	 * child, bank, main.
	 */
	private boolean isOpenChildLayout = false;
	private boolean isOpenBankLayout = false;
	private boolean isOpenChooseLayout = false;
	
	// 更新列表界面的Handler
	private Handler mHandler = new Handler() {
		// Message 1 is sent after every request finishes, and also when pulling on the last page,
		// to redraw the list and set whether more pages can be pulled.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			// 更新界面
			case 1:
				// Page 0 means a fresh result set, so the list is invalidated and scrolled back to
				// the first row; later pages only append.
				if (shopSearch.page == 0) {
					mAdater.notifyDataSetInvalidated();
					((ListView) mProductListView.getRefreshableView()).setSelection(0);
				}else{
					mAdater.notifyDataSetChanged();
				}
				// 刷新完成
				mProductListView.onRefreshComplete();
				// On the last page pulling is switched off; the bottom marker is shown only when
				// more than five items are listed. Example: totalPage 3 and page 2 meets this
				// branch, while page 1 keeps PULL_FROM_END.
				if (shopSearch.page == totalPage - 1) {
					mProductListView.setPullToRefreshOverScrollEnabled(false);
					mProductListView.setMode(PullToRefreshBase.Mode.DISABLED);
					if (mAdater.getCount() > 5) {
						mProductListView.showBottom(true);
					}
				} else {
					mProductListView.setPullToRefreshOverScrollEnabled(true);
					mProductListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
					mProductListView.showBottom(false);
				}
				if (mAdater.getCount() == 0) {
					mEmptyView.setVisibility(View.VISIBLE);
				} else {
					mEmptyView.setVisibility(View.GONE);
				}
				break;

			default:
				break;
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root view is built only once; on a later call it is detached from its old parent
		// first, because Android refuses to add a view that already has a parent.
		if (mContainer == null) {
			
			// 加载view
			inflater(inflater, container);
			// 初始化Header
			initHeader();
			
			initShopNavMenu();
			// 初始化监听
			initListener();
			// 初始化shopSearch
			initShopSearch();
			// 请求数据
			if (mHomekey == -1) {
				// With no home key pending, the saved city is applied and the first page is
				// requested here; a pending key is handled by homeSearch in onResume instead.
				loctionCityChange();
			}
		} else {
			ViewGroup parent = (ViewGroup) mContainer.getParent();
			if (parent != null) {
				parent.removeView(mContainer);
			}
		}
		return mContainer;
	}

	@Override
	public void onResume() {
		super.onResume();
		isCurrentPage = true;

		// A login change seen by LoginObserver reloads from page 0, with isClear set so the first
		// response replaces the old items instead of appending.
		if (isLoginStatus) {
			isClear = true;
			shopSearch.page = 0;
			isLoginStatus = false;
			chooseRequest(true);
		}else{
			
			homeSearch();//首页
		}
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		isCurrentPage = false;
	}

	/**
	 * 首页习惯性跳转
	 */
	private void homeSearch() {
		// Runs only once per doHome call, since mHomekey is set back to -1 at the end.
		if (mHomekey != -1) {
			// The order type is read before shopSearch.clear() so performClickIncomeDesc sees the
			// order that was in effect before the reset.
			String old_ordertype = shopSearch.ordertype;
			isClear = true;
			initShopSearch();
			shopSearch.clear();
			if (mHomekey == AppointFiled.HomeItemDef.HOME_NEAR) {// 离我最近
				locationLastCity();
			} else if (mHomekey == AppointFiled.HomeItemDef.HOME_BANK) {// 银行专区
				mLocationTv.setText("全国");
			} else if (mHomekey == AppointFiled.HomeItemDef.HOME_CAPITAL) {// 货币基金
				mLocationTv.setText("全国");
				// Home capital entry selects the second capital option (index 1) and copies its
				// value into the search.
				mCapitalChooseBean = BaseChooseData.capitalData().get(1);
				shopSearch.prdincomesort = mCapitalChooseBean.mValue;
			} else if (mHomekey == AppointFiled.HomeItemDef.HOME_HIGHYIELD) {// 高收益理财
				mLocationTv.setText("全国");
			}
			performClickIncomeDesc(old_ordertype);
			mHomekey = -1;
		}
	}

	/**
	 * 已按收益降序时直接请求，否则点击第一个排序项
	 */
	private void performClickIncomeDesc(String old_ordertype) {
		// When the income button is already checked and the previous order was "Desc", the request
		// is sent directly; otherwise the first nav item is clicked, which reaches onClickNav
		// through the order listener and requests from there.
		if (mShopNavMenu.getCheckRadioButtonId() == R.id.rb_nav_income && old_ordertype.equals("Desc")) {
			chooseRequest(true);
		} else {
			mShopNavMenu.performClick(0);
		}
	}

	/**
	 * 定位城市改变.
	 */
	private void loctionCityChange() {
		locationLastCity();
		chooseRequest(true);
	}

	/**
	 * 定位上一次的城市
	 */
	private void locationLastCity() {
		// Reads the city name saved under "epc_location_city"; if cityMatch finds no city,
		// shopSearch.city keeps its current value.
		setTextViewLocationCity();
		String cityname = HsSharedPreferences.getString("epc_location_city", null);
		City city = BaseChooseData.cityMatch(cityname);
		if (city != null) {
			shopSearch.city = city.getCitycode();
		}
	}

	/**
	 * 初始化头部HEad
	 * 
	 */
	private void initHeader() {
		mLayout = mContainer.findViewById(R.id.layout);
		mHeadView = mContainer.findViewById(R.id.epc_shop_header);
		mRightTitleTextView = (TextView) mContainer.findViewById(R.id.tv_right);
		mRightTitleTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openDrawer();
			}
		});
		
		// 位置布局
		mLocationView = mContainer.findViewById(R.id.ll_location);
		mLocationTv = (TextView) mContainer.findViewById(R.id.tv_location);
		setTextViewLocationCity();
		// Opens the city list; the chosen city comes back in onActivityResult under SHOP_CITY.
		mLocationView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 进入城市列表
				Redirect.startCityListForResult(ShopDrawerFragment.this, AppointFiled.RequestCodeDef.SHOP_CITY);
			}
		});

		// 搜索按钮
		mSearchView = mContainer.findViewById(R.id.iv_left_layout);
		mSearchView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 进入搜索界面
				Redirect.startSearch(getActivity());
			}
		});
	}

	/**
	 * 设置城市名称
	 */
	private void setTextViewLocationCity() {
		// mLocationTv can still be null here because onAttach registers the location observer
		// before onCreateView builds the header.
		if (mLocationTv != null) {
			String cityname = HsSharedPreferences.getString("epc_location_city", null);
			if (StringUtils.isEmpty(cityname)) {
				mLocationTv.setText("定位中");
			} else {
				mLocationTv.setText(cityname);
			}
		}
	}

	private void initShopNavMenu() {
		mShopNavMenu = new ShopNavMenu(mContainer);
		// The radio listener does nothing; sort changes arrive through the OnShopOrderListener
		// below.
		mShopNavMenu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				default:
					break;
				}
			}
		});

		mShopNavMenu.setShopOrderListener(new OnShopOrderListener() {
			@Override
			public void order(String orderField, String orderType) {
				onClickNav(orderField, orderType);
			}
		});
	}

	@Deprecated
	private void onClickNav(String navTag) {
		mAdater.clear();
		shopSearch.page = 0;
		chooseRequest(true);
	}
	
	/**
	 * The adapter is not cleared here; isClear makes the response clear it, so the old list stays
	 * visible until new data arrives.
	 */
	private void onClickNav(String orderField, String orderType) {
		shopSearch.orderfiled = orderField;
		shopSearch.ordertype = orderType;
		isClear = true;
		shopSearch.page = 0;
		chooseRequest(true);
	}

	/**
	 * Inflates the layout and wires the three drawer panels, all of which report back to this
	 * fragment as their OnDrawLayoutListener.
	 */
	private void inflater(LayoutInflater inflater, ViewGroup container) {
		mContainer = inflater.inflate(R.layout.epc_shop_drawerlayout, container, false);
		
		//空数据为时显示布局
		mEmptyView = mContainer.findViewById(R.id.tv_Empty);
		
		//子菜单布局
		mDrawerChildLayout = (ShopChooseChildView) mContainer.findViewById(R.id.right_drawer2);
		mDrawerChildLayout.setDrawLayoutListener(this);
		
		//银行专区
		mDrawerBankView = (ShopChooseBankView) mContainer.findViewById(R.id.right_drawer_bank);
		mDrawerBankView.setDrawLayoutListener(this);
		
		//抽屉根布局
		mDrawerLayout = (DrawerLayout) mContainer.findViewById(R.id.drawer_layout);
		mDrawerLayout.setFocusableInTouchMode(false);
		
		//主布局
		mShopView = mContainer.findViewById(R.id.content_frame);
		
		//抽屉布局
		mChooseView = (ShopChooseView) mContainer.findViewById(R.id.right_drawer);
		mChooseView.setFragment(this);
		mChooseView.setDrawLayoutListener(this);
		// Confirm closes the drawer and then copies the panel's selections into the search through
		// chooseHandler.
		mChooseView.setOnChooseListener(new OnChooseListener() {
			@Override
			public void onConfirm() {
				closeDrawer();
				chooseHandler();
			}
		});
		
		//超市列表适配器
		mAdater = new ShopListAdater(getActivity());
		//超市列表
		mProductListView = (PullToRefreshListView) mContainer.findViewById(R.id.lv_product);
		// 设置适配器
		mProductListView.setAdapter(mAdater);
		// 设置上拉加载
		mProductListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mProductListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// On the last page no request is sent; message 1 just ends the refresh spinner and
				// disables pulling.
				if (shopSearch.page == totalPage - 1) {
					mHandler.sendEmptyMessage(1);
				} else {
					// The page is advanced before the request; onFailed steps it back so the next
					// pull retries the same page.
					shopSearch.page += 1;
					chooseRequest(false);
				}
			}

		});
		
		
		mProductListView.setOnRollingDirectionListener(new OnRollingDirectionListener() {
			@Override
			public boolean onTouchEvent(MotionEvent event) {
				// Touches are ignored while the header animation runs; mIsAnim is cleared in
				// onAnimationEnd.
				if (!mIsAnim) {
					int action = event.getAction();
					float x = event.getX();
					float y = event.getY();
					switch (action) {
					case MotionEvent.ACTION_DOWN:
						lastY = y;
						lastX = x;
						break;
					case MotionEvent.ACTION_MOVE:
						// Example: a move from y=300 to y=280 with a horizontal change of 3 gives
						// dY 20 and dX 3, upward, so with the header shown isUp becomes true and
						// the header slides up by its height.
						float dY = Math.abs(y - lastY);
						float dX = Math.abs(x - lastX);
						boolean down = y > lastY ? true : false;
						lastY = y;
						lastX = x;
						// 横向位移小于8且纵向位移大于8时视为向上（下）滑动
						isUp = dX < 8 && dY > 8 && !mIsTitleHide && !down;
						isDown = dX < 8 && dY > 8 && mIsTitleHide && down;
						if (isUp) {
							ObjectAnimator animator = ObjectAnimator.ofFloat(mLayout, "translationY", 0, -mHeadView.getHeight());
							animator.setInterpolator(new AccelerateDecelerateInterpolator());
							animator.setDuration(200).start();
							animator.addListener(ShopDrawerFragment.this);
							setMarginTop(mLayout.getHeight() - mHeadView.getHeight());
						} else if (isDown) {
							ObjectAnimator animator = ObjectAnimator.ofFloat(mLayout, "translationY", -mHeadView.getHeight(), 0);
							animator.setDuration(200);
							animator.setInterpolator(new AccelerateDecelerateInterpolator());
							animator.start();
							animator.addListener(ShopDrawerFragment.this);
							setMarginTop(mLayout.getHeight());
						} else {
							// Not a clear vertical swipe: header state and mIsAnim stay unchanged.
							break;
						}
						// Toggles the header state and blocks further swipes until this animation
						// ends.
						mIsTitleHide = !mIsTitleHide;
						mIsAnim = true;
						break;
					}
					
				}
				// Returning false lets the list handle the touch as usual.
				return false;
			}
		});
	}
	
	/**
	 * Replaces the list's layout params with new full-size RelativeLayout params carrying only
	 * this top margin.
	 */
	public void setMarginTop(int topMargin) {
		RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		layoutParam.setMargins(0, topMargin, 0, 0);
		mProductListView.setLayoutParams(layoutParam);
		mProductListView.invalidate();
	}

	private void initListener() {
		// 超市列表监听
		mProductListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Click positions are one ahead of adapter indices, so position 1 maps to adapter
				// item 0.
				Product product = (Product) mAdater.getItem(position - 1);
				// 创建Bundle并放入数据
				Bundle bundle = new Bundle();
				bundle.putBoolean("hsml_onclick", true);
				// An empty collect flag is sent as "0".
				bundle.putString("hsml_url", EpcFlowMenu.getPrdDesc(product.getPrdcode(), product.getBankno(),
								StringUtils.isEmpty(product.getCollectflag()) ? "0" : product.getCollectflag()));
				Redirect.startHsBrowser(getActivity(), bundle);
			}
		});

		mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
			@Override
			public void onDrawerStateChanged(int paramInt) {
			}
			@Override
			public void onDrawerSlide(View paramView, float paramFloat) {
			}
			@Override
			public void onDrawerOpened(View paramView) {
				// Only when the main filter panel opens, the last confirmed selections are pushed
				// into it before show(), so it always starts from what the search is using.
				if (!isOpenChildLayout && !isOpenBankLayout) {
					isOpenChooseLayout = true;
					mChooseView.setCapitalChooseBean(mCapitalChooseBean);
					mChooseView.setRiskChooseBean(mRiskChooseBean);
					mChooseView.setYieldChooseBean(mYieldChooseBean);
					mChooseView.setDayChooseBean(mDayChooseBean);
					mChooseView.setCurrencyBean(mCurrencyBean);
					mChooseView.setBankBean(mBankBean);
					mChooseView.setObjBuyBean(mObjBuyBean);
					mChooseView.setFirstAmtChooseBean(mFirstAmtBean);
					mChooseView.show();
				}
			}
			@Override
			public void onDrawerClosed(View paramView) {
				// Each close clears one flag, the most nested panel first, matching the order in
				// onBackPressedFragment.
				if(isOpenChildLayout){
					isOpenChildLayout = false;
				}else if(isOpenBankLayout){
					isOpenBankLayout = false;
				}else if(isOpenChooseLayout) {
					isOpenChooseLayout = false;
				}
			}
		});
		// Setting a click listener makes these panels clickable, so taps on their empty areas are
		// consumed by the panel itself.
		mChooseView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		mDrawerChildLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Without result data, for example when the city list is cancelled, nothing changes.
		if (data != null) {
			switch (requestCode) {
			case AppointFiled.RequestCodeDef.SHOP_CITY:
				
				// 设置数据
				City city = (City) data.getSerializableExtra(AppointFiled.IntentKeyDef.SHOP_CHOOSE_INTENT_CITY);
				mLocationTv.setText(city.getCityname());
				shopSearch.page = 0;
				// The city code drives the search, while the city name is what gets saved and
				// shown.
				shopSearch.city = city.getCitycode();
				mAdater.clear();
				chooseRequest(true);
				HsSharedPreferences.putString("epc_location_city", city.getCityname());
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Resets the eight filter beans to the first entry of each option list; currency and bank
	 * options use the app's cached results, or null when none are loaded. shopSearch itself is
	 * left untouched here.
	 */
	private void initShopSearch() {
		mCapitalChooseBean = BaseChooseData.capitalData().get(0);
		mRiskChooseBean = BaseChooseData.riskData().get(0);
		mYieldChooseBean = BaseChooseData.yieldData().get(0);
		mDayChooseBean = BaseChooseData.dayData().get(0);
		CurrencyResult currencyResult = HSBrowserApplication.getHSApplication().getCurrencyResult();
		mCurrencyBean = BaseChooseData.currencyData(currencyResult == null ? null : currencyResult.getCurrencies())
				.get(0);
		BankResult bankResult = HSBrowserApplication.getHSApplication().getBankResult();
		mBankBean = BaseChooseData.bankData(bankResult == null ? null : bankResult.getBanks()).get(0);
		mObjBuyBean = BaseChooseData.objBuyData().get(0);
		mFirstAmtBean = BaseChooseData.firstAmtData().get(0);
	}

	/**
	 * Copies the panel's selections into the beans and the search, resets to page 0 and reloads.
	 */
	private void chooseHandler() {
		// 筛选其它
		mCapitalChooseBean = mChooseView.getCapitalChooseBean();// 资金类型
		mRiskChooseBean = mChooseView.getRiskChooseBean();
		mCurrencyBean = mChooseView.getCurrencyBean();
		mBankBean = mChooseView.getBankBean();
		mYieldChooseBean = mChooseView.getYieldChooseBean();
		mDayChooseBean = mChooseView.getDayChooseBean();
		mObjBuyBean = mChooseView.getObjBuyBean();
		mFirstAmtBean = mChooseView.getFirstAmtChooseBean();
		shopSearch.page = 0;

		shopSearch.prdincomesort = mCapitalChooseBean.mValue;
		shopSearch.risklevel = mRiskChooseBean.mValue;
		shopSearch.currtype = mCurrencyBean.mValue;
		shopSearch.bankno = mBankBean.mValue;
		shopSearch.clienttype = mObjBuyBean.mValue;

		// 年化收益率
		String[] yields = mYieldChooseBean.mValue.split(",");
		if (yields.length == 2) {
			shopSearch.minguestrate = yields[0];
			shopSearch.maxguestrate = yields[1];
		} else if (yields.length == 1) {
			shopSearch.minguestrate = yields[0];
			shopSearch.maxguestrate = null;
		} else {
			shopSearch.minguestrate = null;
			shopSearch.maxguestrate = null;
		}
		// 封闭期限
		String[] days = mDayChooseBean.mValue.split(",");
		if (days.length == 2) {
			shopSearch.mininvestday = days[0];
			shopSearch.maxinvestday = days[1];
		} else if (days.length == 1) {
			shopSearch.mininvestday = days[0];
			shopSearch.maxinvestday = null;
		} else {
			shopSearch.mininvestday = null;
			shopSearch.maxinvestday = null;
		}

		// 起点金额
		String[] firstAmts = mFirstAmtBean.mValue.split(",");
		if (firstAmts.length == 2) {
			shopSearch.minfirstamt = firstAmts[0];
			shopSearch.maxfirstamt = firstAmts[1];
		} else if (firstAmts.length == 1) {
			shopSearch.minfirstamt = firstAmts[0];
			shopSearch.maxfirstamt = null;
		} else {
			shopSearch.minfirstamt = null;
			shopSearch.maxfirstamt = null;
		}
		// 清空后重新请求
		mAdater.clear();
		chooseRequest(true);
	}

	private void chooseRequest(boolean isShowWait) {
		// Any exception from starting the request is swallowed and only printed when
		// ActivityStore.debugon is set.
		try {
			HttpRequest.doChoose(getActivity(), shopSearch, new OnHttpRequestListener() {
				@Override
				public void onSuccess(Result result) {
					// State "0" marks success; the total page count is stored for the last-page
					// checks in mHandler and the refresh listener.
					if ((result != null) && ("0".equals(result.getState()))) {// 成功
						totalPage = ((ProductResult) result).getTotpage();
						// 是否清除后使用
						if (isClear) {
							// isClear is consumed by the first successful response only.
							isClear = false;
							mAdater.clear();
						}
						mAdater.addData(((ProductResult) result).getProducts());
					}else{
						//当前没数据
						if(shopSearch.page == 0){
							totalPage = 0;
							mAdater.clear();
						}
					}
					//更新UI
					mHandler.sendEmptyMessage(1);
				}

				@Override
				public void onFailed() {
					// Posted to mHandler so the rollback and the end of the refresh spinner happen
					// on the handler's thread.
					mHandler.post(new Runnable() {
						public void run() {
							// Page 0 is never decremented, so the page stays at zero or above.
							if (shopSearch.page > 0) {
								shopSearch.page -= 1;
							}
							mProductListView.onRefreshComplete();
						}
					});
				}
			}, isShowWait);
		} catch (Exception e) {
			if (ActivityStore.debugon) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Stores the key that homeSearch consumes on the next onResume, and clears any pending login
	 * reload so homeSearch runs instead.
	 */
	public void doHome(int homekey) {
		mHomekey = homekey;
		isLoginStatus = false;
	}

	/**
	 * 删除收藏后， 更新界面状态
	 */
	public void delCollectionRefresh(Product pDelProduct) {
		// indexOf relies on Product equality; if the product is not in the list nothing changes.
		int _DelIndex = mAdater.getList().indexOf(pDelProduct);
		if (_DelIndex != -1) {
			mAdater.getList().get(_DelIndex).setCollectflag("0");
			mAdater.notifyDataSetChanged();
		}
	}

	/**
	 * Registers for location and login changes; the activity must be a MainActivity or the cast
	 * throws.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		((MainActivity) activity).getLocationObservable().addObserver(this);
		HSBrowserApplication.getHSApplication().getLoginObservable().addObserver(mLoginObserver);
	}

	@Override
	public void update(Observable observable, Object data) {// 定位城市改变
		mHandler.post(new Runnable() {
			public void run() {
				setTextViewLocationCity();
			}
		});
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}
	@Override
	public void onAnimationEnd(Animator animation) {
		// Lets the next vertical swipe start a header animation.
		mIsAnim = false;
	}
	@Override
	public void onAnimationRepeat(Animator animation) {
	}
	@Override
	public void onAnimationStart(Animator animation) {
	}
	
	@Override
	public void closeDrawer() {
		// Closes only the main filter panel; child and bank panels are closed through
		// closeChildDrawer.
		mDrawerLayout.closeDrawer(mChooseView);
	}
	
	@Override
	public void openDrawer() {
		// The flag is set before opening so a back press during the opening animation already
		// closes this panel.
		isOpenChooseLayout = true;
		mDrawerLayout.openDrawer(mChooseView);
	}
	
	@Override
	public void openChildDrawer(int pRequestCode, ChooseBean pChooseBean) {
		// The bank request code opens the bank panel; every other code opens the generic child
		// panel.
		if(pRequestCode != AppointFiled.RequestCodeDef.SHOP_CHOOSE_BANK){
			isOpenChildLayout = true;
			mDrawerChildLayout.setData(getActivity(), pRequestCode, pChooseBean);
			mDrawerLayout.openDrawer(mDrawerChildLayout);
		}else{
			isOpenBankLayout = true;
			mDrawerBankView.setData(getActivity(), pRequestCode, pChooseBean);
			mDrawerLayout.openDrawer(mDrawerBankView);
		}
	}
	
	@Override
	public void closeChildDrawer(int pRequestCode) {
		if(pRequestCode != AppointFiled.RequestCodeDef.SHOP_CHOOSE_BANK){
			mDrawerLayout.closeDrawer(mDrawerChildLayout);
		}else{
			mDrawerLayout.closeDrawer(mDrawerBankView);
		}
	}
	
	/**
	 * 选中后处理
	 */
	@Override
	public void select(int pRequestCode, ChooseBean pSelectChooseBean) {
		//设置选中的内容
		mChooseView.setTextView(pRequestCode, pSelectChooseBean);
		//POP关闭
		closeChildDrawer(pRequestCode);
	}

	/**
	 * Closes one panel per back press and returns true; returns false only when no panel is marked
	 * open, so the caller can handle back itself. Flags are cleared later in onDrawerClosed.
	 */
	public boolean onBackPressedFragment() {
		if(isOpenChildLayout){
			mDrawerLayout.closeDrawer(mDrawerChildLayout);
			return true;
		}else if(isOpenBankLayout){
			mDrawerLayout.closeDrawer(mDrawerBankView);
			return true;
		}else if(isOpenChooseLayout) {
			closeDrawer();
			return true;
		}
		return false;
	}
	
	/**
	 * 登录状态变化监听
	 */
	private class LoginObserver implements Observer {

		@Override
		public void update(Observable observable, Object data) {
			// Only sets a flag; the reload happens in the next onResume.
			isLoginStatus = true;
		}
	}
}
