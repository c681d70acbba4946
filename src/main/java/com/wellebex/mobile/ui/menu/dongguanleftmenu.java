/*
 * Builds a vertical menu from every element named "menu" in a document. bindMenu clears the old
 * rows and adds one row per menu element. A menu with children becomes a plain title row. A
 * childless menu becomes a clickable item that holds its element as the view tag. The click
 * listener reads that tag, slides the root panel out from the left, and then runs the element's
 * onclick script on the open panel.
 */
package com.wellebex.mobile.ui.menu;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.Node;
import com.wellebex.mobile.dom.StyledDocument;
import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.hsbrowser.Base;
import com.wellebex.mobile.ui.HSMLPanel;
import com.wellebex.mobile.ui.HsmlBox;

import java.util.ArrayList;
import java.util.Iterator;

public class dongguanleftmenu extends LinearLayout {

	private Context context;
	private StyledDocument document;
	private Handler handler = new Handler();
	public dongguanleftmenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	public void bindMenu(StyledDocument document){
		// Clearing first lets bindMenu be called again without duplicating rows.
		removeAllViews();
		this.document = document;
		//找出所有menu元素节点
		ArrayList<Node> childs = document.getAllNodes();
		Iterator<Node> niter = childs.iterator();
		while (niter.hasNext()) {
			Node node = (Node) niter.next();
			// Rows follow the order of getAllNodes, and nested menu elements get rows of their own
			// as well.
			if (node != null && node.nodeType == 1&&"menu".equals(node.nodeName)) {
				Element el = (Element)node;
				View  view = layoutMenuItem(el);
				addView(view);
			}
		}
	}
	
	//定义每个menu的布局
	private View layoutMenuItem(Element element){
		View view;
		// A menu with children is only a heading: it gets no click listener and no tag.
		if(element.getChildNodes().size()>0){
			view=LayoutInflater.from(context).inflate(R.layout.dongguantitleitem, null);
			TextView textview = (TextView)view.findViewById(R.id.litext);
			String value = element.getAttribute("value");
			if(value!=null){
				textview.setText(value);
			}
		}else{
			view=LayoutInflater.from(context).inflate(R.layout.dongguanlistitem, null);
			view.setOnClickListener(new leftmenuclick());
			// The click listener reads the element back from this tag.
			view.setTag(element);
			String value = element.getAttribute("value");
			TextView textview = (TextView) view.findViewById(R.id.litext);
			textview.setText(value != null ? value : "");
			String icon = element.getAttribute("icon");
			if(icon!=null){
				View image = view.findViewById(R.id.liimage);
				int index = icon.indexOf(".");
				if(index!=-1){
					// The icon name before its first dot is looked up as a drawable; a lookup
					// result of 0 means none was found.
					int id = context.getResources().getIdentifier(icon.substring(0, index), "drawable", context.getPackageName());
					if(id!=0){
						image.setBackgroundResource(id);
					}else{
						image.setBackgroundColor(android.R.color.transparent);
					}
				}else{
					image.setBackgroundColor(android.R.color.transparent);
				}
			}else{
				View image = view.findViewById(R.id.liimage);
				image.setBackgroundColor(android.R.color.transparent);
			}
		}
		return view;
	}
	
	//菜单的响应事件
	private class leftmenuclick implements OnClickListener{
		@Override
		public void onClick(View v) {
			//测试当前的执行任务是否完成
			if (HSMLPanel.execute) {
				Base.rendererContext.rootPanel.gooutFromLeft();
				if(v.getTag()!=null){
					final Element element = (Element)v.getTag();
					final String event = element.getAttribute("onclick");
					// Unlike the list views, this runs the script on the element bound to
					// openPanel's content view, and only when openPanel exists.
					if(event!=null&&event.length()>0&&Base.rendererContext.openPanel!=null){
						HsmlBox tempbox = Base.rendererContext.openPanel.contentView;
						if(tempbox!=null&&tempbox.getBindedElement()!=null){
							final HsmlBox binder = tempbox;
							// The script runs 360 ms after the slide-out starts, on this view's
							// handler.
							handler.postDelayed(new Runnable(){
								public void run(){
									((StyledDocument) binder.getBindedElement().ownerDocument).scriptExecutor
											.execute(binder.getBindedElement(),
													event);
								}
							}, 360);
						}
					}
				}
			}
		}
	}
}
