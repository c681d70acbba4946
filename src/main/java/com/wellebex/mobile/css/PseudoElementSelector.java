/*
 * Holds an element selector with a pseudo action at weight LEVEL_ELEMENT (1), printed as
 * ".name:action" from localName.
 */
package com.wellebex.mobile.css;

public class PseudoElementSelector extends PseudoSelector {

	public String action;

	public PseudoElementSelector(String localName, String action) {
		this.localName = localName;
		this.action = action;
		level = LEVEL_ELEMENT;
	}

	public String  toCssString() {
		return new StringBuilder(DOT).append(localName).append(COLON).append(
				action).toString();
	}

}
