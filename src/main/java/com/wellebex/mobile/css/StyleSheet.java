/*
 * Collects selectors keyed by name in a concurrent map. A second selector with the same name
 * replaces the first, and release empties the map for reuse.
 */
package com.wellebex.mobile.css;

import java.util.concurrent.ConcurrentHashMap;

public class StyleSheet {

	public final ConcurrentHashMap<String, Selector>  selectors = new ConcurrentHashMap<String, Selector>();
	public StyleSheet(){
	}
	
	public void addSelector( String localname, Selector selector){
		selectors.put(localname, selector);
	}
	
	
	/**
	 * Returns the live map itself, so changes made through it show up in this sheet.
	 */
	public ConcurrentHashMap<String, Selector> getAllSelectors(){
		return selectors;
		
	}
	
	
	public  void release() {
		selectors.clear();
	}
}
