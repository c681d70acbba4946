/*
 * Password field that passes each touch to PasswordEdit, hides the system soft keyboard, takes
 * focus, and always reports the touch as consumed.
 */
package com.wellebex.mobile.page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import com.wellebex.mobile.passkeyboard.PasswordEdit;

public class LoginPassword extends PasswordEdit {

	public LoginPassword(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Skipped while the view has no window token, that is, when it is not attached to a window.
	 */
	private void hideSysInput(){
		if (getWindowToken() != null) {
			InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		hideSysInput();
		requestFocus();
		requestFocusFromTouch();
		return true;
	}
}
