/* Stand-in for the Baidu location SDK (not available here): a location as Android's LocationManager knows it, with the city from Geocoder. */
package com.baidu.location;

import android.location.Location;
import android.location.LocationManager;

public class BDLocation {

	public static final int TypeNetWorkLocation = 161;

	private Location location;
	private String city;

	BDLocation(Location location, String city) {
		this.location = location;
		this.city = city;
	}

	public double getLatitude() {
		return location.getLatitude();
	}

	public double getLongitude() {
		return location.getLongitude();
	}

	public float getRadius() {
		return location.getAccuracy();
	}

	/** TypeNetWorkLocation for a network fix, 61 (GPS) otherwise. */
	public int getLocType() {
		return LocationManager.NETWORK_PROVIDER.equals(location.getProvider()) ? TypeNetWorkLocation : 61;
	}

	public String getCity() {
		return city;
	}
}
