/* Stand-in for the Baidu POI search SDK (not available here): receives keyword suggestions. */
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {

	void onGetSuggestionResult(SuggestionResult result);
}
