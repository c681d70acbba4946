/*
 * Shows a document's menu elements as a drill-down list, one level at a time. bindElement strips
 * the document down to element nodes and fills the shared elements list with the children of the
 * hsml element. The click listener, the back button and the adapter all read and replace that same
 * list. Clicking a row with children swaps in those children. Clicking a leaf with an onclick
 * script slides the root panel out and then runs the script later on the handler.
 */
package com.wellebex.mobile.ui.menu;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.Node;
import com.wellebex.mobile.dom.StyledDocument;
import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.ui.HSMLPanel;
import com.wellebex.mobile.ui.HsmlBox;

import java.util.ArrayList;
import java.util.Iterator;

public class ListViewContainChild extends ListView {
	private StyledDocument documents;//所有元素节点
	/**
	 * Rows on screen; the click handler and back listener clear and refill this list in place,
	 * then notify the adapter.
	 */
	private ArrayList<Element> elements = new ArrayList<Element>();//当前展示的节点
	private Button back;//返回按钮
	private Context context;
	/**
	 * Picks the side the root panel slides out from before a leaf's script runs.
	 */
	private boolean left=true;
	/**
	 * Is 1 at the top level and 2 once any submenu is open; it only selects the row background in
	 * getView.
	 */
	private int dep=1;
	/**
	 * Created with the view, so delayed scripts run on the looper of the thread that built it.
	 */
	private Handler handler = new Handler();
	public ListViewContainChild(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * elements is not cleared here, so a second call appends the top-level rows again.
	 */
	public void bindElement(final StyledDocument document,boolean left,Button back) {
		this.left=left;
		this.back=back;
		back.setOnClickListener(new backListener());
		this.documents = document;
		// Removing through the iterator drops non-element nodes from both the node list and their
		// parents, which lets the casts to Element below and in the click handler succeed.
		Iterator<Node> nodes = document.getAllNodes().iterator();
		while (nodes.hasNext()) {
			Node node = nodes.next();
			// 只保留元素节点(nodeType 1)
			if (node.nodeType != 1) {
				if (node.parentNode != null) {
					node.parentNode.removeChild(node);
				}
				nodes.remove();
			}
		}

		for (Node node : document.getAllNodes()) {
			Element element = (Element) node;
			if (element.getParentElement() != null
					&& "hsml".equals(element.getParentElement().nodeName)) {
				elements.add(element);
			}
		}
		//绑定显示的数据源
		ListViewContainChild.this.setAdapter(showAdapter);
		ListViewContainChild.this.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Element element = elements.get(position);
				final ArrayList<Node> child = element.getChildNodes();
				// A row with children opens as a submenu: its children replace every current row
				// and the back button appears.
				if(child.size()>0){
					dep=2;
					elements.clear();
					for(Node node : child){
						Element el = (Element)node;
						elements.add(el);
					}
					back.setVisibility(View.VISIBLE);
					showAdapter.notifyDataSetChanged();
				}else{
					// A leaf acts only when its onclick attribute is non-empty.
					final String url = element.getAttribute("onclick");
					if (url != null && url.length() > 0) {
						final HsmlBox hsmlbox = element.ownerDocument
								.getRendererContext().rootPanel.contentView;
						if (hsmlbox != null && hsmlbox.getBindedElement() != null) {
							final HSMLPanel rootpanel;
							// The panel starts sliding out first, and 400 ms later the script runs
							// on the element bound to the root panel's content view, not on the
							// clicked element.
							if(getLeftMark()){
								rootpanel=element.ownerDocument
										.getRendererContext().rootPanel;
								rootpanel.gooutFromLeft();
								handler.postDelayed(new Runnable(){
									public void run(){
										((StyledDocument) hsmlbox.getBindedElement().ownerDocument).scriptExecutor
										.execute(hsmlbox.getBindedElement(), url);
									}
								}, 400);//激活左面板
							}else{
								rootpanel=element.ownerDocument
										.getRendererContext().rootPanel;
								rootpanel.gooutFromRight();
								handler.postDelayed(new Runnable(){
									public void run(){
										((StyledDocument) hsmlbox.getBindedElement().ownerDocument).scriptExecutor
										.execute(hsmlbox.getBindedElement(), url);
									}
								}, 400);//激活右面板
							}
						}
					}
				}
			}
		});
	}

	
	public boolean getLeftMark(){
		return this.left;
	}
	//ListView的自定义Adapter
	public BaseAdapter showAdapter = new BaseAdapter() {
		public int getCount() {
			// Gives elements.size(), which is 0 for an empty list.
			return elements != null && elements.size() > 0 ? elements.size() : 0;
		}

		// Rows are built by position from elements in getView, so these two return placeholders.
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Element element = elements.get(position);
			ViewHolder vhHolder;
			// bindView runs only when a row is inflated; a recycled row keeps the element it was
			// first bound to, while its text and icon are refreshed below.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.listitem,
						parent, false);
				element.bindView(convertView);
				vhHolder = new ViewHolder();
				vhHolder.text = (TextView) convertView.findViewById(R.id.litext);
				vhHolder.image = (ImageView) convertView.findViewById(R.id.liimage);
				convertView.setTag(vhHolder);
			} else {
				vhHolder = (ViewHolder) convertView.getTag();
			}
			//判断背景
			if(dep==1){
				convertView.setBackgroundResource(R.drawable.listitembg);
			}else{
				convertView.setBackgroundResource(R.drawable.listitemsbg);
			}
			String value = element.getAttribute("value");
			vhHolder.text.setText(value != null ? value : "");
			String imgurl = element.getAttribute("icon");
			if (imgurl != null) {
				// The icon text up to its first dot names a drawable, so "home.png" looks up
				// drawable home; getIdentifier returns 0 when none exists.
				int w = imgurl.indexOf(".");
				if (w != -1) {
					int id = context.getResources().getIdentifier(
							imgurl.substring(0, w), "drawable",
							context.getPackageName());
					if (id != 0) {
						vhHolder.image.setBackgroundResource(id);
					} else {
						vhHolder.image
								.setBackgroundColor(android.R.color.transparent);
					}
				} else {
					vhHolder.image
							.setBackgroundColor(android.R.color.transparent);
				}
			} else {
				vhHolder.image.setBackgroundColor(android.R.color.transparent);
			}
			return convertView;
		}
	};

	class ViewHolder {
		TextView text;
		ImageView image;
	}
	//收起元素的子节点，从当前集合elements中移除pos之后的项
	public void closeAllChild(Element el,int pos){
		// Expects el's descendants to sit right after pos in elements. With showchild "true" and
		// two leaf children, index pos+1 is removed twice in the loop and once more after it, and
		// showchild becomes "false". Without it, one entry is removed.
		ArrayList<Node> child = el.getChildNodes();
		String showchild = el.getAttribute("showchild");
		if("true".equals(showchild)){
			for(Node node : child){
				Element element = (Element)node;
				if(element.getChildNodes().size()>0){
					closeAllChild(element, pos);
				}				
				elements.remove(pos+1);
			}
			elements.remove(pos+1);
			el.setAttribute("showchild", "false");
		}else{
			elements.remove(pos+1);
		}
	}
	//返回按钮的响应事件
	class backListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			// Goes up one level: the first row's parent is the open submenu, and that submenu's
			// own parent supplies the new rows.
			if(elements.size()>0){
				Element el = elements.get(0);
				elements.clear();
				if(el.parentNode!=null&&el.parentNode.parentNode!=null){
					// When the grandparent is hsml, the rows are top level again, so dep resets
					// and the back button hides.
					if("hsml".equals(el.parentNode.parentNode.nodeName)){
						dep=1;
						back.setVisibility(View.GONE);
					}
					ArrayList<Node> children = el.parentNode.parentNode.getChildNodes();
					for(Node child : children){
						Element ele = (Element) child;
						elements.add(ele);
					}
					showAdapter.notifyDataSetChanged();
				}
			}else{
				// With no rows there is nothing to go back to, so only the button is hidden.
				back.setVisibility(View.GONE);
			}
		}
	}

}
