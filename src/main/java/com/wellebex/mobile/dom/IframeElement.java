/*
 * When ready runs, a non-empty src is parsed as a URI and navigated in "self" through the renderer
 * context; any exception is dropped.
 */
package com.wellebex.mobile.dom;

import java.net.URI;

public class IframeElement extends Element{
	@Override
	public void ready() {
		String src = this.getAttribute("src");
		if(src != null && src.length() > 0){
			try {
				this.ownerDocument.rendererContext.iframeNavigate(this, new URI(src), "self");
			} catch (Exception e) {
				
			}
		}
	}
}
