/*
 * A TwoWayView subclass with scroll bars and fading edges switched off, and overscroll effects off
 * as well on Gingerbread and later. Both constructors call the same init.
 */
package com.wellebex.mobile.ui.scrollmenu;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public class ScrollMenuGallertItem extends TwoWayView {

    public ScrollMenuGallertItem(Context context) {
        super(context);
        init();
    }

    public ScrollMenuGallertItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setHorizontalScrollBarEnabled(false);
        setHorizontalFadingEdgeEnabled(false);
        setVerticalFadingEdgeEnabled(false);
        setVerticalScrollBarEnabled(false);
        // setOverScrollMode exists only from API level 9, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
    }
}
