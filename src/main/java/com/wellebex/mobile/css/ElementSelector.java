/*
 * Models an element selector with weight LEVEL_ELEMENT (1), printed with an asterisk prefix, such
 * as "*td".
 */
package com.wellebex.mobile.css;

public class ElementSelector extends Selector {

	public ElementSelector(String localName ) {
		this.localName = localName;
		level=LEVEL_ELEMENT;
	}

	public String toCssString() {
		return new StringBuilder(ASTERISK).append(localName).toString();
	}
	
	
}
