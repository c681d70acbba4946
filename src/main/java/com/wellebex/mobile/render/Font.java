package com.wellebex.mobile.render;

/**
 * class: Font.java<br>
 * description: 字体类, 包括字体类型, 样式, 大小.<br>
 */
public class Font {

	// 常量定义，字体样式的类型
	public static final int NORMAL = 0;
	public static final int BOLD = 1;
	public static final int ITALIC = 2;

	/**
	 * A new Font is 宋体, NORMAL, size 12 until these fields are changed.
	 */
	public String fontFamily = "宋体"; // 字体类别
	public int fontStyle = NORMAL; // 字体样式
	public int fontSize = 12; // 字体大小
}
