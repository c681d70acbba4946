/*
 * Parses a length string such as "50%" or " 120 " into a type, PERCENT or PIXELS, and an integer
 * value.
 */
package com.wellebex.mobile.render;

public class Length {

	public static final int PIXELS = 1;
	public static final int PERCENT = 2;

	public final int lengthType;
	
	public int value;

	public Length(String spec) throws IndexOutOfBoundsException, NumberFormatException {
		spec = spec.trim();

		// An empty or blank spec has length 0, so the charAt(-1) call below throws
		// StringIndexOutOfBoundsException.
		int spec_len = spec.length();

		//判断是不是百分比，~
		if (spec.charAt(spec_len - 1) == '%') {
			lengthType = PERCENT;
			spec = spec.substring(0, spec_len - 1).trim();
		} else {
			lengthType = PIXELS;
		}
		
		// A non-numeric remainder is caught and printed, and value stays 0; for example, "12px"
		// gives PIXELS with value 0.
		try {
			// 抛出NumberFormatException
			value = Integer.parseInt(spec);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}
}
