/*
 * Collects device identifiers for the client and formats them into one equipment string. GetIMEI
 * reads the telephony device id or the secure ANDROID_ID, hashes short ids and caches the result.
 * getDeviceIdMd5 hashes a stored XMPP user name or a generated device UUID, and caches that as
 * well. getAssembleEquipmentId joins the hashed id with the Wi-Fi MAC address. The static
 * getSerial uses the ActivityStore.mac flag to choose between that joined string and the bare
 * hash, and one shared instance holds both caches for the process.
 */
package com.wellebex.mobile.tool;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.wellebex.mobile.hsbrowser.HSBrowserApplication;

/**
 * 
 * 组装设备信息

 */
public class TelephMgr {
	private Context ct;
	private TelephonyManager telemrg;   //取得系统电话服务
	/**
	 * Single shared instance. It keeps the Context passed on the first getInstance call, and
	 * contexts passed on later calls are ignored.
	 */
	private static TelephMgr instance = null;
	private String imei = null;
	private String deviceIdMd5 = null;
	/**
	 * INFOSEPERATOR joins whole entries, while SEPERATOR joins the mark, length and value inside
	 * one entry, as built in getAssembleEquipmentId.
	 */
	public static final String INFOSEPERATOR = "#$#";
	public static final String SEPERATOR = "|$|";
	public static final String DEVICEID_MARK = "DEVICEID";
	public static final String IMEI_MARK = "IMEI";
	public static final String MAC_MARK = "MAC";
	private static int IMEI_LEN = 15;
	/**
	 * Overwritten with the actual hashed id length on each getAssembleEquipmentId call.
	 */
	private int DEVICEID_LEN = 15;
	/**
	 * Written into the MAC entry's length field as is, not measured from the address.
	 */
	private static final byte MAC_LEN = 12;
	/**
	 * Matches any character that is not an ASCII letter or digit, so the colons are stripped from
	 * the MAC.
	 */
	public static final String REGEX_FILTER = "[^0-9a-zA-Z]";

	public TelephMgr(Context context){
           ct = context;
           telemrg = (TelephonyManager)ct.getSystemService(Context.TELEPHONY_SERVICE); 
    }
	public static TelephMgr getInstance(Context ct){
		if(instance == null){
			instance = new TelephMgr(ct);
			
		}
		return instance;
	}
	
	
	/**
	 * Returns the cached id once a non-empty one was found. An empty result is never cached, so
	 * the lookup repeats on every call until an id appears.
	 */
	public String GetIMEI() {
		if (imei != null && imei.length() > 0)
			return imei;
		String deviceid = null;
		// Pads skip the telephony service and read the secure ANDROID_ID directly.
		if (ActivityStore.isPad) {
				deviceid = Settings.Secure.getString(ct.getContentResolver(),
						Settings.Secure.ANDROID_ID);
			if (deviceid == null)
				deviceid = "";
			
		} else {
			// If getDeviceId throws or returns null, ANDROID_ID is read instead, and a value that
			// is still null becomes the empty string.
			try {
				deviceid = telemrg.getDeviceId();
			} catch (Exception e) {
				deviceid = android.provider.Settings.Secure.getString(
						ct.getContentResolver(),
						android.provider.Settings.Secure.ANDROID_ID);
			}
			if (deviceid == null) {
				deviceid = android.provider.Settings.Secure.getString(
						ct.getContentResolver(),
						android.provider.Settings.Secure.ANDROID_ID);
				if (deviceid == null) {
					deviceid = "";
				}
			}
				
		}
		// With no usable id, a dialog builder is obtained whose OK button and back key both kill
		// the process. The empty string is returned and nothing is cached.
		if (deviceid == null || deviceid.length() == 0) {
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface arg0, int arg1) {
					android.os.Process.killProcess(android.os.Process.myPid()); 
					System.exit(0);
				}
			};

			AlertDialog.Builder dialog = LogUtils.getInstance().showMsg(
					ct,"提示",
					"您的设备不安全，客户端将被迫关闭!",
					"确定", listener);
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				public boolean onKey(DialogInterface arg0, int arg1,
						KeyEvent arg2) {
					if (arg1 == KeyEvent.KEYCODE_BACK) {
						android.os.Process.killProcess(android.os.Process.myPid()); 
						System.exit(0);
					}
					return false;
				}

			});
		} else {
			// Ids shorter than 10 characters are replaced by their MD5.getMD5Str value before
			// caching. For example, a 6-character id is hashed, while a 15-digit IMEI is kept.
			if (deviceid.length() < 10) {
				deviceid = MD5.getMD5Str(deviceid);
			}
			imei = deviceid;
		}
		return deviceid;
	}
	
	/**
	 *获取设备标识的md5
	 * 
	 */
	public String getDeviceIdMd5(){
		// Computed once and then kept for the lifetime of the instance.
		if (deviceIdMd5 != null && deviceIdMd5.length() > 0)
			return deviceIdMd5;
		
		SharedPreferences sharePreferences = ct
				.getSharedPreferences("client_preferences",
						Context.MODE_PRIVATE);
		String diviceid;
		// A stored, non-empty XMPP_USERNAME is hashed. A missing or empty one falls back to
		// hashing the string form of the DeviceUuidFactory UUID.
		if (sharePreferences.contains("XMPP_USERNAME")) {
			diviceid = sharePreferences.getString("XMPP_USERNAME", "");
			if (diviceid == null || diviceid.length() == 0) {
				deviceIdMd5 = MD5.getMD5Str(new DeviceUuidFactory(ct).getDeviceUuid().toString());
			} else {
				deviceIdMd5 = MD5.getMD5Str(diviceid);
			}
		}
		else{
			deviceIdMd5 = MD5.getMD5Str(new DeviceUuidFactory(ct).getDeviceUuid().toString());
		}
		
		return deviceIdMd5;
	}
	public String getDeviceId(){
		return GetIMEI();
	}
	public String getLocalMacAddress()
	  {
	    WifiManager wifi  = (WifiManager)ct.getSystemService(Context.WIFI_SERVICE);
	    WifiInfo info    = wifi.getConnectionInfo();
	    // A null address becomes the empty string, which makes getAssembleEquipmentId leave out
	    // the MAC entry.
	    return info.getMacAddress() == null ? "" : info.getMacAddress();
	  }
	/**
	 * Builds DEVICEID|$|<len>|$|<hash>, then appends #$#MAC|$|12|$|<mac> when a MAC is known. For
	 * example, a 32-character hash and MAC aa:bb:cc:dd:ee:ff give
	 * DEVICEID|$|32|$|<hash>#$#MAC|$|12|$|aabbccddeeff.
	 */
	public String getAssembleEquipmentId()  
	{
		
	    String deviceid     = getDeviceIdMd5();
	    DEVICEID_LEN  = deviceid.length();
	    String deviceIdinfo = DEVICEID_MARK + SEPERATOR + DEVICEID_LEN + SEPERATOR + deviceid;
	    
	    String mac          = getLocalMacAddress();
	    String macinfo      = "".equals(mac)? "" : INFOSEPERATOR + MAC_MARK + SEPERATOR + MAC_LEN + SEPERATOR + mac.replaceAll(REGEX_FILTER, "");
	    
	    return deviceIdinfo + macinfo;
	}
	public String getSubscriberId() {
		// A null subscriber id, returned when none is available, comes back as the empty string.
		String mSubscriberId = telemrg.getSubscriberId();
		if(mSubscriberId == null)
			mSubscriberId = "";
		return mSubscriberId;
	}
	
	/**
	 * Static entry point bound to the application context. When ActivityStore.mac is set it
	 * returns the full equipment string with the MAC; otherwise it returns only the hashed device
	 * id.
	 */
	public static String getSerial() {
		TelephMgr tm = TelephMgr.getInstance(HSBrowserApplication.getHSApplication());
		String SiMi;
		if (ActivityStore.mac) {
			SiMi = tm.getAssembleEquipmentId();
		} else {
			SiMi = tm.getDeviceIdMd5();
		}
		
		return SiMi;
	}
}
