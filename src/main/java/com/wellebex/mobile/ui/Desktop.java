/*
 * Renders a styled element as a vertical layout: a title text line above a swipeable pager with
 * one page per item child element. bindElement drives setup in a fixed order: it links the element
 * to this view, builds the child views and adapter, turns the element's item children into pages,
 * then pulls styles from the element's render state. The page views and page titles live in two
 * lists that this view fills and the adapter reads by reference, so index i in each list always
 * refers to the same item. onMeasure turns the stored width and height (absolute or percent of the
 * parent) into exact sizes and records them as the real size that child percentage sizes read
 * back.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.PagerTitleStrip;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.render.Background;
import com.wellebex.mobile.render.Background9;
import com.wellebex.mobile.render.Border;
import com.wellebex.mobile.render.Font;
import com.wellebex.mobile.render.HexColor;
import com.wellebex.mobile.render.Insets;
import com.wellebex.mobile.render.Length;
import com.wellebex.mobile.render.RenderState;
import com.wellebex.mobile.render.Shadow;
import com.wellebex.mobile.tool.ActivityStore;

import java.util.ArrayList;
import java.util.List;

public class Desktop extends LinearLayout implements Component {

	private static final String TAG = "Desktop";

	private Context mContext = null;

	private static final String PAGE_TAG = "item";

	private static final String TITLE_TAG = "title";

	private static final String HEADER_ATTR = "header";

	private static final String SELECTED_ATTR = "selected";

	private static final String NAME_ATTR = "name";

	private static final String STYLE_ATTR = "style";

	private ViewPager mViewPager;

	private DesktopAdapter mDesktopAdapter;

	private TextView mTitleTextView;

	/**
	 * Holds the item elements in the same order as viewList, so an item's index here is also its
	 * page index.
	 */
	private List<Element> itemElementlist;

	protected Element element;

	protected Background background = null;

	protected Background9 background9 = null;

	protected Insets padding = null;

	protected Insets margin = new Insets(0, 0, 0, 0);

	protected Border border = null;

	protected float[][] bRadiuss = null;

	protected Shadow boxShadow = null;

	protected Font font = null;

	protected HexColor fontColor = null;

	protected Length width = null;

	protected Length height = null;

	/**
	 * Last size computed in onMeasure, reported through getRealWidth and getRealHeight; 0 until
	 * the first measure.
	 */
	protected int realWidth = 0;

	protected int realHeight = 0;

	/**
	 * Set from the render state: 0, 1 and 2 pick left/center/right (or top/middle/bottom), and any
	 * other value leaves that gravity axis unchanged.
	 */
	protected int align = -1;

	protected int valign = -1;

	/**
	 * Value 1 shows the view; any other value hides it with GONE.
	 */
	protected int visibility = 1;
	
	private Handler handler = null;

	/**
	 * Filled by parseTags and shared by reference with DesktopAdapter, which serves pages and
	 * titles from these lists.
	 */
	private List<View> viewList = new ArrayList<View>();
	private List<String> pagetitleList = new ArrayList<String>();
	
	public Desktop(Context context,Handler handler) {
		super(context);
		setBackgroundColor(Color.TRANSPARENT);
		mContext = context;
		this.handler = handler;
	}

	@Override
	public int getRealWidth() {
		return realWidth;
	}

	@Override
	public int getRealHeight() {
		return realHeight;
	}

	@Override
	public void applyStyle() {
		if (element != null) {
			element.refreshRenderState();
			// Align, valign and margin are applied only here, because they are written into
			// LinearLayout.LayoutParams; the else branch reads the other styles only.
			if(this.getLayoutParams() instanceof LinearLayout.LayoutParams){
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)getLayoutParams();

				//计算样式
				RenderState renderState = element.getRenderState();
				visibility = renderState.getVisibility();
				align = renderState.getAlign();
				valign = renderState.getVAlign();
				
				//会在自己的onMeasure()里面重新计算宽高
				width = renderState.getWidth(); 
				height = renderState.getHeight();
				padding = renderState.getPaddingInsets();
				margin = renderState.getMarginInsets();
				font = renderState.getFont();
				fontColor = renderState.getColor();
				background = renderState.getBackground();
				background9 = renderState.getBackground9();
				border = renderState.getBorder();
				bRadiuss = renderState.getBorderRadius();
				boxShadow = renderState.getBoxShadow(); 

				//visibility
				if(visibility == 1)
					setVisibility(VISIBLE);
				else
					setVisibility(GONE);

				//align && valign
				int newGravity = lp.gravity;
				if(align == 0){//left
					newGravity = (newGravity & 0x70) | Gravity.LEFT;
				}else if(align == 1){//center
					newGravity = (newGravity & 0x70) | Gravity.CENTER_HORIZONTAL;
				}else if(align == 2){//right
					newGravity = (newGravity & 0x70) | Gravity.RIGHT;
				}

				if(valign == 0){//top
					newGravity = (newGravity & 0x07) | Gravity.TOP;					
				}else if(valign == 1){//mid
					newGravity = (newGravity & 0x07) | Gravity.CENTER_VERTICAL;
				}else if(valign == 2){//bottom
					newGravity = (newGravity & 0x07) | Gravity.BOTTOM;
				}
				lp.gravity = newGravity;

				if(padding != null)
					setPadding(padding.left, padding.top, padding.right, padding.bottom);
				
				// The border insets are added on top of the padding set just above, so content
				// sits inside the border.
				if(border != null)
					setPadding(getPaddingLeft()+border.insets.left, getPaddingTop()+border.insets.top, 
						getPaddingRight()+border.insets.right, getPaddingBottom()+border.insets.bottom);

				// Extra padding is reserved on the side the shadow falls toward: half the blur
				// radius plus the offset. For radius 8 and offset y 3, halfradius is 4 and bottom
				// gets round(4+3)=7; offset y -3 gives top round(4+3)=7; offset 0 adds nothing on
				// that axis. A radius of 0 or less adds nothing at all.
				if(boxShadow != null){					
					float halfradius = boxShadow.getRadius() / 2;
					if(halfradius > 0){
						float shadowoffsetx = boxShadow.getOffsetX();
						float shadowoffsety = boxShadow.getOffsetY();
						int leftadd = 0;
						int rightadd = 0;
						int topadd = 0;
						int bottomadd = 0;

						if(shadowoffsety > 0){
							if((halfradius + shadowoffsety) > 0)
								bottomadd = (int) Math.round(halfradius + shadowoffsety);
						}else if(shadowoffsety != 0){
							if((halfradius - shadowoffsety) > 0)
								topadd = (int) Math.round(halfradius - shadowoffsety);
						}

						if(shadowoffsetx > 0){
							if((halfradius + shadowoffsetx) > 0)
								rightadd = (int) Math.round(halfradius + shadowoffsetx);
						}else if(shadowoffsetx != 0){
							if((halfradius - shadowoffsetx) > 0)
								leftadd = (int) Math.round(halfradius - shadowoffsetx);
						}

						setPadding(getPaddingLeft()+leftadd, getPaddingTop()+topadd, 
								getPaddingRight()+rightadd, getPaddingBottom()+bottomadd);
					} 
				}

				if(margin != null){
					lp.leftMargin = margin.left;
					lp.topMargin = margin.top;
					lp.rightMargin = margin.right;
					lp.bottomMargin = margin.bottom;
				}
				
				// Values are read out of the render state before release, and the style fields
				// keep the objects it returned.
				renderState.release();
			}else{
				//计算样式
				RenderState renderState = element.getRenderState();
				visibility = renderState.getVisibility();

				width = renderState.getWidth();
				height = renderState.getHeight();
				font = renderState.getFont();
				fontColor = renderState.getColor();
				background = renderState.getBackground();
				background9 = renderState.getBackground9();
				border = renderState.getBorder();
				padding = renderState.getPaddingInsets();
				bRadiuss = renderState.getBorderRadius();
				boxShadow = renderState.getBoxShadow();

				//visibility
				if(visibility == 1)
					setVisibility(VISIBLE);
				else
					setVisibility(GONE);

				if(padding != null)
					setPadding(padding.left, padding.top, padding.right, padding.bottom);
				
				if(border != null)
					setPadding(getPaddingLeft()+border.insets.left, getPaddingTop()+border.insets.top, 
						getPaddingRight()+border.insets.right, getPaddingBottom()+border.insets.bottom);

				if(boxShadow != null){					
					float halfradius = boxShadow.getRadius() / 2;
					if(halfradius > 0){
						float shadowoffsetx = boxShadow.getOffsetX();
						float shadowoffsety = boxShadow.getOffsetY();
						int leftadd = 0;
						int rightadd = 0;
						int topadd = 0;
						int bottomadd = 0;

						if(shadowoffsety > 0){
							if((halfradius + shadowoffsety) > 0)
								bottomadd = (int) Math.round(halfradius + shadowoffsety);
						}else if(shadowoffsety != 0){
							if((halfradius - shadowoffsety) > 0)
								topadd = (int) Math.round(halfradius - shadowoffsety);
						}

						if(shadowoffsetx > 0){
							if((halfradius + shadowoffsetx) > 0)
								rightadd = (int) Math.round(halfradius + shadowoffsetx);
						}else if(shadowoffsetx != 0){
							if((halfradius - shadowoffsetx) > 0)
								leftadd = (int) Math.round(halfradius - shadowoffsetx);
						}

						setPadding(getPaddingLeft()+leftadd, getPaddingTop()+topadd, 
								getPaddingRight()+rightadd, getPaddingBottom()+bottomadd);
					} 
				}
				
				renderState.release();
			}
		}
		
	}

	public Element getBindedElement() {
		return element;
	}

	public void updateComponent() { 	
		// Posts the restyle to the handler so applyStyle and invalidate run on the handler's
		// thread; without a handler or bound element the call does nothing.
		if(handler != null && element != null){ 
			handler.post(new Runnable() { 
				public void run() {
					applyStyle();
					invalidate();
				}
			});
		}
	}

	@Override
	public void initComponent(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(lp);

		mTitleTextView = new TextView(context);
		LinearLayout.LayoutParams titlelp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		mTitleTextView.setLayoutParams(titlelp);

		mViewPager = new ViewPager(context);
		LinearLayout.LayoutParams pagerlp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		mViewPager.setLayoutParams(pagerlp);

		PagerTitleStrip titleStrip = new PagerTitleStrip(context);
		ViewPager.LayoutParams titleStriplp = new ViewPager.LayoutParams();
		titleStriplp.width = LayoutParams.WRAP_CONTENT;
		titleStriplp.height = LayoutParams.WRAP_CONTENT;
		titleStriplp.gravity = Gravity.TOP;
		titleStrip.setLayoutParams(titleStriplp);
		titleStrip.setTextColor(Color.GREEN);
		titleStrip.setGravity(Gravity.LEFT);
		mViewPager.addView(titleStrip);

		addView(mTitleTextView);
		addView(mViewPager);

		// The adapter receives the same list objects that parseTags fills later, then is told to
		// refresh with notifyDataSetChanged.
		mDesktopAdapter = new DesktopAdapter(context, mViewPager, viewList, pagetitleList);
		mViewPager.setAdapter(mDesktopAdapter);
	}

	@Override
	public void bindElement(Element element) {
		this.element = element;
		this.element.bindView(this);
		initComponent(this.mContext);
		parseTags(this.element);
		this.element.onload();
		applyStyle();
	}

	/**
	 * Puts a container into the page built for the given item element. itemElementlist and
	 * viewList share indexes, so the item's position finds its FrameLayout; an element that is not
	 * an item is ignored. Depends on parseTags having run.
	 */
	public void addDivContainers(Element itemElement,VScrollContainer divContainer)
	{
		int index = itemElementlist.indexOf(itemElement);
		if(index!=-1){
			final FrameLayout pagelayout = (FrameLayout) viewList.get(index);
			pagelayout.addView(divContainer); 
		}
	}
	
	/**
	 * Reads the first title tag for the header text and size, then creates one FrameLayout page
	 * and one title for each item tag, in document order. The page whose name attribute equals the
	 * element's selected attribute becomes the current one; index stays -1 when no name matches.
	 */
	private void parseTags(Element desktopElement) {
		List<Element> itemlist = desktopElement.getElementsByTagName(PAGE_TAG);
		itemElementlist  = itemlist;
		String selecttag = desktopElement.getAttribute(SELECTED_ATTR);
		List<Element> titleList = desktopElement.getElementsByTagName(TITLE_TAG);
		int index = -1;
		if (titleList.size() > 0) {
			Element titleElement = titleList.get(0);
			if (titleElement != null) {
				String title = titleElement.getAttribute(HEADER_ATTR);
				// A width or height of 0 comes back when the title has no style size or a percent
				// size cannot be resolved, so that side gets a zero size.
				int titlewidth = getIntWidth(titleElement);
				int titleheight = getIntHeight(titleElement);

				LinearLayout.LayoutParams titlelp = (LinearLayout.LayoutParams) mTitleTextView.getLayoutParams();
				titlelp.width = titlewidth;
				titlelp.height = titleheight;
				System.out.println("title :" + title);
				mTitleTextView.setText(title);
			}

		}

		int size = itemlist.size();
		String pagetitle = null;
		int pagewidth = 0;
		int pageheight = 0;
		for (int i = 0; i < size; i++) {
			Element itemEl = itemlist.get(i);
			pagetitle = itemEl.getAttribute(HEADER_ATTR);
			System.out.println("pagetitle : " + pagetitle);
			
			pagewidth = getIntWidth(itemEl);
			pageheight = getIntHeight(itemEl);

			FrameLayout pageLayout = new FrameLayout(mContext);
			FrameLayout.LayoutParams pageLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			pageLayout.setLayoutParams(pageLayoutParams);
			pageLayoutParams.width = pagewidth;
			pageLayoutParams.height = pageheight;

			viewList.add(pageLayout);
			pagetitleList.add(pagetitle);

			String itemname = itemEl.getAttribute(NAME_ATTR);
			// When several items carry the selected name, the last one wins, because the loop
			// keeps overwriting index.
			if (itemname != null && itemname.equals(selecttag)) {
				index = i;
			}
			
		}

		mDesktopAdapter.notifyDataSetChanged();
		mViewPager.setCurrentItem(index);

	}

	/**
	 * Pulls the width out of the inline style attribute by plain text search. For
	 * "height:40;width:50%" the text after "width:" up to the next ';' (or the end) is "50%",
	 * which is parsed by Length. Absolute lengths are multiplied by ActivityStore.RADIO_X; returns
	 * null when there is no style or no width entry.
	 */
	private Length getStyleWidth(Element element) {
		String widthString = element.getAttribute(STYLE_ATTR);
		Length width = null;
		if (widthString == null) {
			return null;

		} else {
			int widthmarkindex = widthString.indexOf("width:");
			// style without a width entry
			if (widthmarkindex == -1) {
				return null;
			}
			int dotindex = widthString.indexOf(";", widthmarkindex);
			if (dotindex == -1) dotindex = widthString.length();
			int fenhaoindex = widthString.indexOf(":", widthmarkindex);
			String widthvalue = widthString.substring(fenhaoindex + 1, dotindex);
			System.out.println(TAG + ".getStyleWidth()" + widthvalue);
			width = new Length(widthvalue);
			if(width.lengthType == 1){//percent lengthType is 2 ;
					width.value = (int) (width.value * ActivityStore.RADIO_X);
			}			
		}
        
		return width;
	}

	/**
	 * Same text search as getStyleWidth but for "height:", with absolute values multiplied by
	 * ActivityStore.RADIO_Y.
	 */
	private Length getStyleHeight(Element element) {
		String heightString = element.getAttribute(STYLE_ATTR);
		Length height = null;
		if (heightString == null) {
			return null;
		} else {
			int heightmarkindex = heightString.indexOf("height:");
			// style without a height entry
			if (heightmarkindex == -1) {
				return null;
			}
			int dotindex = heightString.indexOf(";", heightmarkindex);
			if (dotindex == -1) dotindex = heightString.length();
			int fenhaoindex = heightString.indexOf(":", heightmarkindex);

			String heightvalue = heightString.substring(fenhaoindex + 1, dotindex);
			System.out.println(TAG + ".getStyleHeight()" + heightvalue);
			height = new Length(heightvalue);
			if(height.lengthType == 1){//percent lengthType is 2 ;
				height.value = (int) (height.value * ActivityStore.RADIO_Y);
			}
		}
		return height;
       
	}

	/**
	 * Converts the style width to pixels. A percent width takes the parent view's real width minus
	 * the parent's horizontal padding and border, in integer math: parent 400, padding 10+10,
	 * border 2+2 and 50% give (400-24)*50/100 = 188. Without a parent view the result stays 0.
	 */
	private int getIntWidth(Element element) {
		int width = 0;
		Length styleWidth = getStyleWidth(element);
		if (styleWidth == null) {
		} else {
			if(styleWidth.lengthType == 2){// 当style为percent相对长度单位
				Element paElement = element.getParentElement();
				if (paElement != null) {
					Component parentView = (Component) paElement.getView();
					RenderState paRenderState = paElement.getRenderState();
					if (parentView != null) {
						int paWidth = parentView.getRealWidth();
						if (paRenderState != null) {
							Insets paborderInsets = paRenderState.getBorder().insets;
							Insets paddingInsets = paRenderState.getPaddingInsets();
							width = (paWidth - paddingInsets.left - paddingInsets.right - paborderInsets.left - paborderInsets.right)
									* styleWidth.value / 100;
						} else {
							width = paWidth * styleWidth.value / 100;
						}
					}
				}
			}else if(styleWidth.lengthType == 1){//绝对长度单位
				width = styleWidth.value;
			}
		}
		return width;
	}

	/**
	 * Height counterpart of getIntWidth, using the parent's real height and its top and bottom
	 * padding and border.
	 */
	private int getIntHeight(Element element) {
		int height = 0;
		Length styleheight = getStyleHeight(element);
		if (styleheight == null) {

		} else {
			if(styleheight.lengthType == 2){
				Element paElement = element.getParentElement();
				if (paElement != null) {
					Component parentView = (Component) paElement.getView();
					RenderState paRenderState = paElement.getRenderState();
					if (parentView != null) {
						int paHeight = parentView.getRealHeight();
						if (paRenderState != null) {
							Insets paborderInsets = paRenderState.getBorder().insets;
							Insets paddingInsets = paRenderState.getPaddingInsets();
							height = (paHeight - paddingInsets.top - paddingInsets.bottom - paborderInsets.top - paborderInsets.bottom)
									* styleheight.value / 100;
						} else {
							height = paHeight * styleheight.value / 100;
						}
					}
				}
			}else if(styleheight.lengthType == 1){
				height = styleheight.value;
			}
		}
			return height;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// getMode of the EXACTLY constant returns EXACTLY, so every spec rebuilt below uses that
		// mode.
		int specMode = View.MeasureSpec.getMode(View.MeasureSpec.EXACTLY);
        int measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec);	
        int measuredHeight = View.MeasureSpec.getSize(heightMeasureSpec);	
        // Starts from the parent's offered sizes, which are kept as the real size when no style
        // size applies.
        realWidth = measuredWidth;
        realHeight = measuredHeight;
        int addwidth = 0;
        int addheight = 0;
        
        // Same shadow padding as in applyStyle, here summed per axis so the measured size grows to
        // hold the shadow.
        if(boxShadow != null){					
			float halfradius = boxShadow.getRadius() / 2;
			if(halfradius > 0){
				float shadowoffsetx = boxShadow.getOffsetX();
				float shadowoffsety = boxShadow.getOffsetY();
				int leftadd = 0;
				int rightadd = 0;
				int topadd = 0;
				int bottomadd = 0;

				if(shadowoffsety > 0){
					if((halfradius + shadowoffsety) > 0)
						bottomadd = (int) Math.round(halfradius + shadowoffsety);
				}else if(shadowoffsety != 0){
					if((halfradius - shadowoffsety) > 0)
						topadd = (int) Math.round(halfradius - shadowoffsety);
				}

				if(shadowoffsetx > 0){
					if((halfradius + shadowoffsetx) > 0)
						rightadd = (int) Math.round(halfradius + shadowoffsetx);
				}else if(shadowoffsetx != 0){
					if((halfradius - shadowoffsetx) > 0)
						leftadd = (int) Math.round(halfradius - shadowoffsetx);
				}
				
				addwidth = leftadd + rightadd;
				addheight = topadd + bottomadd;
			} 
		}
        
        RenderState paRenderState = null;
        
        Insets paPaddingInsets = null;
        Insets paBorderInsets = null;
        
		// The parent's padding and border are only looked up when this element is not the "hsml"
		// root and has a parent; otherwise percent sizes use the parent's full real size.
		if(element != null && !"hsml".equals(element.nodeName) && element.getParentElement() != null){
			paRenderState = element.getParentElement().getRenderState();
			paPaddingInsets = paRenderState.getPaddingInsets();
			paBorderInsets = paRenderState.getBorder().insets;
		}
        // A percent width takes this view's margins and the parent's padding and border off the
        // parent's real width and rounds: parent 400, margins 5+5, padding 10+10, border 2+2 and
        // 50% give round(366*0.5) = 183, plus the shadow width.
        if(width != null){
        	if(width.lengthType == 2){
				Component parentView = (Component) element.getParentElement().getView(); 
				
				if(paRenderState != null)
        			measuredWidth = (int) Math.round((parentView.getRealWidth() - margin.left - margin.right - paPaddingInsets.left - paPaddingInsets.right
													- paBorderInsets.left - paBorderInsets.right)
												* (width.value/100.0));
				else
					measuredWidth = (int) Math.round(parentView.getRealWidth() * (width.value/100.0));
			} 
        	if(width.lengthType == 1){
				measuredWidth = width.value;
			} 
			measuredWidth += addwidth;
			realWidth = measuredWidth;
			widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(measuredWidth, specMode);
        }else if(paRenderState != null){
        	realWidth = ((Component) element.getParentElement().getView()).getRealWidth() + addwidth - margin.left - margin.right - paPaddingInsets.left - paPaddingInsets.right
														- paBorderInsets.left - paBorderInsets.right;
	        widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(realWidth, specMode);
        }
        
		// Unlike width, a missing height leaves the incoming height spec as it is.
		if(height != null){
			if(height.lengthType == 2){
				Component parentView = (Component) element.getParentElement().getView(); 
				
				if(paRenderState != null)
        			measuredHeight = (int) Math.round((parentView.getRealHeight() - margin.top - margin.bottom - paPaddingInsets.top - paPaddingInsets.bottom
													- paBorderInsets.top - paBorderInsets.bottom) * (height.value/100.0));
				else
					measuredHeight = (int) Math.round(parentView.getRealHeight() * (height.value/100.0));
			} 
			if(height.lengthType == 1){
				measuredHeight = height.value;
			} 
			
			measuredHeight += addheight;
			realHeight = measuredHeight;
			heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(measuredHeight, specMode);
		}
		
		System.out.println("desktop me w:"+measuredWidth);
		System.out.println("desktop me h:"+measuredHeight);
		super.onMeasure(widthMeasureSpec,heightMeasureSpec);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		DrawUtil.drawBackground9(this, background9, canvas, bRadiuss, boxShadow);

		DrawUtil.drawBackground(this, background, canvas, bRadiuss, boxShadow);

		super.onDraw(canvas);

		DrawUtil.drawBorder(this, border, canvas, bRadiuss, boxShadow);
	}
	@Override
	public void releaseResouces() {
		
		margin = null;
		padding = null;
		border = null;
		font = null;
		fontColor = null;
		width = null;
		height = null;
	}
	@Override
	public void unbindElement() {
		element = null;
	}
	
	@Override
	public void destoryComponent() {
	}

	/**
	 * Serves the shared page views and titles to the ViewPager and registers itself as the pager's
	 * page change listener, whose callbacks do nothing.
	 */
	public static class DesktopAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

		private Context mContext;
		private ViewPager mViewPager;
		private List<View> mViewsList;
		private List<String> mPageTitlesList;

		public DesktopAdapter(Context context, ViewPager viewPager, List<View> viewsList, List<String> titleList) {
			this.mContext = context;
			this.mViewPager = viewPager;
			this.mViewsList = viewsList;
			this.mPageTitlesList = titleList;
			mViewPager.setOnPageChangeListener(this);
		}

		@Override
		public int getCount() {
			return mViewsList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {

			return view == obj;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mViewsList.get(position), 0);
			return mViewsList.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view by position from the shared list, so that list must still hold the
			// page at that index.
			container.removeView(mViewsList.get(position));
		}

		@Override
		public String getPageTitle(int position) {
			System.out.println(TAG + ".DesktopAdapter.getPageTitle()" + mPageTitlesList.size());
			return mPageTitlesList.get(position);
		}

		@Override
		public float getPageWidth(int position) {
			return super.getPageWidth(position);
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		public void onPageSelected(int position) {
		}

		public void onPageScrollStateChanged(int state) {
		}
	}
}
