/*
 * A full-screen dialog that lets the user browse a tree of menu elements, open branches, step back
 * up, search leaves by their value text, and run a chosen leaf's onclick script against the source
 * element. The constructor sizes the window, inflates the layout and lists the element children of
 * the "hsml" element. Each row keeps its Element as the view tag and gets either a branch listener
 * or a leaf listener. All listeners share currentElement, the branch being shown, and the cantouch
 * flag, which is false while a click is being handled. Every path that closes the dialog removes
 * the rows first.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.mobile.dom.Document;
import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.Node;
import com.wellebex.mobile.dom.StyledDocument;
import com.wellebex.mobile.epc.R;

import java.util.ArrayList;
import java.util.Iterator;

public class FastTractDialog extends Dialog {

	private LinearLayout rootView = null;
	private Element sourceElement = null;
	/**
	 * Each click handler sets this to false on entry and back to true on exit, so a click is only
	 * handled while it is true; onStart also resets it to true.
	 */
	private boolean cantouch = true;
	private Button finish = null;
	private Button back = null;
	private TextView title = null;
	private EditText searchinput = null;
	private Button search = null;

	/**
	 * Starts as the document root, so a back press before any navigation closes the dialog; it is
	 * set to null after a search made from the root.
	 */
	private Element currentElement = null;
	private Document allfunctionDocument = null;

	public FastTractDialog(Context context, Document allfunctionDocument,
			Element sourceElement) {
		super(context, R.style.Open_dialog);
		setCancelable(false);
		this.sourceElement = sourceElement;
		this.allfunctionDocument = allfunctionDocument;
		if (this.allfunctionDocument != null) {
			currentElement = this.allfunctionDocument.documentElement;
		}
		setContentView(R.layout.destseldialog);
		rootView = (LinearLayout) findViewById(R.id.desksellist);
		finish = (Button) findViewById(R.id.deskseldone);
		// The finish button stays hidden, so the dialog is normally closed by back, the back key
		// or a leaf click.
		finish.setVisibility(View.INVISIBLE);
		finish.setOnClickListener(new SelectedClickListener());
		back = (Button) findViewById(R.id.deskselback);
		back.setOnClickListener(new SelectedClickListener());
		title = (TextView) findViewById(R.id.deskseltitle);
		title.setText(R.string.fasttract);
		searchinput = (EditText) findViewById(R.id.desklistinput);
		search = (Button) findViewById(R.id.desklistsearch);
		search.setOnClickListener(new SelectedClickListener());
		initSelectView();
	}

	private void initSelectView() {
		if (allfunctionDocument != null) {
			// The first list comes from the children of "hsml", not of documentElement, although a
			// later back press from a search rebuilds the children of documentElement.
			Element hsml = allfunctionDocument.getElementsByTagName2("hsml");
			if (hsml != null) {
				ArrayList<Node> hsmlChild = hsml.getChildNodes();
				if (hsmlChild != null) {
					for (Node node : hsmlChild) {
						// Type 1 is the DOM element node type, so text and other nodes get no row.
						if (node.nodeType == 1) {
							Element element = (Element) node;
							layoutfrom(element);
						}
					}
				}
			}
		}
	}

	private void layoutfrom(Element element) {
		String id = element.getAttribute("menuid");
		// Elements without a non-empty menuid attribute get no row, and this also applies to
		// search results.
		if (id != null && id.length() > 0) {
			LayoutInflater lt = LayoutInflater.from(getContext());
			View view = lt.inflate(R.layout.desklistitem, rootView, false);
			view.setTag(element);
			// A node with any child node, element or not, is shown as a branch with the parent
			// marker.
			if (element.getChildNodes().size() > 0) {
				((TextView) view.findViewById(R.id.desklistselmark))
						.setBackgroundResource(R.drawable.desksellistpar);
				view.setOnClickListener(new selectfuncContainChiClickListener());
			} else {
				view.findViewById(R.id.desklistselmark).setVisibility(
						View.INVISIBLE);
				view.setOnClickListener(new selectFunctionClickListener());
			}
			String value = element.getAttribute("value");
			if (value != null) {
				((TextView) view.findViewById(R.id.desklistlabel))
						.setText(value);
			} else {
				((TextView) view.findViewById(R.id.desklistlabel)).setText("");
			}
			String image = element.getAttribute("img");
			if (image != null) {
				// The file extension is stripped to form a drawable name, so "home.png" is looked
				// up as "home"; a name without a dot is ignored, and a lookup result of 0 leaves
				// the default icon.
				int index = image.indexOf(".");
				if (index != -1) {
					int imgid = getContext().getResources().getIdentifier(
							image.substring(0, index), "drawable",
							getContext().getPackageName());
					if (imgid != 0) {
						((TextView) view.findViewById(R.id.desklisticon))
								.setBackgroundResource(imgid);
					}
				}
			}
			rootView.addView(view);
		}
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
	 * Changes the passed window attributes in place: full height, and a width equal to the display
	 * width in pixels.
	 */
	private void setParams(ViewGroup.LayoutParams lay) {
		DisplayMetrics dm = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		Rect rect = new Rect();
		View view = getWindow().getDecorView();
		view.getWindowVisibleDisplayFrame(rect);
		lay.height = ViewGroup.LayoutParams.MATCH_PARENT;
		lay.width = (int) dm.widthPixels;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Unlike the back button, the back key closes the dialog from any depth.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (rootView != null) {
				rootView.removeAllViews();
			}
			dismiss();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	private class SelectedClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (cantouch) {
				cantouch = false;
				// Back either closes the dialog at the root, shows the parent of the current
				// branch, or, after a search from the root, rebuilds the root list.
				if (v == back) {
					if (allfunctionDocument != null
							&& currentElement != allfunctionDocument.documentElement) {
						if (currentElement != null) {
							Element parent = currentElement.getParentElement();
							// If the current element has no parent, nothing is redrawn and the
							// dialog stays as it is.
							if (parent != null) {
								rootView.removeAllViews();
								ArrayList<Node> hsmlChild = parent
										.getChildNodes();
								for (Node node : hsmlChild) {
									if (node.nodeType == 1) {
										Element element = (Element) node;
										layoutfrom(element);
									}
								}

								String titleinfo = parent
										.getAttribute("value");
								if (titleinfo != null && titleinfo.length() > 0) {
									title.setText(titleinfo);
								} else {
									title.setText(R.string.fasttract);
								}
								currentElement = parent;
							}
						}else{
							currentElement = allfunctionDocument.documentElement;
							if(currentElement!=null){
								rootView.removeAllViews();
								ArrayList<Node> hsmlChild = currentElement
										.getChildNodes();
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
						if (rootView != null) {
							rootView.removeAllViews();
						}
						dismiss();
					}
				} else if (v == finish) {
					if (rootView != null) {
						rootView.removeAllViews();
					}
					dismiss();
				} else if (v == search) {
					Editable text = searchinput.getText();
					if (text != null && text.toString().trim().length() > 0) {
						// 搜索
						ArrayList<Element> searchresult = findElementByKeyword(text
								.toString());
						if (searchresult.size() > 0) {
							// Only a search from the root nulls currentElement. From branch B
							// under A, currentElement stays B, so back then shows A's children,
							// not B's.
							if(currentElement == allfunctionDocument.documentElement){
								currentElement = null;
							}
							title.setText(R.string.fastsearch);
							rootView.removeAllViews();
							for (Element el : searchresult) {
								layoutfrom(el);
							}
							// The rows still reach their elements through their view tags, so the
							// temporary list can be emptied.
							searchresult.clear();
						} else {
							AlertDialog.Builder abBuilder = new AlertDialog.Builder(getContext());
							abBuilder
									.setTitle(R.string.alertPromptTitle);
							abBuilder
									.setMessage(R.string.searchnoresult);
							abBuilder.setPositiveButton(
									R.string.btnOk,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									});
							abBuilder.create().show();
						}
					} else {
						Toast.makeText(getContext(),
								R.string.keywordsearch,
								Toast.LENGTH_LONG).show();
					}

				}
				cantouch = true;
			}
		}
	}

	/**
	 * Walks every node the document returns and keeps elements with no child nodes whose non-empty
	 * value contains the keyword as a case-sensitive substring. The text is not trimmed, so "port"
	 * matches "Report" but " port" does not.
	 */
	private ArrayList<Element> findElementByKeyword(String text) {
		ArrayList<Element> elements = new ArrayList<Element>();
		if (allfunctionDocument != null) {
			ArrayList<Node> childs = allfunctionDocument.getAllNodes();
			Iterator<Node> child = childs.iterator();
			while (child.hasNext()) {
				Node node = child.next();
				if (node.nodeType == 1
						&& node.getChildNodes().size() == 0) {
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

	private class selectfuncContainChiClickListener implements
			View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (cantouch) {
				cantouch = false;
				Object tag = v.getTag();
				// instanceof is already false for null, so the extra null check does not change
				// the outcome.
				if (tag != null && tag instanceof Element) {
					rootView.removeAllViews();
					Element el = (Element) tag;
					// The clicked branch becomes the current element, so a later back press shows
					// its parent's children.
					currentElement = el;
					String titleinfo = el.getAttribute("value");
					if (titleinfo != null && titleinfo.length() > 0) {
						title.setText(titleinfo);
					} else {
						title.setText(R.string.fasttract);
					}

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
					String onclick = ((Element) tag).getAttribute("onclick");
					if (sourceElement != null && onclick != null
							&& onclick.length() > 0) {
						// The script runs in the context of the source element's document, with
						// the source element as its target. The dialog closes even when there is
						// no script to run.
						StyledDocument doc = (StyledDocument) sourceElement.ownerDocument;
						doc.scriptExecutor.execute(sourceElement, onclick);
					}
					if (rootView != null) {
						rootView.removeAllViews();
					}
					dismiss();
				}
				cantouch = true;
			}
		}
	}

}
