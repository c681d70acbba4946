/*
 * Renders one DOM element as a styled box on Android. bindElement binds the element, builds an
 * inner HsmlBox inside a wrapper frame, and then calls applyStyle. applyStyle copies the element's
 * RenderState into fields and turns padding, border and shadow into view padding. onMeasure turns
 * absolute or percentage width and height, plus the shadow extra, into measure specs, and stores
 * realWidth and realHeight, which child boxes read back through getRealWidth and getRealHeight.
 * draw paints the nine-patch, background and border before the children. For the root panel, when
 * gestures are enabled, a sliding drawer with a gesture overlay is inflated once and shows toasts
 * for recognized gestures.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.gesture.Gesture;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;
import android.widget.Toast;

import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.epc.common.Redirect;
import com.wellebex.mobile.hsbrowser.Base;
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

public class CBox extends FrameLayout implements Container {
	private static final String TAG = "CBox";
	
	/**
	 * Receives every component added through addComponent. A new one is created on each
	 * initComponent call, and it is null after destoryComponent or unbindElement.
	 */
	public HsmlBox contentView;
		
	protected Background background = null;
	protected Background9 background9 = null;
	protected Insets padding = null;
	protected Insets margin = new Insets(0,0,0,0);
	protected Border border = null;
	/**
	 * Corner radii taken from the RenderState and passed unchanged to each DrawUtil call in draw.
	 */
	protected float[][] bRadiuss = null;
	protected Shadow boxShadow = null;
	protected Font font = null;
	protected HexColor fontColor = null;
	protected Length width = null;
	protected Length height = null;
	
	/**
	 * Size computed by the last onMeasure. Child boxes use it as the base for percentage sizes.
	 */
	protected int realWidth = 0;
	protected int realHeight = 0;	
	
	/**
	 * Codes 0, 1 and 2 select left, centre and right, or top, middle and bottom. The default -1
	 * matches no branch, so gravity is left as it is. These are only read in applyStyle's
	 * non-FrameLayout branch.
	 */
	protected int align = -1; // 水平对齐
	protected int valign = -1; // 垂直对齐	
	/**
	 * A value of 1 makes the view VISIBLE; any other value makes it GONE.
	 */
	protected int visibility = 1; // 显示状态
	
	public Element element;
	
	/**
	 * Used by updateComponent to post the restyle, and handed on to the inner HsmlBox.
	 */
	private Handler handler = null;
		
	//FrameLayout实现BOX
	public FrameLayout mcontainerFrameLayout;
	
	/**
	 * Extra pixels the box shadow needs on each axis. applyStyle sets them and onMeasure adds them
	 * to the computed size.
	 */
	private int addwidth = 0;
	private int addheight = 0;
	
	public CBox(Context context, Handler handler) {
		super(context);
		this.handler = handler;
		setBackgroundColor(Color.TRANSPARENT);
		mcontainerFrameLayout = new FrameLayout(context);
		// The wrapper frame is the first child, and contentView is placed inside it.
		addView(mcontainerFrameLayout);
	}

	@Override
	public int getRealWidth() {
		return realWidth;
	}

	@Override
	public int getRealHeight() {
		return realHeight;
	}
	private SlidingDrawer sDrawer;
	private ImageView sDrawerHandler;
	private GestureOverlayView gestureOverlayView;
	/**
	 * Makes sure the gesture drawer is inflated at most once per instance, even though
	 * initComponent runs again on every bind.
	 */
	private boolean firstcreate=true;
	@Override
	public void initComponent(Context context) {
		contentView = null;		
		// The previous contentView is not removed here, so repeated calls add another HsmlBox to
		// the wrapper.
		contentView = new HsmlBox(context, handler);
        mcontainerFrameLayout.addView(contentView);
        //拖放手势
        if(firstcreate){
        	firstcreate=false;
    		// Only the root panel gets the drawer, and only when ActivityStore.needgesture is set.
    		if (ActivityStore.needgesture&&this == Base.rendererContext.rootPanel) {
    			//inflate
    			LayoutInflater.from(context).inflate(R.layout.slidedraw, this, true);
    			sDrawer = (SlidingDrawer) findViewById(R.id.slidingdraw);
    			sDrawerHandler = (ImageView) findViewById(R.id.handle);
    			gestureOverlayView = (GestureOverlayView) findViewById(R.id.content);
    			initGestureDrawer();
    		}
        }
        
	}

	/**
	 * 初始化手势抽屉
	 */
	public void initGestureDrawer() {
		// Swaps the handle image between down and up arrows as the drawer opens and closes. The
		// null check covers a layout without a handle.
		sDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
			@Override
			public void onDrawerOpened() {
				// 向下按钮
				if (sDrawerHandler != null) {
					sDrawerHandler.setImageResource(R.drawable.down);
				}
			}
		});
		sDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
			@Override
			public void onDrawerClosed() {
				// 向上按钮
				if (sDrawerHandler != null) {
					sDrawerHandler.setImageResource(R.drawable.up);
				}
			}
		});
		gestureOverlayView.addOnGesturePerformedListener(new GestureOverlayView.OnGesturePerformedListener() {
			public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
				// 从GestureLibrary对象中加载手势文件
				GestureLibrary gestureLibrary = ActivityStore.gestureLibrary;
				// The shared library is reloaded for every gesture. A null library or a failed
				// load shows the load-error toast instead.
				if (gestureLibrary != null && gestureLibrary.load()) {
					// 识别手势
					ArrayList<Prediction> predictions = gestureLibrary.recognize(gesture);
					// Only the best-ranked prediction, at index 0, is used.
					if (predictions.size() > 0) {
						Prediction prediction = (Prediction) predictions.get(0);
						double score = prediction.score;
						String name = prediction.name;
						predictions.clear();
						// A score of 5.0 or less counts as unrecognized. For example, 4.2 shows
						// the unknown-gesture toast, while 6.0 closes the drawer and goes on to
						// match the name.
						if (score > 5.0) {
							//隐藏菜单
							sDrawer.animateClose();
							// Each known name only shows a toast. A name with a high score that
							// matches none of them just closes the drawer.
							if ("Reset".equals(name)) {
								//重置操作
								Toast.makeText(getContext(), "识别为Reset，将执行重置操作", Toast.LENGTH_LONG).show();
							} else if ("Ok".equals(name)) {
								//确认操作
								Toast.makeText(getContext(), "识别为Ok，将执行确认操作", Toast.LENGTH_LONG).show();
							} else if ("No".equals(name)) {
								//否认操作
								Toast.makeText(getContext(), "识别为No，将执行否认操作", Toast.LENGTH_LONG).show();
							} else if ("Back".equals(name)) {
								//返回操作
								Toast.makeText(getContext(), "识别为Back，将执行返回操作", Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(getContext(), R.string.unknowgesture, Toast.LENGTH_SHORT).show();	
						}
					} else {
						Toast.makeText(getContext(), R.string.unknowgesture, Toast.LENGTH_SHORT).show();	
					}
				} else {
					Toast.makeText(getContext(), R.string.loadgestureerror, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	@Override
	public void destoryComponent() {
		if (contentView != null) {
			contentView.releaseResouces();
		}
		contentView = null;
	}

	@Override
	public void updateComponent() {
		// Without a handler or a bound element nothing happens. Otherwise the restyle and both
		// invalidations run on the handler's thread.
		if (handler != null && element != null) {
			handler.post(new Runnable(){
				public void run() {
					applyStyle(); 
					invalidate();
					if (contentView != null ) {
						contentView.invalidate();
					}
				}
			});	
		}
	}

	@Override
	public void bindElement(Element element) {
		// The order matters: the view is registered with the element first, then initComponent
		// creates contentView, then the style is applied, and onload fires last, when the box is
		// ready.
		this.element = element;
		this.element.bindView(this);
		initComponent(getContext());
		applyStyle();
		this.element.onload();
	}

	@Override
	public void unbindElement() {
		// onunload runs before the element reference is cleared, so the element can still reach
		// this view.
		if (element != null) {
			element.onunload();
		}
		
		element = null;
		if (contentView!=null) {
			contentView.unbindElement();
			contentView = null;
		}
		
		// releaseResouces nulls the style fields, and the removals drop the wrapper frame and any
		// inflated drawer, so the box must be bound again before reuse.
		this.releaseResouces();
		this.removeAllViews();
		this.removeAllViewsInLayout();
	}

	@Override
	public void addComponent(Component component) {
		// Requires contentView, so bindElement or initComponent must run first.
		contentView.addView((View) component);
	}
	
	@Override
	public void addComponent(Component component, int index) {
		contentView.addView((View) component, index);
	}
	
	@Override
	public void applyStyle() {
		if (this.element!=null) {			
			// Refreshes the element's RenderState before reading it, so the fields reflect its
			// current state.
			this.element.refreshRenderState();
			// Under a FrameLayout parent only size, visibility, decoration and padding are taken.
			// The other branch also sets wrap-content LinearLayout params, alignment gravity and
			// margins.
			if(this.getParent() != null && this.getParent() instanceof FrameLayout){
				RenderState rs = this.element.getRenderState();
			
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
				
				if (visibility == 1) {
					this.setVisibility(View.VISIBLE);
				} else {
					this.setVisibility(View.GONE);
				}
	
				// 计算内边距、边框及阴影偏移
				int paddingleft = 0;
				int paddingtop = 0;
				int paddingright = 0;
				int paddingbottom = 0;		
				addwidth = 0;
				addheight = 0;
	
				// Effective padding is the style padding plus the border insets plus the shadow
				// extra. For example, padding 4, a border of 1 and a shadow extra of 7 give 12 on
				// that side.
				if(padding != null){
					paddingleft = padding.left;
					paddingtop = padding.top;
					paddingright = padding.right;
					paddingbottom = padding.bottom;
				}
				if(border != null){
					paddingleft = paddingleft + border.insets.left;
					paddingtop = paddingtop + border.insets.top;
					paddingright = paddingright + border.insets.right;
					paddingbottom = paddingbottom + border.insets.bottom;
				}
				
				// Half the shadow radius plus the offset goes on the side the shadow falls toward.
				// For radius 8 and offsetY 3: addr is 4, so 7 goes on the bottom. For offsetY -3,
				// 4+3=7 goes on the top. A zero offset adds nothing on that axis, and a radius of
				// 0 or less adds nothing at all.
				if(boxShadow != null){
					float offsetx = boxShadow.getOffsetX();
					float offsety = boxShadow.getOffsetY();
					float addr = boxShadow.getRadius();
					addr = addr /2 ;
					if(addr > 0){
						int addleft = 0;
						int addright = 0;
						int addtop = 0;
						int addbottom = 0;
						
						if(offsety > 0){
							float w = addr + offsety;
							if(w > 0){
								addbottom= Math.round(w) ;
							}
						}else if(offsety != 0){
							float w = addr - offsety;
							if(w > 0){
								addtop = Math.round(w) ;
							}
						}
						if(offsetx > 0){
							float w = addr + offsetx;
							if(w > 0){
								addright= Math.round(w) ;
							}
						}else if(offsetx != 0){
							float w = addr - offsetx;
							if(w > 0){
								addleft = Math.round(w) ;
							}
						}
						addwidth = addleft + addright;
						addheight = addtop + addbottom;
						   
						paddingleft += addleft;
						paddingtop += addtop;
						paddingright += addright;
						paddingbottom += addbottom;
					}
				}		
				
				// The RenderState is released only after every value has been read from it.
				setPadding(paddingleft, paddingtop, paddingright, paddingbottom);
				rs.release();
			}else{
					// Wrap-content params are created fresh on every call. That resets any gravity
					// or margins set before.
					LinearLayout.LayoutParams lp;
					lp =new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					this.setLayoutParams(lp);
					
					RenderState rs = this.element.getRenderState();
					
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
					
					if (visibility == 1) {
						this.setVisibility(View.VISIBLE);
					} else {
						this.setVisibility(View.GONE);
					}
					
					//布局
					int gravity = lp.gravity ;
					
					// Masking keeps the vertical bits while the horizontal bits are replaced; the
					// valign block below does the reverse.
					if(align == 0){
						gravity = (gravity & Gravity.VERTICAL_GRAVITY_MASK) | Gravity.LEFT;
					}
					else if(align == 1){
						gravity = (gravity & Gravity.VERTICAL_GRAVITY_MASK) | Gravity.CENTER_HORIZONTAL;
					}
					else if(align == 2){
						gravity = (gravity & Gravity.VERTICAL_GRAVITY_MASK) | Gravity.RIGHT;
					}
					
					if(valign == 0){
						gravity = (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.TOP;
					}
					else if (valign == 1){
						gravity = (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.CENTER_VERTICAL;
					}
					else if(valign == 2){
						gravity = (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.BOTTOM;
					}
					lp.gravity=gravity;
	
					// 计算内边距、边框及阴影偏移
					int paddingleft = 0;
					int paddingtop = 0;
					int paddingright = 0;
					int paddingbottom = 0;
					addwidth = 0;
					addheight = 0;
	
					if(padding != null){
						paddingleft = padding.left;
						paddingtop = padding.top;
						paddingright = padding.right;
						paddingbottom = padding.bottom;
					}
					if(border != null){
						paddingleft = paddingleft + border.insets.left;
						paddingtop = paddingtop + border.insets.top;
						paddingright = paddingright + border.insets.right;
						paddingbottom = paddingbottom + border.insets.bottom;
					}
					
					if(boxShadow != null){
						float offsetx = boxShadow.getOffsetX();
						float offsety = boxShadow.getOffsetY();
						float addr = boxShadow.getRadius();
						addr = addr /2 ;
						if(addr > 0){
							int addleft = 0;
							int addright = 0;
							int addtop = 0;
							int addbottom = 0;
							
							if(offsety > 0){
								float w = addr + offsety;
								if(w > 0){
									addbottom= Math.round(w) ;
								}
							}else if(offsety != 0){
								float w = addr - offsety;
								if(w > 0){
									addtop = Math.round(w) ;
								}
							}
							if(offsetx > 0){
								float w = addr + offsetx;
								if(w > 0){
									addright= Math.round(w) ;
								}
							}else if(offsetx != 0){
								float w = addr - offsetx;
								if(w > 0){
									addleft = Math.round(w) ;
								}
							}
							addwidth = addleft + addright;
							addheight = addtop + addbottom;
							   
							paddingleft = paddingleft + addleft;
							paddingtop = paddingtop + addtop;
							paddingright = paddingright + addright;
							paddingbottom = paddingbottom + addbottom;
						}
					}		
					
					
					this.setPadding(paddingleft, paddingtop, paddingright, paddingbottom);
					// A null margin leaves the new params at zero margins.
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
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Always returns false, so touches are never intercepted and go on to the children.
		return false;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    // The mode is taken from the EXACTLY constant itself, so the rebuilt specs use that mode
	    // rather than the incoming one.
	    int widthMode = MeasureSpec.getMode(MeasureSpec.EXACTLY);
	    int widthSize =  MeasureSpec.getSize(widthMeasureSpec);
	    int heightSize =  MeasureSpec.getSize(heightMeasureSpec);
	    realWidth = widthSize;
	    realHeight = heightSize;
        
	    // 父元素的 RenderState, 
	    RenderState paRs = null; //父元素的 RenderState 可能为null
	    Insets paPadding = null; //父元素的padding 可能为null
	    Insets paBBoder = null;  //父元素的border 可能为null
	    if (element != null 
	        && !"hsml".equals(element.nodeName)
	        && element.getParentElement() != null 
	        ){
	        // The parent's padding and border are subtracted below. The root element, whose node
	        // name is hsml, and parentless elements skip this step.
	        paRs = this.element.getParentElement().getRenderState();
	        paPadding = paRs.getPaddingInsets(); 
	        paBBoder = paRs.getBorder().insets;
	    }
		// 计算宽度
		if (width != null ) {
			// lengthType 2 is a percentage of the parent's real width. When the parent's
			// RenderState is read, the parent's content width is used instead.
			if (width.lengthType == 2) {
				// 继承父的宽度
				Component parent = (Component)this.element.getParentElement().getView();
				if (paRs != null) {
					// Example: a parent with real width 400, margins 10+10, parent padding 5+5 and
					// no border gives 370; at 50% that is 185 before the shadow extra.
					widthSize = (int)Math.round(
							(parent.getRealWidth() - margin.left - margin.right - paPadding.left - paPadding.right - paBBoder.left - paBBoder.right)
									* (width.value / 100.0));
				} else {					
					widthSize = (int)Math.round(
							(parent.getRealWidth()) * (width.value / 100.0));
				}
			}
			// lengthType 1 is an absolute pixel value taken as is.
			if (width.lengthType == 1) {
				widthSize = width.value;
			}
			// The shadow extra widens the box so the shadow fits beside the content.
			widthSize = widthSize + addwidth;
			realWidth = widthSize;
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize,	widthMode);
		} else {
			// With no width set, the box fills the parent's content width minus its own margins,
			// plus the shadow extra.
			if (paRs != null) {
				realWidth = ((Component)this.element.getParentElement().getView()).getRealWidth() + addwidth
						- margin.left - margin.right - paPadding.left - paPadding.right - paBBoder.left - paBBoder.right ;
				widthMeasureSpec = MeasureSpec.makeMeasureSpec(realWidth, widthMode);
			}
		}
		// 计算高度
		int hightSize = heightSize;
		// Height follows the same rules as width, except that an unset height keeps the incoming
		// size and spec.
		if (height != null) {
			if (height.lengthType == 2) {
				Component parent = (Component)this.element.getParentElement().getView();
				if (paRs != null) {
					hightSize = (int)Math.round(
							(parent.getRealHeight() - margin.top - margin.bottom - paPadding.top - paPadding.bottom - paBBoder.top - paBBoder.bottom)
									* (height.value / 100.0));
				} else {
					hightSize = (int)Math.round(
							(parent.getRealHeight()) * (height.value / 100.0));
				}
			}
			if (height.lengthType == 1) {
				hightSize = height.value;
			}
			hightSize = hightSize + addheight;
			realHeight = hightSize;
			 heightMeasureSpec = MeasureSpec.makeMeasureSpec(hightSize,	widthMode);
		}
		// The measured size is recorded first. super.onMeasure then measures the children with the
		// rebuilt specs.
		this.setMeasuredDimension(
				getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
		// An exception while measuring children is caught: the stack trace is printed only when
		// debugging is on, and a toast is always shown.
		try {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} catch (Exception e) {
			if (ActivityStore.debugon) {
				e.printStackTrace();
			}
			Redirect.makeToast(this.getContext(), "hsml 异常");
		}
	}

	@Override
	public void draw(Canvas canvas) {
		// Painted in this order: the nine-patch, the background, the border, and then the children
		// on top. super.draw is not called, so only these layers and the children appear.
		DrawUtil.drawBackground9(this, background9, canvas, bRadiuss,boxShadow);
		DrawUtil.drawBackground(this, background, canvas, bRadiuss,boxShadow);
		// 边框
		DrawUtil.drawBorder(this, border, canvas, bRadiuss,boxShadow);
		this.dispatchDraw(canvas);
	}

	@Override
	public void releaseResouces() {
		// Setting margin to null makes onMeasure fail on percentage or unset widths until
		// applyStyle sets it again.
		margin = null;
		padding = null;
		border = null;
		font = null;
		fontColor = null;				
		width = null;
		height = null;
		element = null;
	}
	
	@Override
	public void removeComponent(Component component) {
		if (contentView != null) {
			contentView.removeView((View) component);
		}
	}
	
	@Override
	public void removeAllComponent() {
		if (contentView != null) {
			contentView.removeAllViews();
		}
	}
	
	@Override
	public boolean containComponent(Component component) {
		// Requires contentView to be non-null.
		return contentView.indexOfChild((View) component) >= 0;
	}
	
	@Override
	public Element getBindedElement() {
		return this.element;
	}

}
