/*
 * Declares a plain Button subclass that adds nothing beyond being created from XML attributes.
 */
package com.wellebex.mobile.ui.scrollmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class ScrollMemuControlBtn extends Button {

	public ScrollMemuControlBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
