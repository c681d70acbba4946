/*
 * Base for the pseudo selectors; by default it prints a dot followed by the integer type field.
 */
package com.wellebex.mobile.css;

public class PseudoSelector extends Selector{
	public String toCssString() 
	{
		return new StringBuilder(DOT).append(this.type).toString();

	} 
}
