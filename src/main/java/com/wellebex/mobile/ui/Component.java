/*
 * Lifecycle contract for views bound to DOM elements: creation, binding, styling, release, and the
 * real size that children use for percentages.
 */
package com.wellebex.mobile.ui;

import android.content.Context;

import com.wellebex.mobile.dom.Element;

public interface Component {
	
	public void initComponent(Context context);
	public void destoryComponent();
	public void updateComponent();
	public void bindElement(Element element);
	public void unbindElement();
	public void applyStyle();
	public void releaseResouces();
	public Element getBindedElement();
	public int getRealWidth();
	public int getRealHeight();
	
}
