package com.wellebex.mobile.dom;

import android.graphics.Bitmap;

/**
 * img标签，保存加载后的图片
 */
public class ImageElement extends Element {

	private Bitmap image;

	public Bitmap getImage() {
		return image;
	}

	public void setImage(Bitmap image) {
		this.image = image;
	}
}
