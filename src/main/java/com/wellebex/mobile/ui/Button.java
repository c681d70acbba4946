/*
 * A UButton with a transparent background that passes focus changes to its bound element. Gaining
 * focus fires onfocus; losing focus clears the focus and hover flags and fires onblur. Either way
 * the style is refreshed, but only when the button is enabled and bound.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;

public class Button  extends UButton implements Component {
	
	private static final String TAG = "Button";
	

	public Button(Context context, Handler handler) {
		super(context, handler);
		this.setBackgroundColor(0);
	}

	@Override
	protected void onFocusChanged(boolean hasFocus, int direction, Rect previouslyFocusedRect) {

		super.onFocusChanged(hasFocus, direction, previouslyFocusedRect);
		if (hasFocus) {

			if (!this.isDisabled() && element != null) {
				element.onfocus();
	
				this.refreshStyle();
			}
		} else {
			if (!this.isDisabled() && element != null) {
				element.focus = false;
				element.hover = false;
				element.onblur();
				this.refreshStyle();
			}
		}
	}
}
