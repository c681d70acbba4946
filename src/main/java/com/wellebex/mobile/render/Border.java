/*
 * Per-side border styles and colors with shared insets. Each side starts with style NONE, a
 * transparent color and zero insets.
 */
package com.wellebex.mobile.render;

public class Border {

	/**
	 * NONE is -1, outside the 0 to 2 range of the other styles.
	 */
	public static final int NONE = -1;
	public static final int SOLID = 0;
	public static final int DOTTED = 1;
	public static final int DASHED = 2;

	public int topStyle = NONE;
	public int leftStyle = NONE;
	public int bottomStyle = NONE;
	public int rightStyle = NONE;

	public Insets insets = new Insets(0, 0, 0, 0);

	public HexColor topColor = HexColor.TRANSPARENT;
	public HexColor leftColor = HexColor.TRANSPARENT;
	public HexColor bottomColor = HexColor.TRANSPARENT;
	public HexColor rightColor = HexColor.TRANSPARENT;
}
