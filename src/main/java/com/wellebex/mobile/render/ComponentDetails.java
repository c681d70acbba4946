/*
 * Pairs a UI component with its width, height and four edge offsets. Width and height are fixed at
 * construction, while the component and the offsets can be changed later.
 */
package com.wellebex.mobile.render;

import android.graphics.Point;

import com.wellebex.mobile.ui.Component;

public class ComponentDetails {
	private Component component;
	private int width;
	private int height;
	private int offsetleft;
	private int offsetright;
	private int offsettop;
	private int offsetbottom;

	/**
	 * Margin supplies the left and top offsets, and padding supplies the right and bottom ones.
	 * For example, margin (4,2) and padding (6,8) give left 4, top 2, right 6 and bottom 8.
	 */
	public ComponentDetails(Component comp, Point margin, Point padding, int width, int height) {
		this.component = comp;
		this.offsetleft = margin.x;
		this.offsettop = margin.y;
		this.offsetright = padding.x;
		this.offsetbottom = padding.y;
		this.width = width;
		this.height = height;
	}

	/**
	 * All four offsets stay 0 with this constructor.
	 */
	public ComponentDetails(Component comp, int width, int height) {
		this.component = comp;
		this.width = width;
		this.height = height;
	}

	/**
	 * The empty points give zero offsets, and the size is 0 by 0.
	 */
	public ComponentDetails(Component comp) {
		this(comp, new Point(), new Point(), 0, 0);
	}

	public Component getComponent() {
		return component;
	}

	public void setComponent(Component component) {
		this.component = component;
	}

	public int getOffsetleft() {
		return offsetleft;
	}

	public void setOffsetleft(int offsetleft) {
		this.offsetleft = offsetleft;
	}

	public int getOffsetright() {
		return offsetright;
	}

	public void setOffsetright(int offsetright) {
		this.offsetright = offsetright;
	}

	public int getOffsettop() {
		return offsettop;
	}

	public void setOffsettop(int offsettop) {
		this.offsettop = offsettop;
	}

	public int getOffsetbottom() {
		return offsetbottom;
	}

	public void setOffsetbottom(int offsetbottom) {
		this.offsetbottom = offsetbottom;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
