/*
 * Models a class selector with weight LEVEL_CLASS (10), printed as a dot before the name, such as
 * ".red".
 */
package com.wellebex.mobile.css;

public class ClassSelector extends Selector {

	public ClassSelector(String localName) {
		this.localName = localName;
		level = LEVEL_CLASS;
	}

	public String toCssString() {
		return new StringBuilder(DOT).append(localName).toString();
	}
}
