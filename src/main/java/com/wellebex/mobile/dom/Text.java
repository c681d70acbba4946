/*
 * Element whose whole text is just its inherited nodeValue.
 */
package com.wellebex.mobile.dom;

public class Text extends Element {

	public Text() {
	};

	public String getWholeText() {
		return nodeValue;
	}

}
