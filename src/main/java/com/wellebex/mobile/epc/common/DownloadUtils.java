/*
 * Helpers for the native HTTP layer. They copy the default native headers into request parameters
 * and derive an eight-character device key from the MD5 of the device id. They also refresh the
 * static session key and random key held by RequestProcessor from a client's cookies and response
 * headers.
 */
package com.wellebex.mobile.epc.common;

import android.content.Context;

import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.hsbrowser.HSBrowserApplication;
import com.wellebex.mobile.net.RequestProcessor;
import com.wellebex.mobile.tool.ActivityStore;
import com.wellebex.mobile.tool.Encrypt3Des;
import com.wellebex.mobile.tool.TelephMgr;
import com.wellebex.mobile.v3.common.logger.Logger;
import com.lidroid.xutils.http.RequestParams;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownloadUtils {
	private static final Logger LOGGER = Logger.getLogger(DownloadUtils.class);
	
	private static final String KEY_WORD = "keywordList";
	
	@SuppressWarnings("deprecation")
	public static void downloadKeyWord(Context context) {
	}
	
	/**
	 * Every entry of the default native header map becomes a request header, in the map's
	 * iteration order.
	 */
	private static RequestParams getHttpParams() {
		RequestParams params = new RequestParams();
		HashMap<String, String> header = ActivityStore.getDefaultNativeHeader();
		Iterator<Map.Entry<String, String>> iter = header.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, String> entry = iter.next();
			String key = entry.getKey();
			String val = entry.getValue();
			params.addHeader(key, val);
		}
		return params ;
	}	
	
    private static void resetSessionKeyRandom(Context context,HttpClient httpClient,Header[] head){
        try{
	        if(httpClient instanceof DefaultHttpClient){
	            DefaultHttpClient defHttpClient=(DefaultHttpClient)httpClient ;
	            CookieStore cookititore=defHttpClient.getCookieStore();
	            if(cookititore!=null){
	               List<Cookie> cookielis=cookititore.getCookies();
	               for (Cookie c : cookielis) {
	                   // Only the first cookie whose name contains SESSIONID with a non-null value
	                   // is used.
	                   if(c.getName().indexOf("SESSIONID")==-1)continue;
	                   String tem=c.getValue();
	                   if(tem==null)continue;
	                   int lastindex=tem.lastIndexOf(":");
	                   // The key is the eight characters ending one before the last colon, or
	                   // before the last character: for abcdefghijk:x the colon is at 11, so
	                   // substring(2, 10) gives cdefghij.
	                   if(lastindex==-1)lastindex=tem.length()-1;
	                   else lastindex--;
	                   // A value too short for eight characters makes substring throw, and the
	                   // catch below logs it and skips the header pass.
	                   RequestProcessor.Sessionkey=tem.substring(lastindex-8, lastindex);
	                   break;
	               }
	               if(head!=null){
	                   for (Header h : head) {
		                    String name=h.getName();
		                    String value=h.getValue();
		                    // Decrypting needs the Sessionkey set above, so the cookie pass runs
		                    // first; with no session cookie, whatever Sessionkey was stored
		                    // earlier is used.
		                    if(name.equals("Service-Number")){
		                    	RequestProcessor.RandomKey=Encrypt3Des.decrypt3DesEncode(value,HSBrowserApplication.getHSApplication().getResources().getString(R.string.wellebex),
			                                getDeviceKey(context),RequestProcessor.Sessionkey);
		                    }
	        		   }
	               }
	            }
	        }
        }catch(Exception e){LOGGER.debug("resetSessionKeyRandom", e);}
    }	
    
	/**
	 * 获取手机串号的MD5加密并截取后剩余的那一部分.
	 * 
	 * @return
	 */
	public static String getDeviceKey(Context context) {
		// Keeps characters 2 to 9 of the hashed device id, eight characters in all.
		return TelephMgr.getInstance(context).getDeviceIdMd5().substring(2, 10);
	}	
}
