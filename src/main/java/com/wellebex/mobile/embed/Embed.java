/*
 * Defines a UI component that also exposes its embed parameters as a list of elements.
 */
package com.wellebex.mobile.embed;

import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.ui.Component;

import java.util.ArrayList;

/**
 * embed基类
 */
public interface Embed extends Component
{
	public ArrayList<Element> getEmbedParams();
}
