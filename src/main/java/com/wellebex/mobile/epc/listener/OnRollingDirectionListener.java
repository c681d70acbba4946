/*
 * Passes a MotionEvent to an object that answers with a boolean.
 */
package com.wellebex.mobile.epc.listener;

import android.view.MotionEvent;

public interface OnRollingDirectionListener {
	boolean onTouchEvent(MotionEvent event);
}
