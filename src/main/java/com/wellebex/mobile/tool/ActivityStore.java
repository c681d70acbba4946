/*
 * Holds app-wide state in static fields and serves it to the rest of the app. init fills the
 * fields from the config file, shared preferences, the display and the connectivity service. init
 * must run before the scaling helpers, headers and user agent are used, since they read the
 * density, screen, client and network fields it sets. The CSS helpers share num and
 * storeCsspathList to step through the configured style sheets.
 */
package com.wellebex.mobile.tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.hsbrowser.Base;
import com.wellebex.mobile.hsbrowser.ConfigReader;
import com.wellebex.mobile.hsbrowser.HSBrowserApplication;
import com.wellebex.mobile.hsbrowser.HsSharedPreferences;
import com.wellebex.mobile.net.NetClientConfig;
import com.wellebex.mobile.v3.common.logger.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URI;
import java.util.HashMap;
import java.util.Locale;

/**
 * 应用上下文<br>
 * 存储webview相关的全局变量和静态变量
 * 
 */
public class ActivityStore {

	private static final Logger LOGGER = Logger.getLogger(ActivityStore.class);

	public static boolean sharekOpen = false; // 调用系统分享接口开关
	public static int num = 0; // 当前css样式在列表中的索引

	public static int guideFlag = 0; // 引导页标志
	public static float SCREEN_W = 320.0f; // 当前机型屏幕实际宽度，单位: px
	public static float SCREEN_H = 480.0f; // 当前机型屏幕实际高度，单位: px
	public static float REAL_SCREEN_W = 0.0f; // 当前机型屏幕实际宽度，单位: px
	public static float REAL_SCREEN_H = 0.0f; // 当前机型屏幕实际高度，单位: px 去除状态栏高度
	public static boolean isPad = false; // 是否pad
	public static float RADIO_X = 1.0f; // webview基于设备像素点的动态X轴缩放比例
	public static float RADIO_Y = 1.0f; // webview基于设备像素点的动态Y轴缩放比例
	public static double latitude = 0.0d; // 用户纬度
	public static double longitude = 0.0d; // 用户经度
	public static float androidStandardWidth = 320.0f; // 设计html的手机标准宽度
	public static float androidStandardHeight = 480.0f; // 设计html的手机标准高度

	public static float apadStandardWidth = 1280.0f; // 设计html的pad标准宽度
	public static float apadStandardHeight = 800.0f; // 设计html的pad标准高度

	public static boolean standard = true;
	public static boolean debugon = false;
	public static String accept_language; // 系统默认语言

	public static boolean launchZxing = false;

	public static boolean md5open;

	public static final String KEY_WORD = "key_word";

	public static GestureLibrary gestureLibrary = null;
	/**
	 * Milliseconds. It stays 0 until a BGTimer config entry or a stored BGTime preference sets it,
	 * and the preference wins because init reads it later.
	 */
	public static long killThreadMillTime = 0;
	public static String loginPwdrsa = null;
	public static String tradePwdrsa = null;
	public static String manipath = null;
	public static String sysclient = null;
	public static String sysversion = null;
	public static String serversion = null;
	public static String sysscreenw = null;
	public static String sysscreenh = null;
	public static String varcity = null;
	public static String encrypt = null;
	public static String pushpath = null;
	public static String guideURL = null;
	public static String initpath = null;
	public static String voiceurl = null;
	public static String keyboardSwitch = null;
	public static float density = 1.0f;
	public static boolean needgesture = false;
	public static boolean feedback = false;
	public static boolean keyboardrandom = false;
	public static String framescheme = "none";
	public static String huecolor;
	public static String netType = "unknow";
	public static boolean mac = true;
	public static String csspath; // 当前使用的css名字
	public static SharedPreferences preference;

	public static int pollChatTime = 3000; // chatline刷新时间
	public static int pollAllTime = 60000; // 所有刷新时间（资讯数据）
	public static boolean enableGesturesPassword = true;

	public static final String localFileStore = "cache.plist"; // js
																// localStore的文件名
	public static final String valueStore = "userKey.plist"; // js userStore的文件名
	public static final String funcList = "funcList.hsml";
	public static final String manifestObject = "android.manifest";
	public static String[] storeCsspathList; // 可选的CSS样式列表
	public static boolean BaseProtectFlag = false;
	public static boolean BaseProcessFlag = false;

	/**
	 * Advances num cyclically and returns that entry; with three entries, num 2 wraps to 0. With
	 * no list it returns the string "null", the same default csspath takes from preferences.
	 */
	public static String getNextCss() {
		if (storeCsspathList == null || storeCsspathList.length == 0) {
			return "null";
		} else {
			num = (++num) % (storeCsspathList.length);
			return storeCsspathList[num];
		}
	}

	/**
	 * Pads scale each axis against the pad design size. Phones scale both axes by width alone,
	 * e.g. 720 px over the 320 design width gives 2.25 for X and Y. Any ratio other than 1 clears
	 * standard, and this method never sets it back to true.
	 */
	public static void initRADIO_X_Y() {
		if (isPad) {
			RADIO_X = SCREEN_W / apadStandardWidth;
			RADIO_Y = SCREEN_H / apadStandardHeight;
		} else {
			RADIO_X = SCREEN_W / androidStandardWidth;
			RADIO_Y = RADIO_X;
		}
		if (RADIO_X != 1 || RADIO_Y != 1) {
			standard = false;
		}
	}

	/**
	 * @param size
	 *            dp大小
	 * @return px大小
	 */
	public static int convertPixels2dp(float size) {
		// Multiplies by density and truncates, e.g. 10 at density 1.5 gives 15.
		return (int) (density * size);
	}

	/**
	 * 格式化布局内控件尺寸
	 * 
	 * @param dpValue
	 *            dp大小
	 * @return px大小
	 */
	public static int dip2px(float dpValue) {
		final float scale = density;
		// Adding 0.5 before the int cast rounds positive values to nearest, e.g. 3 at density 1.5
		// is 4.5, giving 5.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 格式化布局内控件尺寸
	 * 
	 * @param pxValue
	 *            px大小
	 * @return dp大小
	 */
	public static int px2dip(float pxValue) {
		final float scale = density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * px2dippad
	 * 
	 * @param px
	 *            px大小
	 * @return dp大小
	 */
	public static int px2dippad(float px) {
		// Truncates rather than rounds: 5 px at density 1.5 gives 3, but 4 px gives 2.
		return (int) (px / density);
	}

	/**
	 * 设置css计数器
	 */
	public static void setCssNum() {
		// Points num at csspath's position in the list, falling back to 0 when csspath is absent
		// or there is no list. csspath must be non-null whenever the list has entries.
		if (storeCsspathList == null || storeCsspathList.length == 0) {
			num = 0;
		} else {
			for (int i = 0; i < storeCsspathList.length; i++) {
				if (csspath.equals(storeCsspathList[i])) {
					num = i;
					return;
				}
			}
			num = 0;
		}
	}

	public static URI getInitpath() {
		// URI.create throws IllegalArgumentException if the configured initpath is not valid URI
		// syntax.
		return URI.create(initpath);
	}

	/**
	 * Order matters here. initSharedPreference loads the stored csspath that initCsspath matches
	 * against, and its stored BGTime overrides the value initBGTime read from config. The reader
	 * is released only after every step has read from it.
	 */
	public static void init() {
		ConfigReader cfg = new ConfigReader(HSBrowserApplication.getHSApplication());
		initSysCfg(cfg);
		initGesture(cfg);
		initBGTime(cfg);
		initScreen(cfg);
		initSharedPreference();
		initNetwork(cfg);
		initCsspath(cfg);
		initMD5(cfg);
		cfg.release();
	}

	private static void initSysCfg(ConfigReader cfg) {
		String screenW = cfg.getValue("sys-screenw");
		String screenH = cfg.getValue("sys-screenh");
		// Boolean.parseBoolean yields false for a missing key or for anything other than a
		// case-insensitive "true", so these flags default to off.
		debugon = Boolean.parseBoolean(cfg.getValue("debugon"));
		feedback = Boolean.parseBoolean(cfg.getValue("keyboardfeedback"));
		keyboardrandom = Boolean.parseBoolean(cfg.getValue("keyboardrandom"));
		launchZxing = false;
		Constant.pushSwitch = true;
		manipath = cfg.getValue("manipath");
		sysclient = cfg.getValue("sys-client");
		sysversion = cfg.getValue("sys-version");
		serversion = cfg.getValue("ser-version");
		sysscreenw = screenW;
		sysscreenh = screenH;

		varcity = cfg.getValue("var-city");
		encrypt = cfg.getValue("encrypt");
		pushpath = cfg.getValue("pushpath");
		guideURL = cfg.getValue("guideURL");
		initpath = cfg.getValue("initpath");
		tradePwdrsa = cfg.getValue("tradepwdrsa");
		loginPwdrsa = cfg.getValue("loginpwdrsa");
		voiceurl = cfg.getValue("voiceurl");
		keyboardSwitch = cfg.getValue("keyboardSwitch");
		mac = Boolean.parseBoolean(cfg.getValue("checkMac"));

		framescheme = cfg.getValue("frame-scheme");
		// These two need numeric entries. Integer.valueOf throws NumberFormatException on a
		// missing or non-numeric value, nothing here catches it, and init then stops before its
		// later steps.
		pollAllTime = Integer.valueOf(cfg.getValue("PollAllTime"));
		pollChatTime = Integer.valueOf(cfg.getValue("PollChatTime"));
		enableGesturesPassword = Boolean.valueOf(cfg.getValue("EnableGesturesPassword"));
		accept_language = Locale.getDefault().getLanguage();
	}

	private static void initGesture(ConfigReader cfg) {
		// The assignment inside the test stores the flag. The library is created from the raw
		// resource only when gestures are needed and no existing library loads.
		if ((needgesture = Boolean.parseBoolean(cfg.getValue("needgesture")))) {
			if (gestureLibrary == null || !gestureLibrary.load()) {
				gestureLibrary = GestureLibraries.fromRawResource(Base.getContext(), R.raw.gestures);
			}
		}
	}

	private static void initBGTime(ConfigReader cfg) {
		try {
			String bgtime = cfg.getValue("BGTimer");
			if (bgtime != null && bgtime.length() > 0) {
				// Minutes become milliseconds, e.g. "1.5" gives 90000. A value that fails to parse
				// leaves the previous time in place.
				killThreadMillTime = (long) (60 * 1000 * Double.valueOf(bgtime)); // 分钟换成毫秒
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void initScreen(ConfigReader cfg) {
		String ispad = cfg.getValue("sys-client");
		String screenW = cfg.getValue("sys-screenw");
		String screenH = cfg.getValue("sys-screenh");
		// Only the exact value "aPad" selects pad mode. That choice decides which pair of design
		// sizes the config overrides and how the screen is oriented below.
		if (ispad != null && "aPad".equals(ispad)) {
			isPad = true;
		} else {
			isPad = false;
		}
		try {
			// A value that fails to parse is ignored silently, and any dimension not yet assigned
			// keeps its default.
			if (screenW != null && screenW.length() > 0 && screenH != null && screenH.length() > 0) {
				if (isPad) {
					apadStandardWidth = Float.valueOf(screenW);
					apadStandardHeight = Float.valueOf(screenH);
				} else {
					androidStandardWidth = Float.valueOf(screenW);
					androidStandardHeight = Float.valueOf(screenH);
				}
			}
		} catch (Exception e) {
		}

		// 获取界面大小
		DisplayMetrics dMetrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) HSBrowserApplication.getHSApplication().getSystemService(
				Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();

		display.getMetrics(dMetrics);
		density = dMetrics.density; // 屏幕密度（像素比例：0.75/1.0/1.5/2）
		float screenWidth = dMetrics.widthPixels; // 屏幕宽（像素，如：480px）
		float screenHeight = dMetrics.heightPixels; // 屏幕高（像素，如：800px）

		/**
		 * 兼容android 3.2 android 4.0
		 */
		int ver = Build.VERSION.SDK_INT;
		// On API 13 the code tries getRealHeight by reflection, and on later versions
		// getRawHeight. If the call fails, the height from DisplayMetrics stays.
		if (ver == 13) {
			try {
				Method mt = display.getClass().getMethod("getRealHeight");
				screenHeight = (Integer) mt.invoke(display);
			} catch (Exception e) {
			}
		} else if (ver > 13) {
			try {
				Method mt = display.getClass().getMethod("getRawHeight");
				screenHeight = (Integer) mt.invoke(display);
			} catch (Exception e) {
			}
		}

		int sbar = 0;
		try {
			// The status bar height is looked up through the platform's internal dimension
			// resource by reflection. Any failure leaves sbar at 0, so REAL_SCREEN_H then equals
			// the full height.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			sbar = Base.getContext().getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// 兼容模式
		if (isPad) {
			// Pads are treated as landscape, so the larger dimension always becomes SCREEN_W; 800
			// by 1280 is stored as 1280 by 800. Phones keep the reported orientation.
			if (screenWidth < screenHeight) {
				SCREEN_H = screenWidth;
				SCREEN_W = screenHeight;
			} else {
				SCREEN_W = screenWidth;
				SCREEN_H = screenHeight;
			}
		} else {
			SCREEN_H = screenHeight;
			SCREEN_W = screenWidth;
		}

		// This must follow the SCREEN_W and SCREEN_H assignments, since the ratios are computed
		// from them. The REAL_ values use the unswapped dimensions.
		initRADIO_X_Y();
		REAL_SCREEN_H = screenHeight - sbar;
		REAL_SCREEN_W = screenWidth;
	}

	private static void initSharedPreference() {
		// The defaults "none" and "null" are literal strings, and "null" is the value initCsspath
		// treats as no stylesheet chosen.
		sharekOpen = HsSharedPreferences.getBoolean("open", true);
		huecolor = HsSharedPreferences.getString("huecolor", "none");
		csspath = HsSharedPreferences.getString("csspath", "null");
		String bgtime = null;
		try {
			bgtime = HsSharedPreferences.getString("BGTime", "");
			if (bgtime != null && bgtime.length() > 0) {
				killThreadMillTime = (long) (60 * 1000 * Double.valueOf(bgtime)); // 分钟换成毫秒
			}
		} catch (Exception e) {
			LOGGER.debug("initSharedPreference", e);
		}
		// The guide flag preference is reset to 0 on every init.
		HsSharedPreferences.putInt("guideflag", 0);
	}

	private static void initNetwork(ConfigReader cfg) {
		String timeout = cfg.getValue("timeout");
		if (timeout != null) {
			// The config timeout is in seconds, e.g. "30" gives 30000 ms, used for both the
			// connect and read timeouts. A non-numeric value throws NumberFormatException, and
			// nothing catches it.
			NetClientConfig.connectionTimeout = Long.valueOf(timeout) * 1000L;
			NetClientConfig.readTimeout = NetClientConfig.connectionTimeout;
		}
		ConnectivityManager cm = (ConnectivityManager) HSBrowserApplication.getHSApplication().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		NetworkInfo nInfo = cm.getActiveNetworkInfo();

		// The resulting labels are "noconnect" without an available, connected network, "WIFI",
		// "WWAN" for mobile data, and "UNKNOWN" for any other type.
		if (nInfo == null || !nInfo.isAvailable() || !nInfo.isConnected()) {
            netType = "noconnect"; 
		}else {
			int type = nInfo.getType();
			if (type == -1) {
			    netType = "UNKNOWN";
			} else if (type == ConnectivityManager.TYPE_WIFI) {
			    netType = "WIFI";
			} else if (type == ConnectivityManager.TYPE_MOBILE) {
			    netType = "WWAN";
			} else {
			    netType = "UNKNOWN";
			}
		}
	}

	private static void initCsspath(ConfigReader cfg) {
		String setcsspathString = cfg.getValue("CSSSources");
		if (setcsspathString != null) {
			// Sources are separated by ';', so "a.css;b.css" gives two entries. With no CSSSources
			// entry, both the list and num are left unchanged.
			storeCsspathList = setcsspathString.split(";");
			// 修改配置文件CSS标签，选择默认优先记录值
			if (!"null".equals(csspath)) {
				for (int i = 0; i < storeCsspathList.length; i++) {
					if (csspath.equals(storeCsspathList[i])) {
						num = i;
						return;
					}
				}
				// A stored stylesheet that is no longer in the list is replaced by the first
				// configured one.
				csspath = storeCsspathList[0];
				num = 0;
			} else { // 默认记录值为空或没有时，配置文件第一个为默认值。
				num = 0;
			}
		}
	}

	private static void initMD5(ConfigReader cfg) {
		String md5 = cfg.getValue("checksum");
		// Only the exact string "false" turns the checksum off; a missing entry or any other value
		// leaves it on.
		if (md5 != null && md5.equals("false")) {
			md5open = false;
		} else {
			md5open = true;
		}
	}

	/**
	 * 返回应用上下文中定义好的系统Headers
	 * 
	 * @return 系统Headers
	 */
	public static HashMap<String, String> getDefaultHeader() {
		// A new map is built on each call, so getDefaultNativeHeader can add its flags without
		// affecting other callers. Fields not yet set by init go in as null values.
		HashMap<String, String> defaultHeader = new HashMap<String, String>();
		defaultHeader.put("sys-version", sysversion);
		defaultHeader.put("sys-client", sysclient);
		defaultHeader.put("sys-serial", TelephMgr.getSerial());
		defaultHeader.put("sys-network", netType);
		defaultHeader.put("accept-language", accept_language);
		return defaultHeader;
	}

	/**
	 * 返回应用上下文中定义好的原生系统Headers
	 * 
	 * @return 原生系统Headers
	 */
	public static HashMap<String, String> getDefaultNativeHeader() {
		HashMap<String, String> nativeHeader = getDefaultHeader();
		nativeHeader.put("nativeFlag", "1");
		nativeHeader.put("errorFlag", "1");
		return nativeHeader;
	}

	public static String getUserAgent(Context context) {
		// The local copy shadows the field, so "noconnect" is reported as "UNKNOWN" in the agent
		// while netType itself stays unchanged.
		String netType = ActivityStore.netType;
		if ("noconnect".equals(netType)) {
			netType = "UNKNOWN";
		}

		// Fields are separated by ';' in a fixed order: client, brand, model, OS release, screen
		// size as truncated W*H, a fixed engine name and version, network type and the hashed
		// device id.
		StringBuffer ua = new StringBuffer();
		ua.append(ActivityStore.sysclient).append(";");
		ua.append(Build.BRAND).append(";");
		ua.append(Build.MODEL).append(";");
		ua.append(Build.VERSION.RELEASE).append(";");
		ua.append((int) ActivityStore.SCREEN_W).append("*");
		ua.append((int) ActivityStore.SCREEN_H).append(";");
		ua.append("breeze").append(" ").append("2.1.1").append(";");
		ua.append(netType).append(";");
		ua.append(TelephMgr.getInstance(context).getDeviceIdMd5());
		return ua.toString();
	}

}
