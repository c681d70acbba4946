/*
 * Handles taps on a ScrollMenuII row, where each paramElements entry wraps an Element and an
 * isNewUI flag. Before any script runs, the tapped element is moved onto the menu's layout
 * document. That document's url is pointed at ActivityStore.initpath and its bindView at the
 * renderer's root panel. The element is also stamped with grid9tab, nativeFlag and errorFlag
 * attributes. Entries without the flag always run their onclick script. Flagged entries run it
 * only when they have no children, and otherwise open a ScrollMenuDialog. The 50 ms tap debounce
 * and the 12 ms pressed background match the first-generation row.
 */
package com.wellebex.mobile.ui.scrollmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.wellebex.mobile.dom.Document;
import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.StyledDocument;
import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.hsbrowser.Base;
import com.wellebex.mobile.tool.ActivityStore;

import java.net.URI;

public class ScrollMenuLayoutII extends LinearLayout{

	private long preexecute;
	private ScrollMenuII scrollmenu;
	private ScrollMenuDialog smd;
	String TAG = "ScrollMenuLayoutII";
	public ScrollMenuLayoutII(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	/** 
	 * 绑定菜单数据并设置点击事件
	 * @param _scrollmenu
	 * @param mTab
	 */
	public void initScrollMenuLayout(ScrollMenuII _scrollmenu, final String mTab){
		scrollmenu = _scrollmenu;
		this.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				long ex = System.currentTimeMillis();
				if(ex-preexecute>50 && scrollmenu!=null){
					setBackgroundResource(R.drawable.scrollmenupress);
					preexecute=ex;		

					if(getTag()!=null){
						// The tag must hold an Integer index that is below the size of
						// paramElements.
						int pos = (Integer) getTag();
						if(scrollmenu.element != null && pos < (scrollmenu.paramElements.size())){
							Element el = scrollmenu.paramElements.get(pos).getElement();
							// Writes the entry's onclick script and flag to standard output on
							// every accepted tap.
							System.out.println("el:" + el.getAttribute("onclick"));  
							System.out.println("flag: " + scrollmenu.paramElements.get(pos).isNewUI());
							boolean flag = scrollmenu.paramElements.get(pos).isNewUI();
							// 脚本在菜单布局文档中执行
							Document mDocument = scrollmenu.getScrollmenuLayoutDocment();
							// Overwriting ownerDocument on every tap makes the script run in the
							// menu layout document; the StyledDocument cast below requires that
							// document to be one.
							el.ownerDocument = mDocument;
							el.ownerDocument.url = URI.create(ActivityStore.initpath);
							mDocument.bindView = Base.rendererContext.rootPanel;
							// These attributes are set again on each tap, replacing earlier
							// values.
							el.setAttribute("grid9tab", mTab);
							el.setAttribute("nativeFlag", "1");
							el.setAttribute("errorFlag", "1");
							//2.0调用2.0子菜单，1.0采用旧逻辑
							if(!flag){
								String eventstr = el.getAttribute("onclick");
								if (eventstr != null && eventstr.length() > 0) {
									((StyledDocument)mDocument).scriptExecutor.execute(el, eventstr);
								}
							}else{
								if(el.getChildNodes().size() == 0){
									String eventstr = el.getAttribute("onclick");
									if (eventstr != null && eventstr.length() > 0) {
										((StyledDocument)mDocument).scriptExecutor.execute(el, eventstr);
									}
								}else{//二级菜单
									if(smd == null || !smd.isShowing()){
										// The dialog receives the rebound element along with the
										// menu's own element.
										smd = new ScrollMenuDialog(ScrollMenuLayoutII.this.getContext(), el, scrollmenu.element);
										smd.show();
									}
								}
							}
						}
					}
					
					// Same 12 ms revert to a transparent background as the first-generation row.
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
