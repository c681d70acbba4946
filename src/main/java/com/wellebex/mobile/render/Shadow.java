/*
 * Immutable shadow settings: a radius, x and y offsets, and an int color, set by the constructor
 * and read through getters.
 */
package com.wellebex.mobile.render;

public class Shadow {
	
	private float radius;
	private float offsetx;
	private float offsety;
	private int color;
	
	public Shadow(float radius, float dx, float dy, int color)
	{
		this.radius = radius;
		this.offsetx = dx;
		this.offsety = dy;
		this.color = color;
	}
	
	public float getRadius() {
		return radius;
	}
	
	public float getOffsetX() {
		return offsetx;
	}
	
	public float getOffsetY() {
		return offsety;
	}
	
	public int getColor() {
		return color;
	}

}
