/* Stand-in for the Baidu POI search SDK (not available here): the order of the places found. */
package com.baidu.mapapi.search.poi;

public enum PoiSortType {
	distance_from_near_to_far
}
