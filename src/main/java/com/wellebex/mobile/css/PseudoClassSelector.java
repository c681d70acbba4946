/*
 * Holds a class selector with a pseudo action at weight LEVEL_CLASS, printed as ".name:action",
 * such as ".link:hover".
 */
package com.wellebex.mobile.css;

public class PseudoClassSelector extends PseudoSelector {
	public String action;

	public PseudoClassSelector(String localName, String action) {
		this.localName = localName;
		this.action = action;
		level = LEVEL_CLASS;
	}

	public String toCssString() {
		return new StringBuilder(DOT).append(localName).append(COLON).append(
				action).toString();
	}
}
