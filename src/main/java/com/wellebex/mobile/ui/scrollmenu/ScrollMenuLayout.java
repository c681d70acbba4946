/*
 * Makes a scroll-menu row react to taps once initScrollMenuLayout has bound it to a ScrollMenu and
 * its tag holds an Integer index into the menu's paramElements. A tapped entry with no child nodes
 * runs its onclick script through the scriptExecutor of the StyledDocument that owns the menu's
 * element. An entry with children opens a ScrollMenuDialog instead. Taps within 50 ms of the last
 * accepted one are ignored, and the pressed background is shown only briefly.
 */
package com.wellebex.mobile.ui.scrollmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.StyledDocument;
import com.wellebex.mobile.epc.R;

public class ScrollMenuLayout extends LinearLayout{

	/**
	 * Time in ms of the last accepted tap; it starts at 0, so the first tap always passes the 50
	 * ms check.
	 */
	private long preexecute;
	private ScrollMenu scrollmenu;
	/**
	 * Kept so a second submenu dialog is not opened while one is still showing.
	 */
	private ScrollMenuDialog smd;
	public ScrollMenuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	/** 
	 * 绑定菜单数据并设置点击事件
	 * @param _scrollmenu
	 */
	public void initScrollMenuLayout(ScrollMenu _scrollmenu){
		scrollmenu = _scrollmenu;
		this.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				long ex = System.currentTimeMillis();
				
				// For example, after a tap accepted at 1000 ms, a tap at 1030 gives 30, which is
				// not over 50, so it is dropped and preexecute stays 1000.
				if(ex-preexecute>50 && scrollmenu!=null){
					setBackgroundResource(R.drawable.scrollmenupress);
					preexecute=ex;		

					if(getTag()!=null){
						// The tag must be an Integer; any other type throws ClassCastException
						// here.
						int pos = (Integer) getTag();
						if(scrollmenu.element != null && pos < (scrollmenu.paramElements.size())){
							Element el = scrollmenu.paramElements.get(pos);
							// Leaf entries run their script; entries with child nodes are
							// second-level menus.
							if(el.getChildNodes().size() == 0){
								String eventstr = scrollmenu.paramElements.get(pos).getAttribute("onclick");
								if (eventstr != null && eventstr.length() > 0) {
									((StyledDocument)scrollmenu.element.ownerDocument).scriptExecutor.execute(scrollmenu.element, eventstr);
								}
							}else{//二级菜单
								if(smd == null || !smd.isShowing()){
									smd = new ScrollMenuDialog(ScrollMenuLayout.this.getContext(), el, scrollmenu.element);
									smd.show();
								}
							}
						}
					}
					
					// Puts the background back to transparent 12 ms later, through the view's
					// message queue.
					postDelayed(new Runnable() {
						
						@Override
						public void run() {
							setBackgroundResource(android.R.color.transparent);
						}
					},12);
				}
			}
		});
	}
	
	
}
