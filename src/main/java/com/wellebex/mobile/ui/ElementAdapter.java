package com.wellebex.mobile.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.wellebex.mobile.dom.Element;

/**
 * select的选项列表，每项显示option的caption
 */
public class ElementAdapter extends ArrayAdapter<Element> {
	private int resource;

	public ElementAdapter(Context context, Element select, int resource) {
		super(context, resource);
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
		}
		String caption = getItem(position).getAttribute("caption");
		((TextView) convertView).setText(caption != null ? caption : "");
		return convertView;
	}
}
