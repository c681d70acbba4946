/*
 * Lays out one child view per announcement item side by side and pages between them horizontally,
 * with its styling taken from a bound DOM element. bindElement sets the order: it unbinds the old
 * element and clears the children, binds the new element, builds the children in initComponent,
 * reads the style in applyStyle, then fires onload. applyStyle stores size, font, border and
 * shadow values in fields, and onMeasure turns them into exact measure specs for the children.
 * onLayout places the children left to right. The snap and set methods move scrollX to a child
 * index times the view width, and computeScroll animates that move.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.Node;
import com.wellebex.mobile.render.Background;
import com.wellebex.mobile.render.Background9;
import com.wellebex.mobile.render.Border;
import com.wellebex.mobile.render.Font;
import com.wellebex.mobile.render.HexColor;
import com.wellebex.mobile.render.Insets;
import com.wellebex.mobile.render.Length;
import com.wellebex.mobile.render.RenderState;
import com.wellebex.mobile.render.Shadow;

import java.util.ArrayList;

public class Announcement extends ViewGroup implements Component{

	private static final String TAG = "Announcement";
	
	protected Element element;
	
	protected Background background = null;
	protected Background9 background9 = null;
	private Handler handler = null;
	protected Border border = null;
	protected float bRadiuss[][] = null;
	protected Shadow boxShadow = null;
	protected Font font = null;
	protected HexColor fontColor = null;
	protected Length width = null, height = null;
	protected int realWidth = 0, realHeight = 0;
	//设置是否可见（1 为可见）
	protected int     visibility = 1;
	/**
	 * Extra width and height that the box shadow needs. applyStyle computes them and onMeasure
	 * adds them to the measured size.
	 */
	private int addwidth = 0, addheight = 0;
	
	private int mDefaultScreen = 0;
	private Scroller mScroller;
	/**
	 * Index of the page currently shown. onMeasure scrolls to this index times the width so the
	 * page stays in view after a re-measure.
	 */
	private int mCurScreen;
	
	public Announcement(Context context, Handler handler) {
		super(context);
		this.handler = handler;
		// A color of 0 is fully transparent ARGB, so the view draws no background of its own.
		this.setBackgroundColor(0);
		mScroller = new Scroller(context);
		mCurScreen = mDefaultScreen; 
	}

	@Override
	public int getRealWidth(){
		return realWidth;
	}
	@Override
	public int getRealHeight(){
		return realHeight;
	}
	
	/**
	 * 应用style
	 */
	@Override
	public void applyStyle(){
		if(element != null){
			element.refreshRenderState();
			// Both branches read the same render state fields. They differ only in whether
			// visibility is applied before or after the padding.
			if(this.getParent() != null && this.getParent() instanceof FrameLayout){
				RenderState renderState = element.getRenderState();
				
				visibility  = renderState.getVisibility();
				width = renderState.getWidth();
				height = renderState.getHeight();
				font = renderState.getFont();
				fontColor = renderState.getColor();
				background = renderState.getBackground();
				background9 = renderState.getBackground9();
				border = renderState.getBorder();
				bRadiuss = renderState.getBorderRadius();
				boxShadow = renderState.getBoxShadow();
				
				if(visibility == 1)
					this.setVisibility(View.VISIBLE);
				else
					this.setVisibility(View.GONE);
				
				int left = 0, top = 0, right = 0, buttom = 0;
				addwidth = 0; addheight = 0;
				if(border != null){
					left += border.insets.left;
					top += border.insets.top;
					right += border.insets.right;
					buttom += border.insets.bottom;
				}
				if(boxShadow != null){
					// Shadow padding is half the radius plus the offset, added only on the side
					// the offset points to. For radius 8, offsetY 3 and offsetX -2: half is 4,
					// bottom pad is 7, left pad is 6. An axis with zero offset gets no padding
					// even when the radius is positive.
					float radius = boxShadow.getRadius()/2;
					if(radius > 0)
					{
						float offsetX = boxShadow.getOffsetX();
						float offsetY= boxShadow.getOffsetY();
						int rightPad=0, buttomPad=0, leftPad=0, topPad=0;
						if(offsetY > 0){
							if(radius+offsetY > 0)
								buttomPad = Math.round(radius+offsetY);
						}else if(offsetY != 0){
							if(radius-offsetY > 0)
								topPad = Math.round(radius-offsetY);
						}
						if(offsetX > 0){
							if(radius+offsetX > 0)
								rightPad = Math.round(radius+offsetX);
						}else if(offsetX != 0){
							if(radius-offsetX > 0)
								leftPad = Math.round(radius-offsetX);
						}
						
						addwidth = leftPad+rightPad;
						addheight = topPad+buttomPad;
						
						left += leftPad;
						top += topPad;
						right += rightPad;
						buttom += buttomPad;
					}
				}
				// The padding is the border insets plus the shadow pads, so content stays clear of
				// both.
				this.setPadding(left,top,right,buttom);
				// The render state is released only after every field has been copied from it.
				renderState.release();
			}else{
				RenderState renderState = element.getRenderState();
				
				visibility = renderState.getVisibility();
				width = renderState.getWidth();
				height = renderState.getHeight();
				font = renderState.getFont();
				fontColor = renderState.getColor();
				background = renderState.getBackground();
				background9 = renderState.getBackground9();
				border = renderState.getBorder();
				bRadiuss = renderState.getBorderRadius();
				boxShadow = renderState.getBoxShadow();
				
				int left = 0, top = 0, right = 0, buttom = 0;
				addwidth = 0; addheight = 0;
				if(border != null){
					left += border.insets.left;
					top += border.insets.top;
					right += border.insets.right;
					buttom += border.insets.bottom;
				}
				if(boxShadow != null){
					float radius = boxShadow.getRadius()/2;
					if(radius > 0)
					{
						float offsetX = boxShadow.getOffsetX();
						float offsetY= boxShadow.getOffsetY();
						int rightPad=0, buttomPad=0, leftPad=0, topPad=0;
						if(offsetY > 0){
							if(radius+offsetY > 0)
								buttomPad = Math.round(radius+offsetY);
						}else if(offsetY != 0){
							if(radius-offsetY > 0)
								topPad = Math.round(radius-offsetY);
						}
						if(offsetX > 0){
							if(radius+offsetX > 0)
								rightPad = Math.round(radius+offsetX);
						}else if(offsetX != 0){
							if(radius-offsetX > 0)
								leftPad = Math.round(radius-offsetX);
						}
						
						addwidth = leftPad+rightPad;
						addheight = topPad+buttomPad;
						
						left += leftPad;
						top += topPad;
						right += rightPad;
						buttom += buttomPad;
					}
				}
				this.setPadding(left,top,right,buttom);
				
				if(visibility == 1)
					this.setVisibility(View.VISIBLE);
				else
					this.setVisibility(View.GONE);
				
				renderState.release();
			}
			
		}
	}
	/**
	 * 使用handler更新component
	 */
	@Override
	public void updateComponent(){
		if(handler != null && element != null){
			// The handler runs applyStyle on its own looper thread, so this can be called from
			// another thread. Nothing happens if the handler or the element is null.
			handler.post(new Runnable(){
				@Override
				public void run(){
					applyStyle();
				}
			});
		}
	}
	@Override
	public void initComponent(Context context) {
		// This needs element to be set already; bindElement assigns it before calling here.
		ArrayList<Node> items = element.getChildNodes();
		for(Node node : items){
			Element tempChild = (Element)node;
			String valueString = tempChild.getAttribute("value");
			// Children whose value attribute is null or empty get no view. The date attribute is
			// passed on as it is, even when it is null.
			if(valueString != null && valueString.length()>0){
				String datestring = tempChild.getAttribute("date");
				View childView = new AnnouncementChildView(context, this, valueString, datestring);
				addView(childView);
			}
		}
	}

	/**
	 * 绑定element
	 */
	@Override
	public void bindElement(Element element){		
		//解除原有的element
		unbindElement();		
		// unbindElement has already sent onunload to the old element and removed every child, so
		// rebinding does not stack duplicate views.
		this.element = element;
		//绑定新的element
		this.element.bindView(this);
		//初始化
		this.initComponent(this.getContext());
		//应用样式
		this.applyStyle();
		//加载完页面后执行onload事件
		this.element.onload();
	}

	@Override
	public void releaseResouces(){
		// With width and height cleared, onMeasure skips its explicit-size branches and keeps the
		// incoming spec sizes.
		width = null;
		height = null;
	}
	

	@Override
	public void unbindElement() {
	    if(element != null)
		    element.onunload();
		element = null;
		removeAllViews();
	}

	@Override
	public void destoryComponent() {
	    
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Children are repositioned only when this view's bounds changed. Each visible child sits
		// at the running childLeft with top 0, so with page-wide children child i starts at i
		// times the width. GONE children take no space.
		if (changed) {
			int childLeft = 0;
			final int childCount = getChildCount();

			for (int i = 0; i < childCount; i++) {
				final View childView = getChildAt(i);
				if (childView.getVisibility() != View.GONE) {
					final int childWidth = childView.getMeasuredWidth();
					childView.layout(childLeft, 0, childLeft + childWidth, childView.getMeasuredHeight());
					childLeft += childWidth;
				}
			}
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Reading the mode of the EXACTLY constant gives EXACTLY back, so the specs built below
		// force exact sizes.
		int modeExactly = MeasureSpec.getMode(MeasureSpec.EXACTLY);
		int measureWidth = MeasureSpec. getSize(widthMeasureSpec);
		int measureHeight = MeasureSpec. getSize(heightMeasureSpec);
		realWidth  = measureWidth;
		realHeight = measureHeight;
		
		RenderState paRenderState = null;
		Insets paPaddingInsets = null;
		Insets paBorderInsets = null;
		// The parent's padding and border insets are read only when a parent element exists.
		// Percentage sizes then subtract them from the parent's real size.
		if(element != null && element.getParentElement() != null){
			paRenderState = element.getParentElement().getRenderState();
			paPaddingInsets = paRenderState.getPaddingInsets();
			paBorderInsets = paRenderState.getBorder().insets;
		}
		
		measureWidth += addwidth;
		measureHeight += addheight;
		
		if(width != null){
			//百分比宽度
			if(width.lengthType == 2 ){
				// A percentage is taken from the parent view's real width, recorded during its own
				// measure. For example, a parent of 400 with padding 10+10 and border 1+1 gives
				// 378; at 50 this is 189, plus a shadow addwidth of 6 gives 195.
				Component parentView = (Component)element.getParentElement().getView();
				if(paRenderState != null){
					measureWidth = (int)((parentView.getRealWidth()-paPaddingInsets.left-paPaddingInsets.right-paBorderInsets.left-paBorderInsets.right) * (width.value/100.0));
				}else{
					measureWidth = (int)(parentView.getRealWidth() * (width.value/100.0));
				}
					
			}
			//固定宽度
			if(width.lengthType == 1 )
				measureWidth = width.value;
			
			measureWidth += addwidth;
			realWidth = measureWidth;
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(measureWidth,modeExactly);
		}
		if(height!= null){
			//百分比高度
			if(height.lengthType == 2 ){
				Component parentView = (Component)element.getParentElement().getView();
				if(paRenderState != null){
					measureHeight = (int)((parentView.getRealHeight()-paPaddingInsets.top-paPaddingInsets.bottom-paBorderInsets.top-paBorderInsets.bottom) * (height.value/100.0));
				}else{
					measureHeight = (int)(parentView.getRealHeight() * (height.value/100.0));
				}
			}
			//固定高度
			if(height.lengthType == 1 )
				measureHeight = height.value;
			
			measureHeight += addheight;
			realHeight = measureHeight;
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(measureHeight,modeExactly);
		}
		
		// Every child gets this view's specs, so with an explicit size each child is exactly one
		// page wide and high.
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}

		// This re-aligns scrollX to the current page, because the page width may have changed.
		scrollTo(mCurScreen * MeasureSpec.getSize(widthMeasureSpec), 0);
		// The superclass records the measured size from the adjusted specs.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	/**
	 * According to the position of current layout scroll to the destination 
	 * page. 
	 */
	public void snapToDestination() {
		final int screenWidth = getWidth();
		// This rounds the scroll position to the nearest page. With scrollX 250 and width 200,
		// (250+100)/200 gives page 1.
		final int destScreen = (getScrollX()+ screenWidth / 2) / screenWidth;
		snapToScreen(destScreen);
	}
	
	/**
	 * Snap to destination page by index 
	 * 
	 * @param whichScreen
	 */
	public void snapToScreen(int whichScreen) {
		// The index is clamped to the range 0 to childCount-1. With no children, min gives -1 and
		// max then gives 0.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		if (getScrollX() != (whichScreen * getWidth())) {
			final int delta = whichScreen * getWidth() - getScrollX();
			// The duration is 2 ms per pixel of travel, so a 200-pixel move takes 400 ms.
			// computeScroll advances the animation on each redraw.
			mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
			mCurScreen = whichScreen;
			invalidate(); // Redraw the layout 
		} 
	}

	/**
	 * Unlike snapToScreen, this jumps straight to the page with no animation.
	 */
	public void setToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		mCurScreen = whichScreen;
		scrollTo(whichScreen * getWidth(), 0);
	}

	public int getCurScreen() {
		return mCurScreen;
	}
	
	
	@Override
	public void computeScroll() {
		// computeScrollOffset stays true while the animation runs. Each frame scrolls and posts
		// another invalidate, which keeps the animation going until it finishes.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}
	@Override
	public Element getBindedElement() {
		return element;
	}
}
