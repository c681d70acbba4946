/*
 * Single callback fired when a choice is confirmed.
 */
package com.wellebex.mobile.epc.listener;

public interface OnChooseListener {
	void onConfirm();
}
