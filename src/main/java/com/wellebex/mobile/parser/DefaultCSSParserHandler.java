/*
 * Turns parser callbacks into a StyleSheet model. startRule creates a Rule. handleSelector builds
 * a Selector through SelectorFactory, links it to that Rule and files it under a key in
 * styleSheet, or in neststyleSheet for descendant forms. handleProperty and handleValue fill the
 * Rule's StyleDeclaration until endRule clears the per-rule state. Calls must come in that order,
 * since handleSelector and handleProperty use curRule and handleValue uses curStyleDeclaration.
 */
package com.wellebex.mobile.parser;

import android.util.Log;

import com.wellebex.mobile.css.Rule;
import com.wellebex.mobile.css.Selector;
import com.wellebex.mobile.css.SelectorFactory;
import com.wellebex.mobile.css.StyleDeclaration;
import com.wellebex.mobile.css.StyleSheet;
import com.wellebex.mobile.tool.ActivityStore;

import java.util.ArrayList;

public class DefaultCSSParserHandler implements CSSParserHandler {
	
	private static final String TAG = "DefaultCSSParserHandler";

	private SelectorFactory selectorFactory = new SelectorFactory();
	private StyleDeclaration curStyleDeclaration;
	private Rule curRule;
	private String curProperty;
	private Selector curSelector;
	
	public StyleSheet styleSheet = new StyleSheet();
	
	/**
	 * Holds descendant and pseudo-descendant selectors, keyed by their full text including the
	 * prefix character.
	 */
	public StyleSheet neststyleSheet = new StyleSheet();
	
	/**
	 * Descendant selectors in the order reported; pseudo-descendant ones are not added.
	 */
	public ArrayList<Selector> sortSelector=new ArrayList<Selector>();
	
	public DefaultCSSParserHandler() {
		
	}
	
	public void start() {
		if(ActivityStore.debugon){
		Log.d(TAG, "css document start");
		}
	}

	public void end() {
		if(ActivityStore.debugon){
		Log.d(TAG, "css document end");
		}
	}

	@Override
	public void handleSelector(String selector, int selctorType) {
		int index;
		int length;
		switch (selctorType) {
		case CSSParserHandler.SELECTOR_DESCENDANT:
			curSelector = selectorFactory.createDescendantSelector(selector);
			curSelector.type = selctorType;
			curSelector.rule = curRule;
			neststyleSheet.addSelector(selector, curSelector);
			sortSelector.add(curSelector);
			break;
		case CSSParserHandler.SELECTOR_PSEUDODECENDANT:
			// Removes the pseudo part from the text: for '.a:hover b', index is 2 and index1 is 8,
			// giving name 'hover' and descendant '.a b'. With no space after the colon, everything
			// after it is the name.
			index = selector.indexOf(":");
			int index1=selector.indexOf(' ',index);
			String sname;
			String sdescendant;
			if(index1!=-1){
				sname=selector.substring(index+1, index1);
				sdescendant=selector.substring(0, index)+selector.substring(index1);
			} else {
				sname = selector.substring(index + 1);
				sdescendant=selector.substring(0,index);
			}
			curSelector = selectorFactory.createPseudoDescendantSelector(sdescendant, sname);
			curSelector.type = selctorType;
			curSelector.rule = curRule;
			neststyleSheet.addSelector(selector, curSelector);
			break;
		case CSSParserHandler.SELECTOR_CLASS:
			curSelector = selectorFactory.createClassSelector(selector);
			curSelector.type = selctorType;
			curSelector.rule = curRule;
			// Simple selectors arrive without their '.' prefix, so it is put back to form the key,
			// for example '.a'; '#' and '*' are restored the same way below.
			styleSheet.addSelector("."+selector, curSelector);
			break;
		case CSSParserHandler.SELECTOR_PSEUDOCLASS:
			index = selector.indexOf(":");
			length = selector.length();
			// Splits at the first colon: 'a:hover' gives 'a' and 'hover', while the key keeps the
			// whole text, '.a:hover'.
			curSelector = selectorFactory.createPseudoClassSelector(selector.substring(0, index),
					selector.substring(index+1, length));
			curSelector.type = selctorType;
			curSelector.rule = curRule;
			styleSheet.addSelector("."+selector, curSelector);
			break;
		case CSSParserHandler.SELECTOR_ID:
			curSelector = selectorFactory.createIDSelector(selector);
			curSelector.type = selctorType;
			curSelector.rule = curRule;
			styleSheet.addSelector("#"+selector, curSelector);
			break;
		case CSSParserHandler.SELECTOR_PSEUDOID:
			index = selector.indexOf(":");
			length = selector.length();
			curSelector = selectorFactory.createPseudoIdSelector(selector.substring(0, index),
					selector.substring(index+1, length));
			curSelector.type =selctorType;
			curSelector.rule = curRule;
			styleSheet.addSelector("#"+selector, curSelector);
			break;
		case CSSParserHandler.SELECTOR_ELEMENT:
			curSelector = selectorFactory.createElementSelector(selector);
			curSelector.type = selctorType;
			curSelector.rule = curRule;
			styleSheet.addSelector("*"+selector, curSelector);
			break;
		case CSSParserHandler.SELECTOR_PSEUDOELEMENT:
			index = selector.indexOf(":");
			length = selector.length();
			curSelector = selectorFactory.createPseudoElementSelector(selector.substring(
					0, index), selector.substring(index+1, length));
			curSelector.type = selctorType;
			curSelector.rule = curRule;
			styleSheet.addSelector("*"+selector, curSelector);
			break;
		}		
	}

	@Override
	public void startRule() {
		// The new Rule has no style until the first property of the rule arrives.
		curRule = new Rule();
	}

	@Override
	public void handleProperty(String property) {
		// Creates the declaration on the first property of a rule. Each property is stored with a
		// null value that handleValue then replaces, so a property without a value stays in the
		// map as null.
		if (curStyleDeclaration == null) {
			curStyleDeclaration = new StyleDeclaration();
			curRule.style = curStyleDeclaration;
			curProperty = property;
			curStyleDeclaration.put(property, null);
		} else {
			curRule.style = curStyleDeclaration;
			curProperty = property;
			curStyleDeclaration.put(property, null);
		}
	}

	@Override
	public void handleValue(String value) {
		// Pairs the value with the most recent property name.
		curStyleDeclaration.put(curProperty, value);
	}

	@Override
	public void endRule() {
		// Clearing curStyleDeclaration makes the next rule's first property create a new
		// declaration instead of adding to this one.
		curStyleDeclaration = null;
		curRule = null;
		curSelector = null;
	}

	@Override
	public void startComment() {
		
	}

	@Override
	public void endComment(String comment) {
		
	}
}
