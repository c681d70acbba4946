/*
 * Embeds a Baidu map that tracks the device and searches for points of interest matching the bound
 * element's "keyword" attribute. The constructor takes the host HSBrowser's MapView and inflates
 * the layout. bindElement stores the element, then initComponent starts the location client, and
 * applyStyle copies size, visibility, alignment and margins from the element's render state. Every
 * fix moves the location marker; the first fix after a bind recenters the map and runs a nearby
 * search, and onGetPoiResult draws the result as an overlay. Tapping a marker fills a detail
 * panel, touching the map hides it, and unbindElement stops location and destroys the search.
 */
package com.wellebex.mobile.epc.hsmlembed;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.PoiOverlay;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.embed.Embed;
import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.epc.common.Redirect;
import com.wellebex.mobile.epc.common.util.StringUtils;
import com.wellebex.mobile.hsbrowser.HSBrowser;
import com.wellebex.mobile.render.Background;
import com.wellebex.mobile.render.Background9;
import com.wellebex.mobile.render.Border;
import com.wellebex.mobile.render.Font;
import com.wellebex.mobile.render.HexColor;
import com.wellebex.mobile.render.Insets;
import com.wellebex.mobile.render.Length;
import com.wellebex.mobile.render.RenderState;
import com.wellebex.mobile.render.Shadow;
import com.wellebex.mobile.tool.ActivityStore;
import com.wellebex.mobile.ui.Component;
import com.wellebex.mobile.v3.common.logger.AndroidLogger;
import com.wellebex.mobile.v3.common.logger.Logger;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class MapNearbyEmbed extends LinearLayout implements Embed, OnGetPoiSearchResultListener,OnGetSuggestionResultListener{

	private static Logger logger = new AndroidLogger(MapNearbyEmbed.class.getSimpleName());
	
	protected Element element;
	
	protected Background background = null;
	protected Background9 background9 = null;
	protected Insets padding = null;
	/**
	 * Starts as zero insets, so onMeasure can subtract margins even before applyStyle has copied
	 * them from the render state.
	 */
	protected Insets margin = new Insets(0, 0, 0, 0);
	
	protected Border border = null;
	protected float[][] bRadiuss = null;
	protected Shadow boxShadow = null;
	
	protected Font font = null;
	protected HexColor fontColor = null;
	
	protected Length width = null;
	protected Length height = null;
	
	/**
	 * Sizes from the last onMeasure, exposed through getRealWidth/getRealHeight; a
	 * percentage-sized element reads its parent's values in the same way.
	 */
	protected int realWidth = 0;
	protected int realHeight = 0;
	
	/**
	 * -1 means not set; applyStyle changes gravity only for the values 0, 1 and 2.
	 */
	protected int align = -1;
	protected int valign = -1;
	
	/**
	 * 1 shows the view; any other value sets it GONE.
	 */
	protected int visibility = 1;
	
	/**
	 * Extra pixels added to the computed width and height in onMeasure.
	 */
	public int addwidth = 0;
	public int addheight = 0;
	
	private Handler handler = null;
	
	private MapView mMapView = null;
	
	public LocationListenner myListener = new LocationListenner();
	/**
	 * When either flag is true, the next location fix recenters the map and searches, then clears
	 * both flags. initComponent sets isFirstLoc again, so each bind searches once.
	 */
	boolean isRequest = false;
    boolean isFirstLoc = true;
	
	private TextView mDistanceTextView;
	private TextView mTitleTextView;
	private TextView mAddrTextView;
	private LinearLayout mMapLayout;
	private LinearLayout mPoiLayout;
	private PoiSearch mkSearch;
	private String mSearchString = null;
	private BaiduMap mBaiduMap;
	private LatLng mMyLatLng;
	private View mRootView;
	
	private Context context;
	
	/**
	 * The context must be an HSBrowser, or the casts throw. The MapView belongs to the host and is
	 * reused here, not created.
	 */
	public MapNearbyEmbed(Context context,Handler handler) {
		super(context);
		this.handler = handler;
		this.context = context;
		((HSBrowser)context).resetMapview();
		this.mMapView = ((HSBrowser)context).mvMapView;
		mBaiduMap = mMapView.getMap();
		// Passing this as root attaches the layout to this view; initView then finds the layout's
		// children through the returned view.
		mRootView =inflate(context, R.layout.epc_map_nearby_layout,this);
		
		// Runs after mMapView, mBaiduMap and mRootView are set, because initView adds the map and
		// registers listeners on them.
		initView();
	}
	@Override
	public void initComponent(Context context) {
		isRequest = false;
		isFirstLoc = true;
		
		// Requires bindElement to have set element first; the keyword is used as read by the
		// search on the first fix.
		mSearchString = element.getAttribute("keyword");
		
		initLocation();
	}

	@Override
	public void applyStyle() {
		if(element != null) {
			element.refreshRenderState();
			
			// Inside a FrameLayout only visibility and size are read, and layout params are left
			// to the parent. Otherwise fresh wrap-content LinearLayout params receive gravity and
			// margins.
			if(getParent() != null && getParent() instanceof FrameLayout) {
				RenderState renderState = element.getRenderState();
				visibility = renderState.getVisibility();
				width = renderState.getWidth();
				height = renderState.getHeight();
				
				if(visibility == 1){
					setVisibility(View.VISIBLE);
				}else {
					setVisibility(View.GONE);
				}
				
			}else {
				// The params object is set first and filled afterwards; the view holds this same
				// object, so the later values apply at the next layout pass.
				LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				setLayoutParams(lp);
				
				RenderState renderState = element.getRenderState();
				visibility = renderState.getVisibility();
				align = renderState.getAlign();
				valign = renderState.getVAlign();
				width = renderState.getWidth();
				height = renderState.getHeight();
				margin = renderState.getMarginInsets();
				
				if(visibility == 1){
					setVisibility(View.VISIBLE);
				}else {
					setVisibility(View.GONE);
				}
				
				
				// Each axis clears only its own bits with the other axis's mask and then ORs in
				// the new value. For example, align 1 and valign 2 give CENTER_HORIZONTAL|BOTTOM.
				// An axis left at -1 keeps its bits from lp.gravity.
				int newGravity = lp.gravity;
				if(align == 0) {
					newGravity = newGravity & Gravity.VERTICAL_GRAVITY_MASK;
					newGravity = newGravity | Gravity.LEFT;
				}else if(align == 1) {
					newGravity = newGravity & Gravity.VERTICAL_GRAVITY_MASK;
					newGravity = newGravity | Gravity.CENTER_HORIZONTAL;
				}else if(align == 2) {
					newGravity = newGravity & Gravity.VERTICAL_GRAVITY_MASK;
					newGravity = newGravity | Gravity.RIGHT;
				}
				if(valign == 0) {
					newGravity = newGravity & Gravity.HORIZONTAL_GRAVITY_MASK;
					newGravity = newGravity | Gravity.TOP;
				}else if(valign == 1) {
					newGravity = newGravity & Gravity.HORIZONTAL_GRAVITY_MASK;
					newGravity = newGravity | Gravity.CENTER_VERTICAL;
				}else if(valign == 2) {
					newGravity = newGravity & Gravity.HORIZONTAL_GRAVITY_MASK;
					newGravity = newGravity | Gravity.BOTTOM;
				}
				lp.gravity = newGravity;
				
				if(margin != null) {
					lp.leftMargin = margin.left;
					lp.topMargin = margin.top;
					lp.rightMargin = margin.right;
					lp.bottomMargin = margin.bottom;
				}
				
				// Called after every needed value has been copied out of the render state.
				renderState.release();
				
				
			}
		}
	}

	/**
	 * Restyling is posted to the handler's thread. Nothing happens if there is no handler or no
	 * bound element.
	 */
	@Override
	public void updateComponent() {
		if(handler != null && element != null) {
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					applyStyle();
					invalidate();
				}
			});
		}
	}

	@Override
	public void destoryComponent() {

	}

	/**
	 * Order matters: element must be set before initComponent reads the keyword and before
	 * applyStyle reads the render state. onload runs last, after the view is styled.
	 */
	@Override
	public void bindElement(Element element) {
		
		this.element = element;
		this.element.bindView(this);
		
		initComponent(this.getContext());
		applyStyle();
		this.element.onload();
	}
	
	@Override
	public void unbindElement() {
		// Location updates are stopped, the my-location layer is turned off, the element is
		// dropped, the search is destroyed and the children are removed. Any exception is reported
		// to analytics, not thrown.
		logger.debug(getClass().getSimpleName() + ":unbindElement");
		try {
			if(mLocClient!=null){
				mLocClient.unRegisterLocationListener(mLocationListenner);
				mLocClient.stop();
				mLocClient = null;
			}
			if (mBaiduMap != null ) {
				mBaiduMap.setMyLocationEnabled(false);
			}
			this.element = null;
			this.releaseResouces();
			this.removeAllViews();
			this.removeAllViewsInLayout();
		} catch (Exception e) {
			MobclickAgent.reportError(this.getContext(), e);
			if(ActivityStore.debugon){
				e.printStackTrace();
			}
		}	
	}
	
	@Override
	public void releaseResouces() {

		margin = null;
		
		font = null;
		fontColor = null;
		
		width = null;
		height = null;
		
		// The search is created only in the constructor through initSearch, so once it is
		// destroyed here this instance cannot search again.
		if(mkSearch!=null){
			mkSearch.destroy();
			mkSearch = null;
		}
    	
	}

	
	@Override
	public ArrayList<Element> getEmbedParams() {
		
		return null;
	}
	
	public void initView(){
		mMapLayout = (LinearLayout)mRootView.findViewById(R.id.ll_map);
		mPoiLayout = (LinearLayout)mRootView.findViewById(R.id.ll_poi);
		mDistanceTextView = (TextView)mRootView.findViewById(R.id.tv_poidetail_distance);
		mTitleTextView = (TextView)mRootView.findViewById(R.id.tv_poidetail_itemtitle);
		mAddrTextView = (TextView)mRootView.findViewById(R.id.tv_poidetail_grade);
		// The shared MapView is added to fill ll_map.
		mMapLayout.addView(mMapView,new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		initMap();
		initSearch();
	}
	private void initMap(){
		mMapView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the map hides the detail panel. Returning false leaves the event to the
				// map, so panning and zooming still work.
				mPoiLayout.setVisibility(View.GONE);
				return false;
			}
		});
	}
	
	private void initLocation(){
		mBaiduMap.setMyLocationEnabled(true);
		mLocClient = new LocationClient(getContext().getApplicationContext());
		mLocClient.registerLocationListener( myListener );
		LocationClientOption option = new LocationClientOption();
		// The coordinate type bd09ll gives latitude and longitude in Baidu's system, matching the
		// map. A scan span of 1000 ms requests a fix about once a second; each fix moves the
		// marker, but only a flagged one searches.
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(1000);
		
		
		
		mLocClient.setLocOption(option);
		mLocClient.start();
	}
	private void initSearch(){
		mkSearch = PoiSearch.newInstance();
		mkSearch.setOnGetPoiSearchResultListener(this);
	}
	
	
	
	
	@Override
	public int getRealWidth() {

		return realWidth;
	}

	@Override
	public int getRealHeight() {

		return realHeight;
	}

	@Override
	public Element getBindedElement() {

		return element;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// getMode(EXACTLY) returns EXACTLY itself, so every spec rebuilt below is exact.
		int specMode = MeasureSpec.getMode(MeasureSpec.EXACTLY);
		int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
		int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);

		realWidth = measuredWidth;
		realHeight = measuredHeight;
		
		RenderState paRenderState = null;
		Insets paPaddingInsets = null;
		Insets paBorderInsets = null;
		// Parent insets are read only when a parent exists and this element is not the "hsml"
		// root; otherwise percentages use the parent's full size.
		if(element != null && !"hsml".equals(element.nodeName) && element.getParentElement() != null) {
			paRenderState = element.getParentElement().getRenderState();
			paPaddingInsets = paRenderState.getPaddingInsets();
			paBorderInsets = paRenderState.getBorder().insets;
		}
		if (width != null) {
			// length type 2: percentage of the parent's width
			if (width.lengthType == 2) {
				// Percentage width is taken from the parent's real width minus this view's margins
				// and the parent's padding and border. Example: parent 400, margins 10+10, padding
				// 5+5, border 0, width 50: (400-30)*0.5 = 185, then addwidth is added.
				Component parentView = (Component) element.getParentElement().getView();
				if(paRenderState!=null) {
					measuredWidth = (int) Math.round((parentView.getRealWidth() -margin.left - margin.right- paPaddingInsets.left-paPaddingInsets.right -paBorderInsets.left - paBorderInsets.right)* (width.value / 100.0));
				}else {
					measuredWidth = (int) Math.round(parentView.getRealWidth() * (width.value / 100.0));
				}
			}

			// length type 1: absolute value
			if (width.lengthType == 1) {
				measuredWidth = width.value;
			}

			measuredWidth = measuredWidth + addwidth;

			realWidth = measuredWidth;
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(measuredWidth, specMode);
		} else {
			// With no width set, the view fills the parent's inner width plus addwidth. Without
			// parent insets, the incoming spec is kept.
			if(paRenderState!=null) {
				realWidth = ((Component) element.getParentElement().getView()).getRealWidth() + addwidth-margin.left - margin.right- paPaddingInsets.left-paPaddingInsets.right -paBorderInsets.left - paBorderInsets.right;
				widthMeasureSpec = MeasureSpec.makeMeasureSpec(realWidth, specMode);
			}
		}

		// Height follows the same rules as width, but a null height leaves the incoming spec
		// unchanged.
		if (height != null) {
			if (height.lengthType == 2) {
				Component parentView = (Component) element.getParentElement().getView();
				if(paRenderState!=null) {
					measuredHeight = (int) Math.round((parentView.getRealHeight() -margin.top - margin.bottom- paPaddingInsets.top-paPaddingInsets.bottom -paBorderInsets.top - paBorderInsets.bottom)* (height.value / 100.0));
				}else {
					measuredHeight = (int) Math.round(parentView.getRealHeight() * (height.value / 100.0));
				}
			}

			if (height.lengthType == 1) {
				measuredHeight = height.value;
			}

			measuredHeight = measuredHeight + addheight;

			realHeight = measuredHeight;
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(measuredHeight, specMode);
		}

		// The parent class measures the children with the rewritten exact specs.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}

	@Override
	public void onGetSuggestionResult(SuggestionResult arg0) {
		
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult arg0) {
		
	}
	
	public class LocationListenner implements BDLocationListener {
		
		@Override
		public void onReceiveLocation(BDLocation location) {
			try {
				// A fix is dropped when it is null or the map view is gone.
				if (location == null || mMapView == null){
					return;
				}
				// Accuracy comes from the fix radius; direction is the fixed value 100.
				locData = new MyLocationData.Builder()
						.accuracy(location.getRadius())
				.direction(100).latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
				mBaiduMap.setMyLocationData(locData);
				if (isRequest || isFirstLoc){
					isRequest = false;
					isFirstLoc = false;
					mMyLatLng = new LatLng(location.getLatitude(),location.getLongitude());
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(mMyLatLng);

					mBaiduMap.animateMapStatus(u);
						
					PoiNearbySearchOption nearbySearchOption = new PoiNearbySearchOption();
					nearbySearchOption.keyword(mSearchString);
					nearbySearchOption.location(mMyLatLng);
					// Up to 30 results within a radius of 500000 metres, nearest first.
					nearbySearchOption.pageCapacity(30);
					nearbySearchOption.radius(500000);
					nearbySearchOption.sortType(PoiSortType.distance_from_near_to_far);
					mkSearch.searchNearby(nearbySearchOption);
				}
			} catch (Exception e) {
				if(ActivityStore.debugon){
					e.printStackTrace();
				}
				MobclickAgent.reportError(context, e);
			}
		}
		
		public void onReceivePoi(BDLocation poiLocation) {
			// This callback does nothing.
			return;
		}
		
	}
	
    private LocationClient mLocClient;
    private LocationListenner mLocationListenner = new LocationListenner();

    private MyLocationData locData;

    @Override
	public void onGetPoiResult(PoiResult result) {
    	// A null result and a not-found result both show a message. A successful result draws
    	// markers, and an ambiguous keyword lists the suggested cities. Any other error code is
    	// ignored.
    	if (result == null
				|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			Redirect.showErrorMessage(getContext(), "未找到附近网点");
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			try {
				// Earlier markers are cleared, so repeated searches do not stack overlays.
				mBaiduMap.clear();
				PoiOverlay overlay = new MyPoiOverlay(mBaiduMap);
				// The overlay becomes the marker-click listener, so marker taps reach onPoiClick.
				mBaiduMap.setOnMarkerClickListener(overlay);
				overlay.setData(result);
				overlay.addToMap();
			} catch (Exception e) {
				if(ActivityStore.debugon){
					e.printStackTrace();
				}
				MobclickAgent.reportError(getContext(), e);	
			}
			return;
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
			String strInfo = "在";
			// A comma follows each city, so two suggested cities leave a comma before the closing
			// text.
			for (CityInfo cityInfo : result.getSuggestCityList()) {
				strInfo += cityInfo.city;
				strInfo += ",";
			}
			strInfo += "找到结果";
			Toast.makeText(getContext(),strInfo,Toast.LENGTH_LONG).show();
			return;
		}
		
	}
    private class MyPoiOverlay extends PoiOverlay {

		public MyPoiOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public boolean onPoiClick(int index) {
			super.onPoiClick(index);
			// index is the position in the result's full POI list. mMyLatLng is already set,
			// because a search runs only after a fix.
			PoiInfo poi = getPoiResult().getAllPoi().get(index);
			double distance = DistanceUtil.getDistance(mMyLatLng,poi.location);
			String _DistanceStr;
			// The distance is in metres. 2345 m becomes 2.345 and is shown with one decimal in km;
			// 850 m, or exactly 1000 m, is shown in m with no decimals.
			if(distance>1000){
				_DistanceStr = ""+StringUtils.decimalFormatScale(distance/1000, 1)+"km";
			}else{
				_DistanceStr = ""+StringUtils.decimalFormatScale(distance, 0)+"m";
			}
			mTitleTextView.setText(poi.name);
			mPoiLayout.setVisibility(View.VISIBLE);
			mDistanceTextView.setText(_DistanceStr);
			mAddrTextView.setText(poi.address);
			// Returning true marks the tap as handled.
			return true;
		}
	}
 
   

}
