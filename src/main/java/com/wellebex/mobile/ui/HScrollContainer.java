/*
 * Shows an element's children in a horizontally scrolling view: children are added to an inner
 * horizontal Box, and the element's RenderState supplies visibility, gravity, padding, margins and
 * what draw paints. bindElement sets the element, calls initComponent to create the Box and read
 * the autoscroll attribute, then calls applyStyle; updateComponent repeats applyStyle on the
 * handler. onMeasure sizes the view from the styled width and height, the parent's real size and
 * the extra room the shadow needs. With autoscroll on, a SpanScrollThread runs until
 * releaseResouces stops and joins it, and touches are ignored. Otherwise a swipe past either end
 * calls onleft or onright on the element.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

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
import com.wellebex.mobile.tool.SpanScrollThread;

/**
 * Hsml Element对应的水平容器类，承载具体的UI呈现功能
 */
public class HScrollContainer extends HorizontalScrollView implements Container{
	private static final String TAG = "HScrollContainer";
	protected Element element;				//绑定的Element对象
	protected Box contentView;				//内容器，子组件直接加在该view上
	protected Background background = null;		//背景
	protected Background9 background9 = null;
	protected Insets padding = null;			//内补丁
	protected Insets margin = new Insets(0, 0, 0, 0);	//外补丁
	protected Border border = null;				//边框
	/**
	 * Corner radii from the render state, passed unchanged to each DrawUtil call in draw.
	 */
	protected float [][] bRadiuss = null;	//边角圆化
	protected Shadow boxShadow = null;
	protected Font font = null;				//字体
	protected HexColor fontColor = null;		//字体色
	protected Length width = null;			//宽
	protected Length height = null;			//高
	/**
	 * Set in onMeasure and returned by getRealWidth; percentage sizes in onMeasure read the
	 * parent's value through that same method.
	 */
	protected int realWidth = 0;             //控件实际宽
	protected int realHeight = 0;            //                       高
	protected int align = -1;                  //水平对齐方式
	protected int valign = -1;				//垂直对齐方式
	/**
	 * 1 makes the view VISIBLE in applyStyle; any other value makes it GONE.
	 */
	protected int visibility = 1;
	/**
	 * X of the last ACTION_DOWN, taken in onInterceptTouchEvent; onTouchEvent measures its
	 * 50-pixel swipe threshold from it.
	 */
	private float downPos = 0;
    /**
     * Lets onleft or onright fire at most once per gesture; ACTION_UP sets it back to true.
     */
    private boolean scrollFlag = true;
    private boolean autoscroll = false;//控件是否自动滚动，为true时会启动自动滚动线程
    private SpanScrollThread countThread;//自动滚动效果线程
    private Handler handler = null;
    private Thread autoscrollThread;//count线程对应的thread
    /**
     * Extra width and height the box shadow needs, computed in applyStyle and added to the
     * measured size in onMeasure.
     */
    private int addwidth = 0,addheight = 0;
	
	/**
	 * The handler is passed to the inner Box and the scroll thread, and updateComponent posts
	 * styling through it.
	 */
	public HScrollContainer(Context context, Handler handler){
		super(context);
		this.handler = handler;
		setBackgroundColor(0);
	}
	@Override
	public int getRealWidth() {
		return realWidth;
	}

	@Override
	public int getRealHeight() {
		return realHeight;
	}

	/**
	 * 获得HScrollContainer的内容器
	 * @return HScrollContainer的内容器对象
	 */
	public Box getContentView(){
		return contentView;
	}
	
	@Override
	public void initComponent(Context context) {
		if(this.element != null) {
			if(Boolean.parseBoolean(this.element.getAttribute("autoscroll"))) {
				autoscroll = true;
			} else {
				autoscroll = false;	
				if(countThread != null) {
					countThread.stop();
				}
			}
		}
		if(contentView == null) {
			contentView = new Box(context, handler);
			contentView.setOrientation(LinearLayout.HORIZONTAL);
			addView(contentView);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Gives this view LinearLayout params, which applyStyle needs to set gravity and
			// margins.
			setLayoutParams(lp);
		}
	}

	@Override
	public void destoryComponent() {
		if(contentView != null) {
			contentView.removeAllViews();
			contentView.releaseResouces();
		}
		contentView = null;
	}

	@Override
	public void updateComponent() {
		if(handler != null && element != null) {
			handler.post(new Runnable() {
				public void run() {
					applyStyle();
					invalidate();
					if(contentView != null){
						contentView.invalidate();
					}
				}
			});
		}
	}

	@Override
	public void bindElement(Element element) {
		this.element = element;
		this.element.bindView(this);	//HScrollContainer与Element绑定
		this.initComponent(getContext());
		this.applyStyle();
	    element.onload();
	}
	
	@Override
	public void unbindElement() {
		// With the element cleared, any applyStyle still queued by updateComponent returns without
		// work.
		this.element = null;
		if(contentView != null) {
			contentView.unbindElement();
		}
		releaseResouces();
		this.removeAllViews();
		this.removeAllViewsInLayout();
	}

	@Override
	public void addComponent(Component component) {
		// Needs contentView, so it only works after initComponent or bindElement.
		contentView.addView((View)component);
	}
	
	@Override
	public void addComponent(Component component, int index) {
		contentView.addView((View)component, index);
	}
	
	/**
	 * 应用element的CSS属性信息
	 */
	public void applyStyle() {
		if(this.element != null){
			this.initComponent(getContext());
			if(autoscroll){
				if(countThread == null){
					countThread = new SpanScrollThread(this, handler);
					countThread.setLive();
					autoscrollThread = new Thread(countThread);
					autoscrollThread.start();
				}
			}
			// The render state must be refreshed before getRenderState is read below.
			this.element.refreshRenderState();			//先设置
			// With LinearLayout params it also sets gravity and margins and passes the alignment
			// to the Box. The else branch sets only visibility, size, padding and drawing fields,
			// so margin keeps its earlier value there.
			if(this.getLayoutParams()instanceof LinearLayout.LayoutParams){
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)this.getLayoutParams();
				RenderState renderState = this.element.getRenderState();
				visibility = renderState.getVisibility();				//visible
				align = renderState.getAlign();							//水平对齐
				valign = renderState.getVAlign();						//垂直对齐
				width = renderState.getWidth();							//长宽
				height = renderState.getHeight();
				padding = renderState.getPaddingInsets();				//padding
				margin = renderState.getMarginInsets();                  //margin
				font = renderState.getFont();                            //字体
				fontColor = renderState.getColor();                    	 //字体颜色
				this.background = renderState.getBackground();			//背景
				this.background9 = renderState.getBackground9();
				this.border = renderState.getBorder();				//边框
				this.bRadiuss = renderState.getBorderRadius();			//圆角
				this.boxShadow = renderState.getBoxShadow();			//阴影
				if(visibility == 1){
					this.setVisibility(View.VISIBLE);
				}else{
					this.setVisibility(View.GONE);
				}
				// Each mask keeps the other axis's bits. Example: TOP with align 1 gives
				// TOP|CENTER_HORIZONTAL. Values other than 0, 1 and 2 leave that axis unchanged.
				int newGravity = lp.gravity;
				if(align == 0){		//水平对齐
					newGravity =  (newGravity & Gravity.VERTICAL_GRAVITY_MASK) | Gravity.LEFT;
				}else if(align == 1){
					newGravity =  (newGravity & Gravity.VERTICAL_GRAVITY_MASK) | Gravity.CENTER_HORIZONTAL;
				}else if(align == 2){
					newGravity =  (newGravity & Gravity.VERTICAL_GRAVITY_MASK) | Gravity.RIGHT;
				}
				if(valign == 0){		 //垂直对齐
					newGravity =  (newGravity & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.TOP;
				}else if(valign == 1){
					newGravity =  (newGravity & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.CENTER_VERTICAL;
				}else if(valign == 2){
					newGravity =  (newGravity & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.BOTTOM;	
				}
				lp.gravity = newGravity;
				// Final padding is the style padding plus the border insets plus the shadow's
				// extra room on each side.
				int paddingleft = 0,paddingtop = 0,paddingright = 0,paddingbottom = 0;
				addwidth = 0;
				addheight = 0;
				if(padding != null){
					paddingleft = padding.left;
					paddingtop = padding.top;
					paddingright = padding.right;
					paddingbottom = padding.bottom;
				}
				if(border != null){
					paddingleft +=  border.insets.left;
					paddingtop +=  border.insets.top;
					paddingright +=  border.insets.right;
					paddingbottom +=  border.insets.bottom;
				}
				if(boxShadow != null){
					// Example: radius 8, offsetY 3, offsetX -2 gives halfradius 4, bottomadd
					// round(4+3)=7, leftadd round(4+2)=6, so addwidth 6 and addheight 7. A zero
					// offset adds nothing on that axis.
					float halfradius = boxShadow.getRadius()/2;
					if( halfradius > 0 ){
						float shadowoffsetx =  boxShadow.getOffsetX();
						float shadowoffsety =  boxShadow.getOffsetY();
						int topadd = 0,rightadd = 0,bottomadd = 0,leftadd = 0;
						if(shadowoffsety > 0){
							if(halfradius + shadowoffsety > 0){
								bottomadd = Math.round(halfradius + shadowoffsety);
							}
						}else if(shadowoffsety == 0){
						}else{
							if(halfradius - shadowoffsety > 0){
								topadd = Math.round(halfradius - shadowoffsety);
							}
						}
						if(shadowoffsetx > 0){
							if(halfradius + shadowoffsetx > 0){
								rightadd = Math.round(halfradius + shadowoffsetx);
							}
						}else if(shadowoffsetx == 0){
						}else{
							if(halfradius - shadowoffsetx > 0){
								leftadd = Math.round(halfradius - shadowoffsetx);
							}
						}
						addwidth = rightadd + leftadd;
						addheight = topadd + bottomadd;
						paddingleft += leftadd;
						paddingtop += topadd;
						paddingright += rightadd;
						paddingbottom += bottomadd;
					}
				}
				setPadding(paddingleft, paddingtop, paddingright, paddingbottom);	//设置补丁属性
				if(margin != null){
					lp.leftMargin = margin.left;				//设置外边距
					lp.topMargin = margin.top;
					lp.rightMargin = margin.right;
					lp.bottomMargin = margin.bottom;
				}
				((Box)contentView).align = this.align;		//Box自带此属性
				((Box)contentView).valign = this.valign;
				((Box)contentView).applyStyleWithoutElement();
				// Released only after every value above has been copied into fields.
				renderState.release();					//回收对象
			}else{
				RenderState renderState = this.element.getRenderState();
				visibility = renderState.getVisibility();
				width = renderState.getWidth();							//长宽
				height = renderState.getHeight();
				font = renderState.getFont();                           //字体
				fontColor = renderState.getColor();           //字体颜色
				this.background = renderState.getBackground();			//背景
				this.background9 = renderState.getBackground9();
				this.border = renderState.getBorder();				//边框
				this.padding = renderState.getPaddingInsets();
				this.bRadiuss = renderState.getBorderRadius();			//圆角
				this.boxShadow = renderState.getBoxShadow();			//阴影
				if(visibility == 1){
					this.setVisibility(View.VISIBLE);
				}else{
					this.setVisibility(View.GONE);
				}
				int paddingleft = 0,paddingtop = 0,paddingright = 0,paddingbottom = 0;
				addwidth = 0;
				addheight = 0;
				if(padding != null){
					paddingleft = padding.left;
					paddingtop = padding.top;
					paddingright = padding.right;
					paddingbottom = padding.bottom;
				}
				if(border != null){
					paddingleft +=  border.insets.left;
					paddingtop +=  border.insets.top;
					paddingright +=  border.insets.right;
					paddingbottom +=  border.insets.bottom;
				}
				if(boxShadow != null){
					// Same shadow arithmetic as the branch above, since this branch also needs
					// addwidth and addheight for onMeasure.
					float halfradius = boxShadow.getRadius()/2;
					if( halfradius > 0 ){
						float shadowoffsetx =  boxShadow.getOffsetX();
						float shadowoffsety =  boxShadow.getOffsetY();
						int topadd = 0,rightadd = 0,bottomadd = 0,leftadd = 0;
						if(shadowoffsety > 0){
							if(halfradius + shadowoffsety > 0){
								bottomadd = Math.round(halfradius + shadowoffsety);
							}
						}else if(shadowoffsety == 0){
						}else{
							if(halfradius - shadowoffsety > 0){
								topadd = Math.round(halfradius - shadowoffsety);
							}
						}
						if(shadowoffsetx > 0){
							if(halfradius + shadowoffsetx > 0){
								rightadd = Math.round(halfradius + shadowoffsetx);
							}
						}else if(shadowoffsetx == 0){
						}else{
							if(halfradius - shadowoffsetx > 0){
								leftadd = Math.round(halfradius - shadowoffsetx);
							}
						}
						addwidth = rightadd + leftadd;
						addheight = topadd + bottomadd;
						paddingleft += leftadd;
						paddingtop += topadd;
						paddingright += rightadd;
						paddingbottom += bottomadd;
					}
				}
				setPadding(paddingleft, paddingtop, paddingright, paddingbottom);	//设置补丁属性
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// With autoscroll on it never intercepts, so children keep the touches. The down position
		// is recorded here because the down event may go on to a child.
		if(!autoscroll ){
			if(ev.getAction() == MotionEvent.ACTION_DOWN) {
	        	downPos = ev.getX();
			}
			// When the content fits inside the view there is nothing to scroll, so the event goes
			// to the children.
			if(this.getMeasuredWidth() >= this.computeHorizontalScrollRange()){
				return false;
			}
	        return super.onInterceptTouchEvent(ev);
		}
		return false;
	}
	
	@Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        if(!autoscroll && element != null) {
        //没有自动滚动效果且已绑定element
            super.onTouchEvent(event);
            switch(event.getAction()) {
                case MotionEvent.ACTION_UP:
                    scrollFlag = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if(scrollFlag) {
                        // At the right end, after some scrolling, a finger more than 50 px left of
                        // downPos calls onright. Example: downPos 300 and X 240 fires it. At the
                        // left edge, a finger more than 50 px to the right calls onleft.
                        if(this.getScrollX() + this.getWidth() >= this.computeHorizontalScrollRange() && this.getScrollX() > 0) {
                            if(event.getX() < downPos - 50){
                                element.onright();
                                scrollFlag = false;
                            }
                        }else if(this.getScrollX() <= 0) {
                            if(event.getX() > downPos + 50) {
                                element.onleft();
                                scrollFlag = false;
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
            // Content that fits cannot scroll, so the event is consumed only when the element
            // declares an onleft attribute.
            if(this.getMeasuredWidth() >= this.computeHorizontalScrollRange()){
            	if(this.element.getAttribute("onleft") != null){
            		return true; 
            	}
            	return false;
			}
            if (event.getHistorySize() < 1) {
                return true;
            }
            //判断是否为水平滑动
            if (Math.abs(event.getX()-event.getHistoricalX(event.getHistorySize()-1))> Math.abs(event.getY()-event.getHistoricalY(event.getHistorySize()-1))) {
                return false;
            }else{
            	if(this.getMeasuredWidth() + this.computeHorizontalScrollOffset() < this.computeHorizontalScrollRange()){
            		return true;
            	}
            }
        }
        return result;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int mode = MeasureSpec.getMode(MeasureSpec.EXACTLY);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		realWidth = widthSize;
		realHeight = heightSize;
		RenderState paRenderState = null;
		Insets paPaddingInsets = null;
		Insets paBorderInsets = null;
		// The hsml root skips the parent lookup, so parent insets are not subtracted for it.
		if(element != null && !"hsml".equals(element.nodeName)){
			if(element.getParentElement() != null){
				paRenderState = element.getParentElement().getRenderState();
				paPaddingInsets = paRenderState.getPaddingInsets();
				paBorderInsets = paRenderState.getBorder().insets;
			}
		}
		if(this.width != null){
			// lengthType 2 scales by value/100. Example: parent real width 400, margins 10+10,
			// parent padding 5+5, no border, value 50 gives (400-30)*0.5=185. lengthType 1 uses
			// value as is. addwidth is added after either.
			if(this.width.lengthType == 2){
				Component parentView = (Component)element.getParentElement().getView();
				if(paRenderState != null){
					widthSize = (int)Math.round(
					(parentView.getRealWidth() - margin.left - margin.right - paPaddingInsets.left - paPaddingInsets.right - paBorderInsets.left - paBorderInsets.right) * (width.value/100d));
				}else{
					widthSize = (int)Math.round(parentView.getRealWidth() * (width.value/100d));
				}
			}
			if(width.lengthType == 1){
				widthSize = width.value;
			}
			widthSize = widthSize +  addwidth;
			realWidth = widthSize;
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, mode);
		}else{
			// With no width, it takes the parent's real width minus margins and parent insets,
			// plus addwidth. Without a parent render state the incoming spec is kept.
			if(paRenderState != null){
				Component parentView = (Component)element.getParentElement().getView();
				realWidth = parentView.getRealWidth() + addwidth - margin.left - margin.right - paPaddingInsets.left - paPaddingInsets.right - paBorderInsets.left - paBorderInsets.right;
				widthMeasureSpec = MeasureSpec.makeMeasureSpec(realWidth, mode);
			}
		}
		// Height works like width, but with no height set the incoming spec is passed on
		// unchanged.
		if(this.height != null){
			if(this.height.lengthType == 2){
				Component parentView = (Component)element.getParentElement().getView();
				if(paRenderState != null){
					heightSize = (int)Math.round(
					(parentView.getRealHeight() - margin.top - margin.bottom - paPaddingInsets.top - paPaddingInsets.bottom - paBorderInsets.top - paBorderInsets.bottom) * (height.value/100d));
				}else{
					heightSize = (int)Math.round(parentView.getRealHeight() * (height.value/100d));
				}
			}
			if(height.lengthType == 1){
				heightSize = height.value;
			}
			heightSize = heightSize + addheight;
			realHeight = heightSize;
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, mode);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void draw(Canvas canvas) {
		DrawUtil.drawBackground9(this, background9, canvas, bRadiuss,boxShadow);
		DrawUtil.drawBackground(this, background, canvas, bRadiuss,boxShadow);
		DrawUtil.drawBorder(this, border, canvas, bRadiuss,boxShadow);
		dispatchDraw(canvas);
	}
	
	/**
	 * Clears style fields and, only when both thread references are set, stops the scroll thread
	 * and waits for it to end; an interrupt during the wait is ignored.
	 */
	public void releaseResouces() {
		this.margin = null;
		this.padding = null;
		this.border = null;
		this.font = null;
		this.fontColor = null;
		this.width = null;
		this.height = null;
		if(countThread != null && autoscrollThread != null) {
			countThread.stop();
			try {
				autoscrollThread.join();
			} catch (InterruptedException e) {
			}
	        countThread = null;
	        autoscrollThread = null;
		}
	}
	
	@Override
	public void removeComponent(Component component) {
		if(contentView != null){
			contentView.removeView((View)component);
		}
	}
	@Override
	public void removeAllComponent() {
		if(contentView != null){
			contentView.removeAllViews();
		}
	}
	@Override
	public boolean containComponent(Component component) {
		// Needs contentView; true only when the component is a direct child of the inner Box.
		return contentView.indexOfChild((View)component) >= 0 ? true : false;
	}
	
	@Override
	public Element getBindedElement() {
		return this.element;
	}
}
