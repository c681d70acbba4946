/*
 * Listens for connectivity broadcasts and records the active network kind in ActivityStore.netType
 * as WIFI, WWAN or UNKNOWN. It then asks the renderer's request processor to rebuild its user
 * agent, which depends on that state. Nothing happens unless Base.rendererContext, its net client
 * and its processor all exist.
 */
package com.wellebex.mobile.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.wellebex.mobile.hsbrowser.Base;
import com.wellebex.mobile.tool.ActivityStore;

public class NetStateChangeBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (Base.rendererContext!=null&&Base.rendererContext.getNetClient()!=null&&Base.rendererContext.getNetClient().getProcessor()!=null) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo nInfo = cm.getActiveNetworkInfo();

		// -1 means no connected network; it maps to UNKNOWN, as does any type other than Wi-Fi or
		// mobile.
		int netType =-1;

			if (nInfo != null && nInfo.isAvailable() && nInfo.isConnected()) {
				netType = nInfo.getType();
			} else {
				ActivityStore.netType = "UNKNOWN";
			}

			if (netType == -1) {
				ActivityStore.netType = "UNKNOWN";
			} else if (netType == ConnectivityManager.TYPE_WIFI) {
				ActivityStore.netType = "WIFI";
			} else if (netType == ConnectivityManager.TYPE_MOBILE) {
				ActivityStore.netType = "WWAN";
			} else {
				ActivityStore.netType = "UNKNOWN";
			}

			// the user agent depends on the network state
			Base.rendererContext.getNetClient().getProcessor()
					.refreshNetStateParam();
		}
	}
}
