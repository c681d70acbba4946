package com.wellebex.mobile.dom.event;

/**
 * 
 * Callbacks for a fixed set of element events.
 * 
 */
public interface ElementEventListener {

	/** User clicks on an element. */
	void onclick();

	/**
	 * A document has been loaded or an element has been loaded (used with IMG
	 * elements).
	 */
	void onload();

	/** User presses a keypress and releases it. */
	void onkeypress();

	/** Scrolling document or element. */
	void onscroll();

	/** Element loses focus. */
	void onblur();

	/** Element gets focus. */
	void onfocus();

	/** Removal of a document. */
	void onunload();

	/** Form submission. */
	void onsubmit();

}
