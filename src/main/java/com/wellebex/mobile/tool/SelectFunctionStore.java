/*
 * Holds one list entry's menu id, image, text and click action, plus a selection flag. The fields
 * are public and may be null. The getters return "" in place of null.
 */
package com.wellebex.mobile.tool;

/**
 * 填充ListView所需要的存储实体
 */
public class SelectFunctionStore {
	public String menuid = null;
	public String img = null;
	public String text = null;
	public String onclick = null;

	public boolean del = false;//默认是没有点中

	public SelectFunctionStore() {
		super();
		menuid = null;
		img = null;
		text = null;
		onclick = null;
	}

	public SelectFunctionStore(String menuid, String img, String text, String onclick) {
		super();
		this.menuid = menuid;
		this.img = img;
		this.text = text;
		this.onclick = onclick;
	}

	public String getMenuid() {
		return menuid == null ? "" : menuid;
	}

	public String getImg() {
		return img == null ? "" : img;
	}

	public String getText() {
		return text == null ? "" : text;
	}

	public String getOnclik() {
		return onclick == null ? "" : onclick;
	}
}
