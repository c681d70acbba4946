/*
 * Stands in for an include element: a hidden, zero-sized view that asks the renderer context to
 * navigate to the URI in the file attribute and bring that content in for the element. Most
 * Component methods here do nothing.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.view.View;

import com.wellebex.mobile.dom.Element;

import java.net.URI;
import java.net.URISyntaxException;

public class Include extends View implements Component {
	/**
	 * 所属元素
	 */
	protected Element element;

	public Include(Context context) {
		super(context);
	}

	public int getRealWidth() {
		return 0;
	}

	public int getRealHeight() {
		return 0;
	}

	@Override
	public void applyStyle() {

	}

	@Override
	public void updateComponent() {
	}

	@Override
	public void initComponent(Context context) {
	}

	@Override
	public void bindElement(Element element) {
		this.element = element;
		this.element.bindView(this);
		String url = element.getAttribute("file");
		// The view stays GONE, so it takes no layout space; a missing or empty file attribute
		// triggers no navigation, and a malformed URI only prints its stack trace.
		setVisibility(View.GONE);
		if (null != url && url.length() > 0) {
			try {
				this.element.ownerDocument.getRendererContext().includeNavigate(element, new URI(url));
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void releaseResouces() {

	}

	@Override
	public void unbindElement() {
	}

	@Override
	public void destoryComponent() {

	}

	@Override
	public Element getBindedElement() {
		return element;
	}
}
