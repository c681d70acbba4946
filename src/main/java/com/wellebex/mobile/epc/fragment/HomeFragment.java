/*
 * Home screen with a banner ViewPager loaded from the server, four shortcut tiles that switch
 * MainActivity to the shop screen with a category, and a label showing the stored location city.
 * doHome fetches the banner list when the view is first built, then fills mHomeImages, builds one
 * indicator dot per image and sets the adapter. A Timer advances pageIndex every three seconds
 * while the fragment is resumed. Dragging the pager stops the timer and returning to idle restarts
 * it, while onPageSelected keeps pageIndex and the highlighted dot in step with the current page.
 * Location notifications from MainActivity refresh the city label.
 */
package com.wellebex.mobile.epc.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.epc.adapter.HomeAdvAdapter;
import com.wellebex.mobile.epc.common.HttpRequest;
import com.wellebex.mobile.epc.common.util.ResUtils;
import com.wellebex.mobile.epc.common.util.StringUtils;
import com.wellebex.mobile.epc.globaldef.AppointFiled;
import com.wellebex.mobile.epc.parser.EpcFlowMenu;
import com.wellebex.mobile.epc.parser.HomeHandler;
import com.wellebex.mobile.epc.result.HomeImage;
import com.wellebex.mobile.epc.result.HomeResult;
import com.wellebex.mobile.epc.ui.MainActivity;
import com.wellebex.mobile.epc.widget.FragmentHeaderMenu;
import com.wellebex.mobile.hsbrowser.HSRendererContext;
import com.wellebex.mobile.hsbrowser.HsSharedPreferences;
import com.wellebex.mobile.net.RequestListener;
import com.wellebex.mobile.tool.ActivityStore;
import com.wellebex.mobile.v3.common.logger.AndroidLogger;
import com.wellebex.mobile.v3.common.logger.Logger;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

/**
 *
 * Description:<br>
 * 首页
 *
 *
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {
	private static final Logger LOGGER = new AndroidLogger();
	private View mContainer;
	private LinearLayout mNearLayout;
	private LinearLayout mBankLayout;
	private LinearLayout mCapitalLayout;
	private LinearLayout mHighYieldLayout;
	private ViewPager mAdsViewPager;
	private LinearLayout mDotLayout;
	private TextView mLocationCityTv;
	private MainActivity activity;
	/** 当前页面*/
	private int pageIndex;
	/** 广告图Imagview数组*/
	private ImageView[] mDotImageViews;
	/** 广告图是否滚动*/
	private boolean isTaskRun;
	/** 定时器事务*/
	private TimerTask mTask;
	/** 定时器*/
	private Timer mTimer;
	/**
	 * Registered on MainActivity's location observable in onAttach.
	 */
	private LocationObserver mLocationObserver = new LocationObserver();
	/** 广告图片*/
	private ArrayList<HomeImage> mHomeImages = new ArrayList<HomeImage>();
	/**
	 * Bound to the looper of the thread that constructs the fragment; LocationObserver posts its
	 * label update through it.
	 */
	private Handler mMainHandler = new Handler();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated only once and reused. Later calls detach it from its old parent
		// before returning it, because a View may have only one parent.
		if(mContainer == null){
			inflater(inflater, container);
			initHeader();
			initViewPager();
			listener();
		}else{
			ViewGroup parent = (ViewGroup) mContainer.getParent();
			if (parent != null){
				parent.removeView(mContainer);
			}
		}
		
		return mContainer;
	}
	
	private void inflater(LayoutInflater inflater, ViewGroup container) {
		mContainer = inflater.inflate(R.layout.epc_home, container, false);
		mNearLayout = (LinearLayout) mContainer.findViewById(R.id.near_ll);
		mBankLayout = (LinearLayout) mContainer.findViewById(R.id.bank_ll);
		mCapitalLayout = (LinearLayout) mContainer.findViewById(R.id.capital_ll);
		mHighYieldLayout = (LinearLayout) mContainer.findViewById(R.id.highyield_ll);
		mLocationCityTv = (TextView) mContainer.findViewById(R.id.tv_location_city);
	}
	
	/**
     * Description:<br>
                         * 设置定位城市
     * 
     */
    private void setLocationCity() {
        String city = HsSharedPreferences.getString("epc_location_city", null);
        // Until a city is stored, the label shows a locating placeholder in the same format
        // string.
        if (StringUtils.isEmpty(city)) {
            mLocationCityTv.setText(ResUtils.getString(R.string.home_near_location, "定位中"));
        } else {
            mLocationCityTv.setText(ResUtils.getString(R.string.home_near_location, city));
        }
    }

	private void initViewPager(){
		mAdsViewPager = (ViewPager) mContainer.findViewById(R.id.home_pager);
		mDotLayout = (LinearLayout) mContainer.findViewById(R.id.dot_ll);
		mAdsViewPager.setOnPageChangeListener(new GuidePageChangeListener());
		// The banner request is made only here, so it runs once per view inflation rather than on
		// every resume.
		initPagerData();
	}
	
	private void listener() {
		mNearLayout.setOnClickListener(this);
		mBankLayout.setOnClickListener(this);
		mCapitalLayout.setOnClickListener(this);
		mHighYieldLayout.setOnClickListener(this);
	}

	/**
	 * Description:<br>
	 * 初始化隐藏头标题
	 * 
	 */
	private void initHeader() {
		// Called from onCreateView, onResume and onHiddenChanged, so each time the home screen
		// appears the header shows the app title with both side buttons hidden and no click
		// handlers.
		if (mHeaderMenu == null) {
			mHeaderMenu = new FragmentHeaderMenu(mContainer);
		}
		mHeaderMenu.showHeader(true);
		mHeaderMenu.toggleLeft(View.INVISIBLE);
		mHeaderMenu.setLeftClickListener(null);
		mHeaderMenu.toggleRight(View.INVISIBLE);
		mHeaderMenu.setRightClickListener(null);
		mHeaderMenu.setTitle(R.string.appname);
	}

	@Override
	public void onResume() {
		super.onResume();
		// startTask is guarded by isTaskRun. After onPause has stopped the timer, this call
		// creates a fresh Timer; a repeated call while one is running does nothing.
		initHeader();
		setLocationCity();
		startTask();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (MainActivity) activity;
		this.activity.getLocationObservable().addObserver(mLocationObserver);
	}
	
	class LocationObserver  implements Observer{

		@Override
		public void update(Observable observable, Object data) {
			// The label update is posted to mMainHandler rather than run inside update(), so it
			// executes on that handler's thread whichever thread notifies the observable.
			mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					setLocationCity();
				}
			});
		}
		
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Showing a hidden fragment does not call onResume, so the header is reset here as well.
		if(!hidden){
			initHeader();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		stopTask();
	}

	@Override
	public void onClick(View v) {
		// Each tile opens the shop screen with its own HomeItemDef value; any other id is ignored.
		switch (v.getId()) {
		case R.id.near_ll:
			this.activity.switchShopFragment(AppointFiled.HomeItemDef.HOME_NEAR);
			break;
		case R.id.highyield_ll:
			this.activity.switchShopFragment(AppointFiled.HomeItemDef.HOME_HIGHYIELD);
			break;
		case R.id.capital_ll:
			this.activity.switchShopFragment(AppointFiled.HomeItemDef.HOME_CAPITAL);
			break;
		case R.id.bank_ll:
			this.activity.switchShopFragment(AppointFiled.HomeItemDef.HOME_BANK);
			break;
		default:
			break;
		}
	}
	
	/**
                    * Description:<br>请求轮播图
     */
	private void initPagerData(){
		try {
			doHome();
		} catch (Exception e) {
			if(ActivityStore.debugon)
            	e.printStackTrace();
		}
    }

	private void doHome() throws Exception {
		HttpRequest.request(EpcFlowMenu.getHome(), null, new RequestListener() {
			@Override
			public void onProgress(int progressValue) {

			}

			@Override
			public void onError(Object error) {
				HSRendererContext.showPrompt((String) error, HomeFragment.this.activity);
			}

			@Override
			public void onData(byte[] data) {
				String s = new String(data);
				LOGGER.debug("首页：" + s);
				HomeHandler productHandler = new HomeHandler(s);
				productHandler.handle();
				final HomeResult homeResult = productHandler.getResult();
				// The reply is parsed in the callback and the views are updated through a
				// main-looper handler. Only a non-null result with state "0" replaces mHomeImages;
				// otherwise the pager keeps what it had.
				Handler Handler = new Handler(Looper.getMainLooper());
				Handler.post(new Runnable() {
					@Override
					public void run() {
						if ((null != homeResult) && "0".equals(homeResult.getState())) {
							mHomeImages.clear();
							mHomeImages.addAll(homeResult.getImgeList());
							initDotImageView();
							mAdsViewPager.setAdapter(new HomeAdvAdapter(HomeFragment.this.activity, mHomeImages));
							// Starts at a large multiple of the image count, so the index modulo
							// the count is 0. With 4 images the start is 40000, and 40000 % 4 = 0,
							// which matches the first dot being focused.
							mAdsViewPager.setCurrentItem(mHomeImages.size() * 10000);
						}
					}
				});
			}

			@Override
			public void onAfData(byte[] data) {
			}
		});
	}
	
	/**
                    * Description:<br>
                         * 初始化广告图上圆点
     * 
     */
    private void initDotImageView() {
        // Creates one 20x20 px dot per image and appends it to mDotLayout. The first dot starts
        // focused to match the starting page.
        mDotImageViews = new ImageView[mHomeImages.size()];
        for (int i = 0; i < mHomeImages.size(); i++) {
            ImageView imageView = new ImageView(activity);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
            imageView.setPadding(5, 5, 5, 5);
            mDotImageViews[i] = imageView;
            if (i == 0) {
            	mDotImageViews[i].setBackgroundResource(R.drawable.banner_dian_focus);
            } else {
                mDotImageViews[i].setBackgroundResource(R.drawable.banner_dian_blur);
            }
            // 往mDotLayout里面添加一个圆点
            mDotLayout.addView(mDotImageViews[i]);
        }
    }
    
	/**
     * Description:<br>
     *  开始定时
     * 
     */
	private void startTask() {
		// isTaskRun stops a second Timer from being scheduled while one is already running.
		if (!isTaskRun) {
			isTaskRun = true;
			mTimer = new Timer();
			mTask = new TimerTask() {

				// Runs on the Timer's own thread, so it only increments pageIndex and messages
				// mHandler; the pager is moved in handleMessage. The first tick comes after 3000
				// ms, then one every 3000 ms.
				public void run() {
					pageIndex++;
					mHandler.sendEmptyMessage(0);
				}
			};
			mTimer.schedule(mTask, 3000, 3000);

		}
	}
    
	/**
	 * Created with the looper of the thread that constructs the fragment; it turns each timer tick
	 * into a page change.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			setCurrentItem();
		};
	};

	/** ViewPager当前页面的索引*/
	private void setCurrentItem() {
		// Smooth-scrolls to pageIndex; the onPageSelected call that follows writes the same value
		// back into pageIndex.
		mAdsViewPager.setCurrentItem(pageIndex, true);

	}
	
	/**
	 * 
	 * Description:<br>
	 *  停止定时器
	 * 
	 */
	private void stopTask() {
		// Cancels the Timer and drops both the Timer and the task. A cancelled Timer cannot be
		// scheduled again, so startTask builds new ones.
		isTaskRun = false;
		if (mTimer != null) {
			mTimer.cancel();
		}
		mTask = null;
		mTimer = null;
	}
	
	/**
	 * 
	 * Description:<br>
	 * 主页:广告图监听
	 * 
	 *
	 */
	private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
		public void onPageScrollStateChanged(int arg0) {
			// Dragging stops auto-advance. When scrolling settles, the pager is set to pageIndex,
			// already updated by onPageSelected, and the timer restarts, giving a full 3000 ms
			// before the next advance.
			if (arg0 == ViewPager.SCROLL_STATE_IDLE) {
				if(!isTaskRun){
					setCurrentItem();
					startTask();
				}
				
			}else if (arg0 == ViewPager.SCROLL_STATE_DRAGGING){
				if(isTaskRun){
					stopTask();
				}
			}
			
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageSelected(int arg0) {
			// pageIndex follows the selected page, whether the timer or the user moved it.
			pageIndex = arg0;// 储存索引
			// Highlights the dot at pageIndex modulo the dot count and blurs the others. With 4
			// dots and page 40006, dot 2 is focused.
			for (int i = 0; i < mDotImageViews.length; i++) {
				mDotImageViews[pageIndex % mDotImageViews.length].setBackgroundResource(R.drawable.banner_dian_focus);
				if ((pageIndex % mDotImageViews.length) != i) {
					mDotImageViews[i].setBackgroundResource(R.drawable.banner_dian_blur);
				}
			}
		}
	}
}
