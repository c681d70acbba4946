/* Stand-in for the Baidu POI search SDK (not available here): the details of a place (never searched for here). */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
