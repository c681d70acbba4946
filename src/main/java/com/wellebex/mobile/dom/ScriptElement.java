/*
 * Stores every attribute straight into the map, skipping Element's "disable" handling.
 */
package com.wellebex.mobile.dom;

public class ScriptElement extends Element {

	@Override
	public void setAttribute(String name, String value) {
		attributes.put(name, value);
	}
	
}
