/*
 * Plain holder for an element's background: an image URI and its bitmap, a color, x and y
 * positions each with a flag for whether it is absolute, and a repeat mode.
 */
package com.wellebex.mobile.render;

import android.graphics.Bitmap;

import java.net.URI;

/**
 * @ClassName : Background <br>
 *         Description: HTML背景定义一个元素的<br>
 */
public class Background {

	/**
	 * The repeat constants and the position constants reuse the values 0 to 3, so a bare int only
	 * has meaning together with the set it belongs to.
	 */
	public static final int REPEAT = 0;

	public static final int NO_REPEAT = 1;
	public static final int REPEAT_X = 2;
	public static final int REPEAT_Y = 3;
	public static final int POSITION_LEFT = 0;
	public static final int POSITION_TOP = 1;
	public static final int POSITION_CENTER = 2;
	public static final int POSITION_RIGHT = 3;
	public static final int POSITION_BOTTOM = 4;


	public URI backgroundImage;
	public HexColor backgroundColor;
	public boolean backgroundXPositionAbsolute;
	public boolean backgroundYPositionAbsolute;
	public int backgroundXPosition;
	public int backgroundYPosition;
	public Bitmap image;

	public int backgroundRepeat = NO_REPEAT;
}
