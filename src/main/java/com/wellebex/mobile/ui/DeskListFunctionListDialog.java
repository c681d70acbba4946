/*
 * Shows a full-screen, drill-down list of function menu entries taken from a parsed document, so
 * the user can pick which functions deskList holds. Rows are built by layoutfrom from element
 * children; rows with children open a deeper level, and leaf rows add or remove a selection
 * through deskList. currentElement records the level on screen, and the back button uses it to
 * climb one level or close the dialog. A keyword search can replace the list with matching
 * entries. All row and button listeners share the cantouch flag, which is cleared while a click is
 * handled.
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

/**
 * 功能选择添加的dialog
 */
public class DeskListFunctionListDialog extends Dialog {

	private LinearLayout rootView;
	private android.widget.Button finish;
	private android.widget.Button back;
	private android.widget.Button search;
	private DeskList deskList = null;
	private ArrayList<DeskListStore> selectFunction = null;
	/**
	 * Ids of entries that cannot be toggled; tapping such a row only shows an alert.
	 */
	private ArrayList<String> staticfunctionid = null;
	/**
	 * Set false at the start of each click handler and back to true at its end; onStart resets it
	 * whenever the dialog is shown.
	 */
	private boolean cantouch = true;
	private Document allfunctionDocument = null;
	/**
	 * Element whose children are on screen; null means search results are showing that were opened
	 * from the root level.
	 */
	private Element currentElement;
	private TextView title;
	private android.widget.EditText searchinput;
	private Context context;

	public DeskListFunctionListDialog(Context context, DeskList deskList,ArrayList<String> staticfuncitonid,
			ArrayList<DeskListStore> selectFunction, Document allfunctionDocument) {
		super(context, R.style.Open_dialog);
		this.setCancelable(false);
		this.context = context;
		this.deskList = deskList;
		this.selectFunction = selectFunction;
		this.staticfunctionid = staticfuncitonid;
		this.allfunctionDocument = allfunctionDocument;
		// Navigation starts at the document root, so back from the first screen closes the dialog.
		if (this.allfunctionDocument != null) {
			currentElement = this.allfunctionDocument.documentElement;
		}
		// This goes through the overridden setContentView below, which sizes the window before the
		// layout is inflated.
		this.setContentView(R.layout.destseldialog);

		rootView = (LinearLayout) this.findViewById(R.id.desksellist);
		finish = (android.widget.Button) this.findViewById(R.id.deskseldone);
		finish.setOnClickListener(new SelectedClickListener());

		back = (android.widget.Button) this.findViewById(R.id.deskselback);
		back.setOnClickListener(new SelectedClickListener());

		title = (TextView) this.findViewById(R.id.deskseltitle);

		searchinput = (EditText) this.findViewById(R.id.desklistinput);
		search = (android.widget.Button) this.findViewById(R.id.desklistsearch);
		search.setOnClickListener(new SelectedClickListener());

		initSelectView();
	}

	/**
	 * 初始化selectdialogview
	 */
	private void initSelectView() {
		// If any of the four inputs is null, no rows are built and the list stays empty.
		if (deskList != null && selectFunction != null && staticfunctionid != null
				&& allfunctionDocument != null) {

			Element hsml = this.allfunctionDocument.getElementsByTagName2("hsml");
			if (hsml != null) {
				ArrayList<Node> hsmlChild = hsml.getChildNodes();
				if (hsmlChild != null) {
					for (Node node : hsmlChild) {
						// Node type 1 is an element node; text and other nodes are skipped before
						// the cast.
						if (node.nodeType == 1) {
							Element element = (Element) node;
							layoutfrom(element);
						}
					}
				}
			}
		}
	}

	/**
	 * Inflates one row for an element and appends it to rootView; elements without a non-empty
	 * menuid add no row, even when they come from a search.
	 */
	private void layoutfrom(Element element) {
		String id = element.getAttribute("menuid");
		if (id != null && id.length() > 0) {
			View view = LayoutInflater.from(getContext()).inflate(R.layout.desklistitem, rootView, false);
			view.setTag(element);
			// An element with child nodes becomes a folder row that opens its children, whatever
			// its menuid.
			if (element.getChildNodes().size() > 0) {
				((TextView) view.findViewById(R.id.desklistselmark))
						.setBackgroundResource(R.drawable.desksellistpar);
				view.setOnClickListener(new selectfuncContainChiClickListener());
			} else {
				// An already selected id wins over the static check, so a selected static id can
				// still be toggled.
				if (this.selectFunctionContains(id)) {
					((TextView) view.findViewById(R.id.desklistselmark))
							.setBackgroundResource(R.drawable.deskselseled);
					view.setOnClickListener(new selectFunctionClickListener());
				} else if (staticfunctionid.contains(id)) {
					((TextView) view.findViewById(R.id.desklistselmark))
							.setBackgroundResource(R.drawable.deskselseled);
					view.setOnClickListener(new staticfuncitonClickListener());
				} else {
					view.setOnClickListener(new selectFunctionClickListener());
				}
			}

			String value = element.getAttribute("value");
			if (value != null) {
				((TextView) view.findViewById(R.id.desklistlabel)).setText(value);
			} else {
				((TextView) view.findViewById(R.id.desklistlabel)).setText("");
			}
			String image = element.getAttribute("img");
			if (image != null) {
				// The drawable name is the img text before its first dot, so "a.b.png" looks up
				// "a"; with no dot, or an unknown name (id 0), no icon is set.
				int index = image.indexOf(".");
				if (index != -1) {
					int imgid = getContext().getResources().getIdentifier(image.substring(0, index), "drawable",
							getContext().getPackageName());
					if (imgid != 0) {
						((TextView) view.findViewById(R.id.desklisticon)).setBackgroundResource(imgid);
					}
				}
			}
			rootView.addView(view);
		}
	}
	
	/**
	 * 判断一个功能是否已被选中
	 */
	public boolean selectFunctionContains(String id) {
		// Linear scan of selectFunction by id; entries with a null id are skipped, and a null id
		// argument never matches.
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
	public void setContentView(int layoutID) {
		// Edits the window's attribute object in place before inflating: height fills the parent
		// and width equals the screen width in pixels.
		ViewGroup.LayoutParams lay = getWindow().getAttributes();
		setParams(lay);
		super.setContentView(layoutID);
	}

	private void setParams(ViewGroup.LayoutParams lay) {
		// 全屏高度，宽度为屏幕宽度
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);

		Rect rect = new Rect();
		View view = getWindow().getDecorView();
		view.getWindowVisibleDisplayFrame(rect);

		lay.height = ViewGroup.LayoutParams.FILL_PARENT;
		lay.width = dm.widthPixels;
	}

	/**
	 * dialog监听点击键盘按键事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		switch (keyCode) {
		// Hardware back always closes the whole dialog after deskList refreshes and saves, unlike
		// the on-screen back button, and returns true so the event is consumed.
		case KeyEvent.KEYCODE_BACK:
			if (deskList != null) {
				deskList.dialogRefresh();
				deskList.savechange();
			}
			if(rootView!=null) {
				rootView.removeAllViews();
			}
			// Calls dismiss directly, so unlike dialogdismiss it does not hide the soft keyboard.
			dismiss();
			flag = true;
			break;
		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}

	/**
	 * 功能选择的监听事件
	 */
	private class SelectedClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (cantouch) {
				cantouch = false;

				if (v == back) {
					// Back climbs one level unless the root level is on screen (or there is no
					// document); then it closes the dialog like finish.
					if (allfunctionDocument != null&&currentElement!=allfunctionDocument.documentElement) {
						// If the parent is null, nothing is rebuilt and currentElement stays the
						// same.
						if (currentElement != null) {
							Element parent = currentElement.getParentElement();
							if (parent != null) {
								rootView.removeAllViews();
								ArrayList<Node> hsmlChild = parent.getChildNodes();
								for (Node node : hsmlChild) {
									if (node.nodeType == 1) {
										Element element = (Element) node;
										layoutfrom(element);
									}
								}
								String titleinfo = parent.getAttribute("value");
								if (titleinfo != null && titleinfo.length() > 0)
									title.setText(titleinfo);
								else
									title.setText(R.string.addfavourite);
								currentElement = parent;
							}
						} else {
							// currentElement is null only after a search started at the root, so
							// back returns to the root's children.
							currentElement = allfunctionDocument.documentElement;
							if (currentElement != null) {
								rootView.removeAllViews();
								ArrayList<Node> hsmlChild = currentElement.getChildNodes();
								for (Node node : hsmlChild) {
									if (node.nodeType == 1) {
										Element element = (Element) node;
										layoutfrom(element);
									}
								}
								title.setText(R.string.addfavourite);
							}
						}
					} else {
						if (deskList != null) {
							deskList.dialogRefresh();
							deskList.savechange();
						}
						if(rootView!=null) {
							rootView.removeAllViews();
						}
						dialogdismiss();
					}
				} else if (v == finish) {
					if (deskList != null) {
						deskList.dialogRefresh();
						deskList.savechange();
					}
					if(rootView!=null) {
						rootView.removeAllViews();
					}
					dialogdismiss();
				} else if (v == search) {
					Editable text = searchinput.getText();
					// Emptiness is tested on the trimmed text, but the untrimmed text is searched,
					// so surrounding spaces must also match.
					if (text != null && text.toString().trim().length() > 0) {
						ArrayList<Element> searchresult = findElementByKeyword(text.toString());
						if (searchresult.size() > 0) {
							// From the root, currentElement becomes null so back can tell a search
							// from the root level; from a deeper level it is kept, and back then
							// goes to that level's parent.
							if (currentElement == allfunctionDocument.documentElement) {
								currentElement = null;
							}
							title.setText(R.string.searchfavourite);
							// If every match lacks a menuid, the title changes but the list stays
							// empty.
							rootView.removeAllViews();
							for (Element el : searchresult) {
								layoutfrom(el);
							}
							searchresult.clear();
						} else {
							AlertDialog.Builder abBuilder = new AlertDialog.Builder(getContext());
							abBuilder.setTitle(R.string.alertPromptTitle);
							abBuilder.setMessage(R.string.searchnoresult);
							abBuilder.setPositiveButton(R.string.btnOk, new OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {

								}
							});
							abBuilder.create().show();
						}
					} else {

						Toast.makeText(getContext(), R.string.keywordsearch, Toast.LENGTH_LONG).show();
					}
				}
				cantouch = true;
			}
		}
	}

	/**
	 * Walks every node from getAllNodes and keeps elements whose value attribute contains the
	 * text, case-sensitively: "Or" matches "Order list" but not "order".
	 */
	private ArrayList<Element> findElementByKeyword(String text) {
		ArrayList<Element> elements = new ArrayList<Element>();
		if (allfunctionDocument != null) {

			ArrayList<Node> childs = allfunctionDocument.getAllNodes();
			for (Iterator<Node> child = childs.iterator(); child.hasNext();) {
				Node node = child.next();
				if (node.nodeType == 1) {
					Element el = (Element) node;
					String value = el.getAttribute("value");
					if (value != null && value.length() > 0) {
						if (value.contains(text)) {
							elements.add(el);
						}
					}
				}
			}
		}
		return elements;
	}

	private class selectfuncContainChiClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Opening a folder row replaces the list with the tapped element's child elements and
			// titles the screen with its value, or with the default title if that is empty.
			if (cantouch) {
				cantouch = false;
				Object tag = v.getTag();
				if (tag != null && tag instanceof Element) {
					rootView.removeAllViews();
					Element el = (Element) tag;
					currentElement = el;
					String titleinfo = el.getAttribute("value");
					if (titleinfo != null && titleinfo.length() > 0)
						title.setText(titleinfo);
					else
						title.setText(R.string.addfavourite);
					ArrayList<Node> child = el.getChildNodes();
					for (Node node : child) {
						if (node.nodeType == 1) {
							layoutfrom((Element) node);
						}
					}
				}
				cantouch = true;
			}
		}
	}

	private class selectFunctionClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (cantouch) {
				cantouch = false;
				Object tag = v.getTag();
				if (tag != null && tag instanceof Element) {
					Element element = (Element) tag;
					String id = element.getAttribute("menuid");
					// Whether to delete or add is read from selectFunction on every click, not
					// from the marker drawn on the row.
					if (selectFunctionContains(id)) {
						deskList.dialogDelete(id);
						((TextView) v.findViewById(R.id.desklistselmark)).setBackgroundResource(R.drawable.destselno);
					} else {

						// The new entry is built from the element's menuid, img, value and onclick
						// attributes.
						deskList.dialogAddSelection(new DeskListStore(id, element.getAttribute("img"), element
								.getAttribute("value"), element.getAttribute("onclick")));
						((TextView) v.findViewById(R.id.desklistselmark)).setBackgroundResource(R.drawable.deskselseled);
					}
				}
				cantouch = true;
			}
		}
	}

	/**
	 * Hides the soft keyboard from the focused view before dismissing; any exception while hiding
	 * is ignored, so dismiss still runs.
	 */
	private void dialogdismiss() {
		try {
			View view = this.getCurrentFocus();
			if (view != null && view.getWindowToken() != null) {
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} catch (Exception e) {
		}
		this.dismiss();
	}
	private class staticfuncitonClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (cantouch) {
				// Static rows open an alert whose OK button does nothing, and the selection is
				// left unchanged.
				cantouch = false;
				AlertDialog.Builder abBuilder = new AlertDialog.Builder(getContext());
				abBuilder.setTitle(R.string.alertPromptTitle);
				abBuilder.setMessage(R.string.staticfunction);
				abBuilder.setPositiveButton(R.string.btnOk, new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
				abBuilder.create().show();
				cantouch = true;
			}
		}
	}
	
}
