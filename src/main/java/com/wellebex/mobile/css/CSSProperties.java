package com.wellebex.mobile.css;

import com.wellebex.mobile.render.Background;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 元素的计算样式：按CSS属性名保存属性值
 */
public class CSSProperties {

	private HashMap<String, String> properties = new HashMap<String, String>();

	public CSSProperties() {
	}

	public void addStyleDeclaration(StyleDeclaration styleDeclaration) {
		if (styleDeclaration == null)
			return;
		for (Iterator<String> it = styleDeclaration.properties.keySet().iterator(); it.hasNext();) {
			String name = it.next();
			setPropertyValue(name, styleDeclaration.properties.get(name));
		}
	}

	public void addProperties(CSSProperties props) {
		if (props != null)
			properties.putAll(props.properties);
	}

	public void setPropertyValue(String name, String value) {
		if (name != null && value != null)
			properties.put(name.trim().toLowerCase(), value.trim());
	}

	public void release() {
		properties.clear();
	}

	public String getBackgroundColor() {
		return properties.get("background-color");
	}

	public String getBackgroundImage() {
		return properties.get("background-image");
	}

	public int getBackgroundRepeat() {
		String repeat = properties.get("background-repeat");
		if ("repeat".equals(repeat))
			return Background.REPEAT;
		else if ("repeat-x".equals(repeat))
			return Background.REPEAT_X;
		else if ("repeat-y".equals(repeat))
			return Background.REPEAT_Y;
		return Background.NO_REPEAT;
	}

	public String getBackgroundPosition() {
		return properties.get("background-position");
	}

	public String getBackground9Image() {
		return properties.get("background9");
	}

	public String getDisplay() {
		return properties.get("display");
	}

	public String getTextAlign() {
		return properties.get("text-align");
	}

	public String getPosition() {
		return properties.get("position");
	}

	public String getFloat() {
		return properties.get("float");
	}

	public String getVisibility() {
		return properties.get("visibility");
	}

	public String getFontFamily() {
		return properties.get("font-family");
	}

	public String getFontStyle() {
		return properties.get("font-style");
	}

	public String getFontSize() {
		return properties.get("font-size");
	}

	public String getColor() {
		return properties.get("color");
	}

	public String getMargin() {
		return properties.get("margin");
	}

	public String getPadding() {
		return properties.get("padding");
	}

	public String getWidth() {
		return properties.get("width");
	}

	public String getHeight() {
		return properties.get("height");
	}

	public String getBorderWidth() {
		return properties.get("border-width");
	}

	public String getBorderStyle() {
		return properties.get("border-style");
	}

	public String getBorderColor() {
		return properties.get("border-color");
	}

	public String getBorderRadius() {
		return properties.get("border-radius");
	}

	public String getBoxShadow() {
		return properties.get("box-shadow");
	}

	public String getLeft() {
		return properties.get("left");
	}

	public String getRight() {
		return properties.get("right");
	}

	public String getTop() {
		return properties.get("top");
	}

	public String getBottom() {
		return properties.get("bottom");
	}

	public String getAlign() {
		return properties.get("align");
	}

	public String getVAlign() {
		return properties.get("valign");
	}
}
