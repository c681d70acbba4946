/*
 * Shows the element children of a bound element as an image carousel, using a Gallery backed by a
 * bitmap list and a row of indicator buttons below it. bindElement builds the adapter and reads
 * the "time" attribute. For each element child it adds an empty bitmap slot, an open/onchange
 * script pair and a button, then applies style. A background thread then fills each slot from
 * CommImageStore or a network request and posts adapter refreshes to the handler. Selecting an
 * item resets the countdown, recolours the buttons and runs onchange; clicking runs open.
 * unbindElement tears down the views and releaseResouces nulls the shared lists.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.LinearLayout;

import com.wellebex.mobile.css.CommImageStore;
import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.Node;
import com.wellebex.mobile.dom.StyledDocument;
import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.net.NetClient;
import com.wellebex.mobile.net.Request;
import com.wellebex.mobile.net.RequestListener;
import com.wellebex.mobile.render.Insets;
import com.wellebex.mobile.render.Length;
import com.wellebex.mobile.render.RenderState;
import com.wellebex.mobile.tool.CountThread;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class Paging extends FrameLayout implements Component {
	/**
	 * 网络请求接口
	 */
	private NetClient netClient;
	/**
	 * Receives every adapter refresh and style update posted from the download thread, the network
	 * callbacks and updateComponent, so those UI changes run on the handler's thread.
	 */
	private Handler handler = null;
	private LayoutInflater inflater;
	private PagingItem paging;
	private LinearLayout bottom;
	private LinearLayout bottomBar;
	private BaseAdapter adapter;
	/**
	 * 图片资源库
	 */
	public List<Bitmap> imageResources;
	/**
	 * 各个图片对应的事件
	 */
	public List<EventList> imageEvent;

	/**
	 * Built once in applyStyle from this component and the handler; releaseResouces stops it and
	 * nulls both fields so a later bind can start a new one.
	 */
	private CountThread countThread;
	private Thread startThread;
	private Context context;

	public int nowSelected = 0;
	/**
	 * Starts at 7 to match the default changeTime; setCount resets it to changeTime and countSub
	 * lowers it by one.
	 */
	public AtomicInteger count = new AtomicInteger(7);
	public int changeTime = 7;

	protected Element element;
	protected Insets margin = new Insets(0, 0, 0, 0);
	protected Length width = null;
	protected Length height = null;
	protected int realWidth = 0;
	protected int realHeight = 0;
	private static final String TAG = "paging";
	protected int visibility = 1;

	public Paging(Context context, Handler handler) {
		super(context);
		this.handler = handler;
		this.context = context;
		// The layout is inflated into this view, so the paging, bottom and bottombar ids must
		// exist in it or the casts below fail.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.paginglayout, this);
		paging = (PagingItem) this.findViewById(R.id.paging);
		bottom = (LinearLayout) this.findViewById(R.id.bottom);
		bottomBar = (LinearLayout) this.findViewById(R.id.bottombar);
		imageEvent = new ArrayList<EventList>();
		imageResources = new ArrayList<Bitmap>();
	}

	@Override
	public void bindElement(final Element div) {
		this.element = div;
		element.bindView(this);
		netClient = element.ownerDocument.getRendererContext().getNetClient();
		// 初始化Gallery
		adapter = new BaseAdapter() {

			@Override
			public int getCount() {
				// Returns 0 once releaseResouces has nulled the list, so a refresh after unbinding
				// shows nothing.
				return imageResources != null ? imageResources.size() : 0;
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
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				// 不直接返回图片，而是设置View的背景为图片
				if (imageResources != null && position < imageResources.size()) {
					// Only a newly created View gets a background; a recycled convertView is
					// returned unchanged.
					if (null == convertView) {
						View iv = new View(context);
						Gallery.LayoutParams params = new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT,
								Gallery.LayoutParams.FILL_PARENT);
						iv.setLayoutParams(params);
						iv.setBackgroundDrawable(new BitmapDrawable(imageResources.get(position)));
						convertView = iv;
					}
				} else {
					// Positions past the list, or any position after the list is nulled, yield no
					// view.
					convertView = null;
				}
				return convertView;
			}

		};
		paging.setAdapter(adapter);
		// 获取切换所用的时间限制
		String attrtime = div.getAttribute("time");
		// A value like "3" sets both changeTime and the countdown to 3; a non-numeric value is
		// swallowed and the default 7 stays.
		if (attrtime != null) {
			try {
				changeTime = Integer.valueOf(attrtime);
				count.set(changeTime);
			} catch (Exception e) {
			}
		}
		final ArrayList<Node> items = element.getChildNodes();
		// Must run before downloadResources, which uses set(position) on the slots added here; a
		// missing slot would throw and be skipped silently.
		initBottomBar(items);
		initComponent(this.getContext());
		applyStyle();
		element.onload();
		// Downloads run off the UI thread; the bitmap list is then written from this thread and
		// from network callbacks.
		new Thread(new Runnable() {

			@Override
			public void run() {
				downloadResources(items);
			}
		}).start();
	}

	/**
	 * 依据xml文档设置底部切换按钮
	 * 
	 * @param items
	 */
	public void initBottomBar(ArrayList<Node> items) {
		// 判断是否显示底部栏
		if (element != null) {
			String showindicator = element.getAttribute("showindicator");
			if (showindicator != null && "false".equals(showindicator.trim())) {
				bottomBar.setVisibility(View.INVISIBLE);
			}
		}
		// Counts only element nodes (nodeType 1), so text nodes do not shift positions; for
		// children text, img, text, img the buttons get tags 0 and 1.
		int i = -1;
		for (Node node : items) {
			if (node.nodeType == 1) {
				i++;
				imageResources.add(null);
				imageEvent.add(new EventList(((Element) node)
						.getAttribute("open"), ((Element) node)
						.getAttribute("onchange")));
				// 初始化底部栏数据
				android.widget.Button bottombutton = new android.widget.Button(context);
				bottombutton.setWidth(16);
				bottombutton.setHeight(16);
				bottombutton.setOnClickListener(new pagBottomListener());
				// The tag is the position that pagBottomListener selects and onItemSelected looks
				// up to recolour.
				bottombutton.setTag(i);
				bottomBar.addView(bottombutton);
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 下载所有资源
	 * 
	 * @param items
	 */
	public void downloadResources(final ArrayList<Node> items) {
		// Uses the same element-only counting as initBottomBar so each position matches its slot,
		// button and event pair.
		int i = -1;
		for (Node node : items) {
			if (node.nodeType == 1) {
				i++;
				final int position = i;
				Element tempChild = (Element) node;
				try {
					// The img attribute is resolved against the document URL; a missing img makes
					// URI.create fail, and the catch below skips that child, leaving its slot
					// null.
					final URI tempUri = element.ownerDocument.url
							.resolve(URI.create(tempChild.getAttribute("img")));
					// A cache hit fills the slot directly and sends no request.
					if (CommImageStore.containsImage(tempUri)) {
						if (imageResources != null) {
							imageResources.set(position, CommImageStore
									.get(tempUri));
							handler.post(new Runnable() {
								@Override
								public void run() {
									if (adapter != null) {
										adapter.notifyDataSetChanged();
									}
								}
							});
						}
						continue;
					}
					final URI storeUri = tempUri;
					Request request = new Request(tempUri);
					request.method = 0;
					// File URIs get a different content type from every other protocol.
					if ("file".equals(request.protocol)) {
						request.contentType = 102;
					} else {
						request.contentType = 98;
					}
					request.addListener(new RequestListener() {
						@Override
						public void onProgress(int completeSize) {
						}

						@Override
						public void onError(Object errorObj) {
						}

						@Override
						public void onData(byte[] data) {
							Bitmap pic = null;
							// The cache is checked again because another request for the same URI
							// may have stored the bitmap first.
							if (CommImageStore.containsImage(storeUri)) {
								pic = CommImageStore.get(storeUri);
							} else {
								pic = BitmapFactory.decodeByteArray(data,
										0, data.length);
								CommImageStore.put(storeUri, pic);
							}
							if (imageResources != null) {
								imageResources.set(position, pic);
								handler.post(new Runnable() {
									@Override
									public void run() {
										if (adapter != null) {
											adapter.notifyDataSetChanged();
										}
									}
								});
							}
						}

						@Override
						public void onAfData(byte[] data) {

						}
					});
					// Any failure before this point is swallowed, leaving that slot null.
					netClient.sendPacket(request);
				} catch (Exception e) {
				}
			}
		}
	}

	@Override
	public void unbindElement() {
		// onunload runs before element is cleared; releaseResouces comes last so the countdown
		// thread stops after the views are gone.
		if (element != null) {
			element.onunload();
		}
		if (bottomBar != null) {
			bottomBar.removeAllViews();
			bottomBar.removeAllViewsInLayout();
		}
		if (paging != null) {
			paging.removeAllViewsInLayout();
		}
		this.removeAllViews();
		this.removeAllViewsInLayout();
		element = null;
		releaseResouces();
	}

	@Override
	public void initComponent(Context context) {
		// 初始化选中的图片编号
		nowSelected = 0;
		paging.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Resets the countdown on every selection, whether from a swipe, a bottom button
				// or setSelection.
				setCount();
				// 设置底部的点
				if (bottomBar != null) {
					// The selected position's button turns white and all others grey; the button
					// tags match the bitmap list's indices.
					for (int i = 0; i < imageResources.size(); i++) {
						View subView = bottomBar.findViewWithTag(i);
						if (subView != null) {
							if (i == arg2) {
								subView.setBackgroundResource(R.drawable.white);
							} else {
								subView.setBackgroundResource(R.drawable.grey);
							}
						}
					}
				}
				// arg2 is the Gallery position, which indexes imageEvent in the same order as the
				// slots.
				String onchange = imageEvent.get(arg2).onchange;
				if (onchange != null && onchange.length() > 0) {
					((StyledDocument) element.ownerDocument).scriptExecutor
							.execute(element, onchange);
				}
				nowSelected = arg2;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		paging.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				String open = imageEvent.get(arg2).open;
				if (open != null && open.length() > 0) {
					((StyledDocument) element.ownerDocument).scriptExecutor
							.execute(element, open);
				}
			}
		});
	}

	@Override
	public void destoryComponent() {

	}

	@Override
	public void updateComponent() {
		// Skipped when unbound; otherwise style is reapplied on the handler's thread.
		if (handler != null && element != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					applyStyle();
					invalidate();
				}
			});
		}
	}

	@Override
	public int getRealWidth() {
		return realWidth;
	}

	/**
	 * 重置切换计数
	 */
	public void setCount() {
		count.set(changeTime);
	}

	/**
	 * 减一
	 */
	public void countSub() {
		count.getAndDecrement();
	}

	@Override
	public int getRealHeight() {
		return realHeight;
	}

	/**
	 * 根据资源得到的宽度
	 */
	public int measureWidth() {
		// Uses the first loaded bitmap only; returns 0 until at least one has arrived.
		if (imageResources != null) {
			for (Bitmap bitmap : imageResources) {
				if (bitmap != null) {
					return bitmap.getWidth();
				}
			}
		}
		return 0;
	}

	/**
	 * 根据资源得到的高度
	 */
	public int measureHeight() {
		if (imageResources != null) {
			for (Bitmap bitmap : imageResources) {
				if (bitmap != null) {
					return bitmap.getHeight();
				}
			}
		}
		return 0;
	}

	/**
	 * 得到下一个
	 */
	public int getNext() {
		// Wraps to the start: with 3 images and nowSelected 2, the result is 3 % 3 = 0; with an
		// empty or nulled list it is 0.
		nowSelected++;
		if (imageResources != null && imageResources.size() >= 1) {
			nowSelected %= imageResources.size();
		} else {
			nowSelected = 0;
		}
		return nowSelected;
	}

	/**
	 * 设置选中第几个
	 * 
	 * @param select
	 */
	public void setSelection(int select) {
		if (paging != null) {
			paging.setSelection(select);
		}
	}

	@Override
	public void applyStyle() {
		if (element != null) {
			// Only one countdown thread runs per binding, and none starts when changeTime is 0 or
			// negative.
			if (countThread == null && changeTime > 0) {
				countThread = new CountThread(this, handler);
				countThread.setLive();
				startThread = new Thread(countThread);
				startThread.start();
			}
			element.refreshRenderState();
			// Inside a FrameLayout parent only visibility and size are taken from the render
			// state; otherwise wrap-content LinearLayout params are set and the render-state
			// margins are copied into them.
			if (this.getParent() != null
					&& (this.getParent() instanceof FrameLayout)) {
				RenderState renderState = element.getRenderState();
				visibility = renderState.getVisibility();
				width = renderState.getWidth();
				height = renderState.getHeight();
				// Visibility 1 shows the view; any other value removes it from layout.
				if (visibility == 1) {
					this.setVisibility(View.VISIBLE);
				} else {
					this.setVisibility(View.GONE);
				}
			} else {
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				this.setLayoutParams(layoutParams);
				RenderState renderState = element.getRenderState();
				visibility = renderState.getVisibility();
				width = renderState.getWidth();
				height = renderState.getHeight();
				margin = renderState.getMarginInsets();
				if (visibility == 1) {
					this.setVisibility(View.VISIBLE);
				} else {
					this.setVisibility(View.GONE);
				}
				if (margin != null) {
					layoutParams.leftMargin = margin.left;
					layoutParams.topMargin = margin.top;
					layoutParams.rightMargin = margin.right;
					layoutParams.bottomMargin = margin.bottom;
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Takes focus on every touch before normal touch handling runs.
		requestFocus();
		requestFocusFromTouch();
		return super.onTouchEvent(event);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int childWidthMeasureSpec = widthMeasureSpec;
		int childHeightMeasureSpec = heightMeasureSpec;
		// getMode on the EXACTLY constant returns EXACTLY, so both child specs built below are
		// exact.
		int modeWidth = MeasureSpec.getMode(MeasureSpec.EXACTLY);
		int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
		int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
		// Starts from the incoming sizes; these are replaced only when the render state gives a
		// width or height.
		realWidth = measuredWidth;
		realHeight = measuredHeight;
		int addwidth = 0;
		int addheight = 0;
		measuredWidth += addwidth;
		measuredHeight += addheight;
		RenderState paRenderState = null;
		Insets paPaddingInsets = null;
		Insets paBorderInsets = null;
		if (element != null && element.getParentElement() != null) {
			paRenderState = element.getParentElement().getRenderState();
			paPaddingInsets = paRenderState.getPaddingInsets();
			paBorderInsets = paRenderState.getBorder().insets;
		}
		if (width != null) {
			// Type 2 is treated as a percentage of the parent's real width minus own margins and
			// the parent's padding and border: parent 400, margins 10+10, no padding or border,
			// value 50 gives (400-20)*0.5 = 190.
			if (width.lengthType == 2) {
				Component pc = (Component) element.getParentElement().getView();
				if (paRenderState != null) {
					measuredWidth = (int) ((pc.getRealWidth() - margin.left
							- margin.right - paPaddingInsets.left
							- paPaddingInsets.right - paBorderInsets.left - paBorderInsets.right) * (width.value / 100.0));
				} else {
					measuredWidth = (int) (pc.getRealWidth() * (width.value / 100.0));
				}
			}
			// Type 1 uses the value directly as pixels.
			if (width.lengthType == 1) {
				measuredWidth = width.value;
			}
			measuredWidth += addwidth;
			realWidth = measuredWidth;
			childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(measuredWidth,
					modeWidth);
		}
		if (height != null) {
			if (height.lengthType == 2) {
				Component pc = (Component) element.getParentElement().getView();
				if (paRenderState != null) {
					measuredHeight = (int) ((pc.getRealHeight()
							- margin.top
							- margin.bottom
							- paPaddingInsets.top
							- paPaddingInsets.bottom
							- paBorderInsets.top
							- paBorderInsets.bottom) * (height.value / 100.0));

				} else {
					measuredHeight = (int) (pc.getRealHeight() * (height.value / 100.0));
				}
			}
			if (height.lengthType == 1) {
				measuredHeight = height.value;
			}
			measuredHeight += addheight;
			realHeight = measuredHeight;
			childHeightMeasureSpec = MeasureSpec
					.makeMeasureSpec(measuredHeight, modeWidth);
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) bottom
					.getLayoutParams();
			// The bottom strip is 14% of the final height, e.g. 300 gives 42; it is resized only
			// when a height is set.
			layoutParams.height = (int) (realHeight * 0.14);
		}
		super.onMeasure(childWidthMeasureSpec, childHeightMeasureSpec);
	}

	/**
	 * Holds the open and onchange scripts for one position, taken from the child's attributes.
	 */
	class EventList {
		String open = null;
		String onchange = null;

		public EventList(String open, String onchange) {
			this.open = open;
			this.onchange = onchange;
		}

		public EventList() {

		}
	}

	@Override
	public void releaseResouces() {
		width = null;
		height = null;
		// Nulling the lists makes the adapter report 0 items and lets the null checks in the
		// download callbacks skip their writes.
		if (countThread != null && startThread != null) {
			countThread.stop();
			countThread = null;
			startThread = null;
		}
		if (imageEvent != null) {
			imageEvent.clear();
			imageEvent = null;
		}
		if (imageResources != null) {
			imageResources.clear();
			imageResources = null;
		}
		adapter = null;
	}

	/**
	 * Selecting by the button's tag fires onItemSelected, which resets the countdown and runs
	 * onchange.
	 */
	private class pagBottomListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			Object select = v.getTag();
			if (select != null) {
				paging.setSelection((Integer) select);
			}
		}
	}

	@Override
	public Element getBindedElement() {
		return element;
	}
}
