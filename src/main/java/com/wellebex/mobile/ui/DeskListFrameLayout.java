package com.wellebex.mobile.ui;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * DeskList、GridViewNoExchange和SpringGrid的格子
 */
public class DeskListFrameLayout extends FrameLayout {

	public DeskListFrameLayout(Context context) {
		super(context);
	}
}
