/*
 * Pairs an attribute name with its value in two public fields.
 */
package com.wellebex.mobile.dom;

public class Attribute {
	public String name;
	public String value;
}
