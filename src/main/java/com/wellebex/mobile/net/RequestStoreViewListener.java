/*
 * Adds a view callback; RequestProcessor passes it a null document.
 */
package com.wellebex.mobile.net;

import com.wellebex.mobile.dom.StyledDocument;

public interface RequestStoreViewListener extends RequestListener {
	public void onViewData(byte[] data, StyledDocument document);
}
