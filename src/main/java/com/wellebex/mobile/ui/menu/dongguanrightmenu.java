/*
 * Builds a side menu from a styled document and switches its header between logged-in and
 * logged-out forms. bindMenu finds the two containers, adds one row per "menu" element, then calls
 * quitToLogin to show the logged-out header. changeToLogin and quitToLogin rebuild the header.
 * They copy labels and onclick scripts from the face, left and right children of the "logged" or
 * "unlogged" element into button text and tags. A click closes the menu through
 * rootPanel.gooutFromRight and, 360 ms later, runs the stored script with the script executor of
 * the document bound to the open panel's content view. The header methods do nothing until
 * bindMenu has set loginrootview and document.
 */
package com.wellebex.mobile.ui.menu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.Node;
import com.wellebex.mobile.dom.StyledDocument;
import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.hsbrowser.Base;
import com.wellebex.mobile.ui.HSMLPanel;
import com.wellebex.mobile.ui.HsmlBox;

import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Expects child views with ids rightmenuloginhead and rightmenulist, which bindMenu looks up.
 */
public class dongguanrightmenu extends LinearLayout{
	private Context context;
	/**没有登录的显示*/
	private Button preloginimg;
	private Button preloginleftbtn;
	private Button preloginrightbtn;
	/**登录以后的显示*/
	private Button loginimg;
	private Button loginleftbtn;
	private Button loginrightbtn;
	/**登录前后头部显示的容器*/
	private LinearLayout loginrootview;
	/**菜单列表的容器*/
	private LinearLayout listrootview;
	/**
	 * Posts each click's script with a 360 ms delay after the menu starts to close.
	 */
	private Handler handler = new Handler();
	/**
	 * Avatar decoded from assets; both header methods recycle it before rebuilding, so the old
	 * image is released.
	 */
	private Bitmap headbitmap;
	/**
	 * Kept from bindMenu; the header methods read the logged and unlogged elements from it and use
	 * its url to resolve avatar paths.
	 */
	private StyledDocument document;
	public dongguanrightmenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
	}
	/**绑定数据*/
	public void bindMenu(StyledDocument document) {
		// listrootview is never cleared, so a second bindMenu call appends every menu row again.
		loginrootview= (LinearLayout) dongguanrightmenu.this.findViewById(R.id.rightmenuloginhead);
		listrootview= (LinearLayout) dongguanrightmenu.this.findViewById(R.id.rightmenulist);
		this.document=document;
		ArrayList<Node> childs= document.getAllNodes();
		Iterator<Node> iterator=childs.iterator();
		while (iterator.hasNext()) {
			Node node = iterator.next();
			// nodeType 1 marks element nodes, which are then cast to Element; nulls and other node
			// kinds are skipped.
			if (node==null||node.nodeType!=1) {
				continue;
			}
			// Only elements named menu become rows, added in the order getAllNodes returns them.
			if ("menu".equals(node.nodeName)) {
				listrootview.addView(layoutMenuItem((Element) node));
			}
		}
		// Binding ends with the logged-out header.
		quitToLogin();
	}
	/**布局列表*/
	private View layoutMenuItem(Element element){
		View view=null;
		// An element with children becomes a plain title row with no click handler; a leaf becomes
		// a clickable item.
		if (element.getChildNodes().size()>0) {
			view=LayoutInflater.from(context).inflate(R.layout.dongguantitleitem, null);
			TextView textView=(TextView) view.findViewById(R.id.litext);
			String value= element.getAttribute("value");
			if (value!=null) {
				textView.setText(value);
			}
		}else{
			view=LayoutInflater.from(context).inflate(R.layout.dongguanlistitem, null);
			view.setOnClickListener(new leftmenuclick());
			// The tag holds the element itself, so leftmenuclick reads its onclick attribute at
			// click time.
			view.setTag(element);
			String value= element.getAttribute("value");
			TextView textView=(TextView) view.findViewById(R.id.litext);
			textView.setText(value!=null?value:"");
			String image=element.getAttribute("icon");
			View imageview=view.findViewById(R.id.liimage);
			if (image!=null) {
				// The name is cut at the first dot, so "home.png" looks up drawable "home" and
				// "a.b.png" looks up "a"; getIdentifier returns 0 when there is no such resource.
				int lastpix=image.indexOf(".");
				if (lastpix!=-1) {
					int id=context.getResources().getIdentifier(image.substring(0, lastpix), "drawable", context.getPackageName());
					if (id!=0) {
						imageview.setBackgroundResource(id);
					}else{
						imageview.setBackgroundColor(android.R.color.transparent);
					}
				}else {
					imageview.setBackgroundColor(android.R.color.transparent);
				}
				
			}else {
				imageview.setBackgroundColor(android.R.color.transparent);
			}
		}
		return view;
	}
	/**切换到登录后的状态*/
	public void changeToLogin(String loginname,String imgsource,String logintime){
		// Frees the previous avatar before the header views are replaced.
		if (headbitmap!=null&&!headbitmap.isRecycled()) {
			headbitmap.recycle();
			headbitmap=null;
		}
		// All six button fields are cleared and only the logged-in three are set again, and only
		// when the header is rebuilt.
		preloginimg=null;
		preloginleftbtn=null;
		preloginrightbtn=null;
		loginimg=null;
		loginleftbtn=null;
		loginrightbtn=null;
		if (loginrootview!=null&&document!=null) {
			loginrootview.removeAllViews();
			// Inflating with a root attaches the layout and returns that root, so the lookups
			// below search the new header.
			View view=LayoutInflater.from(context).inflate(R.layout.rightmenuloginhead, loginrootview);
			loginimg=(Button) view.findViewById(R.id.rightloginimg);
			loginimg.setOnClickListener(new rightMenuHeadClickListener());
			loginleftbtn=(Button) view.findViewById(R.id.headlogin);
			loginleftbtn.setOnClickListener(new rightMenuHeadClickListener());
			loginrightbtn=(Button) view.findViewById(R.id.headregister);
			loginrightbtn.setOnClickListener(new rightMenuHeadClickListener());
			// Only direct element children named face, left and right are read; a missing logged
			// element leaves the layout's default labels.
			Element logged=document.getElementsByTagName2("logged");
			if (logged!=null) {
				ArrayList<Node> childs=logged.getChildNodes();
				for (Node node : childs) {
					if (node.nodeType==1) {
						if ("face".equals(node.nodeName)) {
							// The face button gets only a script tag, never text; a null attribute
							// leaves a null tag, which the listener ignores.
							loginimg.setTag(((Element)node).getAttribute("onclick"));
						}else if ("left".equals(node.nodeName)) {
							Element elenode=(Element) node;
							String value= elenode.getAttribute("value");
							if (value!=null) {
								loginleftbtn.setText(value);
							}
							loginleftbtn.setTag(elenode.getAttribute("onclick"));
						}else if ("right".equals(node.nodeName)) {
							Element elenode=(Element) node;
							String value= elenode.getAttribute("value");
							if (value!=null) {
								loginrightbtn.setText(value);
							}
							loginrightbtn.setTag(elenode.getAttribute("onclick"));
						}
					}
				}
			}
			// A null or empty name or time keeps the layout's default text.
			if (loginname!=null&&loginname.length()>0) {
				TextView textview=((TextView)view.findViewById(R.id.rightloginname));
				textview.setText(loginname);
			}
			if (logintime!=null&&logintime.length()>0) {
				TextView textview=((TextView)view.findViewById(R.id.lastlogintime));
				textview.setText(logintime);
			}
			if (imgsource!=null&&imgsource.length()>0) {
				try{
					// Relative paths resolve against the document URL: "img/a.png" under
					// "file:/pages/p.hsml" gives "/pages/img/a.png", then "pages/img/a.png" after
					// the slash is stripped. That path is opened from the app assets. With an
					// authority, it is put in front of the path.
					URI u= URI.create(imgsource);
					u=document.url.resolve(u);
					String absoluteFilePath="";
					if (u.getAuthority()!=null) {
						absoluteFilePath=u.getAuthority()+u.getRawPath();
					}else {
						absoluteFilePath=u.getRawPath();
					}
					if (absoluteFilePath.startsWith("/")) {
						absoluteFilePath=absoluteFilePath.substring(1);
					}
					// decodeStream may return null; that case, and any exception from parsing or
					// opening, leaves the layout's own background.
					headbitmap= BitmapFactory.decodeStream(context.getAssets().open(absoluteFilePath));
					if (headbitmap!=null) {
						loginimg.setBackgroundDrawable(new BitmapDrawable(headbitmap));
					}
				}catch (Exception e) {
					
				}
				
			}
		}
	}
	/**切换到登录前的状态*/
	public void quitToLogin(){
		if (headbitmap!=null&&!headbitmap.isRecycled()) {
			headbitmap.recycle();
			headbitmap=null;
		}
		preloginimg=null;
		preloginleftbtn=null;
		preloginrightbtn=null;
		loginimg=null;
		loginleftbtn=null;
		loginrightbtn=null;
		if (loginrootview!=null&&document!=null) {
			loginrootview.removeAllViews();
			// Both header layouts use the same button ids, so the lookups match those in
			// changeToLogin.
			View view=LayoutInflater.from(context).inflate(R.layout.rightmenunologinhead, loginrootview);
			preloginimg=(Button) view.findViewById(R.id.rightloginimg);
			preloginimg.setOnClickListener(new rightMenuHeadClickListener());
			preloginleftbtn=(Button) view.findViewById(R.id.headlogin);
			preloginleftbtn.setOnClickListener(new rightMenuHeadClickListener());
			preloginrightbtn=(Button) view.findViewById(R.id.headregister);
			preloginrightbtn.setOnClickListener(new rightMenuHeadClickListener());
			// Logged-out labels and scripts come from the unlogged element, read the same way as
			// in changeToLogin.
			Element unlogged=document.getElementsByTagName2("unlogged");
			if (unlogged!=null) {
				ArrayList<Node> childs=unlogged.getChildNodes();
				for (Node node : childs) {
					if (node.nodeType==1) {
						if ("face".equals(node.nodeName)) {
							preloginimg.setTag(((Element)node).getAttribute("onclick"));
						}else if ("left".equals(node.nodeName)) {
							Element elenode=(Element) node;
							String value= elenode.getAttribute("value");
							if (value!=null) {
								preloginleftbtn.setText(value);
							}
							preloginleftbtn.setTag(elenode.getAttribute("onclick"));
						}else if ("right".equals(node.nodeName)) {
							Element elenode=(Element) node;
							String value= elenode.getAttribute("value");
							if (value!=null) {
								preloginrightbtn.setText(value);
							}
							preloginrightbtn.setTag(elenode.getAttribute("onclick"));
						}
					}
				}
			}
		}
	}
	/**菜单项的点击事件*/
	private class leftmenuclick implements OnClickListener {
		@Override
		public void onClick(View v) {
			// While HSMLPanel.execute is false, every menu click is ignored, including closing the
			// menu.
			if (!HSMLPanel.execute) {
				return;
			}
			// The menu closes before any script is scheduled, even for a row with no onclick.
			Base.rendererContext.rootPanel.gooutFromRight();
			if (v.getTag()!=null) {
				// The tag is the Element set in layoutMenuItem; title rows have no listener, so
				// they never reach here.
				final String event= ((Element)v.getTag()).getAttribute("onclick");
				if (event!=null&&event.length()>0&&Base.rendererContext.openPanel!=null) {
					// The script runs against the open panel's bound element and that element's
					// own document, not the menu's document. If no panel is open, nothing runs.
					final HsmlBox hsmlbox=Base.rendererContext.openPanel.contentView;
					if (hsmlbox!=null&&hsmlbox.getBindedElement()!=null) {
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								((StyledDocument)hsmlbox.getBindedElement().ownerDocument).scriptExecutor.execute
								(hsmlbox.getBindedElement(),event);
							}
						}, 360);
					}
				}
			}
		}
	}
	/**登陆、注册、头像的点击事件*/
	private class rightMenuHeadClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			if (!HSMLPanel.execute) {
				return;
			}
			Base.rendererContext.rootPanel.gooutFromRight();
			// Header tags are the onclick strings set by the header methods, and a null tag skips
			// the script.
			if (v.getTag()!=null&&(v.getTag() instanceof String)) {
				final String event=(String)v.getTag();
				if (event!=null&&event.length()>0&&Base.rendererContext.openPanel!=null) {
					final HsmlBox hsmlbox=Base.rendererContext.openPanel.contentView;
					if (hsmlbox!=null&&hsmlbox.getBindedElement()!=null) {
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								((StyledDocument)hsmlbox.getBindedElement().ownerDocument).scriptExecutor.execute
								(hsmlbox.getBindedElement(),event);
							}
						}, 360);
					}
				}
			}
		}
	}
}
