/*
 * Reports whether the GPS provider is enabled, by asking the passed LocationManager directly.
 */
package com.wellebex.mobile.tool;

import android.location.LocationManager;

public class GpsMethod {

    /**
     * GPS是否开启
     * @param locationManager
     * @return
     */
    public static boolean getGPSStatus(LocationManager locationManager) {

        boolean result = locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);

        return result;
    }


}
