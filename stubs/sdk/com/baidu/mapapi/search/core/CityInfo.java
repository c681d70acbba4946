/* Stand-in for the Baidu POI search SDK (not available here): a city suggested for an ambiguous keyword (never suggested here). */
package com.baidu.mapapi.search.core;

public class CityInfo {

	public String city;
}
