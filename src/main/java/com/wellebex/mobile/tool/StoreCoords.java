/*
 * Records a rectangle by its start and end coordinates, along with a linked href string. The
 * fields default to zero and an empty string.
 */
package com.wellebex.mobile.tool;

/**
 * 用来记录需要点击的区域坐标的
 */
public class StoreCoords {
	float startx = 0.0f;
	float starty = 0.0f;
	float endx = 0.0f;
	float endy = 0.0f;
	String href = "";

	public StoreCoords() {
		super();
		startx = 0.0f;
		starty = 0.0f;
		endx = 0.0f;
		endy = 0.0f;
		href = "";
	}

	/**
	 * The values are stored exactly as given. Nothing orders the start before the end or replaces
	 * a null href.
	 */
	public StoreCoords(float startx, float starty, float endx, float endy, String href) {
		super();
		this.startx = startx;
		this.starty = starty;
		this.endx = endx;
		this.endy = endy;
		this.href = href;
	}

	public void setStartX(float startx) {
		this.startx = startx;
	}

	public void setStartY(float starty) {
		this.starty = starty;
	}

	public void setEndX(float endx) {
		this.endx = endx;
	}

	public void setEndY(float endy) {
		this.endy = endy;
	}

	public void setHref(String href) {
		this.href = href;
	}

	public float getStartX() {
		return startx;
	}

	public float getStartY() {
		return starty;
	}

	public float getEndX() {
		return endx;
	}

	public float getEndY() {
		return endy;
	}

	public String getHref() {
		return href;
	}
}
