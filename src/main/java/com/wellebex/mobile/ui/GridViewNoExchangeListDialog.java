/*
 * Shows a full-screen dialog for browsing a menu tree held in a Document and choosing which leaf
 * functions appear in a GridViewNoExchange desk list. Each menu element becomes a row in rootView.
 * A row with child nodes opens that submenu, an ordinary leaf is toggled in or out of the desk
 * list, and a leaf whose id is in the static list only shows a prompt. currentElement records the
 * level on screen so that back can climb one level, and a search replaces the rows with a flat
 * list of matches. Leaving through done, back at the top level or the back key makes the desk list
 * refresh and save, clears the rows and dismisses.
 */
package com.wellebex.mobile.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.text.Editable;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.mobile.dom.Document;
import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.Node;
import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.tool.DeskListStore;

import java.util.ArrayList;
import java.util.Iterator;

public class GridViewNoExchangeListDialog extends Dialog {

	private GridViewNoExchange deskList = null;
	private Context context;
	private ArrayList<DeskListStore> selectFunction = null;
	private ArrayList<String> staticfunctionid = null;
	private LinearLayout rootView;
	private Button finish;
	private Button back;
	private TextView title;
	/**
	 * Each click handler sets this false on entry and true on exit, so a click is ignored while
	 * another handler runs; onStart sets it true again each time the dialog is shown.
	 */
	private boolean cantouch = true;
	private Document allfunctionDocument = null;
	private EditText searchinput;
	private Button search;
	/**
	 * The element whose children are on screen. It starts as documentElement and is compared by
	 * reference with it to decide whether back climbs a level or leaves the dialog.
	 */
	private Element currentElement;

	public GridViewNoExchangeListDialog(Context context,
			GridViewNoExchange deskList,
			ArrayList<String> staticfuncitonid,
			ArrayList<DeskListStore> selectFunction,
			Document allfunctionDocument) {
		super(context, R.style.Open_dialog);
		// Not cancelable, so the back key reaches onKeyDown, which saves before dismissing.
		this.setCancelable(false);
		this.context = context;
		this.deskList = deskList;
		this.selectFunction = selectFunction;
		this.staticfunctionid = staticfuncitonid;
		this.allfunctionDocument = allfunctionDocument;
		if(this.allfunctionDocument!=null){
			currentElement =this.allfunctionDocument.documentElement;
		}
		// The overridden setContentView sizes the window first, and the findViewById lookups below
		// only work after it has run.
		this.setContentView(R.layout.destseldialog);
		rootView = (LinearLayout) this.findViewById(R.id.desksellist);
		finish = (Button) this.findViewById(R.id.deskseldone);
		finish.setOnClickListener(new SelectedClickListener());
		back = (Button) this.findViewById(R.id.deskselback);
		back.setOnClickListener(new SelectedClickListener());
		title = (TextView) this.findViewById(R.id.deskseltitle);
		searchinput = (EditText) this.findViewById(R.id.desklistinput);
		search = (Button) this.findViewById(R.id.desklistsearch);
		search.setOnClickListener(new SelectedClickListener());
		
		// Needs rootView and the listeners in place, so it comes last.
		this.initSelectView();

	}

	/**
	 * Draws nothing unless all four inputs are non-null. Otherwise it lays out the element
	 * children of the hsml element and skips any node whose nodeType is not 1.
	 */
	private void initSelectView() {
		//初始化所有界面
		if (deskList != null && selectFunction != null
				&& staticfunctionid != null
				&& this.allfunctionDocument != null) {
			Element hsml = this.allfunctionDocument.getElementsByTagName2("hsml");
			if(hsml!=null){
				ArrayList<Node> hsmlChild = hsml.getChildNodes();
				if(hsmlChild!=null){
					for(Node node:hsmlChild){  //menu
						if(node.nodeType==1){
							Element element=(Element) node;
							layoutfrom(element);
						}
					}
				}
			}
		}
	}

	/**
	 * Inflates one row and appends it to rootView, or adds nothing when menuid is missing or
	 * empty. For a leaf, the selection is checked before the static list, so an id in both lists
	 * gets the toggle listener rather than the prompt. A leaf in neither list keeps the layout's
	 * default mark.
	 */
	private void layoutfrom(Element element) {
		String id = element.getAttribute("menuid");
		if (id != null && id.length() > 0) {//没id则忽略
			View view = LayoutInflater.from(this.getContext()).inflate(
					R.layout.desklistitem,
					rootView,false);
			// The listeners read menuid, value, img and the children back from this tag.
			view.setTag(element);
			if(element.getChildNodes().size()>0){//有子节点则为下一级菜单
				((TextView) view.findViewById(R.id.desklistselmark))
				.setBackgroundResource(R.drawable.desksellistpar);
				view.setOnClickListener(new selectfuncContainChiClickListener());
			}else{
				if (selectFunctionContains(id)) {
					((TextView) view.findViewById(R.id.desklistselmark))
							.setBackgroundResource(R.drawable.deskselseled);
					view.setOnClickListener(new selectFunctionClickListener());
				} else {
					if (staticfunctionid.contains(id)) {
						((TextView) view.findViewById(R.id.desklistselmark))
						.setBackgroundResource(R.drawable.deskselseled);
						view.setOnClickListener(new staticfuncitonClickListener());
					} else {
						view.setOnClickListener(new selectFunctionClickListener());
					}
				}
			}
			String value=element.getAttribute("value");
			if(value!=null){
				((TextView) view.findViewById(R.id.desklistlabel)).setText(value);	
			}else{
				((TextView) view.findViewById(R.id.desklistlabel)).setText("");	
			}
			String image = element.getAttribute("img");
			if(image!=null){
				// Only the part before the first dot names the drawable, so "home.png" looks up
				// drawable "home". A name with no dot, or one that resolves to id 0, leaves the
				// icon unset.
				int index = image.indexOf(".");
				if (index != -1) {
					int imgid = this
							.getContext()
							.getResources()
							.getIdentifier(image.substring(0, index), "drawable",
									this.getContext().getPackageName());
					if (imgid != 0) {
						((TextView) view.findViewById(R.id.desklisticon))
								.setBackgroundResource(imgid);
					}
				}
			}
			rootView.addView(view);
		}
	}

	
	/**
	 * Linear scan that skips entries with a null id and returns false for an empty list.
	 * selectFunction must be non-null.
	 */
	public boolean selectFunctionContains(String id) {
		boolean contain = false;
		Iterator<DeskListStore> seIterator = selectFunction.iterator();
		while (seIterator.hasNext()) {
			DeskListStore dls = seIterator.next();
			if (dls.getId() != null && dls.getId().equals(id)) {
				contain = true;
				break;
			}
		}
		return contain;
	}

	@Override
	public void onStart() {
		cantouch = true;
		super.onStart();
	}

	@Override
	public void setContentView(int layoutid) {
		ViewGroup.LayoutParams lay = getWindow().getAttributes();
		setParams(lay);
		super.setContentView(layoutid);
	}

	/**
	 * Makes the window full height and as wide as the display in pixels by writing into the
	 * attributes object passed in.
	 */
	private void setParams(ViewGroup.LayoutParams lay) {
		DisplayMetrics dm = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		Rect rect = new Rect();
		View view = getWindow().getDecorView();
		view.getWindowVisibleDisplayFrame(rect);
		lay.height = ViewGroup.LayoutParams.MATCH_PARENT;
		lay.width = dm.widthPixels;
	}

	@Override
	public boolean onKeyDown(int i, KeyEvent keyEvent) {
		boolean flag = false;
		if (i == KeyEvent.KEYCODE_BACK) {
			if(deskList!=null){
				deskList.dialogRefresh();
				deskList.savechange();
			}
			if(rootView!=null){
				rootView.removeAllViews();
			}
			dismiss();
			flag = true;
		} else {
			flag = super.onKeyDown(i, keyEvent);
		}
		return flag;
	}

	private class SelectedClickListener implements View.OnClickListener {
		public void onClick(View v) {
			if (cantouch) {
				cantouch = false;
				if (v == back) {
					// Any level other than documentElement climbs one level. At the root, back
					// leaves the dialog the same way done does.
					if(allfunctionDocument!=null&&currentElement!=allfunctionDocument.documentElement){
						if(currentElement!=null){
							// The parent's element children are redrawn, its value becomes the
							// title with addfavourite as a fallback, and it becomes the current
							// level.
							Element parent = currentElement.getParentElement();
							if(parent!=null){
								rootView.removeAllViews();
								ArrayList<Node> hsmlChild = parent.getChildNodes();
								for(Node node:hsmlChild){  //menu
									if(node.nodeType==1){
										Element element=(Element) node;
										layoutfrom(element);
									}
								}
								String titleinfo = parent.getAttribute("value");
								if (titleinfo != null && titleinfo.length() > 0) {
									title.setText(titleinfo);
								} else {
									title.setText(R.string.addfavourite);
								}
								currentElement=parent;
							}
						}else{
							// currentElement is null only after a search started at the root. For
							// example, root, then search, then back redraws documentElement's
							// children and sets the level to the root, and a second back then
							// exits.
							currentElement=allfunctionDocument.documentElement;
							if(currentElement !=null){
								rootView.removeAllViews();
								ArrayList<Node> hsmlChild = currentElement.getChildNodes();
								for(Node node:hsmlChild){  //menu
									if(node.nodeType==1){
										Element element=(Element) node;
										layoutfrom(element);
									}
								}
								title.setText(R.string.addfavourite);
							}
						}
					}else{
						if(deskList!=null){
							deskList.dialogRefresh();
							deskList.savechange();
						}
						if(rootView!=null){
							rootView.removeAllViews();
						}
						dialogdismiss();
					}
				} else if (v == finish) {
					if(deskList!=null){
						deskList.dialogRefresh();
						deskList.savechange();
					}
					if(rootView!=null){
						rootView.removeAllViews();
					}
					dialogdismiss();
					
				}else if(v==search){
					Editable text = searchinput.getText();
					// A keyword that is blank after trimming shows a toast, but the search itself
					// uses the untrimmed text.
					if(text!=null&&text.toString().trim().length()>0){
						ArrayList<Element> searchresult=findElementByKeyword(text.toString());
						if(searchresult.size()>0){
							// A search from a submenu leaves currentElement on that submenu, so
							// back from the results shows the submenu's parent.
							if(currentElement==allfunctionDocument.documentElement){
								currentElement=null;//这里的currentElement是用来back的index，为保证back正确，这里需要设置为空
							}
							title.setText(R.string.searchfavourite);
							rootView.removeAllViews();
							for(Element el:searchresult){
								layoutfrom(el);
							}
							// Clearing is done only after the rows exist, and each row keeps its
							// element through its tag.
							searchresult.clear();
						}else{
							AlertDialog.Builder abBuilder = new AlertDialog.Builder(GridViewNoExchangeListDialog.this.getContext());
							abBuilder.setTitle(R.string.alertPromptTitle);
							abBuilder.setMessage(R.string.searchnoresult);
							abBuilder.setPositiveButton(R.string.btnOk,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											
										}
									});
							abBuilder.create().show();
						}
						
					}else{
						Toast.makeText(GridViewNoExchangeListDialog.this.getContext(), R.string.keywordsearch, Toast.LENGTH_LONG).show();
					}
				}
				cantouch = true;
			}

		}
	}
	/**
	 * Collects every element in getAllNodes whose value contains the text as a case-sensitive
	 * substring. Submenu elements can match and then render as submenu rows. The list is empty
	 * when the document is null.
	 */
	private ArrayList<Element> findElementByKeyword(String text) {
		ArrayList<Element> elements=new ArrayList<Element>();
		if(this.allfunctionDocument!=null){
			ArrayList<Node> childs = this.allfunctionDocument.getAllNodes();
			Iterator<Node> child = childs.iterator();
			while(child.hasNext()){
				Node node = child.next();
				if(node.nodeType==1){
					Element el=(Element) node;
					String value=el.getAttribute("value");
					if(value!=null&&value.length()>0&&value.contains(text)){
						elements.add(el);
					}
				}
			}
			return  elements;
		}else
			return elements;
	}

	// 选中/取消选中点击
	private class selectFunctionClickListener implements View.OnClickListener {

		/**
		 * If the id is already selected, it is removed through dialogDelete and the mark is
		 * cleared. Otherwise a DeskListStore is built from menuid, img, value and onclick, added,
		 * and the mark is set.
		 */
		public void onClick(View v) {
			if (cantouch) {
				cantouch = false;
				Object tag = v.getTag();
				if (tag != null) {
					if (tag instanceof Element) {
						Element element = (Element) tag;
						// 加入或移出deskList
						String id = element.getAttribute("menuid");
						if (selectFunctionContains(id)) {
							deskList.dialogDelete(id);
							((TextView) v.findViewById(R.id.desklistselmark))
									.setBackgroundResource(R.drawable.destselno);
						} else {
							deskList.dialogAddSelection(new DeskListStore(id,
									element.getAttribute("img"),
									element.getAttribute("value"),
									element.getAttribute("onclick")));
							((TextView) v.findViewById(R.id.desklistselmark))
									.setBackgroundResource(R.drawable.deskselseled);
						}

					}
				}
				cantouch = true;

			}

		}
	}

	// 下一级点击
	private class selectfuncContainChiClickListener implements View.OnClickListener {
		/**
		 * Drills into the tapped submenu: it becomes currentElement, its value or addfavourite
		 * becomes the title, and its element children replace the rows.
		 */
		public void onClick(View v) {
			if (cantouch) {
				cantouch = false;
				Object tag = v.getTag();
				if (tag != null ) {
					if(tag instanceof Element){
						rootView.removeAllViews();
						Element el=(Element) tag;
						currentElement=el;
						String titleinfo = el.getAttribute("value");
						if (titleinfo != null && titleinfo.length() > 0) {
							title.setText(titleinfo);
						} else {
							title.setText(R.string.addfavourite);
						}
						ArrayList<Node> child = el.getChildNodes();
						for(Node node:child){
							if(node.nodeType==1){
								layoutfrom(((Element)node));
							}
						}
					}
				}
				cantouch = true;
			}
		}
	}

	// 静态功能，不可取消
	private class staticfuncitonClickListener implements View.OnClickListener {

		/**
		 * Static functions only get an information prompt, and the selection is left unchanged.
		 */
		public void onClick(View v) {
			if (cantouch) {
				cantouch = false;
				AlertDialog.Builder abBuilder = new AlertDialog.Builder(
						GridViewNoExchangeListDialog.this.getContext());
				abBuilder.setTitle(R.string.alertPromptTitle);
				abBuilder.setMessage(R.string.staticfunction);
				abBuilder.setPositiveButton(R.string.btnOk,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				abBuilder.create().show();
				cantouch = true;
			}
		}
	}
			
	/**
	 * Hides the soft keyboard when a focused view has a window token. Any exception from that step
	 * is swallowed so that dismiss still runs.
	 */
	private void dialogdismiss() {
		try {
			View view = getCurrentFocus();
			if(view != null && view.getWindowToken() != null){
				InputMethodManager imm =  (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} catch (Exception e) {
		}
		dismiss();
	}

}
