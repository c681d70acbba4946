/*
 * Callback that receives the key string of a search.
 */
package com.wellebex.mobile.epc.listener;

public interface OnSearchListener {
	void onSearch(String key);
}
