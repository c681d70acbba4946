package com.wellebex.mobile.page;

import android.content.Intent;
import android.view.View;

/**
 * ActivityStack中的一项：标识、视图和启动它的Intent
 */
public class StackElement {

	private String tag;
	private View view;
	private Intent intent;

	public StackElement(String tag, View view) {
		this(tag, view, null);
	}

	public StackElement(String tag, View view, Intent intent) {
		this.tag = tag;
		this.view = view;
		this.intent = intent;
	}

	public String getTag() {
		return tag;
	}

	public View getView() {
		return view;
	}

	public Intent getIntent() {
		return intent;
	}
}
