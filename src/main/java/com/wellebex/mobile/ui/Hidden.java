/*
 * Stands in for an element that shows nothing: binding attaches the element and sets the view
 * GONE, sizes report 0, and every other lifecycle method is empty.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.view.View;

import com.wellebex.mobile.dom.Element;

public class Hidden extends View implements Component {
	
	protected Element element;

	public Hidden(Context context) {
		super(context);
	}

	@Override
	public void applyStyle() {
	}

	@Override
	public void bindElement(Element element) {
		this.element = element;
		this.element.bindView(Hidden.this);
		// GONE keeps the view out of layout, which matches the zero real width and height.
		this.setVisibility(View.GONE);
	}
	
	@Override
	public void initComponent(Context context){
	}
	
	@Override
	public void updateComponent(){
	}
	
	@Override
	public Element getBindedElement() {
		return element;
	}

	@Override
	public void destoryComponent() {
	}
	
	public void unbindElement(){
	}
	
	@Override
	public int getRealWidth() {
		return 0;
	}

	@Override
	public int getRealHeight() {
		return 0;
	}
	
	@Override
	public void releaseResouces() {
	}
}
