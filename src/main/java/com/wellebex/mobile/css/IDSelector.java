/*
 * Models an id selector with weight LEVEL_ID (100), keeping the id in both id and localName.
 */
package com.wellebex.mobile.css;

public class IDSelector extends Selector {

	public String id;

	public IDSelector(String id) {
		this.localName = id;
		this.id = id;
		level = LEVEL_ID;
	}

	public String toCssString() {
		return new StringBuilder(POUND).append(id).toString();
	}

}
