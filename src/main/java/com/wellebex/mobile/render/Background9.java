/*
 * Holds a background image URI, its bitmap, and an int dis that starts at 0.
 */
package com.wellebex.mobile.render;

import android.graphics.Bitmap;

import java.net.URI;

/**
 * 
 * @ClassName : Background9<br>
 *            Description: 定义表单背景
 * 
 * 
 */
public class Background9 {
	public URI backgroundImage;
	public Bitmap image;
	public int dis = 0;
}
