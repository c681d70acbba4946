/*
 * Links a selector to its declaration block; style stays null until something assigns it.
 */
package com.wellebex.mobile.css;

public class Rule {

	public StyleDeclaration style = null;
	

}
