/*
 * Group is a clickable, focusable container view bound to a DOM Element. It turns the element's
 * render state into padding, alignment, margins and visibility, and turns touches into hover,
 * focus and click callbacks on that element. bindElement must run first: it wires the element,
 * applies style, fires onload and checks whether the parent div carries a non-empty "ontop"
 * attribute. During a gesture, onInterceptTouchEvent records the down position; onTouchEvent uses
 * it with the parent VScrollContainer to fire the parent's ontop on a downward pull, and otherwise
 * tracks whether the finger stayed inside the view to decide if the release counts as a click.
 */
package com.wellebex.mobile.ui.plus;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.render.RenderState;
import com.wellebex.mobile.ui.Box;
import com.wellebex.mobile.ui.VScrollContainer;

public class Group extends Box {

	/**
	 * 父类ontop处理
	 */
	boolean handleRequest = true;
	/**
	 * Y of the last ACTION_DOWN, recorded in onInterceptTouchEvent so the pull distance in
	 * ACTION_MOVE is measured from where the gesture started, even when a child received the down
	 * first.
	 */
	private float downPos = 0;
	/**
	 * True only when the parent element is a div with a non-empty "ontop" attribute; it gates
	 * every pull-to-ontop branch in onTouchEvent.
	 */
	private boolean requestPatentTop = false;
	/**
	 * The parent div's view, set together with requestPatentTop in bindElement.
	 */
	private VScrollContainer parentDiv = null;
	/**
	 * Platform touch slop in pixels; a move farther than this outside the bounds cancels the
	 * pending click.
	 */
	private int mTouchSlop;
	/**
	 * Re-read from the "disable" attribute on every applyStyle; while true, every touch event is
	 * swallowed.
	 */
	private boolean disable = false ;
	public Group(Context context, Handler handler) {
		super (context, handler);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		//记录当前view支持点击
		this.setClickable(true);
		//获取焦点
		setFocusable(true);
		// Focusable in touch mode lets the requestFocus calls in onTouchEvent succeed, so
		// onFocusChanged fires onfocus and onblur from touches.
		setFocusableInTouchMode(true);
	}
	
	
	/**
	 * 将当前的view与element进行绑定
	 */
	@Override
	public void bindElement(Element element) {
		// Binding comes first so initComponent, applyStyle and onload can reach both the element
		// and its view.
		this.element = element;
		this.element.bindView(this);

		/* 初始化控件 */
		initComponent(getContext());
		
		/* 应用样式 */
		applyStyle();

		/* 回调onload方法 */
		this.element.onload();
		// Reset before the check so a rebind to an element without an ontop parent drops the
		// previous parent's link.
		requestPatentTop = false;
		parentDiv = null;
		Element parent = this.element.getParentElement();
		if ((parent != null) && ("div".equals(parent.getTagName()))) {
			String ontop = this.element.getParentElement().getAttribute("ontop");
			if ((ontop != null) && (ontop.length() > 0)) {
				// The cast requires the parent div's view to be a VScrollContainer.
				this.parentDiv = (VScrollContainer)parent.getView();
				this.requestPatentTop = true;
			}
		}
	}

	/**
	 * 应用样式
	 */
	@Override
	public void applyStyle() {
		if (null != element) {
			// Boolean.valueOf(String) yields true only for "true" in any letter case, so a missing
			// attribute leaves the view enabled.
			disable = Boolean.valueOf(element.getAttribute("disable"));
			element.refreshRenderState();
			// Inside a FrameLayout the existing layout params are kept, so only visibility, size,
			// colors and padding are applied; alignment and margins are handled only in the else
			// branch.
			if((this.getParent() != null) && this.getParent() instanceof FrameLayout){//如果被搞了zindex
				RenderState rs = element.getRenderState();
				visibility = rs.getVisibility();
				width = rs.getWidth();
				height = rs.getHeight();
				font = rs.getFont();
				fontColor = rs.getColor();
				background = rs.getBackground();
				background9 = rs.getBackground9();
				border = rs.getBorder();
				padding = rs.getPaddingInsets();
				bRadiuss = rs.getBorderRadius();
				boxShadow = rs.getBoxShadow();
				
				//设置显示或隐藏
				if (visibility == 1) {
					this.setVisibility(View.VISIBLE);
				} else {
					this.setVisibility(View.GONE);
				}
				
				int paddingleft = 0;
				int paddingtop = 0;
				int paddingright = 0;
				int paddingbottom = 0;
				
				// addwidth and addheight hold the extra size taken by the shadow and stay zero
				// unless a blurred shadow is present.
				addwidth = 0;
				addheight = 0;
				
				//设置内边距
				if (padding != null) {
					paddingleft = padding.left;
					paddingtop = padding.top;
					paddingright = padding.right;
					paddingbottom = padding.bottom;
				}
				//如果存在边界
				if(border != null){ //分别处理四边的宽度
					paddingleft = paddingleft + border.insets.left;
					paddingtop = paddingtop + border.insets.top;
					paddingright = paddingright + border.insets.right;
					paddingbottom = paddingbottom + border.insets.bottom;
				}
				if(boxShadow != null){
					// Half the shadow radius counts as blur; the side the shadow falls on gets
					// blur plus offset. Example: radius 8 and offsetY 3 give blur 4 and h = 7 on
					// the bottom; offsetY -3 gives h_t = 7 on the top instead. A zero offset adds
					// nothing on that axis.
					float blur = boxShadow.getRadius()/2;
					if(blur > 0){
						float x = boxShadow.getOffsetX();
						float y = boxShadow.getOffsetY();
						//判断偏移量和模糊半径
						//将偏移量和模糊半径换算成实际需要添加的边距离
						int h = 0, w = 0;
						int h_t = 0, w_t = 0;
						if(y>0){
							if( (y+blur)>0 ){
								h = Math.round(y+blur);
							}
						}
						else if(y != 0){
							if( (blur-y)>0 ){
								h_t = Math.round(blur-y);
							}
						}
						
						//判断x轴
						if(x>0){
							if( (x+blur)>0 ){
								w = Math.round(x+blur);
							}
						}
						else if(x!= 0){
							if( (blur-x)>0 ){
								w_t = Math.round(blur-x);
							}
						}
						
						addwidth = w + w_t;
						addheight = h + h_t;
						paddingleft = paddingleft + w_t;
						paddingtop = paddingtop + h_t;
						paddingright = paddingright + w;
						paddingbottom = paddingbottom + h;
					}
				}
				this.setPadding(paddingleft, paddingtop, paddingright, paddingbottom);
				rs.release();
			}else{
				// Outside a FrameLayout, fresh wrap-content LinearLayout params replace any
				// existing ones, so alignment and margins below start from defaults on each call.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				setLayoutParams(lp);
				RenderState rs = element.getRenderState();
				visibility = rs.getVisibility();
				align = rs.getAlign();
				valign = rs.getVAlign();
				width = rs.getWidth();
				height = rs.getHeight();
				padding = rs.getPaddingInsets();
				margin = rs.getMarginInsets();
				font = rs.getFont();
				fontColor = rs.getColor();
				background = rs.getBackground();
				background9 = rs.getBackground9();
				border = rs.getBorder();
				bRadiuss = rs.getBorderRadius();
				boxShadow = rs.getBoxShadow();
				
				//设置显示或隐藏
				if (visibility == 1) {
					this.setVisibility(View.VISIBLE);
				} else {
					this.setVisibility(View.GONE);
				}

				// 设置水平对齐方式
				int newgravity = lp.gravity;
				if (align == 0) { //left
					newgravity = (newgravity & 0x70) | 0x03;
				}
				if (align == 1) { //center
					newgravity = (newgravity & 0x70) | 0x01;
				}
				if (align == 2) { //right
					newgravity = (newgravity & 0x70) | 0x05;
				}

				// 设置垂直对齐方式
				if (valign == 0) {//顶部
					newgravity = (newgravity & 0x07) | 0x30;
				}
				if (valign == 1) { //center
					newgravity = (newgravity & 0x07) | 0x10;
				}
				if (valign == 2) { //底部
					newgravity = (newgravity & 0x07) | 0x50;
				}

				//设置布局元素对齐方式
				lp.gravity = newgravity;
				
				// Still -1 only when neither align nor valign is 0, 1 or 2; the view's own gravity
				// then falls back to TOP, while lp.gravity has already been set to -1.
				if(newgravity == -1){
					newgravity = Gravity.TOP;
				}

				//设置控件文字对齐方式
				this.setGravity(newgravity);
				mGravity = newgravity;

				int paddingleft = 0;
				int paddingtop = 0;
				int paddingright = 0;
				int paddingbottom = 0;
				
				addwidth = 0;
				addheight = 0;
				
				//设置内边距
				if (padding != null) {
					paddingleft = padding.left;
					paddingtop = padding.top;
					paddingright = padding.right;
					paddingbottom = padding.bottom;
				}
				//如果存在边界
				if(border != null){ //分别处理四边的宽度
					paddingleft = paddingleft + border.insets.left;
					paddingtop = paddingtop + border.insets.top;
					paddingright = paddingright + border.insets.right;
					paddingbottom = paddingbottom + border.insets.bottom;
				}
				if(boxShadow != null){
					float blur = boxShadow.getRadius()/2;
					if(blur > 0){
						float x = boxShadow.getOffsetX();
						float y = boxShadow.getOffsetY();
						//判断偏移量和模糊半径
						//将偏移量和模糊半径换算成实际需要添加的边距离
						int h = 0, w = 0;
						int h_t = 0, w_t = 0;
						if(y>0){
							if( (y+blur)>0 ){
								h = Math.round(y+blur);
							}
						}
						else if(y != 0){
							if( (blur-y)>0 ){
								h_t = Math.round(blur-y);
							}
						}
						
						//判断x轴
						if(x>0){
							if( (x+blur)>0 ){
								w = Math.round(x+blur);
							}
						}
						else if(x!= 0){
							if( (blur-x)>0 ){
								w_t = Math.round(blur-x);
							}
						}
						
						addwidth = w + w_t;
						addheight = h + h_t;
						paddingleft = paddingleft + w_t;
						paddingtop = paddingtop + h_t;
						paddingright = paddingright + w;
						paddingbottom = paddingbottom + h;
					}
				}
				this.setPadding(paddingleft, paddingtop, paddingright, paddingbottom);

				//设置外边距
				if (margin != null) {
					lp.leftMargin = margin.left;
					lp.topMargin = margin.top;
					lp.rightMargin = margin.right;
					lp.bottomMargin = margin.bottom;

				}
				rs.release();
			}
			
		}
	}

	/**
	 * Lighter reload called after each hover or focus change. It refreshes size, background,
	 * border, radius and shadow and recomputes addwidth and addheight, but leaves padding,
	 * visibility, alignment and margins as applyStyle last set them.
	 */
	public void refreshStyle() {
		
		if (null != element) {
			element.refreshRenderState();
			if((this.getParent() != null) && this.getParent() instanceof FrameLayout){//如果被搞了zindex
				RenderState rs = element.getRenderState();
				width = rs.getWidth();
				height = rs.getHeight();
				background = rs.getBackground();
				background9 = rs.getBackground9();
				border = rs.getBorder();
				bRadiuss = rs.getBorderRadius();
				boxShadow = rs.getBoxShadow();
				
				if(boxShadow != null){
					float blur = boxShadow.getRadius()/2;
					if(blur > 0){
						float x = boxShadow.getOffsetX();
						float y = boxShadow.getOffsetY();
						//判断偏移量和模糊半径
						//将偏移量和模糊半径换算成实际需要添加的边距离
						int h = 0, w = 0;
						int h_t = 0, w_t = 0;
						if(y>0){
							if( (y+blur)>0 ){
								h = Math.round(y+blur);
							}
						}
						else if(y != 0){
							if( (blur-y)>0 ){
								h_t = Math.round(blur-y);
							}
						}
						
						//判断x轴
						if(x>0){
							if( (x+blur)>0 ){
								w = Math.round(x+blur);
							}
						}
						else if(x!= 0){
							if( (blur-x)>0 ){
								w_t = Math.round(blur-x);
							}
						}
						
						// Only the shadow extents are stored here; padding is not touched.
						addwidth = w + w_t;
						addheight = h + h_t;
					}
				}
				rs.release();
			}else{
				RenderState rs = element.getRenderState();
				width = rs.getWidth();
				height = rs.getHeight();
				background = rs.getBackground();
				background9 = rs.getBackground9();
				border = rs.getBorder();
				bRadiuss = rs.getBorderRadius();
				boxShadow = rs.getBoxShadow();
				
				if(boxShadow != null){
					float blur = boxShadow.getRadius()/2;
					if(blur > 0){
						float x = boxShadow.getOffsetX();
						float y = boxShadow.getOffsetY();
						//判断偏移量和模糊半径
						//将偏移量和模糊半径换算成实际需要添加的边距离
						int h = 0, w = 0;
						int h_t = 0, w_t = 0;
						if(y>0){
							if( (y+blur)>0 ){
								h = Math.round(y+blur);
							}
						}
						else if(y != 0){
							if( (blur-y)>0 ){
								h_t = Math.round(blur-y);
							}
						}
						
						//判断x轴
						if(x>0){
							if( (x+blur)>0 ){
								w = Math.round(x+blur);
							}
						}
						else if(x!= 0){
							if( (blur-x)>0 ){
								w_t = Math.round(blur-x);
							}
						}
						
						addwidth = w + w_t;
						addheight = h + h_t;
					}
				}
				rs.release();
			}

		}
	}

	@Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
		// The down Y is recorded before the disable check so the pull distance always starts from
		// the gesture's origin. Returning true while disabled intercepts every event, so children
		// get nothing and onTouchEvent consumes it.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downPos = event.getY();
		}
		if (disable) {
			return true;
		}
		return super.onInterceptTouchEvent(event);
	}

	/**
	 * 添加触摸事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// A disabled view consumes the event without changing hover or focus and without firing a
		// click.
		if (disable) {
			return true;
		}
		super.onTouchEvent(event);
		// Focus is requested on every event, which triggers onFocusChanged and the element's
		// onfocus the first time.
		requestFocus();
		requestFocusFromTouch();
		
		final int action = event.getAction();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// 设置样式
			if (null != element) {
				element.hover = true;
				element.focus = false;
			}
			refreshStyle();
			
			break;
		case MotionEvent.ACTION_UP:
			// 设置样式
			if (null != element) {
				element.hover = false;
				//设置focus为true
				element.focus = true;
				// A false handleRequest means the gesture left the view or fired ontop, so the
				// release only re-arms it instead of clicking.
				if (!handleRequest) {
					handleRequest = true;
				}
				else{
					element.onclick();
				}
				//设置预置top
				if(this.requestPatentTop){
					if(parentDiv != null){
						parentDiv.scrollTop = true;
					}
				}
			}
			refreshStyle();
			break;
		case MotionEvent.ACTION_CANCEL:
			// 设置样式
			if (null != element) {
				element.hover = false;
				element.focus = false;
			}
			if(this.requestPatentTop){ //恢复预置top
				if(parentDiv != null){
					parentDiv.scrollTop = true;
				}
			}
			refreshStyle();
			break;
		case MotionEvent.ACTION_MOVE:

			//move时，判定点是否在block范围内
			int x = (int) event.getX();
			int y = (int) event.getY();

			if (element != null) {
				//如果该block存在ontop，并且当前的viewontoper为可预置的并且vscrollview在顶部
				if(this.requestPatentTop && parentDiv != null && parentDiv.scrollTop && (parentDiv.getScrollY() <= 0) && (parentDiv.getMeasuredHeight() >= parentDiv.getChildHeight()) ){
					// 下拉,并且ontopper
					float bottom = y - downPos;
					if (bottom > 50) {
						element.getParentElement().ontop();
						parentDiv.scrollTop = false;
						handleRequest = false;
						break;
					}
				}
				//判定点
				int slop = mTouchSlop;
				// Coordinates are view-local, so the bounds are 0..width and 0..height widened by
				// the slop. Leaving them clears hover and focus and cancels the click; coming back
				// re-arms it.
				if ((x < (0 - slop)) || (x >= (getWidth() + slop)) || (y < (0-slop)) || (y >= getHeight() + slop)) { //使用config定义的slop
		        	handleRequest = false;
		        	element.hover = false;
		        	element.focus = false;
		        } 
				else {
					handleRequest = true;
				}
			}
			refreshStyle();
			break;
		default:
			break;
		}
		
		// Always true, so the view keeps receiving the rest of the gesture.
		return true;
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		if (element != null) {
			if (gainFocus) {
				element.onfocus();
				refreshStyle();
			} else {
				// Losing focus clears both flags before onblur so the reloaded style reflects the
				// plain state.
				element.focus = false;
				element.hover = false;
				element.onblur();
				refreshStyle();
			}
		}
	}
	
}
