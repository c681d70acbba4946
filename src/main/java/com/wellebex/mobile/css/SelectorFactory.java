/*
 * Creates each selector kind by handing its arguments to that kind's constructor, which also sets
 * the level weight. The factory has no state, so any instance gives the same results.
 */
package com.wellebex.mobile.css;

public class SelectorFactory {

	public ElementSelector createElementSelector(String localName) {
		return new ElementSelector(localName);
	}

	public ClassSelector createClassSelector(String localName) {
		return new ClassSelector(localName);
	}

	public PseudoClassSelector createPseudoClassSelector(String localName,
			String action) {
		return new PseudoClassSelector(localName, action);
	}

	public PseudoIdSelector createPseudoIdSelector(String id, String action) {
		return new PseudoIdSelector(id, action);
	}

	public PseudoElementSelector createPseudoElementSelector(String localName,
			String action) {
		return new PseudoElementSelector(localName, action);
	}

	public IDSelector createIDSelector(String id) {
		return new IDSelector(id);
	}

	/**
	 * The level of the result is the summed weight of its space-separated tokens, not a single
	 * fixed value.
	 */
	public DescendantSelector createDescendantSelector(String localName) {
		return new DescendantSelector(localName);
	}

	public PseudoDescendantSelector createPseudoDescendantSelector(String localName,
			String action) {
		return new PseudoDescendantSelector(localName, action);
	}
}
