/*
 * Base for all selector kinds. It holds the specificity weight in level, the source text in
 * localName and the matched rule, plus the prefix and kind constants that the subclasses use.
 * Subclasses set level in their constructors, and CommonStyleSheet sorts selectors by it.
 */
package com.wellebex.mobile.css;

abstract public class Selector {

	/**
	 * The weights work like CSS specificity: one id (100) outweighs any count of classes below
	 * ten, and one class (10) outweighs any count of elements below ten.
	 */
	protected static final int LEVEL_CLASS = 10;
	protected static final int LEVEL_ELEMENT = 1;
	protected static final int LEVEL_ID = 100;
	// 元素加类名的选择符，例如 td.red
	protected static final int LEVEL_UNKNOWN = 11;
	protected static final String COLON = ":";
	protected static final String DOT = ".";
	protected static final String ASTERISK = "*";
	protected static final String POUND = "#";
	protected static final String SPACE = " ";
	public int level = 0;
	public String localName;

	/**
	 * Five fixed slots, filled by DescendantSelector from the innermost token outward; slots it
	 * never reaches stay null and 0.
	 */
	public String[] selsptName = new String[5];
	public int[] selsptType = new int[5];// 用来标记单个选择符的类型
	protected static final int SELECTOR_TYPE_DESCENDION = 0;
	protected static final int SELECTOR_TYPE_ID = 1;
	protected static final int SELECTOR_TYPE_ELEMENT = 2;
	protected static final int DESCENDANTSELECOTR_TYPE_CLASS = 0;
	protected static final int DESCENDANTSELECOTR_TYPE_ELEMENT = 2;
	protected static final int DESCENDANTSELECOTR_TYPE_ID = 1;

	public Rule rule;
	public int type;

}
