/* Stand-in for the Baidu map SDK (not available here): the map of a MapView; it keeps what is set on it (my-location
   data, the markers an overlay puts on it, the marker-click listener) and passes a marker click to that listener. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(int index);
	}

	private boolean myLocationEnabled = false;
	private MyLocationData myLocationData;
	private List<LatLng> markers = new ArrayList<LatLng>();
	private OnMarkerClickListener markerClickListener;

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}

	public void animateMapStatus(MapStatusUpdate update) {
	}

	/** Removes the markers. */
	public void clear() {
		markers.clear();
	}

	public List<LatLng> getMarkers() {
		return markers;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	/** A tap on the marker at index. */
	public boolean clickMarker(int index) {
		if (markerClickListener == null || index < 0 || index >= markers.size()) {
			return false;
		}
		return markerClickListener.onMarkerClick(index);
	}
}
