package com.wellebex.mobile.render;

import java.util.HashMap;
import java.util.Locale;

/**
 * @ClassName: HexColor <br>
 * * ARGB颜色值，可从十六进制字符串或颜色名字解析 <br>
 */
public class HexColor {
	/**
	 * Indicates white in the default RGB space.
	 */
	public final static HexColor white = new HexColor(255, 255, 255);
	
	/**
	 * Indicates white in the default RGB space.
	 */
	public final static HexColor WHITE = white;
	
	/**
	 * Indicate a light gray in the default RGB space.
	 */
	public final static HexColor lightGray = new HexColor(192, 192, 192);
	
	/**
	 * Indicate a light gray in the default RGB space.
	 */
	public final static HexColor LIGHT_GRAY = lightGray;
	
	/**
	 * Indicates a gray in the default RGB space.
	 */
	public final static HexColor gray = new HexColor(128, 128, 128);
	
	/**
	 * Indicates a gray in the default RGB space.
	 */
	public final static HexColor GRAY = gray;

	/**
	 * Indicates a dark gray in the default RGB space.
	 */
	public final static HexColor darkGray = new HexColor(64, 64, 64);
	
	/**
	 * Indicates a dark gray in the default RGB space.
	 */
	public final static HexColor DARK_GRAY = darkGray;
	
	/**
	 * Indicates black in the default RGB space.
	 */
	public final static HexColor black = new HexColor(0, 0, 0);
	
	/**
	 * Indicates black in the default RGB space.
	 */
	public final static HexColor BLACK = black;
	
	/**
	 * Indicates red in the default RGB space.
	 */
	public final static HexColor red = new HexColor(255, 0, 0);
	
	/**
	 * Indicates red in the default RGB space.
	 */
	public final static HexColor RED = red;
	
	/**
	 * Indicates pink in the default RGB space.
	 */
	public final static HexColor pink = new HexColor(255, 175, 175);

	/**
	 * Indicates pink in the default RGB space.
	 */
	public final static HexColor PINK = pink;
	
	/**
	 * Indicates orange in the default RGB space.
	 */
	public final static HexColor orange = new HexColor(255, 200, 0);
	
	/**
	 * Indicates orange in the default RGB space.
	 */
	public final static HexColor ORANGE = orange;
	
	/**
	 * Indicates yellow in the default RGB space.
	 */
	public final static HexColor yellow = new HexColor(255, 255, 0);
	
	/**
	 * Indicates yellow in the default RGB space.
	 */
	public final static HexColor YELLOW = yellow;
	
	/**
	 * Indicates green in the default RGB space.
	 */
	public final static HexColor green = new HexColor(0, 255, 0);
	
	/**
	 * Indicates green in the default RGB space.
	 */
	public final static HexColor GREEN = green;
	
	/**
	 * Indicates magenta in the default RGB space.
	 */
	public final static HexColor magenta = new HexColor(255, 0, 255);
	
	/**
	 * Indicates magenta in the default RGB space.
	 */
	public final static HexColor MAGENTA = magenta;
	
	/**
	 * Indicates cyan in the default RGB space.
	 */
	public final static HexColor cyan = new HexColor(0, 255, 255);
	
	/**
	 * Indicates cyan in the default RGB space.
	 */
	public final static HexColor CYAN = cyan;
	
	/**
	 * Indicates blue in the default RGB space.
	 */
	public final static HexColor blue = new HexColor(0, 0, 255);
	
	/**
	 * Indicates blue in the default RGB space.
	 */
	public final static HexColor BLUE = blue;
	
	/**
	 * Indicates transparent color in the default RGB space.
	 */
	public final static HexColor TRANSPARENT = new HexColor(0, 0, 0, 0);

	/**
	 * Packed ARGB: alpha in bits 24–31, then red, green and blue, 8 bits each.
	 */
	private int value;
	
	//定义可以parse的颜色名字，以及对应的颜色
	private static final HashMap<String, HexColor> sColorNameMap = new HashMap<String, HexColor>();
	static {
		//目前，只能识别14种系统的颜色名字 
		sColorNameMap.put("black", BLACK);
		sColorNameMap.put("darkgray", DARK_GRAY);
		sColorNameMap.put("gray", GRAY);
		sColorNameMap.put("lightgray", LIGHT_GRAY);
		sColorNameMap.put("white", WHITE);
		sColorNameMap.put("red", RED);
		sColorNameMap.put("green", GREEN);
		sColorNameMap.put("blue", BLUE);
		sColorNameMap.put("yellow", YELLOW);
		sColorNameMap.put("cyan", CYAN);
		sColorNameMap.put("magenta", MAGENTA);
		sColorNameMap.put("orange", ORANGE);
		sColorNameMap.put("pink", PINK);
		// Only transparent has alpha 0; the other named colors are opaque.
		sColorNameMap.put("transparent", TRANSPARENT);
	}

	public HexColor(int r, int g, int b) {
		// Three components always give an opaque color.
		this(r, g, b, 255);
	}

	public HexColor(int rgb) {
		// The top byte is forced to 0xff, so any alpha bits in rgb are lost: 0x123456 becomes
		// 0xFF123456.
		value = (0xff << 24) | (rgb);
	}

	public HexColor(int r, int g, int b, int a) {
		// Each component keeps only its low 8 bits, so 256 becomes 0 and -1 becomes 255.
		int val = ((a & 0xFF) << 24) | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | ((b & 0xFF) << 0);
		value = val;
	}

	public int getRGB() {
		return value;
	}

	public int getRed() {
		return (getRGB() >> 16) & 0xFF;
	}

	public int getGreen() {
		return (getRGB() >> 8) & 0xFF;
	}

	public int getBlue() {
		return (getRGB() >> 0) & 0xFF;
	}

	public int getAlpha() {
		// The mask undoes sign extension, since an alpha of 128 or more makes value negative.
		return (getRGB() >> 24) & 0xFF;
	}

	/**
	 * * 解析"#"、"0x"、"0"开头的十六进制颜色或颜色名字 <br>
	 * @param nm
	 * @return <br>
	 * @throws NumberFormatException <br>
	 */
	public static HexColor decode(String nm) throws NumberFormatException {
		String source = nm;
		Long intcol;
		HexColor col;

		// For "#" and "0x" input, source keeps the prefix, which Long.decode understands. nm loses
		// it, so the length of nm gives the format.
		if (nm.startsWith("#")) {
			nm = nm.substring(1);
		} else if (nm.toLowerCase().startsWith("0x")) {
			nm = nm.substring(2);
		} else if (nm.startsWith("0")) {
			nm = nm.substring(1);
			// Long.decode reads a leading 0 as octal, so the digits get a "#" prefix to parse as
			// hex: "0f80" gives nm "f80" and source "#f80".
			source = "#" + nm;
		} else {
			// Unprefixed text is looked up as a name, ignoring case. An unknown name throws
			// IllegalArgumentException, while bad hex digits fail inside Long.decode with
			// NumberFormatException.
			col = sColorNameMap.get(nm.toLowerCase(Locale.US));
			if (col == null) {
				throw new IllegalArgumentException("Unknown color");
			}
			return col;
		}
		// 数值按带前缀的原字符串解析，去掉前缀后的长度决定格式
		intcol = Long.decode(source);

		int r, g, b, a;
		a = 0;

		// The digit count picks the form: 6 is RRGGBB, 3 is RGB, 4 is ARGB and 8 is AARRGGBB. Any
		// other count throws.
		if (nm.length() == 6) {
			int i = (int) intcol.longValue();
			r = ((i >> 16) & 0xFF);
			g = ((i >> 8) & 0xFF);
			b = ((i) & 0xFF);
			col = new HexColor(r, g, b);
		} else if (nm.length() == 3) {
			int i = (int) intcol.longValue();
			r = ((i >> 8) & 0x000F);
			// Each nibble is doubled: 0xA + (0xA << 4) = 0xAA, so "#f80" gives 255, 136, 0.
			r += (r << 4);
			g = ((i >> 4) & 0x000F);
			g += (g << 4);
			b = ((i) & 0x000F);
			b += (b << 4);
			col = new HexColor(r, g, b);
		} else if (nm.length() == 4) {
			int i = (int) intcol.longValue();
			// Alpha comes first: "#8f00" is alpha 0x88, red 0xFF, green 0, blue 0.
			a = ((i >> 12) & 0x000F);
			a += (a << 4);
			r = ((i >> 8) & 0x000F);
			r += (r << 4);
			g = ((i >> 4) & 0x000F);
			g += (g << 4);
			b = ((i) & 0x000F);
			b += (b << 4);
			col = new HexColor(r, g, b, a);
		} else if (nm.length() == 8) {
			// Eight digits can exceed int range, so the shift happens on the Long first:
			// "#80FF0000" gives alpha 128 and red 255.
			a = ((int) (intcol >> 24)) & 0xFF;
			r = ((int) (intcol >> 16)) & 0xFF;
			g = ((int) (intcol >> 8)) & 0xFF;
			b = ((int) (intcol.longValue())) & 0xFF;
			col = new HexColor(r, g, b, a);
		} else {
			throw new IllegalArgumentException("Unknown color");
		}
		return col;
	}

	/**
	 * * 从系统属性读取颜色 <br>
	 * @param nm
	 * @return <br>
	 */
	public static HexColor getColor(String nm) {
		// Returns null when the property is absent or unparsable.
		return getColor(nm, null);
	}

	/**
	 * * 从系统属性读取颜色，没有时返回默认值 <br>
	 * @param nm
	 * @param v
	 * @return <br>
	 */
	public static HexColor getColor(String nm, HexColor v) {
		// Integer.getInteger reads a system property and decodes it. A missing or unparsable
		// property returns null and keeps the default v. A found value is always opaque.
		Integer intval = Integer.getInteger(nm);
		HexColor color = v;
		if (intval != null) {
			int i = intval.intValue();
			int r, g, b;

			r = ((i >> 16) & 0xFF);
			g = ((i >> 8) & 0xFF);
			b = ((i) & 0xFF);
			color = new HexColor(r, g, b);
		}
		return color;
	}
}
