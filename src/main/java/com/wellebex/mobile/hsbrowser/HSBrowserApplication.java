/*
 * Process-wide application object: the constructor stores itself in a static field so other
 * classes reach it through getHSApplication. onCreate installs a crash handler, initialises the
 * Baidu map SDK, registers a receiver for its key-check and network error broadcasts, starts Baidu
 * location when GPS or network positioning is enabled, and configures the image loader and Umeng
 * updates. It also keeps shared session state: location strings, the cookie store, cached city,
 * bank and currency results, the login result and login observable, a script executor, and
 * directory-selection listeners. File requests become messages for a lazily started background
 * HandlerThread, which starts RemoteFileService with the matching action.
 */
package com.wellebex.mobile.hsbrowser;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.wellebex.mobile.dom.script.ScriptExecutor;
import com.wellebex.mobile.epc.exception.CrashHandler;
import com.wellebex.mobile.epc.observable.LoginObservable;
import com.wellebex.mobile.epc.result.BankResult;
import com.wellebex.mobile.epc.result.CityResult;
import com.wellebex.mobile.epc.result.CurrencyResult;
import com.wellebex.mobile.epc.result.LoginResult;
import com.wellebex.mobile.remotefile.DirSelectListener;
import com.wellebex.mobile.remotefile.RemoteFile;
import com.wellebex.mobile.remotefile.RemoteFileService;
import com.wellebex.mobile.v3.common.logger.Logger;
import com.wellebex.mobile.v3.common.util.FileUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.update.UmengUpdateAgent;

import java.net.URI;
import java.util.Vector;

import org.apache.http.client.CookieStore;

public class HSBrowserApplication extends Application{

	private static final String TAG = "HSBrowserApplication";
	
	// 百度地图提供的定位监听.
	public LocationClient mLocationClient = null; 
	/**
	 * A single listener instance, so the same object that is registered in onCreate can be
	 * unregistered once the position settles.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	
	private static Logger LOGGER = Logger.getLogger(HSBrowserApplication.class);
	private CookieStore cookieStore;
	
	private TaskHandler mTaskHandler;
	private HandlerThread mTaskThread;
	
	private static HSBrowserApplication hsBrowserApplication;
	 
	
	/**
	 * The static reference is set during construction, so it exists before onCreate and before any
	 * activity asks for it.
	 */
	public HSBrowserApplication(){
		hsBrowserApplication = this;
	}
	
	public static HSBrowserApplication getHSApplication(){
		return hsBrowserApplication;
	}
	/************* 应用名 ***************/
	public String appName;
	
	
	private ScriptExecutor scriptExecutor = null;
	
	// 纬度信息
	private String latitude = "";
	// 经度信息.
	private String lontitude = "";
	// 所在城市
	private String city = "";
	
    public static final String SERVICE_ACTION = "com.wellebex.locationservice";  
   	
	// 缓存城市列表
	private CityResult mCityResult;
	// 银行列表
	private BankResult mBankResult;
	// 币种列表
	private CurrencyResult mCurrencyResult;
	// epc登录信息.
	private LoginResult mEpcLoginResult;
	
	// 登陆状态监听.
	private LoginObservable mLoginObservable = new LoginObservable();
	
	/**
	 * Only stored and returned here; any reaction to it happens in callers.
	 */
	private boolean isCollectionChange = false;
	//要回调的监听器集合
	private Vector<DirSelectListener> dirselListeners = new Vector<DirSelectListener>();
	
	public void setLontitude(String lon){
		this.lontitude = lon;
	}
	
	public void setLatitude(String lati){
		this.latitude = lati;
	}
	
	public void setCity(String city){
		this.city = city;
	}
	
	public String getLontitude(){
		return this.lontitude;
	}
	
	public String getLatitude(){
		return this.latitude;
	}
	
	public String getCity(){
		return this.city;
	}
	
	public void setEpcLoginResult(LoginResult loginResult){
		this.mEpcLoginResult = loginResult;
	}
	
	public LoginResult getEpcLoginResult(){
		return this.mEpcLoginResult;
	}
	
	private SDKReceiver mReceiver;

	/**
	 * 构造广播监听类，监听 SDK
	 */
	public class SDKReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the two actions in the filter are logged; any other action is ignored.
			String s = intent.getAction();
			if (s.equals(SDKInitializer.SDK_BROADTCAST_ACTION_STRING_PERMISSION_CHECK_ERROR)) {
				LOGGER.debug("key 验证出错! 请在 AndroidManifest.xml 文件中检查 key 设置");
			} else if (s
					.equals(SDKInitializer.SDK_BROADCAST_ACTION_STRING_NETWORK_ERROR)) {
				LOGGER.debug("网络出错");
			}
		}
	}
	
	@Override
	public void onCreate() {
		
		// The crash handler is installed before anything else in onCreate runs.
		CrashHandler crashHandler = CrashHandler.getInstance();  
        // 注册crashHandler  
        crashHandler.init(getApplicationContext());  
        
		// 在使用 SDK 各组间之前初始化 context 信息
		SDKInitializer.initialize(this);
        
		
		// 注册 SDK 广播监听者
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction(SDKInitializer.SDK_BROADTCAST_ACTION_STRING_PERMISSION_CHECK_ERROR);
		iFilter.addAction(SDKInitializer.SDK_BROADCAST_ACTION_STRING_NETWORK_ERROR);
		mReceiver = new SDKReceiver();
		registerReceiver(mReceiver, iFilter);
		
		appName = getPackageName();
		
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// When neither GPS nor network positioning is enabled, no client is created,
		// mLocationClient stays null and the location strings stay empty.
		if(locationManager != null){
			boolean gpsEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			//判断网络和GPS定位是否开启
			if(gpsEnable || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)){
				mLocationClient = new LocationClient(getApplicationContext());
				mLocationClient.registerLocationListener(myListener);
				mLocationClient.start();
			}
		}
		
		initImageLoader(getApplicationContext());
	
		// Umeng updates use full packages rather than deltas, show a rich notification and are
		// allowed on any network, not only Wi-Fi.
		UmengUpdateAgent.setDeltaUpdate(false);
		UmengUpdateAgent.setRichNotification(true);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
	}

	
	/**
	 * 设置js执行器.
	 * @param scriptExecutor
	 */
	public void setScriptExecutor(ScriptExecutor scriptExecutor){
		this.scriptExecutor = scriptExecutor;
	}
	/**
	 * 获取js执行器.
	 */
	public ScriptExecutor getScriptExecutor(){
		return scriptExecutor;
	}

	
	/**
	 * Runs on the background HandlerThread. Code 5 starts RemoteFileService with action
	 * "getremotefileinfo" and code 4 with "download", copying the message bundle into the intent
	 * extras; any other code is ignored.
	 */
	private class TaskHandler extends Handler {
        
		private static final int MESSAGE_START_FILEDOWN = 4; 
		private static final int MESSAGE_GET_FILEINFO = 5;
		
        public TaskHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            Bundle bundle = new Bundle();
            switch (msg.what) {
            case MESSAGE_START_FILEDOWN:{
            	Intent fileIntent = new Intent(HSBrowserApplication.this,RemoteFileService.class);
            	fileIntent.setAction("download");
            	Bundle downdata = msg.getData();
            	fileIntent.putExtras(downdata);
            	startService(fileIntent);
            	break;
            }
            case MESSAGE_GET_FILEINFO:{
            	Intent fileIntent = new Intent(HSBrowserApplication.this,RemoteFileService.class);
            	fileIntent.setAction("getremotefileinfo");
            	Bundle bundle3 = msg.getData();
            	fileIntent.putExtras(bundle3);
            	startService(fileIntent);
            	break;
            }
            }
        }
	}
	
	public void requestFiledown(URI uri) {
    	// The first call of either overload starts the background thread and handler; later calls
    	// reuse them.
    	if (mTaskHandler == null) {
            mTaskThread = new HandlerThread("HSBrowserApplication-AsyncThread");
            mTaskThread.start();
            mTaskHandler = new TaskHandler(mTaskThread.getLooper());
        }
		
    	android.os.Message msg = mTaskHandler.obtainMessage(TaskHandler.MESSAGE_GET_FILEINFO);
	    Bundle bundle = new Bundle();
	    // The java.net.URI is converted to an android Uri through its string form so it can travel
	    // in the Bundle as a Parcelable under "remoteuri".
	    bundle.putParcelable("remoteuri", Uri.parse(uri.toString()));
	    msg.setData(bundle);
	    mTaskHandler.sendMessage(msg);
	}
	
	public void requestFiledown(RemoteFile remoteFile) {
    	if (mTaskHandler == null) {
            mTaskThread = new HandlerThread("HSBrowserApplication-AsyncThread");
            mTaskThread.start();
            mTaskHandler = new TaskHandler(mTaskThread.getLooper());
        }
		
    	android.os.Message msg = mTaskHandler.obtainMessage(TaskHandler.MESSAGE_START_FILEDOWN);
	    Bundle bundle = new Bundle();
	    // The RemoteFile travels under the key "remotefile"; putParcelable requires it to be
	    // Parcelable.
	    bundle.putParcelable("remotefile", remoteFile);
	    msg.setData(bundle);
	    mTaskHandler.sendMessage(msg);
	}
	
	public void notifyAllDirSelectListeners(String dirpath){
		for(DirSelectListener dirSelectListener:dirselListeners){
			dirSelectListener.doselect(dirpath);
		}
	}
	
	public void addDirSelectListener(DirSelectListener dirSelectListener){
		dirselListeners.add(dirSelectListener);
	}
	
	/**
     * 定位SDK监听函数
     */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null){
				return;
			}
			String latitude = String.valueOf(location.getLatitude());
			String longitude = String.valueOf(location.getLongitude());
			String prelatitude = getLatitude();
			String prelontitude = getLontitude();
			setLatitude(latitude);
			setLontitude(longitude);
			
			// The city is taken only from network fixes; other fix types keep the previous city.
			if(location.getLocType() == BDLocation.TypeNetWorkLocation){
				setCity(location.getCity());
			}
			// String.valueOf of a double is never null or empty, so in practice this returns
			// whenever either coordinate string changed since the last fix.
			if(latitude == null || latitude.length() <= 0 || !latitude.equals(prelatitude)
				|| longitude == null || !longitude.equals(prelontitude)){
				return;
			}
			if (mLocationClient != null){
				mLocationClient.unRegisterLocationListener(myListener);
				if(mLocationClient.isStarted()){
					mLocationClient.stop();
				}
				mLocationClient = null;
			}

		}
		/**
		 * Same settle-and-stop logic as onReceiveLocation, but the city is never updated here.
		 */
		public void onReceivePoi(BDLocation poiLocation) {
			if (poiLocation == null){
				return ;
			}
			String latitude = String.valueOf(poiLocation.getLatitude());
			String longitude = String.valueOf(poiLocation.getLongitude());
			String prelatitude = getLatitude();
			String prelontitude = getLontitude();
			setLatitude(latitude);
			setLontitude(longitude);
			if(latitude == null || latitude.length() <= 0 || !latitude.equals(prelatitude)
				|| longitude == null || !longitude.equals(prelontitude)){
				return;
			}
			if (mLocationClient != null) {
				mLocationClient.unRegisterLocationListener(myListener);
				if(mLocationClient.isStarted()){
					mLocationClient.stop();
				}
				mLocationClient = null;
			}
		}
	}
	
	/**
	 * 初始化ImageLoader
	 * 
	 * @param context
	 */
	public static void initImageLoader(Context context) {
		// Initialises only once per process; later calls, including repeat application starts in
		// the same process, do nothing.
		if(!ImageLoader.getInstance().isInited()){
	        // Loader threads run at lower priority, one size per image is kept in memory in a
	        // weak-reference cache, the newest request is processed first, and the disk cache has
	        // no size limit and is stored in the app directory.
	        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
	                .threadPriority(Thread.NORM_PRIORITY - 2)
	                .denyCacheImageMultipleSizesInMemory()
	                .memoryCache(new WeakMemoryCache())
	                .tasksProcessingOrder(QueueProcessingType.LIFO)
	                .diskCache(new UnlimitedDiscCache(FileUtils.appDir(), 
	                		null, 
	                		new FileNameGenerator() {
								@Override
								public String generate(String paramString) {
									// The cache file name comes from FileUtils.getNameFromPath
									// applied to the image key.
									return FileUtils.getNameFromPath(paramString);
								}
							}
	                		))    //图片缓存在应用目录中，不限大小，文件名取自路径
	                .writeDebugLogs() // Remove for release app
	                .build();
	        // Initialize ImageLoader with configuration.
	        ImageLoader.getInstance().init(config);
		}
	}
	
	public CookieStore getCookieStore(){
		return this.cookieStore;
	}
	
	public void setCookieStore(CookieStore cookieStore){
		this.cookieStore = cookieStore;
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Only the memory cache is cleared; images on disk stay.
		ImageLoader.getInstance().clearMemoryCache();
	}
	
	@Override
	public void onTerminate(){
		super.onTerminate();
		ImageLoader.getInstance().clearMemoryCache();
	}
	
	public static boolean isWifiActive() {
		// Depends on the static application instance, which is set when the application is
		// constructed.
		ConnectivityManager connectivity = (ConnectivityManager) getHSApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					// True as soon as any network whose type name is "WIFI" is connected; false if
					// the manager, the list or every entry fails the test.
					if (info[i].getTypeName().equals("WIFI") && info[i].isConnected()) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public CityResult getCityResult() {
		return mCityResult;
	}

	public void setCityResult(CityResult mCityResult) {
		this.mCityResult = mCityResult;
	}

	public BankResult getBankResult() {
		return mBankResult;
	}

	public void setBankResult(BankResult mBankResult) {
		this.mBankResult = mBankResult;
	}

	public CurrencyResult getCurrencyResult() {
		return mCurrencyResult;
	}

	public void setCurrencyResult(CurrencyResult mCurrencyResult) {
		this.mCurrencyResult = mCurrencyResult;
	}

	public LoginObservable getLoginObservable() {
		return mLoginObservable;
	}

	public boolean isCollectionChange() {
		return isCollectionChange;
	}

	public void setCollectionChange(boolean isCollectionChange) {
		this.isCollectionChange = isCollectionChange;
	}
}
