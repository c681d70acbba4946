/*
 * Callback handed a Product when the shop list should refresh.
 */
package com.wellebex.mobile.epc.listener;

import com.wellebex.mobile.epc.result.Product;

public interface OnCollectionRefreshListener {
	/**
	 * 刷新推荐理财列表
	 */
	void refrshShopList(Product product);
}
