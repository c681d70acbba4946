/*
 * Callbacks the CSS parser drives for each rule: startRule, one handleSelector with a SELECTOR_
 * code, handleProperty and handleValue pairs, then endRule.
 */
package com.wellebex.mobile.parser;

public interface CSSParserHandler {
	
	public final static int SELECTOR_CLASS = 0;
	public final static int SELECTOR_ID = 1;
	public final static int SELECTOR_ELEMENT = 2;
	public final static int SELECTOR_PSEUDOCLASS= 3;
	public final static int SELECTOR_PSEUDOELEMENT=4;
	public final static int SELECTOR_PSEUDOID=5;
	/**
	 * Descendant codes are sent when the selector text with its prefix contains a space.
	 */
	public final static int SELECTOR_DESCENDANT=6;
	public final static int SELECTOR_PSEUDODECENDANT=7;
	
	public void startComment();
	public void endComment(String comment);
	public void startRule();
	public void handleSelector(String selector, int selctorType);
	public void handleProperty(String property);
	public void handleValue(String value);
	public void endRule();
}
