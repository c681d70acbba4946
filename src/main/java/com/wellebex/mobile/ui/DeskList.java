/*
 * Shows a grid of shortcut cells driven by a markup element: fixed entries declared by the
 * element's children, user-chosen entries persisted in a private file, and one trailing add/done
 * cell. bindElement must run first: it reads the saved user list, loads and caches the full
 * function catalogue from assets through requestAllFunction, then initComponent sizes the columns,
 * resolves fixed entries and filters the saved list against the catalogue before installing the
 * adapter. A long press switches into edit mode (delstate), where user entries show a delete
 * button and can be dragged to reorder through a floating snapshot in a WindowManager overlay.
 * Tapping the done cell leaves edit mode and writes the list back with savechange. The adapter,
 * touch handlers and click listeners all share the staticFunction and selectFunction lists and the
 * delstate and dragPosition fields.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.mobile.dom.Document;
import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.Node;
import com.wellebex.mobile.dom.StyledDocument;
import com.wellebex.mobile.embed.Embed;
import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.hsbrowser.Base;
import com.wellebex.mobile.parser.DefaultParserHandler;
import com.wellebex.mobile.parser.Parser;
import com.wellebex.mobile.render.Background;
import com.wellebex.mobile.render.Background9;
import com.wellebex.mobile.render.Border;
import com.wellebex.mobile.render.Font;
import com.wellebex.mobile.render.HexColor;
import com.wellebex.mobile.render.Insets;
import com.wellebex.mobile.render.Length;
import com.wellebex.mobile.render.RenderState;
import com.wellebex.mobile.tool.ActivityStore;
import com.wellebex.mobile.tool.DeskListStore;
import com.wellebex.mobile.tool.MD5;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

public class DeskList extends GridView implements Embed {
	protected Element element;
	protected Background background = null;
	protected Background9 background9 = null;
	protected Insets margin = new Insets(0, 0, 0, 0);
	protected Insets padding = null;
	protected Border border = null;
	protected Length width = null, height = null;
	protected HexColor fontcolor = null;
	protected int realWidth = 0;
	protected int realHeight = 0;
	/**
	 * 1 means visible; applyStyle maps any other value to View.GONE.
	 */
	protected int visibility = 1;
	private int fontsize = 13;

	private Handler handler = null;

	private int totalcolumn = 0;
	/**
	 * Starting width in pixels for one column; initComponent overwrites it, so it only serves as
	 * the base of the phone scaling formula.
	 */
	private int columuwidth = 75;
	private int leftmar = 0, rightmar = 0, topmar = 0, bottommar = 0,
			btnwth = 0, texttopmar = 0;
	private Context context;
	/**
	 * Private file name used for the user's selection; the element's "store" attribute overrides
	 * it in bindElement.
	 */
	private String storename = "desklist.plist";
	/**
	 * User-chosen entries, loaded from storename, reordered by dragging and persisted by
	 * savechange; adapter positions after the fixed entries map into this list.
	 */
	private ArrayList<DeskListStore> selectFunction = null;
	/**
	 * Fixed entries from children marked stable="true"; they always occupy the first adapter
	 * positions and cannot be deleted or dragged.
	 */
	private ArrayList<DeskListStore> staticFunction = null;
	private HashMap<String, Element> prestaticFunciton = null;
	private ArrayList<String> staticfuncitonId = null;
	private int addwidth = 0;
	private int addheight = 0;
	/**
	 * On phones initComponent recomputes this so the icon is centred in its column; on pads the
	 * default 0.18 is kept.
	 */
	private float leftpre = 0.18f;// desklist中图标居中系数
	/**
	 * Edit mode flag: true shows delete buttons, swaps the add cell for a done cell and enables
	 * drag reordering.
	 */
	private boolean delstate = false;

	/**
	 * Catalogue of every available function, parsed from the "source" asset; when it is null,
	 * initComponent builds no fixed entries and leaves the saved list unfiltered.
	 */
	private Document allfunctionDocument;

	public DeskList(Context context, Handler handler) {
		super(context);
		this.context = context;
		this.handler = handler;
		setFocusable(true);
		setFocusableInTouchMode(true);
		setVerticalSpacing(0);
		setHorizontalSpacing(0);
		setSelector(android.R.color.transparent);
	}

	public int getRealWidth() {
		return realWidth;
	}

	public int getRealHeight() {
		return realHeight;
	}

	public Element getBindedElement() {
		return element;
	}

	/**
	 * Restyling is posted to the handler so it runs on the handler's thread; without an element or
	 * a handler nothing happens.
	 */
	public void updateComponent() {
		if (element != null) {
			if (handler != null) {
				handler.post(new Runnable() {
					public void run() {
						applyStyle();
						invalidate();
					}
				});
			}
		}
	}

	/**
	 * Relies on bindElement having created selectFunction, since the filtering step calls
	 * selectFunction.size() with no null check. Column count example on a phone with an absolute
	 * width (lengthType 1): if androidStandardWidth * RADIO_X is 320, columuwidth stays 75 and a
	 * width of 300 gives (300 + 2) / 75 = 4 columns.
	 */
	public void initComponent(final Context context) {
		if (element != null) {
			element.refreshRenderState();
			RenderState rs = element.getRenderState();
			Length width = rs.getWidth();
			fontcolor = rs.getColor();
			Font font = rs.getFont();
			if (font != null) {
				fontsize = font.fontSize;
			}
			if (width != null && width.value > 0) {
				if (!ActivityStore.isPad) {
					// lengthType 1 is an absolute width; otherwise the value is treated as a
					// percentage of the scaled standard width, e.g. 100 gives ((int) 320 + 2) / 75
					// = 4 columns for the same 320 base.
					if (width.lengthType == 1) {
						columuwidth = (int) (ActivityStore.androidStandardWidth
								* ActivityStore.RADIO_X * columuwidth / 320f);
						totalcolumn = (width.value + 2) / columuwidth;
					} else {
						columuwidth = (int) (ActivityStore.androidStandardWidth
								* ActivityStore.RADIO_X * columuwidth / 320f);
						totalcolumn = ((int) (width.value / 100d
								* ActivityStore.androidStandardWidth * ActivityStore.RADIO_X) + 2)
								/ columuwidth;
					}
					// Icon width and text offset come from string resources, so they are parsed
					// with Float.valueOf and Integer.valueOf and throw if a resource is not
					// numeric.
					float imgwidth = Float.valueOf(context.getResources()
							.getString(R.string.myfavourityimgwidth));

					// Fraction of the column left empty on each side of the icon: with an icon
					// width of 45 at RADIO_X 1 and a column of 75, (1 - 45 / 75) / 2 = 0.2.
					leftpre = (1 - ActivityStore.RADIO_X * imgwidth
							/ columuwidth) / 2;
				} else {
					// On pads the column is a fixed 100 scaled pixels; a percentage width is
					// multiplied by 12, so 100% at RADIO_X 1 gives (1200 + 2) / 100 = 12 columns.
					if (width.lengthType == 1) {
						columuwidth = (int) (100 * ActivityStore.RADIO_X);
						totalcolumn = (width.value + 2) / columuwidth;
					} else {
						columuwidth = (int) (100 * ActivityStore.RADIO_X);
						totalcolumn = (12 * width.value + 2) / columuwidth;
					}
				}
			} else {
				// A missing or zero width falls back to a single column.
				totalcolumn = 1;
			}

			int extrabottommargin = 0;
			String exaString = element.getAttribute("extrabottommargin");
			if (exaString != null) {
				// A non-numeric extrabottommargin is ignored and stays 0; a valid one is scaled by
				// RADIO_Y.
				try {
					extrabottommargin = (int) (Integer.valueOf(exaString)
							.intValue() * ActivityStore.RADIO_Y);
				} catch (Exception e) {
				}

			}

			// With columuwidth 75 and leftpre 0.2: leftmar = rightmar = 15, btnwth = 75 - 30 = 45,
			// and bottommar = 75 * 22 / 150 = 11 plus any extra bottom margin.
			leftmar = (int) (columuwidth * leftpre);// 距离左边距离
			rightmar = leftmar;// 距离右边距离
			topmar = 0;// 距离顶边距离
			bottommar = columuwidth * 22 / 150 + extrabottommargin;// 距离底边距离
			btnwth = columuwidth - leftmar * 2;// 按键宽度
			// The label starts below the square icon: btnwth plus the resource offset scaled by
			// RADIO_X.
			texttopmar = (int) (btnwth + Integer.valueOf(context.getResources()
					.getString(R.string.myfavouritytexttopmargin)).intValue()
					* ActivityStore.RADIO_X);
			setNumColumns(totalcolumn > 0 ? totalcolumn : 1);
			// The three fixed-entry collections are reused and cleared so a repeated initComponent
			// rebuilds them from the current children instead of appending duplicates.
			if (staticFunction != null) {
				staticFunction.clear();
			} else {
				staticFunction = new ArrayList<DeskListStore>();
			}
			if (prestaticFunciton != null) {
				prestaticFunciton.clear();
			} else {
				prestaticFunciton = new HashMap<String, Element>();
			}
			if (staticfuncitonId != null) {
				staticfuncitonId.clear();
			} else {
				staticfuncitonId = new ArrayList<String>();
			}
			ArrayList<Node> child = element.getChildNodes();
			if (child != null && allfunctionDocument != null) {
				for (Node node : child) {

					// Only element nodes (nodeType 1) with a non-empty menuid are considered;
					// other children are skipped.
					if (node.nodeType == 1) {
						Element el = (Element) node;
						String id = el.getAttribute("menuid");
						if (id != null && id.length() > 0) {
							String stableString = el.getAttribute("stable");
							if (Boolean.parseBoolean(stableString)) {
								Element staElement = allfunctionDocument
										.getElementByMenuId(id);// 说明是固定的并且在allfunction中已经定义了
								// A stable child becomes a fixed entry only if the catalogue
								// defines that menuid as a leaf (no child nodes). Icon, label and
								// click script come from the catalogue, while the badge comes from
								// the child itself.
								if (staElement != null
										&& staElement.getChildNodes().size() == 0) {
									staticfuncitonId.add(id);
									staticFunction.add(new DeskListStore(id,
											staElement.getAttribute("img"),
											staElement.getAttribute("value"),
											staElement.getAttribute("onclick"),
											el.getAttribute("badge"), true));

								}

							} else {
								// Non-stable children are kept by menuid in prestaticFunciton
								// rather than shown.
								prestaticFunciton.put(id, el);
							}
						}
					}
				}
			}
			// Removes saved entries whose menuid is no longer in the catalogue, now has children,
			// or is already a fixed entry, so no id appears twice in the grid. Surviving entries
			// are refreshed from the catalogue so label, icon, badge and script follow it rather
			// than the saved copy.
			if (selectFunction.size() > 0 && allfunctionDocument != null) {
				Iterator<DeskListStore> iterator = selectFunction.iterator();
				while (iterator.hasNext()) {
					DeskListStore nowEntry = iterator.next();
					Element staElement = allfunctionDocument
							.getElementByMenuId(nowEntry.getId());
					if (staElement == null
							|| staElement.getChildNodes().size() > 0
							|| staticfuncitonId.contains(nowEntry.getId())) {
						iterator.remove();
					} else {
						nowEntry.setValue(staElement.getAttribute("value"));
						nowEntry.setBadge(staElement.getAttribute("badge"));
						nowEntry.setIcon(staElement.getAttribute("img"));
						nowEntry.setEvent(staElement.getAttribute("onclick"));
					}
				}
			}

			// The adapter reads staticFunction and selectFunction live, so it is attached only
			// after both are prepared.
			this.setAdapter(adapter);

		}
		initGridViewEvent();
	}

	public void initGridViewEvent() {
		this.setClickable(true);
	}

	/**
	 * Positions run fixed entries first, then user entries, then one add/done cell. For example, 2
	 * fixed and 3 user entries give a count of 6: positions 0 to 1 are fixed, 2 to 4 map to
	 * selectFunction indexes 0 to 2, and 5 is the add/done cell.
	 */
	private BaseAdapter adapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return staticFunction.size() + selectFunction.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			DeskListFrameLayout childFra;
			// Recycled cells keep their four child views in the ViewHolder tag; every branch below
			// resets visibility, text and listeners, because a recycled cell may previously have
			// shown another kind of entry.
			if (convertView != null) {
				childFra = (DeskListFrameLayout) convertView;
				viewHolder = (ViewHolder) convertView.getTag();

			} else {
				viewHolder = new ViewHolder();
				childFra = new DeskListFrameLayout(context);
				childFra.setBackgroundResource(R.drawable.desklaybgcol);
				viewHolder.img = new TextView(context);
				// Square icon of side btnwth, inset by leftmar from the cell's left edge.
				FrameLayout.LayoutParams flLayoutParams = new FrameLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				flLayoutParams.width = btnwth;
				flLayoutParams.height = btnwth;
				flLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
				flLayoutParams.leftMargin = leftmar;
				flLayoutParams.rightMargin = rightmar;
				flLayoutParams.topMargin = topmar;
				viewHolder.img.setLayoutParams(flLayoutParams);
				childFra.addView(viewHolder.img);
				viewHolder.badge = new TextView(context);
				viewHolder.badge.setBackgroundResource(R.drawable.numbg);
				viewHolder.badge.setTextColor(HexColor.WHITE.getRGB());
				viewHolder.badge.setTextSize(12);
				viewHolder.badge.getPaint().setFakeBoldText(true);
				viewHolder.badge.setGravity(Gravity.CENTER);
				viewHolder.badge.setPadding(0, 0, 0, 0);
				FrameLayout.LayoutParams delLayoutParams = new FrameLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				// Places the badge near the icon's top-right corner,
				// ActivityStore.convertPixels2dp(15) in from the icon's right edge.
				delLayoutParams.leftMargin = leftmar + btnwth
						- ActivityStore.convertPixels2dp(15);
				delLayoutParams.topMargin = topmar;
				delLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
				viewHolder.badge.setLayoutParams(delLayoutParams);
				childFra.addView(viewHolder.badge);
				viewHolder.text = new TextView(context);
				viewHolder.text.setSingleLine(true);
				if (fontcolor != null) {
					viewHolder.text.setTextColor(fontcolor.getRGB());
				} else {
					viewHolder.text.setTextColor(HexColor.WHITE.getRGB());
				}
				viewHolder.text.setEllipsize(TextUtils.TruncateAt.MIDDLE);
				viewHolder.text.setGravity(Gravity.CENTER);
				viewHolder.text.setTextSize(fontsize);
				viewHolder.text.setPadding(0, 0, 0, 0);
				FrameLayout.LayoutParams textLayoutParams = new FrameLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				// The label spans 94% of the column with 3% on each side, so with columuwidth 75
				// it is 70 pixels wide with 2-pixel margins.
				textLayoutParams.leftMargin = (int) (columuwidth * 0.03);
				textLayoutParams.rightMargin = (int) (columuwidth * 0.03);
				textLayoutParams.topMargin = texttopmar;
				textLayoutParams.bottomMargin = bottommar;
				textLayoutParams.width = (int) (columuwidth * 0.94);
				textLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
				viewHolder.text.setLayoutParams(textLayoutParams);
				childFra.addView(viewHolder.text);

				viewHolder.delete = new TextView(context);
				viewHolder.delete.setBackgroundResource(R.drawable.deskdel);

				// Delete button box: btnwth * 2 / 5 square starting at leftmar - 10.
				// onInterceptTouchEvent uses the same bounds to tell a delete tap from the start
				// of a drag.
				FrameLayout.LayoutParams dell = new FrameLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				dell.leftMargin = leftmar - 10;
				dell.topMargin = topmar;
				dell.width = btnwth * 2 / 5;
				dell.height = btnwth * 2 / 5;
				dell.gravity = Gravity.TOP | Gravity.LEFT;
				viewHolder.delete.setLayoutParams(dell);

				childFra.addView(viewHolder.delete);
			}

			// Fixed entries keep their click listener even in edit mode, where delstateListener
			// treats a tap on them as leaving edit mode; long-press is only offered outside edit
			// mode.
			if (position < staticFunction.size()) {
				childFra.setOnClickListener(new delstateListener());
				if (!delstate)
					childFra.setOnLongClickListener(new longClickListener());
				else
					childFra.setOnLongClickListener(null);
				DeskListStore deskListStore = staticFunction.get(position);
				viewHolder.source = deskListStore;
				String imgString = deskListStore.getIcon();
				if (imgString != null) {
					// The icon name up to the first dot is looked up as a drawable, so "mail.png"
					// resolves to "mail". A missing dot or an unknown name falls back to
					// deskicondef.
					int index = imgString.indexOf(".");
					if (index != -1) {
						int id = context.getResources().getIdentifier(
								imgString.substring(0, index), "drawable",
								context.getPackageName());
						if (id != 0) {
							viewHolder.img.setBackgroundResource(id);
						} else {
							viewHolder.img
									.setBackgroundResource(R.drawable.deskicondef);
						}
					} else {
						viewHolder.img
								.setBackgroundResource(R.drawable.deskicondef);
					}
				} else {
					viewHolder.img.setBackgroundResource(R.drawable.deskicondef);
				}
				viewHolder.delete.setVisibility(View.INVISIBLE);

				viewHolder.text.setText(deskListStore.getValue());
				String badge = deskListStore.getBadge();

				viewHolder.badge.setVisibility(View.INVISIBLE);
				if (badge != null) {
					// Only a badge that parses to a positive integer is shown; "0", a negative
					// number or non-numeric text leaves it hidden.
					int a = 0;
					try {
						a = Integer.parseInt(badge);
					} catch (NumberFormatException e) {
					}
					if (a > 0) {
						viewHolder.badge.setText(badge);
						viewHolder.badge.setVisibility(View.VISIBLE);
					}
				}

			} else if (position < staticFunction.size()
					+ selectFunction.size()) {
				// In edit mode the cell itself takes no clicks; only the delete button, tagged
				// with this holder, reacts and removes the entry.
				if (!delstate) {
					childFra.setOnClickListener(new delstateListener());
					childFra.setOnLongClickListener(new longClickListener());
				} else {
					childFra.setOnClickListener(null);
					childFra.setOnLongClickListener(null);
				}

				DeskListStore deskListStore = selectFunction.get(position
						- staticFunction.size());
				viewHolder.source = deskListStore;
				String imgString = deskListStore.getIcon();
				if (imgString != null) {
					int index = imgString.indexOf(".");
					if (index != -1) {
						int id = context.getResources().getIdentifier(
								imgString.substring(0, index), "drawable",
								context.getPackageName());
						if (id != 0) {
							viewHolder.img.setBackgroundResource(id);
						} else {
							viewHolder.img
									.setBackgroundResource(R.drawable.deskicondef);
						}
					} else {
						viewHolder.img
								.setBackgroundResource(R.drawable.deskicondef);
					}
				} else {
					viewHolder.img.setBackgroundResource(R.drawable.deskicondef);
				}
				if (!delstate) {
					viewHolder.delete.setVisibility(View.GONE);

				} else {
					viewHolder.delete.setVisibility(View.VISIBLE);
					viewHolder.delete.setTag(viewHolder);
					viewHolder.delete
							.setOnClickListener(new delstateListener());
				}
				viewHolder.text.setText(deskListStore.getValue());
				String badge = deskListStore.getBadge();
				viewHolder.badge.setVisibility(View.INVISIBLE);
				if (badge != null) {
					int a = 0;
					try {
						a = Integer.parseInt(badge);
					} catch (NumberFormatException e) {
					}
					if (a > 0) {
						viewHolder.badge.setText(badge);
						viewHolder.badge.setVisibility(View.VISIBLE);
					}
				}

			} else {
				// The trailing cell's source string tells delstateListener whether to open the add
				// dialog ("add") or leave edit mode and save ("finish").
				childFra.setOnClickListener(new delstateListener());
				childFra.setOnLongClickListener(new longClickListener());
				viewHolder.delete.setVisibility(View.INVISIBLE);

				if (!delstate) {
					viewHolder.img.setBackgroundResource(R.drawable.deskadd);
					viewHolder.source = "add";
					viewHolder.text.setText(R.string.add);
				} else {
					viewHolder.img.setBackgroundResource(R.drawable.deskdone);
					viewHolder.source = "finish";
					viewHolder.text.setText(R.string.done);
				}
				viewHolder.badge.setVisibility(View.INVISIBLE);
			}
			// The cell being dragged is hidden so that only its floating snapshot shows; it
			// reappears once dragPosition is reset to -1.
			if (position == dragPosition) {
				childFra.setVisibility(View.INVISIBLE);
			} else {
				childFra.setVisibility(View.VISIBLE);
			}
			childFra.setTag(viewHolder);
			return childFra;
		}

	};

	private class longClickListener implements View.OnLongClickListener {

		@Override
		public boolean onLongClick(View v) {
			// Edit mode is entered only when there is at least one user entry to delete or drag.
			// The event is always consumed, so no normal click follows the long press.
			if (!delstate && selectFunction.size() > 0) {
				delstate = true;
				if (adapter != null)
					adapter.notifyDataSetChanged();
			}
			return true;
		}

	}

	private class delstateListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Handles taps on whole cells and on delete buttons alike, since both carry the cell's
			// ViewHolder as their tag.
			Object tag = v.getTag();
			if (tag == null) {
				return;
			}
			if (tag instanceof ViewHolder) {
				ViewHolder clickHolder = (ViewHolder) tag;
				if (clickHolder.source instanceof DeskListStore) {
					if (delstate) {
						// In edit mode a user entry is removed from the list without saving; a
						// fixed entry instead ends edit mode. The list is written only when
						// "finish" is tapped.
						if (DeskList.this.selectFunction
								.contains(clickHolder.source)) {
							DeskList.this.selectFunction
									.remove(clickHolder.source);
							if (adapter != null)
								adapter.notifyDataSetChanged();
						} else if (DeskList.this.staticFunction
								.contains(clickHolder.source)) {
							dragPosition = -1;
							delstate = false;
							if (adapter != null)
								adapter.notifyDataSetChanged();
						}

					} else {
						// Outside edit mode the entry's onclick script is run by the owning
						// document's script executor, with this grid's element as context.
						String event = ((DeskListStore) clickHolder.source)
								.getEvent();
						if (event != null && event.length() > 0
								&& element != null) {
							((StyledDocument) element.ownerDocument).scriptExecutor
									.execute(element, event);
						}
					}
				} else if (clickHolder.source instanceof String) {
					if (clickHolder.source.equals("add")) {
						DeskListFunctionListDialog deskListFunctionListDialog = new DeskListFunctionListDialog(
								context, DeskList.this, staticfuncitonId,
								selectFunction, allfunctionDocument);
						deskListFunctionListDialog.show();
					} else if (clickHolder.source.equals("finish")) {
						dragPosition = -1;
						delstate = false;
						if (adapter != null)
							adapter.notifyDataSetChanged();
						savechange();
					}
				}
				// Runs after every holder-tagged click so that any leftover drag overlay and
				// bitmap are released.
				clearDragView();

			}
		}

	}

	private class ViewHolder {
		public TextView img;
		/**
		 * Either a DeskListStore for a real entry, or the string "add" or "finish" for the
		 * trailing cell.
		 */
		public Object source;// DeskListStore 或 String
		public TextView text;
		public TextView delete;
		public TextView badge;
	}

	@Override
	public void bindElement(Element ele) {
		element = ele;
		element.bindView(this);
		// "source" names the catalogue asset and "store" optionally renames the file that holds
		// the user selection.
		String source = element.getAttribute("source");
		String storena = element.getAttribute("store");
		if (storena != null && storena.length() > 0) {
			storename = storena;
		}
		FileInputStream valuefis = null;
		ObjectInputStream valueois = null;
		// A missing or unreadable file, for example on first use, is ignored, and selectFunction
		// then starts as an empty list.
		try {
			valuefis = context.openFileInput(storename);
			valueois = new ObjectInputStream(valuefis);
			selectFunction = (ArrayList<DeskListStore>) valueois.readObject();
		} catch (Exception e1) {
		} finally {
			try {
				if (valueois != null)
					valueois.close();
				if (valuefis != null)
					valuefis.close();
			} catch (Exception e2) {
			}
		}
		if (selectFunction == null)
			selectFunction = new ArrayList<DeskListStore>();
		// The catalogue must be loaded before initComponent, which uses it both to resolve fixed
		// entries and to filter the saved list.
		this.requestAllFunction(source);

		this.initComponent(context);
		this.applyStyle();
	}

	public void requestAllFunction(final String filename) {
		if (filename != null) {
			// The parsed catalogue is cached in the root panel under an MD5 of "Allfunction" plus
			// the source, so the asset is parsed only when no cached copy is found.
			final String storeid = MD5.getMD5Str("Allfunction" + filename);
			allfunctionDocument = Base.rendererContext.rootPanel
					.popCache(storeid);
			if (allfunctionDocument == null) {
				try {
					URI funcurl = URI.create(filename);
					String filePath = funcurl.getAuthority() != null ? funcurl
							.getAuthority() + funcurl.getRawPath() : funcurl
							.getRawPath();

					if (filePath.startsWith("/")) {
						filePath = filePath.substring(1);
					}
					BufferedInputStream bis = new BufferedInputStream(context
							.getAssets().open(filePath));
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					byte[] buf = new byte[1024];
					int r = 0;
					while (true) {
						r = bis.read(buf, 0, buf.length);
						if (r == -1) {
							break;
						} else {
							bos.write(buf, 0, r);
						}
					}

					byte[] result = bos.toByteArray();
					bis.close();
					bos.close();
					StyledDocument document = new StyledDocument(
							Base.rendererContext, true);
					document.url = funcurl;
					DefaultParserHandler parserHandler = new DefaultParserHandler(
							document);

					// Bytes are decoded with the platform default charset, and whitespace-only
					// text is ignored by the parser. Any failure is swallowed, leaving
					// allfunctionDocument null.
					Parser parser = new Parser(new String(result));
					parser.whiteignore = true;

					parser.setParserHandler(parserHandler);
					parser.parse();
					allfunctionDocument = document;
					Base.rendererContext.rootPanel.saveCache(storeid, document);

				} catch (Exception e) {
				}
			}
		}

	}

	public void applyStyle() {
		if (element != null) {
			element.refreshRenderState();
			// Inside a FrameLayout the existing layout params are kept and margins are not
			// applied; in any other parent, fresh wrap-content LinearLayout params are installed
			// and carry the element's margins.
			LinearLayout.LayoutParams layoutParams = getParent() != null
					&& getParent() instanceof FrameLayout ? null
					: new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
			if (layoutParams == null) {// frame布局
				RenderState renderState = element.getRenderState();
				visibility = renderState.getVisibility();
				width = renderState.getWidth();
				height = renderState.getHeight();
				background = renderState.getBackground();
				background9 = renderState.getBackground9();
				padding = renderState.getPaddingInsets();
				border = renderState.getBorder();
				if (visibility == 1) {
					setVisibility(View.VISIBLE);
				} else {
					setVisibility(View.GONE);
				}
				if (padding != null) {
					setPadding(padding.left, padding.top, padding.right,
							padding.bottom);
				}
				renderState.release();
			} else {
				LinearLayout.LayoutParams lp = layoutParams;
				setLayoutParams(lp);
				RenderState renderState = element.getRenderState();
				visibility = renderState.getVisibility();
				width = renderState.getWidth();
				height = renderState.getHeight();
				padding = renderState.getPaddingInsets();
				margin = renderState.getMarginInsets();
				background = renderState.getBackground();
				background9 = renderState.getBackground9();
				border = renderState.getBorder();
				if (visibility == 1) {
					setVisibility(View.VISIBLE);
				} else {
					setVisibility(View.GONE);
				}
				if (padding != null) {
					this.setPadding(padding.left, padding.top, padding.right,
							padding.bottom);
				}
				if (margin != null) {

					LinearLayout.LayoutParams layoutParams2 = lp;
					layoutParams2.leftMargin = margin.left;
					layoutParams2.topMargin = margin.top;
					layoutParams2.rightMargin = margin.right;
					layoutParams2.bottomMargin = margin.bottom;

				}
				renderState.release();
			}
		}
	}

	/**
	 * Element backgrounds and border are painted under the grid's own drawing, so the cells appear
	 * on top of them.
	 */
	public void draw(Canvas canvas) {
		DrawUtil.drawBackground9(this, background9, canvas, null, null);
		DrawUtil.drawBackground(this, background, canvas, null, null);
		DrawUtil.drawBorder(this, border, canvas, null, null);
		super.draw(canvas);
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getMode applied to the EXACTLY constant yields EXACTLY, so every spec rebuilt below
		// forces an exact size.
		int specMode = MeasureSpec.getMode(MeasureSpec.EXACTLY);
		int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
		int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
		realWidth = measuredWidth;
		realHeight = measuredHeight;
		RenderState paRenderState = null;
		Insets paPaddingInsets = null;
		Insets paBorderInsets = null;
		// Parent padding and border are read only for a non-root element that has a parent; they
		// feed the percentage height below.
		if (this.element != null && !"hsml".equals(this.element.nodeName)
				&& this.element.getParentElement() != null) {
			paRenderState = this.element.getParentElement().getRenderState();
			paPaddingInsets = paRenderState.getPaddingInsets();
			paBorderInsets = paRenderState.getBorder().insets;
		}
		if (this.width != null) {
			// Width is used as a pixel value whatever its length type, plus addwidth.
			measuredWidth = this.width.value;
			measuredWidth = measuredWidth + addwidth;
			realWidth = measuredWidth;
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(measuredWidth,
					specMode);
		}
		if (this.height != null) {
			if (this.height.lengthType == 2) {// %
				Component parentView = (Component) this.element
						.getParentElement().getView();
				if (paRenderState != null) {
					// Percentage height takes the parent view's real height minus this grid's
					// vertical margins and the parent's vertical padding and border. For example,
					// a parent of 500 with 20 in total subtracted and a height of 50% gives
					// round(480 * 0.5) = 240.
					measuredHeight = (int) Math
							.round((parentView.getRealHeight()
									- this.margin.top
									- this.margin.bottom
									- paPaddingInsets.top
									- paPaddingInsets.bottom
									- paBorderInsets.top - paBorderInsets.bottom)
									* (this.height.value / 100d));
				} else {
					measuredHeight = (int) Math.round(parentView
							.getRealHeight()
							* (this.height.value / 100d));
				}

			}
			if (this.height.lengthType == 1) {
				measuredHeight = this.height.value;

			}
			measuredHeight = measuredHeight + addheight;
			realHeight = measuredHeight;
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(measuredHeight,
					specMode);

		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void releaseResouces() {
		// Only the fixed list is cleared here and the element reference dropped; unbindElement
		// also clears the other collections.
		if (staticFunction != null)
			staticFunction.clear();
		element = null;
	}

	public void savechange() {
		if (selectFunction != null) {
			FileOutputStream valuefos = null;
			ObjectOutputStream valueois = null;
			try {
				// Overwrites the file in private mode with the whole current list, order included,
				// so a drag reorder is kept too; writeObject needs every entry to be serializable,
				// and errors are swallowed.
				valuefos = context.openFileOutput(storename,
						Context.MODE_PRIVATE);
				valueois = new ObjectOutputStream(valuefos);
				valueois.writeObject(selectFunction);
			} catch (Exception e1) {
			} finally {
				try {
					if (valueois != null)
						valueois.close();
					if (valuefos != null)
						valuefos.close();
				} catch (Exception e2) {
				}
			}
		}
	}

	@Override
	public void unbindElement() {
		// Drops all entry lists, so a later use needs bindElement again to reload the saved
		// selection before initComponent.
		if (selectFunction != null) {
			selectFunction.clear();
			selectFunction = null;
		}
		if (staticFunction != null) {
			staticFunction.clear();
			staticFunction = null;
		}

		if (staticfuncitonId != null) {
			staticfuncitonId.clear();
			staticfuncitonId = null;
		}

		if (prestaticFunciton != null) {
			prestaticFunciton.clear();
			prestaticFunciton = null;
		}

		releaseResouces();
		removeAllViewsInLayout();
	}

	@Override
	public void destoryComponent() {

	}

	/**
	 * Removes only the first entry with a matching id and does not refresh the grid; dialogRefresh
	 * must be called afterwards.
	 */
	public synchronized void dialogDelete(String id) {
		synchronized (selectFunction) {
			Iterator<DeskListStore> seIterator = selectFunction.iterator();
			while (seIterator.hasNext()) {
				DeskListStore dls = seIterator.next();
				if (dls.getId() != null && dls.getId().equals(id)) {
					seIterator.remove();
					break;
				}
			}
		}

	}

	public void dialogRefresh() {
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	/**
	 * Appends without a duplicate check or a refresh; callers follow it with dialogRefresh.
	 */
	public synchronized void dialogAddSelection(DeskListStore store) {
		synchronized (selectFunction) {
			selectFunction.add(store);
		}

	}

	private WindowManager windowManager;
	private WindowManager.LayoutParams windowParams;

	/**
	 * Floating snapshot of the dragged cell, shown in its own window through windowManager.
	 */
	private ImageView dragImageView;
	/**
	 * Adapter position currently being dragged, or -1; getView hides the cell at this position.
	 */
	private int dragPosition = -1;
	private int dragComepos;
	private int dragPointX;
	private int dragPointY;
	/**
	 * Offsets that turn grid-local coordinates into the overlay window's coordinates, taken from
	 * the raw-versus-local difference of the down event.
	 */
	private int dragOffsetX;
	private int dragOffsetY;
	private int itemWidth;
	private int itemHeight;

	private Bitmap dragbitmap;
	/**
	 * Finger position clamped to the grid bounds by onTouchEvent; onDrag uses it instead of its
	 * own arguments.
	 */
	private int middleX, middleY;

	/**
	 * Drags only start in edit mode, on a down event over a user entry; fixed entries, the
	 * trailing cell and empty space fall through to normal handling.
	 */
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (delstate && ev.getAction() == MotionEvent.ACTION_DOWN) {
			clearDragView();
			int x = (int) ev.getX();
			int y = (int) ev.getY();
			dragPosition = dragComepos = pointToPosition(x, y);
			if (dragPosition == INVALID_POSITION
					|| dragPosition < staticFunction.size()
					|| dragPosition == staticFunction.size()
							+ selectFunction.size()) {
				return super.onInterceptTouchEvent(ev);
			}
			ViewGroup item = (ViewGroup) getChildAt(dragPosition
					- getFirstVisiblePosition());
			itemHeight = item.getHeight();
			dragPointX = x - item.getLeft();
			dragPointY = y - item.getTop();
			dragOffsetX = (int) (ev.getRawX() - x);
			// The Y offset is further reduced by the difference between ActivityStore.SCREEN_H and
			// REAL_SCREEN_H.
			dragOffsetY = (int) (ev.getRawY() - y)
					- (int) (ActivityStore.SCREEN_H - ActivityStore.REAL_SCREEN_H);
			// 按下位置不在删除按钮区域时开始拖动
			if (dragPointX > btnwth * 2 / 5 + leftmar - 10
					|| dragPointY > btnwth * 2 / 5) {
				item.setDrawingCacheEnabled(true);
				// The cell is copied into its own bitmap before the drawing cache is turned off,
				// so the snapshot outlives the cache.
				dragbitmap = Bitmap.createBitmap(item.getDrawingCache());
				item.setDrawingCacheEnabled(false);
				startDrag(dragbitmap, x, y);
				return false;
			}
			// A press on the delete button clears the drag target so the tap reaches the button.
			dragPosition = -1;
		} else if (delstate && dragbitmap != null
				&& dragPointX > btnwth * 2 / 5 + leftmar - 10
				&& dragPointY > btnwth * 2 / 5) {
			// While a snapshot exists in edit mode, later events are taken from the children so
			// onTouchEvent receives the moves and the release.
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	private void onDrag(int x, int y) {
		if (dragImageView != null) {
			// When the clamped finger point enters another user cell, the two entries are swapped
			// at once and dragPosition follows, so the hidden gap moves with the finger. For
			// example, with 2 fixed entries, dragging from position 3 to 4 swaps selectFunction
			// indexes 1 and 2.
			int tempPosition = pointToPosition(middleX, middleY);
			if (tempPosition != INVALID_POSITION
					&& tempPosition >= staticFunction.size()
					&& tempPosition != staticFunction.size()
							+ selectFunction.size()) {
				if (tempPosition != dragPosition) {
					DeskListStore from = selectFunction.get(dragPosition
							- staticFunction.size());
					DeskListStore to = selectFunction.get(tempPosition
							- staticFunction.size());
					if (from != null && to != null) {
						Collections.swap(selectFunction, tempPosition
								- staticFunction.size(), dragPosition
								- staticFunction.size());
						dragPosition = tempPosition;
						if (adapter != null)
							adapter.notifyDataSetChanged();
					}
				}
				dragPosition = tempPosition;
			}
			// Keeps the snapshot's top-left within the grid horizontally and vertically, then
			// shifts it into window coordinates by the drag offsets.
			windowParams.alpha = 0.8f;
			if (middleX - dragPointX <= 0) {
				windowParams.x = dragOffsetX;
			} else if (middleX - dragPointX >= getWidth() - itemWidth) {
				windowParams.x = getWidth() - itemWidth + dragOffsetX;
			} else {
				windowParams.x = middleX - dragPointX + dragOffsetX;
			}
			if (middleY - dragPointY <= 0) {
				windowParams.y = dragOffsetY;
			} else if (middleY - dragPointY >= getHeight() - itemHeight) {
				windowParams.y = getHeight() - itemHeight + dragOffsetY;
			} else {
				windowParams.y = middleY - dragPointY + dragOffsetY;
			}
			windowManager.updateViewLayout(dragImageView, windowParams);
		}
	}

	private void startDrag(Bitmap bm, int x, int y) {
		windowParams = new WindowManager.LayoutParams();
		windowParams.gravity = Gravity.TOP | Gravity.LEFT;

		windowParams.x = x - dragPointX + dragOffsetX;
		windowParams.y = y - dragPointY + dragOffsetY;
		windowParams.width = LayoutParams.WRAP_CONTENT;
		windowParams.height = LayoutParams.WRAP_CONTENT;

		// The overlay neither takes focus nor touches, so all input keeps reaching the grid while
		// the snapshot follows the finger.
		windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;

		windowParams.format = PixelFormat.TRANSLUCENT;
		windowParams.windowAnimations = 0;
		windowParams.alpha = 0.9f;

		dragImageView = new ImageView(getContext());
		dragImageView.setBackgroundColor(HexColor.DARK_GRAY.getRGB());
		dragImageView.setImageBitmap(bm);

		windowManager = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		windowManager.addView(dragImageView, windowParams);
		// The refresh makes getView hide the source cell, now that dragPosition points at it.
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	private void onDrop(int x, int y) {
		int tempPosition = pointToPosition(x, y);
		// A drop on empty space, a fixed entry or the trailing cell counts as a drop back on the
		// dragged position.
		if (tempPosition == INVALID_POSITION
				|| tempPosition < staticFunction.size()
				|| tempPosition == staticFunction.size()
						+ selectFunction.size()) {
			tempPosition = dragPosition;
		}
		// A swap happens only while dragPosition still holds a valid position and both derived
		// list indexes are in range.
		if (dragPosition != INVALID_POSITION && tempPosition != dragPosition) {
			int fromindex = dragPosition - staticFunction.size();
			int toindex = tempPosition - staticFunction.size();
			if (fromindex >= 0 && fromindex < selectFunction.size()
					&& toindex >= 0 && toindex < selectFunction.size()) {
				DeskListStore from = selectFunction.get(dragPosition
						- staticFunction.size());
				DeskListStore to = selectFunction.get(tempPosition
						- staticFunction.size());
				if (from != null && to != null) {
					Collections.swap(selectFunction, tempPosition
							- staticFunction.size(), dragPosition
							- staticFunction.size());
				}
			}
		}
		// The drag target is reset and the grid refreshed, so the hidden cell shows again.
		dragPosition = INVALID_POSITION;
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	public boolean onTouchEvent(MotionEvent ev) {
		// Events are consumed here only while a snapshot exists and a drag target is set;
		// otherwise normal GridView handling applies.
		if (dragImageView != null && dragPosition != INVALID_POSITION) {
			int action = ev.getAction();
			int moveY = (int) ev.getY();
			int moveX = (int) ev.getX();
			switch (action) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
				int upX = (int) ev.getX();
				int upY = (int) ev.getY();
				// The overlay is removed first and onDrop is then called with the release point.
				clearDragView();
				onDrop(upX, upY);
				break;
			case MotionEvent.ACTION_DOWN:

				break;
			case MotionEvent.ACTION_MOVE:

				// The finger point is clamped to [0, width] by [0, height] of the grid, so a drag
				// past an edge still maps to an edge cell.
				if (moveX <= 0) {
					middleX = 0;
				} else if (moveX >= getWidth()) {
					middleX = getWidth();
				} else {
					middleX = moveX;
				}
				if (moveY <= 0) {
					middleY = 0;
				} else if (moveY >= getHeight()) {
					middleY = getHeight();
				} else {
					middleY = moveY;
				}
				onDrag(moveX, moveY);
				break;
			}
			return true;
		}

		return super.onTouchEvent(ev);
	}

	@Override
	public ArrayList<Element> getEmbedParams() {
		return null;
	}

	public void clearDragView() {
		// Safe to call repeatedly: the overlay is removed and the bitmap recycled only when
		// present, and both references are then cleared.
		dragPosition = -1;
		if (dragImageView != null) {
			WindowManager wm = (WindowManager) getContext().getSystemService(
					Context.WINDOW_SERVICE);
			wm.removeView(dragImageView);

			dragImageView.setImageDrawable(null);

			dragImageView = null;
		}
		if (dragbitmap != null) {
			dragbitmap.recycle();
			dragbitmap = null;
		}
	}
}
