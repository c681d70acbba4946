/*
 * Element that, when its src attribute gets a non-empty value, also asks the owner document's
 * renderer context to load a style sheet from that URI.
 */
package com.wellebex.mobile.dom;

import java.net.URI;

public class StyleElement extends Element {
    @Override
	public void setAttribute(String name, String value) {
		attributes.put(name, value);
		if ("src".equals(name) && value != null && value.length() > 0) {
			try {
				// Any failure, including a malformed URI, is ignored, and the attribute stays
				// stored.
				ownerDocument.rendererContext.loadStyleSheet(new URI(value),this);
			} catch (Exception e) {
			}
		}
	}
    public void setCssAttribute(String name, String value) {
        attributes.put(name, value);
        if ("src".equals(name) && value != null && value.length() > 0) {
        	try {
        		ownerDocument.rendererContext.loadStyleSheetSetCss(new URI(value),this);
        	} catch (Exception e) {
        	}
        }
    }
}
