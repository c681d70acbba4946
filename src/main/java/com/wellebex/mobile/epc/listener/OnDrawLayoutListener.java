/*
 * Callbacks to open or close a drawer and its numbered child drawers, and to report a selection.
 */
package com.wellebex.mobile.epc.listener;

import com.wellebex.mobile.epc.bean.ChooseBean;

public interface OnDrawLayoutListener {
	void openDrawer();
	void closeDrawer();
	void openChildDrawer(int viewNum,ChooseBean bankNo);
	void closeChildDrawer(int viewNum);
	void select(int viewNum,ChooseBean bankNo);
}
