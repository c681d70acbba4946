package com.wellebex.mobile.tool;

import com.wellebex.mobile.dom.Element;

import java.io.Serializable;

/**
 * 桌面功能项：菜单id、图标、名称、点击事件、角标，stable为固定项
 */
public class DeskListStore implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String icon;
	private String value;
	private String event;
	private String badge;
	private boolean stable;
	private transient Element element;

	public DeskListStore(String id, String icon, String value, String event) {
		this(id, icon, value, event, null, false);
	}

	public DeskListStore(String id, String icon, String value, String event, String badge, boolean stable) {
		this.id = id;
		this.icon = icon;
		this.value = value;
		this.event = event;
		this.badge = badge;
		this.stable = stable;
	}

	public void setElement(Element element) {
		this.element = element;
	}

	public String getId() {
		return id;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getEvent() {
		return event;
	}

	public void setEvent(String event) {
		this.event = event;
	}

	public String getBadge() {
		return badge;
	}

	public void setBadge(String badge) {
		this.badge = badge;
	}
}
