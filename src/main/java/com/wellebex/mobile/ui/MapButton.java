package com.wellebex.mobile.ui;

import android.content.Context;

public class MapButton extends android.widget.Button {

	public String contentString = "";
	public MapButton(Context context) {
		super(context);
	}
	
	public void setContentString(String contentStr) {
		contentString = contentStr;
	}
	
	public String getContentString() {
		return contentString;
	}
}
