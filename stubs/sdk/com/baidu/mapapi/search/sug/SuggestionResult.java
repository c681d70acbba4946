/* Stand-in for the Baidu POI search SDK (not available here): keyword suggestions (never asked for here). */
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.SearchResult;

public class SuggestionResult extends SearchResult {
}
