/*
 * Callback to place an order from prdcode and bankno strings.
 */
package com.wellebex.mobile.epc.listener;

public interface OnShopOrderListener {
	 void order(String prdcode,String bankno);
}
