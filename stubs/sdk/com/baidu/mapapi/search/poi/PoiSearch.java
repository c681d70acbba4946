/* Stand-in for the Baidu POI search SDK (not available here): searchNearby looks in the small list of places in places.csv
   beside this file (name,address,latitude,longitude in UTF-8) for those whose name or address holds the keyword
   within the radius in metres of the location, nearest first, at most pageCapacity, and answers the listener on
   the main thread (RESULT_NOT_FOUND when none matches). */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {

	private OnGetPoiSearchResultListener listener;
	private Handler handler = new Handler(Looper.getMainLooper());

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public void searchNearby(PoiNearbySearchOption option) {
		final PoiResult result = new PoiResult();
		final LatLng center = option.location;
		for (PoiInfo poi : readPlaces()) {
			if (option.keyword != null && option.keyword.length() > 0 && !poi.name.contains(option.keyword) && !poi.address.contains(option.keyword)) {
				continue;
			}
			if (DistanceUtil.getDistance(center, poi.location) <= option.radius) {
				result.pois.add(poi);
			}
		}
		Collections.sort(result.pois, new Comparator<PoiInfo>() {

			@Override
			public int compare(PoiInfo p1, PoiInfo p2) {
				return Double.compare(DistanceUtil.getDistance(center, p1.location), DistanceUtil.getDistance(center, p2.location));
			}
		});
		if (result.pois.size() > option.pageCapacity) {
			result.pois = new ArrayList<PoiInfo>(result.pois.subList(0, option.pageCapacity));
		}
		if (result.pois.isEmpty()) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		}
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (listener != null) {
					listener.onGetPoiResult(result);
				}
			}
		});
	}

	public void destroy() {
		listener = null;
	}

	private static List<PoiInfo> readPlaces() {
		List<PoiInfo> places = new ArrayList<PoiInfo>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(PoiSearch.class.getResourceAsStream("places.csv"), "UTF-8"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					String[] fields = line.split(",");
					if (line.startsWith("#") || fields.length < 4) {
						continue;
					}
					PoiInfo poi = new PoiInfo();
					poi.name = fields[0].trim();
					poi.address = fields[1].trim();
					poi.location = new LatLng(Double.parseDouble(fields[2].trim()), Double.parseDouble(fields[3].trim()));
					places.add(poi);
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return places;
	}
}
