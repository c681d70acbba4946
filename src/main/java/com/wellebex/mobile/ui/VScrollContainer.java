/*
 * A vertically scrolling view that is bound to a DOM element. It wraps a single Box, and every
 * added component goes into that Box. applyStyle copies the element's render state into padding,
 * margins, gravity and visibility. onMeasure turns the element's width and height into exact
 * sizes, and draw paints the nine-patch background, the background and the border before the
 * children. bindElement has to run first: it binds the element, creates the Box, applies the style
 * and then fires onload. Touch handling fires the element's ontop and onbottom callbacks when the
 * user pulls past an edge, and decides which gestures this view keeps.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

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
import com.umeng.analytics.MobclickAgent;

public class VScrollContainer extends ScrollView implements Container  {
	
	private final static String TAG = "VScrollContainer";

	protected Element element;

	protected Box contentView;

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

	protected int realWidth = 0;

	protected int realHeight = 0;
	
	/**
	 * Alignment codes 0, 1 and 2 map to left/centre/right (top/middle/bottom for valign). Any
	 * other value, including the default -1, leaves the current gravity bits untouched.
	 */
	protected int align = -1;

	protected int valign = -1;

	/**
	 * applyStyle shows the view only when this is 1; every other value sets it to GONE.
	 */
	protected int visibility = 1;

	/**
	 * The Y position of the last ACTION_DOWN, recorded in onInterceptTouchEvent. onTouchEvent
	 * measures pull distance from it.
	 */
	private float downPos = 0;
	/**
	 * These flags arm the edge callbacks. Since scrollBottom starts false, onbottom cannot fire
	 * until the first ACTION_UP has set both flags to true.
	 */
	public boolean scrollTop = true;
	public boolean scrollBottom = false;
	private Handler handler = null;

	/**
	 * Extra size reserved for the box shadow, recomputed by applyStyle and added to the measured
	 * size in onMeasure.
	 */
	private int addwidth = 0;

	private int addheight = 0;
	
	/**
	 * Read from the element's "eventpass" attribute. When true, onInterceptTouchEvent never steals
	 * touches from children.
	 */
	private boolean eventPass = false;

	public VScrollContainer(Context context, Handler handler) {
		super(context);
		this.handler = handler;
		// Keeps the platform background transparent so that only what DrawUtil paints in draw is
		// visible.
		this.setBackgroundColor(Color.TRANSPARENT);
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
	public void initComponent(Context context) {
		// The Box is created only once, so repeated calls to initComponent do not stack extra
		// children.
		if(contentView == null){
			contentView = new Box(context,this.handler);
			this.addView(contentView);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// LinearLayout params are what applyStyle looks for before it applies gravity and
			// margins; while these are in place it takes that branch.
			this.setLayoutParams(lp);
		}
	}

	@Override
	public void destoryComponent() {
		if(contentView!=null){
			contentView.releaseResouces();
		}
		// Nulled even when it was already null, so later add or contains calls need initComponent
		// again first.
		contentView = null;
	}

	@Override
	public void updateComponent() {
		if(handler!=null && element!=null){
			// Posting through the handler runs the restyle and both invalidations on the handler's
			// thread. Without a handler or an element, nothing happens.
			handler.post(new Runnable() {
	            public void run() {
	            	applyStyle();
	            	invalidate();
					if(contentView!=null)
						contentView.invalidate();
	            }
	        });
		}
	}

	@Override
	public void bindElement(Element element) {
		this.element = element;
		// The element is bound and the Box created before applyStyle, because applyStyle writes to
		// the Box. onload fires last, after the view is styled.
		this.element.bindView(this);
		this.initComponent(this.getContext());
		this.applyStyle();
		this.element.onload();
	}
	
	@Override
	public void unbindElement() {		
		if(element!=null){
			// onunload runs while the element reference is still set, and before the child Box is
			// unbound and the views are removed.
			element.onunload();
		}
		element = null;
		if(contentView!=null){
			contentView.unbindElement();
		}
		releaseResouces();
		this.removeAllViews();
		this.removeAllViewsInLayout();
	}

	@Override
	public void addComponent(Component component) {
		// contentView must exist (initComponent or bindElement first), otherwise this throws a
		// NullPointerException.
		contentView.addView((View) component);
	}

	@Override
	public void addComponent(Component component, int index) {
		contentView.addView((View) component, index);
	}

	@Override
	public void applyStyle() {
		if (this.element != null) {
			// Boolean.valueOf yields false for a missing attribute, so event passing is off unless
			// the attribute is "true".
			eventPass = Boolean.valueOf(element.getAttribute("eventpass"));
			element.refreshRenderState();
			if (this.getLayoutParams() instanceof LinearLayout.LayoutParams) {
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)this.getLayoutParams();
				RenderState renderState = element.getRenderState();
				this.visibility = renderState.getVisibility();
				this.align = renderState.getAlign();
				this.valign = renderState.getVAlign();
				this.width = renderState.getWidth();
				this.height = renderState.getHeight();
				this.padding = renderState.getPaddingInsets();
				this.margin = renderState.getMarginInsets();
				this.font = renderState.getFont();
				this.fontColor = renderState.getColor();
				this.background = renderState.getBackground();
				this.background9 = renderState.getBackground9();
				this.border = renderState.getBorder();
				this.bRadiuss = renderState.getBorderRadius();
				this.boxShadow = renderState.getBoxShadow();
	
				if (this.visibility == 1) {
					this.setVisibility(View.VISIBLE);
				} else {
					this.setVisibility(View.GONE);
				}
				int newGravity = lp.gravity;
				if (this.align == 0) {
					// 0x70 keeps the vertical gravity bits and replaces only the horizontal ones;
					// the valign block below uses 0x07 the other way round. This lets align and
					// valign be set independently.
					newGravity = (newGravity & 0x70) | Gravity.LEFT;
				} else if (this.align == 1) {
					newGravity = (newGravity & 0x70) | Gravity.CENTER_HORIZONTAL;
				} else if (this.align == 2) {
					newGravity = (newGravity & 0x70) | Gravity.RIGHT;
				}
	
				if (this.valign == 0) {
					newGravity = (newGravity & 0x07) | Gravity.TOP;
				} else if (this.valign == 1) {
					newGravity = (newGravity & 0x07) | Gravity.CENTER_VERTICAL;
				} else if (this.valign == 2) {
					newGravity = (newGravity & 0x07) | Gravity.BOTTOM;
				}
				lp.gravity = newGravity;
	
				// The final padding is the sum of CSS padding, border width and shadow room, so
				// children are laid out inside all three.
				int paddingleft = 0;
				int paddingtop = 0;
				int paddingright = 0;
				int paddingbottom = 0;
				addwidth = 0;
				addheight = 0;
				if (this.padding != null) {
					paddingleft = this.padding.left;
					paddingtop = this.padding.top;
					paddingright = this.padding.right;
					paddingbottom = this.padding.bottom;
				}
	
				if(this.border!=null){
					paddingleft +=this.border.insets.left;
					paddingtop += this.border.insets.top;
					paddingright += this.border.insets.right;
					paddingbottom += this.border.insets.bottom;
				}
	
				// reserve room for the box shadow on the side it is offset to
				if(boxShadow!=null){
					float halfradius = boxShadow.getRadius()/2;
					if(halfradius>0){
						float shadowoffsetx = this.boxShadow.getOffsetX();
						float shadowoffsety = this.boxShadow.getOffsetY();
						int topadd = 0;
						int rightadd = 0;
						int bottomadd = 0;
						int leftadd = 0;
						if(shadowoffsety>0){
							if(halfradius+shadowoffsety>0){
								bottomadd = Math.round(halfradius+shadowoffsety);
							}else{
								bottomadd = 0;
							}
						}else if(shadowoffsety==0){
							
						}else{
							if(halfradius-shadowoffsety>0){
								topadd = Math
										.round(halfradius-shadowoffsety);
							}else{
								topadd = 0;
							}
						}
	
						if(shadowoffsetx>0){
							if(halfradius+shadowoffsetx>0){
								rightadd =Math.round(halfradius+shadowoffsetx);
							}else{
								rightadd = 0;
							}
						}else if(shadowoffsetx==0){
	
						}else{
							if(halfradius-shadowoffsetx>0){
								leftadd = Math.round(halfradius-shadowoffsetx);
							}else{
								leftadd = 0;
							}
						}
	
						this.addwidth = leftadd+rightadd;
						this.addheight = topadd+bottomadd;
						paddingleft += leftadd;
						paddingtop += topadd;
						paddingright += rightadd;
						paddingbottom += bottomadd;
					}
				}
				this.setPadding(paddingleft, paddingtop, paddingright, paddingbottom);
				if (this.margin != null) {
					lp.leftMargin = this.margin.left;
					lp.topMargin = this.margin.top;
					lp.rightMargin = this.margin.right;
					lp.bottomMargin = this.margin.bottom;
				}
				((Box) this.contentView).align = this.align;
				((Box) this.contentView).valign = this.valign;
	
				contentView.applyStyleWithoutElement();
	
				// The render state is released only after every value has been copied out of it.
				renderState.release();
			}else{
				// Without LinearLayout params, only visibility, size, paint and padding are
				// applied. Gravity, margins and the Box's alignment are left as they were.
				RenderState renderState = element.getRenderState();
				this.visibility = renderState.getVisibility();
				this.width = renderState.getWidth();
				this.height = renderState.getHeight();
				this.font = renderState.getFont();
				this.fontColor = renderState.getColor();
				this.background = renderState.getBackground();
				this.background9 = renderState.getBackground9();
				this.border = renderState.getBorder();
				this.padding = renderState.getPaddingInsets();
				this.bRadiuss = renderState.getBorderRadius();
				this.boxShadow = renderState.getBoxShadow();

				if (this.visibility == 1) {
					this.setVisibility(View.VISIBLE);
				} else {
					this.setVisibility(View.GONE);
				}

				int paddingleft = 0;
				int paddingtop = 0;
				int paddingright = 0;
				int paddingbottom = 0;
				addwidth = 0;
				addheight = 0;
				if (this.padding != null) {
					paddingleft = this.padding.left;
					paddingtop = this.padding.top;
					paddingright = this.padding.right;
					paddingbottom = this.padding.bottom;
				}

				if(this.border!=null){
					paddingleft +=this.border.insets.left;
					paddingtop += this.border.insets.top;
					paddingright += this.border.insets.right;
					paddingbottom += this.border.insets.bottom;
				}

				if(boxShadow!=null){
					float halfradius = boxShadow.getRadius()/2;
					if(halfradius>0){
						float shadowoffsetx = this.boxShadow.getOffsetX();
						float shadowoffsety = this.boxShadow.getOffsetY();
						int topadd = 0;
						int rightadd = 0;
						int bottomadd = 0;
						int leftadd = 0;
						if(shadowoffsety>0){
							if(halfradius+shadowoffsety>0){
								bottomadd = Math.round(halfradius+shadowoffsety);
							}else{
								bottomadd = 0;
							}
						}else if(shadowoffsety==0){

						}else{
							if(halfradius-shadowoffsety>0){
								topadd = Math
										.round(halfradius-shadowoffsety);
							}else{
								topadd = 0;
							}
						}

						if(shadowoffsetx>0){
							if(halfradius+shadowoffsetx>0){
								rightadd =Math.round(halfradius+shadowoffsetx);
							}else{
								rightadd = 0;
							}
						}else if(shadowoffsetx==0){

						}else{
							if(halfradius-shadowoffsetx>0){
								leftadd = Math.round(halfradius-shadowoffsetx);
							}else{
								leftadd = 0;
							}
						}

						this.addwidth = leftadd+rightadd;
						this.addheight = topadd+bottomadd;
						paddingleft += leftadd;
						paddingtop += topadd;
						paddingright += rightadd;
						paddingbottom += bottomadd;
					}
				}
				this.setPadding(paddingleft, paddingtop, paddingright, paddingbottom);

				renderState.release();
			}
		}
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if(ev.getAction() == MotionEvent.ACTION_DOWN){
			downPos = ev.getY();
		}
		// Intercepts only when event passing is off and the content is taller than the view.
		// Otherwise every touch goes to the children.
		return eventPass?false:this.getMeasuredHeight()<this.computeVerticalScrollRange()?super.onInterceptTouchEvent(ev):false;
	}
	
	@Override
	protected int computeVerticalScrollRange() {
		if(this.contentView !=null && this.padding!=null){
			// Only the CSS padding is added, not the border or shadow insets. Without padding it
			// falls back to the platform's calculation.
			return this.contentView.getMeasuredHeight()+this.padding.bottom+this.padding.top;
		}else{
			return super.computeVerticalScrollRange();
		}
	}
	
	public int getChildHeight(){
		return this.computeVerticalScrollRange();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		super.onTouchEvent(ev);
		if(element==null){
			return false;
		}
		// pulling past the bottom or top edge fires the element's onbottom / ontop once per gesture
		switch(ev.getAction()){
			case MotionEvent.ACTION_UP:{
				scrollBottom = true;
				scrollTop = true;
				break;
			}
			case MotionEvent.ACTION_MOVE:{
				if(scrollTop){
					if(this.getScrollY()+this.getMeasuredHeight()>=this.computeVerticalScrollRange() && this.getScrollY()>0){
						// A pull of more than 100 px upward at the bottom fires onbottom and
						// disarms both callbacks until ACTION_UP. At the top, a pull of more than
						// 50 px downward fires ontop and disarms only scrollTop.
						if(ev.getY()-downPos<-100 && scrollBottom){
							element.onbottom();
							scrollBottom = false;
							scrollTop = false;
						}
					}else if (this.getScrollY()<=0) {
						if(ev.getY()-downPos>50){
							element.ontop();
							scrollTop = false;
						}
					}
				}
				break;
			}
		}
		// When the content fits, the gesture is consumed only if the element has an "ontop"
		// handler, so pull-to-top still works without any scrolling.
		if(this.getMeasuredHeight()>=this.computeVerticalScrollRange()){
			if(element.getAttribute("ontop")!=null){
				return true;
			}
			return false;
		}
		if(ev.getHistorySize()<1){
			return true;
		}
		// If the last move step was more vertical than horizontal, the method returns false. It
		// returns true while there is still content below the visible area.
		if(Math.abs(ev.getX()-ev.getHistoricalX(ev.getHistorySize()-1))<Math.abs(ev.getY()-ev.getHistoricalY(ev.getHistorySize()-1))){
			return false;
		}
		if((this.getMeasuredHeight()+this.computeVerticalScrollOffset())<this.computeVerticalScrollRange()){
			return true;
		}else{
			return false;
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The mode of the EXACTLY constant is EXACTLY itself, so every spec rebuilt below is
		// exact.
		int specMode = MeasureSpec.getMode(MeasureSpec.EXACTLY);
		int widthlocal = MeasureSpec.getSize(widthMeasureSpec);
		int heightlocal = MeasureSpec.getSize(heightMeasureSpec);
		this.realWidth = widthlocal;
		this.realHeight = heightlocal;
		RenderState pr = null;
		Insets ppadding = null;
		Insets pborder = null;
		// Parent padding and border are used only for a real parent that is not the "hsml" root.
		// Otherwise pr stays null and percentages use the parent's full size.
		if(this.element!=null && !"hsml".equals(this.element.nodeName) && this.element.getParentElement()!=null){
			pr = this.element.getParentElement().getRenderState();
			ppadding = pr.getPaddingInsets();
			pborder = pr.getBorder().insets;
		}
		// length type 2 is a percentage of the parent's inner size, 1 is an absolute value
		if(this.width!=null){
			// Example: parent real width 400, margins 10+10, parent padding 5+5 and border 1+1
			// leave 368. At 50% that is round(184), and the shadow's addwidth is added after.
			if(this.width.lengthType == 2){
				int aw =((Component)this.element.getParentElement().getView()).getRealWidth();
				if(pr!=null){
					widthlocal = (int)Math.round((aw-margin.left-margin.right-ppadding.left-ppadding.right-pborder.left-pborder.right)*(width.value/(double)100));
				}else{
					widthlocal = (int)Math.round(aw*(width.value/(double)100));
				}
			}
			if(this.width.lengthType == 1){
				widthlocal = width.value;
			}
			widthlocal += this.addwidth;
			this.realWidth = widthlocal;
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(this.realWidth, specMode);
		}else{
			if(pr!=null){
				int aw =((Component)this.element.getParentElement().getView()).getRealWidth();
				// With no width set and a real parent, the view fills the parent's inner width,
				// minus its own margins, plus the shadow room.
				widthlocal = aw+this.addwidth -margin.left-margin.right-ppadding.left-ppadding.right-pborder.left-pborder.right;
				this.realWidth = widthlocal;
				widthMeasureSpec = MeasureSpec.makeMeasureSpec(this.realWidth, specMode);
			}
		}
		
		// Height follows the same rules as width, except that a null height keeps the incoming
		// heightMeasureSpec unchanged.
		if(this.height!=null){
			if(this.height.lengthType == 2){
				int ah =((Component)this.element.getParentElement().getView()).getRealHeight();
				if(pr!=null){
					heightlocal = (int)Math.round((ah-margin.top-margin.bottom-ppadding.top-ppadding.bottom-pborder.top-pborder.bottom)*(height.value/(double)100));
				}else{
					heightlocal = (int)Math.round(ah*(height.value/(double)100));
				}
			}
			if(this.height.lengthType == 1){
				heightlocal = height.value;
			}
			heightlocal += this.addheight;
			this.realHeight = heightlocal;
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(this.realHeight, specMode);
		}
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	public void draw(Canvas canvas) {
		try{
			// Paint order is nine-patch, then plain background, then border, and children last, so
			// children draw over the decoration.
			DrawUtil.drawBackground9(this, background9, canvas, bRadiuss,boxShadow);
			DrawUtil.drawBackground(this, background, canvas, bRadiuss,boxShadow);
			DrawUtil.drawBorder(this, border, canvas, bRadiuss,boxShadow);
			this.dispatchDraw(canvas);
		}catch(Exception e){
			// Any drawing exception is printed only in debug mode, but it is always reported to
			// the Umeng analytics agent.
			if(ActivityStore.debugon){
				e.printStackTrace();
			}
			MobclickAgent.reportError(getContext(), e); 
		}
	}

	@Override
	public void releaseResouces() {
		// Clears the style values used for measuring and padding. Background, nine-patch, radii
		// and shadow are kept.
		margin = null;
		padding = null;		
		border = null;
		font = null;
		fontColor = null;
		width = null;
		height = null;
	}

	@Override
	public void removeComponent(Component component) {
		if(contentView!=null){
			contentView.removeView((View) component);
		}
	}

	@Override
	public void removeAllComponent() {
		if(contentView!=null){
			contentView.removeAllViews();
		}
	}

	@Override
	public boolean containComponent(Component component) {
		// Like addComponent, this needs contentView to exist.
		return this.contentView.indexOfChild((View) component) >= 0;
	}

	@Override
	public Element getBindedElement() {
		return this.element;
	}
}
