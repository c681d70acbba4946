/*
 * Shows a horizontal, paged menu strip: a TwoWayView whose rows each hold four icon-and-title
 * cells, with left and right arrow buttons on either side. The bound DOM element's child elements
 * name entries by their menuid attribute. inflateMenuData looks up each menuid in a function
 * document and collects the matches into paramElements, a list the adapter shares and reads in
 * place. The function document comes from the renderer cache, from the network, or from an asset
 * file. applyStyle and onMeasure take visibility, margins and sizes from the element's
 * RenderState. bindElement must run before either download method, because it sets the net client
 * they send through.
 */
package com.wellebex.mobile.ui.scrollmenu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.mobile.dom.Document;
import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.Node;
import com.wellebex.mobile.dom.StyledDocument;
import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.hsbrowser.Base;
import com.wellebex.mobile.net.MyCustomRequestAdapter;
import com.wellebex.mobile.net.NetClient;
import com.wellebex.mobile.net.Request;
import com.wellebex.mobile.parser.DefaultParserHandler;
import com.wellebex.mobile.parser.Parser;
import com.wellebex.mobile.render.Background;
import com.wellebex.mobile.render.Background9;
import com.wellebex.mobile.render.Border;
import com.wellebex.mobile.render.HexColor;
import com.wellebex.mobile.render.Insets;
import com.wellebex.mobile.render.Length;
import com.wellebex.mobile.render.RenderState;
import com.wellebex.mobile.tool.ActivityStore;
import com.wellebex.mobile.tool.MD5;
import com.wellebex.mobile.ui.Component;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@Deprecated
public class ScrollMenuII extends LinearLayout {
	String TAG = "ScrollMenuII";
	private Handler handler = new Handler();
	protected Background background = null;
	protected Background9 background9 = null;
	protected Border border = null;
	protected HexColor fontcolor = null;
	private int fontsize = 14;
	protected Insets padding = null;
	/**
	 * Starts as zero insets so the percentage arithmetic in onMeasure has values before applyStyle
	 * replaces them.
	 */
	protected Insets margin = new Insets(0, 0, 0, 0);
	protected Length width = null;
	protected Length height = null;
	/**
	 * Last size onMeasure worked out, in pixels, taken from the parent's spec or from the
	 * render-state length.
	 */
	protected int realWidth = 0;
	protected int realHeight = 0;
	/**
	 * Render-state visibility code: applyStyle shows the view for 1 and sets GONE for any other
	 * value.
	 */
	protected int visibility = 1;
	private Button leftControl;
	private Button rightControl;
	private TwoWayView scrollmenu;

	/**
	 * When true, initControl returns right after resetting select, without touching the arrow
	 * backgrounds or the scroll listener.
	 */
	private boolean control = false;
	private int select = 0;

	protected Element element;
	/**
	 * Resolved menu entries. initData creates this list and hands the same object to the adapter,
	 * and inflateMenuData clears and refills it in place, so the adapter always reads the current
	 * contents.
	 */
	public ArrayList<ElementBean> paramElements;
	/**
	 * Page count from the last getCount call: entries divided by four, rounded up.
	 */
	private int total = 0;
	private Document mallFuncDocument;
	private String funcsrcString = "file:///custmenu.xml";
	private String pagesrcString = "file:///newUIPages.xml";
	private NetClient mNetClient;
	private Context context;
	/**
	 * Display options passed to every image load in the adapter.
	 */
	DisplayImageOptions options;

	private String tag;
	/**
	 * Tab id handed to each cell through initScrollMenuLayout. It stays "-1" until initData sets
	 * it.
	 */
	private String mTab = "-1";

	/**
	 * Pairs an element found in the function document with the newUI flag read from the matching
	 * child of the bound element.
	 */
	class ElementBean {

		public ElementBean(Element element, boolean newUI) {
			super();
			this.element = element;
			this.newUI = newUI;
		}

		public Element getElement() {
			return element;
		}

		public void setElement(Element element) {
			this.element = element;
		}

		public boolean isNewUI() {
			return newUI;
		}

		public void setNewUI(boolean newUI) {
			this.newUI = newUI;
		}

		public Element element;
		public boolean newUI;
	}

	/**
	 * All three constructors do the same work: they inflate the layout into this view, find the
	 * list and arrow buttons, and set the arrows' top margin. Integer.valueOf throws
	 * NumberFormatException if the scrollmenubtn string resource is not an integer.
	 */
	public ScrollMenuII(Context context) {
		super(context);
		this.context = context;
		setOrientation(HORIZONTAL);
		LayoutInflater.from(context).inflate(R.layout.scrollmenu, this, true);
		scrollmenu = (TwoWayView) findViewById(R.id.scrollmenu);
		leftControl = (Button) findViewById(R.id.scrollmenuleft);
		rightControl = (Button) findViewById(R.id.scrollmenuright);
		int btnwidth = Integer.valueOf(context.getResources().getString(R.string.scrollmenubtn));
		LinearLayout.LayoutParams loLayoutParams = (LinearLayout.LayoutParams) leftControl.getLayoutParams();
		// Icons are btnwidth * RADIO_X pixels square (see getView), so half of that minus
		// dip2px(6) lowers each arrow to about the icon's middle. For example, with btnwidth 60
		// and RADIO_X 1.5 the icons are 90 px, so the margin is 45 minus dip2px(6).
		loLayoutParams.topMargin = (int) (btnwidth * ActivityStore.RADIO_X / 2 - ActivityStore.dip2px(6));
		LinearLayout.LayoutParams roLayoutParams = (LinearLayout.LayoutParams) rightControl.getLayoutParams();
		roLayoutParams.topMargin = (int) (btnwidth * ActivityStore.RADIO_X / 2 - ActivityStore.dip2px(6));
		init();
	}

	public ScrollMenuII(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setOrientation(HORIZONTAL);
		LayoutInflater.from(context).inflate(R.layout.scrollmenu, this, true);
		scrollmenu = (TwoWayView) findViewById(R.id.scrollmenu);
		leftControl = (Button) findViewById(R.id.scrollmenuleft);
		rightControl = (Button) findViewById(R.id.scrollmenuright);
		int btnwidth = Integer.valueOf(context.getResources().getString(R.string.scrollmenubtn));
		LinearLayout.LayoutParams loLayoutParams = (LinearLayout.LayoutParams) leftControl.getLayoutParams();
		loLayoutParams.topMargin = (int) (btnwidth * ActivityStore.RADIO_X / 2 - ActivityStore.dip2px(6));
		LinearLayout.LayoutParams roLayoutParams = (LinearLayout.LayoutParams) rightControl.getLayoutParams();
		roLayoutParams.topMargin = (int) (btnwidth * ActivityStore.RADIO_X / 2 - ActivityStore.dip2px(6));
		init();
	}

	/**
	 * Same setup as the other constructors, for inflation with a default style attribute.
	 */
	@SuppressLint("NewApi")
	public ScrollMenuII(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		setOrientation(HORIZONTAL);
		LayoutInflater.from(context).inflate(R.layout.scrollmenu, this, true);
		scrollmenu = (TwoWayView) findViewById(R.id.scrollmenu);
		leftControl = (Button) findViewById(R.id.scrollmenuleft);
		rightControl = (Button) findViewById(R.id.scrollmenuright);
		int btnwidth = Integer.valueOf(context.getResources().getString(R.string.scrollmenubtn));
		LinearLayout.LayoutParams loLayoutParams = (LinearLayout.LayoutParams) leftControl.getLayoutParams();
		loLayoutParams.topMargin = (int) (btnwidth * ActivityStore.RADIO_X / 2 - ActivityStore.dip2px(6));
		LinearLayout.LayoutParams roLayoutParams = (LinearLayout.LayoutParams) rightControl.getLayoutParams();
		roLayoutParams.topMargin = (int) (btnwidth * ActivityStore.RADIO_X / 2 - ActivityStore.dip2px(6));
		init();
	}

	private void init() {
	}

	/**
	 * Resets the selection index and sets the arrow backgrounds. It then installs a scroll
	 * listener that hides each arrow when no more content lies on that side.
	 */
	public void initControl() {
		select = 0;
		if (control)
			return;
		leftControl.setBackgroundResource(R.drawable.scrollviewleft);
		rightControl.setBackgroundResource(R.drawable.scrollviewright);
		if (scrollmenu == null)
			return;
		scrollmenu.setOnScrollListener(new TwoWayView.OnScrollListener() {
			// Compares the scrolled offset with the visible extent and the total range. With
			// offset 0 the left arrow is hidden. With offset 300, extent 500 and range 800, offset
			// plus extent reaches the range, so the right arrow is hidden.
			private void arrowControl() {
				int s_offset = scrollmenu.computeHorizontalScrollOffset();
				int s_extent = scrollmenu.computeHorizontalScrollExtent();
				int s_range = scrollmenu.computeHorizontalScrollRange();
				if (s_offset <= 0) {
					// scrolled to left edge
					System.out.println("scroll left edge");
					leftControl.setVisibility(View.INVISIBLE);
				} else {
					leftControl.setVisibility(View.VISIBLE);
				}
				if (s_offset + s_extent >= s_range) {
					// scrolled to right edge
					System.out.println("scroll right edge");
					rightControl.setVisibility(View.INVISIBLE);
				} else {
					rightControl.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onScrollStateChanged(TwoWayView view, int scrollState) {
				// 0: idle
				if (scrollState == 0) {
					arrowControl();
				}
			}

			@Override
			public void onScroll(TwoWayView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Runs on every scroll step, so the arrows follow the position during a drag as
				// well as at rest.
				arrowControl();
			}
		});
	}

	/**
	 * Must run before downRemoteRes or downCacheRes, which send through mNetClient. The element
	 * needs an ownerDocument with a renderer context.
	 */
	public void bindElement(Element element) {
		this.element = element;
		mNetClient = element.ownerDocument.getRendererContext().getNetClient();
	}

	/**
	 * Recomputes the render state and copies its visibility, size, background and border into
	 * fields that onMeasure uses. Under a FrameLayout parent the existing layout params and
	 * margins stay as they are. Otherwise the params are replaced with WRAP_CONTENT ones carrying
	 * the render-state margins.
	 */
	public void applyStyle() {
		element.refreshRenderState();
		if (getParent() != null && getParent() instanceof FrameLayout) {
			// TODO FrameLayout的margin处理
			RenderState renderState = element.getRenderState();
			visibility = renderState.getVisibility();
			width = renderState.getWidth();
			height = renderState.getHeight();
			background = renderState.getBackground();
			background9 = renderState.getBackground9();
			border = renderState.getBorder();
			if (visibility == 1) {
				setVisibility(View.VISIBLE);
			} else {
				setVisibility(View.GONE);
			}
		} else {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			setLayoutParams(lp);
			RenderState renderState = element.getRenderState();
			visibility = renderState.getVisibility();
			width = renderState.getWidth();
			height = renderState.getHeight();
			margin = renderState.getMarginInsets();
			background = renderState.getBackground();
			background9 = renderState.getBackground9();
			border = renderState.getBorder();
			if (visibility == 1) {
				setVisibility(View.VISIBLE);
			} else {
				setVisibility(View.GONE);
			}
			// lp is the object already installed by setLayoutParams, so the margins are written
			// into the params the view now holds. A null margin leaves them at zero.
			if (margin != null) {
				lp.leftMargin = margin.left;
				lp.topMargin = margin.top;
				lp.rightMargin = margin.right;
				lp.bottomMargin = margin.bottom;
			}
		}
	}

	/**
	 * Takes focus, including focus in touch mode, before the default LinearLayout handling runs.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		requestFocus();
		requestFocusFromTouch();
		return super.onTouchEvent(event);
	}

	/**
	 * Any width or height from the render state overrides the parent's spec. Percentages are taken
	 * from the parent view's real size minus this view's margins and the parent's padding and
	 * border. Example: parent real width 1000, margins 10+10, padding 20+20, border 1+1, width 50%
	 * gives (1000 - 62) * 0.5 = 469 px.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Taking the mode of the EXACTLY constant itself yields EXACTLY, so every size built below
		// is exact whatever the parent asked for.
		int specMode = MeasureSpec.getMode(MeasureSpec.EXACTLY);
		int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
		int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
		realWidth = measuredWidth;
		realHeight = measuredHeight;
		Component parentView;
		Insets paPaddingInsets = null, paBorderInsets = null;
		RenderState paRenderState = null;
		if (element != null && element.getParentElement() != null) {
			paRenderState = element.getParentElement().getRenderState();
			paPaddingInsets = paRenderState.getPaddingInsets();
			paBorderInsets = paRenderState.getBorder().insets;
		}
		if (width != null) {
			// 2: percentage
			if (width.lengthType == 2) {
				parentView = (Component) element.getParentElement().getView();
				if (paRenderState != null) {
					measuredWidth = (int) ((parentView.getRealWidth() - margin.left - margin.right - paPaddingInsets.left - paPaddingInsets.right - paBorderInsets.left - paBorderInsets.right) * (width.value / 100.0));
				} else {
					measuredWidth = (int) (parentView.getRealWidth() * (width.value / 100.0));
				}
			}
			// 1: pixel
			if (width.lengthType == 1) {
				measuredWidth = width.value;
			}
			// Length types other than 1 and 2 leave measuredWidth at the parent's spec size, and
			// that size is still rebuilt as an exact spec.
			realWidth = measuredWidth;
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(measuredWidth, specMode);

		}
		if (height != null) {
			if (height.lengthType == 2) {
				parentView = (Component) element.getParentElement().getView();
				if (paRenderState != null) {
					measuredHeight = (int) ((parentView.getRealHeight() - margin.top - margin.bottom - paPaddingInsets.top - paPaddingInsets.bottom - paBorderInsets.top - paBorderInsets.bottom) * (height.value / 100.0));
				} else {
					measuredHeight = (int) (parentView.getRealHeight() * (height.value / 100.0));
				}
			}
			if (height.lengthType == 1) {
				measuredHeight = height.value;
			}
			realHeight = measuredHeight;
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(measuredHeight, specMode);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Adapter in which each list row is one page of up to four menu cells taken in order from the
	 * shared entry list.
	 */
	class ScrollMemuBaseAdapter extends BaseAdapter {

		List<ElementBean> elements;

		public ScrollMemuBaseAdapter(List<ElementBean> paramElements) {
			this.elements = paramElements;

		}

		/**
		 * Matches the four cell, image and text ids that getView looks up; changing it also
		 * requires the layout to have that many cells.
		 */
		private static final int COUNT_EACH_SCROLLMENULAYOUT = 4;

		/**
		 * Reuses the holder stored in the row's tag when a recycled view arrives. Each cell's
		 * width is (SCREEN_W - dip2px(42)) / 4 with integer division: a 1080 px screen where
		 * dip2px(42) is 126 gives 954 / 4 = 238 px.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.scrollmenulayoutii, null);
				holder.mScrollMenuLayouts = new ScrollMenuLayoutII[COUNT_EACH_SCROLLMENULAYOUT];
				holder.mScrollMenuLayouts[0] = (ScrollMenuLayoutII) convertView.findViewById(R.id.scroll1);
				holder.mScrollMenuLayouts[1] = (ScrollMenuLayoutII) convertView.findViewById(R.id.scroll2);
				holder.mScrollMenuLayouts[2] = (ScrollMenuLayoutII) convertView.findViewById(R.id.scroll3);
				holder.mScrollMenuLayouts[3] = (ScrollMenuLayoutII) convertView.findViewById(R.id.scroll4);
				holder.imgs = new ImageView[COUNT_EACH_SCROLLMENULAYOUT];
				holder.imgs[0] = (ImageView) convertView.findViewById(R.id.image1);
				holder.imgs[1] = (ImageView) convertView.findViewById(R.id.image2);
				holder.imgs[2] = (ImageView) convertView.findViewById(R.id.image3);
				holder.imgs[3] = (ImageView) convertView.findViewById(R.id.image4);
				holder.tvs = new TextView[COUNT_EACH_SCROLLMENULAYOUT];
				holder.tvs[0] = (TextView) convertView.findViewById(R.id.text1);
				holder.tvs[1] = (TextView) convertView.findViewById(R.id.text2);
				holder.tvs[2] = (TextView) convertView.findViewById(R.id.text3);
				holder.tvs[3] = (TextView) convertView.findViewById(R.id.text4);
				convertView.setTag(holder);
			}
			ViewGroup.LayoutParams lp1 = holder.mScrollMenuLayouts[0].getLayoutParams();
			ViewGroup.LayoutParams lp2 = holder.mScrollMenuLayouts[1].getLayoutParams();
			ViewGroup.LayoutParams lp3 = holder.mScrollMenuLayouts[2].getLayoutParams();
			ViewGroup.LayoutParams lp4 = holder.mScrollMenuLayouts[3].getLayoutParams();
			lp1.width = (int) (ActivityStore.SCREEN_W - ActivityStore.dip2px(42)) / 4;
			lp4.width = lp3.width = lp2.width = lp1.width;
			int btnwidth = Integer.valueOf(getContext().getResources().getString(R.string.scrollmenubtn));
			LayoutParams llLayoutParams = new LayoutParams((int) (btnwidth * ActivityStore.RADIO_X), (int) (btnwidth * ActivityStore.RADIO_X));
			holder.imgs[0].setLayoutParams(llLayoutParams);
			holder.imgs[1].setLayoutParams(llLayoutParams);
			holder.imgs[2].setLayoutParams(llLayoutParams);
			holder.imgs[3].setLayoutParams(llLayoutParams);

			// fontcolor is set to white by initData. When it is null, the text keeps the layout's
			// color.
			if (fontcolor != null) {
				holder.tvs[0].setTextColor(fontcolor.getRGB());
				holder.tvs[1].setTextColor(fontcolor.getRGB());
				holder.tvs[2].setTextColor(fontcolor.getRGB());
				holder.tvs[3].setTextColor(fontcolor.getRGB());
			}
			holder.tvs[0].setTextSize(fontsize);
			holder.tvs[1].setTextSize(fontsize);
			holder.tvs[2].setTextSize(fontsize);
			holder.tvs[3].setTextSize(fontsize);
			// Shifting left by two multiplies by four, so page 2 starts at entry 8.
			int firstposAt = position << 2;
			if (elements == null) {
				return convertView;
			}
			int size = elements.size();
			if (size == 0) {
				return convertView;
			}
			// Cells past the end are made INVISIBLE rather than GONE, so the last page keeps its
			// four-slot spacing. With 10 entries, page 2 fills cells 0 and 1 with entries 8 and 9
			// and hides cells 2 and 3.
			for (int i = 0; i < COUNT_EACH_SCROLLMENULAYOUT; i++) {
				int pos = firstposAt + i;
				if (pos < size) {
					holder.mScrollMenuLayouts[i].setVisibility(View.VISIBLE);
					holder.mScrollMenuLayouts[i].initScrollMenuLayout(ScrollMenuII.this, mTab);
					// Each cell carries its index in the flat entry list as its tag.
					holder.mScrollMenuLayouts[i].setTag(pos);
					MenuNode node = getMenuNodeAtPos(pos, elements);
					// The image path is the entry's imgNewUI attribute, loaded from the app's
					// assets through the universal image loader scheme.
					ImageLoader.getInstance().displayImage("assets://" + node.node_imgid, holder.imgs[i], options, null, null);
					holder.tvs[i].setText(node.node_title);
				} else {
					holder.mScrollMenuLayouts[i].setVisibility(View.INVISIBLE);
				}
			}
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		/**
		 * Rounds up: 8 entries give 2 pages, 10 entries give 3. A null list gives 0.
		 */
		@Override
		public int getCount() {
			if (elements == null) {
				return 0;
			}
			int size = elements.size();
			total = size % COUNT_EACH_SCROLLMENULAYOUT == 0 ? size / COUNT_EACH_SCROLLMENULAYOUT : size / COUNT_EACH_SCROLLMENULAYOUT + 1;
			return total;
		}

	}

	/**
	 * Index i in each array refers to the same cell.
	 */
	public static class ViewHolder {
		ScrollMenuLayoutII[] mScrollMenuLayouts;
		ImageView[] imgs;
		TextView[] tvs;
	}

	/**
	 * Builds the title from the entry's "value" attribute, or "" if it is missing, and the image
	 * path from "imgNewUI". It returns a node with null fields when the list is unset, the
	 * position is out of range or the entry is null.
	 */
	private MenuNode getMenuNodeAtPos(int nodepos, List<ElementBean> elements) {

		MenuNode node = new MenuNode();
		if (paramElements == null) {
			return node;
		}
		if (nodepos >= elements.size()) {
			return node;
		}
		ElementBean element = elements.get(nodepos);
		if (element == null) {
			return node;
		}
		String title = element.getElement().getAttribute("value");
		if (title == null) {
			title = "";
		}
		node.node_title = title;
		String imgString = element.getElement().getAttribute("imgNewUI");
		if (imgString != null) {
			node.node_imgid = imgString;
		}

		return node;
	}

	private static class MenuNode {
		public String node_title;
		public String node_imgid;
	}

	// 将字节数据解析为StyledDocument
	private Document createDocument(byte[] result, URI funcurl) {
		StyledDocument document = null;
		try {
			document = new StyledDocument(Base.rendererContext);
			document.url = funcurl;
			DefaultParserHandler parserHandler = new DefaultParserHandler(document);
			Parser parser;
			parser = new Parser(new String(result));

			parser.whiteignore = true;
			parser.setParserHandler(parserHandler);
			parser.parse();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return document;
	}

	/**
	 * Sends the request with the same method and content-type codes as downCacheRes.
	 */
	public void downRemoteRes(final URI tempUri) {
		Request request = new Request(tempUri);
		request.method = 0;
		request.contentType = 100;
		request.addListener(null);
		mNetClient.sendPacket(request);
	}

	/**
	 * Both fresh data and old data are parsed, stored under storeid and then turned into menu
	 * entries. An error leaves the current entries untouched.
	 */
	public void downCacheRes(final URI tempUri, final String storeid) {
		Request request = new Request(tempUri);
		request.method = 0;
		request.contentType = 100;
		request.addListener(new MyCustomRequestAdapter() {
			@Override
			public void onError(Object msg) {
			}

			@Override
			public void onData(byte[] data) {
				StyledDocument document = (StyledDocument) createDocument(data, tempUri);
				Base.rendererContext.rootPanel.saveCache(storeid, document);
				inflateMenuData(document);
			}

			@Override
			public void onOldData(byte[] olddata) {
				StyledDocument document = (StyledDocument) createDocument(olddata, tempUri);
				Base.rendererContext.rootPanel.saveCache(storeid, document);
				inflateMenuData(document);
			}
		});
		mNetClient.sendPacket(request);
	}

	// 根据是否远程下载和url是否设置来请求所有功能数据
	public void requestAllFunctionFromRemote(URI remoteuri, boolean firstremote) {
		if (remoteuri != null) {
			String md5 = "Allfunction" + remoteuri.toString() + (firstremote ? 1 : 0);
			String storeid = MD5.getMD5Str(md5);
			Document document = Base.rendererContext.rootPanel.popCache(storeid);
			if (document != null) {
				inflateMenuData(document);
			} else {
				// 缓存中没有时下载远程资源
				if (firstremote) {
					downRemoteRes(remoteuri);
				} else {
					downCacheRes(remoteuri, storeid);
				}
			}
		}
	}

	// 获取function
	private void inflateMenuData(Document result) {
		if (paramElements != null) {
			paramElements.clear();
		}
		if (result == null || element == null) {
			return;
		}
		ArrayList<Node> child = element.getChildNodes();
		Iterator<Node> iterator = child.iterator();
		while (iterator.hasNext()) {
			Node chiNode = iterator.next();
			// 1: element node
			if (1 == chiNode.nodeType) {
				Element staElement = result.getElementByMenuId(((Element) chiNode).getAttribute("menuid"));
				boolean newUI = Boolean.parseBoolean(((Element) chiNode).getAttribute("newUI"));
				if (staElement != null) {
					paramElements.add(new ElementBean(staElement, newUI));
				}
			}
		}
	}

	// 获取所有Function的document
	private Document requestAllFunction(String filename) {
		Document res = null;
		try {
			if (filename != null) {
				final URI funcurl = URI.create(filename);
				String filePath = null;
				if (funcurl.getAuthority() != null) {
					filePath = funcurl.getAuthority() + funcurl.getRawPath();
				} else {
					filePath = funcurl.getRawPath();
				}
				if (filePath.startsWith("/")) {
					filePath = filePath.substring(1);
				}
				BufferedInputStream bis = new BufferedInputStream(context.getAssets().open(filePath));
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				int r = -1;
				byte[] buf = new byte[1024];
				while ((r = bis.read(buf, 0, buf.length)) != -1) {
					bos.write(buf, 0, r);
				}

				byte[] result = bos.toByteArray();
				bis.close();
				bos.close();
				res = (StyledDocument) createDocument(result, funcurl);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * The order matters: the list must exist before inflateMenuData adds to it and before the
	 * adapter is given it, so both share one list. Arrow handling is set up last, once the adapter
	 * is in place.
	 */
	public void initData(Element mEl, String tab) {
		mTab = tab;
		fontcolor = HexColor.WHITE;
		tag = (String) getTag();
		paramElements = new ArrayList<ElementBean>();
		element = mEl;
		inflateMenuData(mallFuncDocument);
		ScrollMemuBaseAdapter memuBaseAdapter = new ScrollMemuBaseAdapter(paramElements);
		scrollmenu.setAdapter(memuBaseAdapter);
		initControl();
	}

	/**
	 * Held only for other code to read and replace through the accessors below.
	 */
	private Document scrollmenuLayoutDocment;

	
    public Document getScrollmenuLayoutDocment() {
		return scrollmenuLayoutDocment;
	}

	public void setScrollmenuLayoutDocment(Document scrollmenuLayoutDocment) {
		this.scrollmenuLayoutDocment = scrollmenuLayoutDocment;
	}
}
