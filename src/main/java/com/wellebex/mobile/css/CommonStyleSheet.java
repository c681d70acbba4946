/*
 * Caches parsed style sheets by source URI and records which URI is current. addStyleSheet fills
 * three static maps under one key: the plain sheet, the nested sheet and the selectors sorted by
 * weight. setUsedStyledPath picks a URI, and the getUsed getters read all three maps with that one
 * shared key. The getters return null until a path has been set, or when nothing was stored for
 * it.
 */
package com.wellebex.mobile.css;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.ConcurrentHashMap;

final public class CommonStyleSheet {
	/**
	 * Shared by every caller, so setting it switches the current sheet for all users at once.
	 */
	public static URI styleUri = null;
	public static final ConcurrentHashMap<URI, StyleSheet> commonStyleStore = new ConcurrentHashMap();
	public static final ConcurrentHashMap<URI, StyleSheet> nestStyleStore = new ConcurrentHashMap();
	public static final ConcurrentHashMap<URI, ArrayList<Selector>> sortSelectors = new ConcurrentHashMap();
	public final static void addStyleSheet(URI path, StyleSheet styleSheet,
			StyleSheet nestStyleSheet, ArrayList<Selector> sortselector) {
		commonStyleStore.put(path, styleSheet);
		nestStyleStore.put(path, nestStyleSheet);
		// Sorts the caller's list in place and then stores that same list object, lowest level
		// first; for example weights 100, 1 and 11 end up as 1, 11, 100.
		Collections.sort(sortselector, new Comparator<Selector>() {

			@Override
			public int compare(Selector object1, Selector object2) {
				Selector element1 = (Selector) object1;
				Selector element2 = (Selector) object2;
				int value1 = element1.level;
				int value2 = element2.level;
				// Levels are small sums of 1, 10, 11 and 100, so this subtraction stays far from
				// int overflow.
				return (value1 - value2);
			}

		});
		sortSelectors.put(path, sortselector);
	}

	public final static void setUsedStyledPath(URI path) {
		styleUri = path;
	}

	public final static boolean containsStyleSheet(URI path) {
		return (commonStyleStore.containsKey(path));
	}

	public final static StyleSheet getUsedStyleSheet() {
		// A URI that was set but never stored returns null from the map lookup.
		return (styleUri != null) ? commonStyleStore.get(styleUri) : null;
	}

	public final static StyleSheet getUsedNestStyleSheet() {
		return (styleUri != null) ? nestStyleStore.get(styleUri) : null;
	}

	public final static ArrayList<Selector> getUsedSortSelectors() {
		return (styleUri != null) ? sortSelectors.get(styleUri) : null;
	}
}
