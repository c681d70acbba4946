/*
 * Holds an id selector with a pseudo action at weight LEVEL_ID (100). The id is stored in both id
 * and localName, and toCssString joins it to action with a colon.
 */
package com.wellebex.mobile.css;

public class PseudoIdSelector extends PseudoSelector {
	public String id;
	public String action;

	public PseudoIdSelector(String id, String action) {
		this.id = id;
		localName = id;
		this.action = action;
		level = LEVEL_ID;
	}

	public String toCssString() {
		return new StringBuilder(DOT).append(id).append(COLON).append(action)
				.toString();
	}
}
