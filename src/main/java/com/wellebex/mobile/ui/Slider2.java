/*
 * Binds a DOM element to an Android SeekBar, turning the element's minvalue, maxvalue, step and
 * value attributes into discrete progress positions. When the user drags, it writes the new number
 * back to the "value" attribute and runs the element's onchange script. bindElement must run
 * first: it inflates the seek bar in initComponent before applyStyle calls setMax on it.
 * applyStyle reads the element's render state and sets sizing and padding from padding, border and
 * box shadow. onMeasure turns absolute or parent-percentage sizes into exact measure specs, and
 * onDraw paints with the same style state.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.StyledDocument;
import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.render.Background;
import com.wellebex.mobile.render.Background9;
import com.wellebex.mobile.render.Border;
import com.wellebex.mobile.render.Insets;
import com.wellebex.mobile.render.Length;
import com.wellebex.mobile.render.RenderState;
import com.wellebex.mobile.render.Shadow;
import com.wellebex.mobile.tool.ActivityStore;

public class Slider2 extends LinearLayout implements Component {
	
	private static final String TAG = "Slider";
	private Context context;
	protected Element element;
	private SeekBar seekBar;
	/**
	 * Number of seek positions, set in applyStyle as (maxValue-minValue)/step rounded up; for
	 * example 0..100 step 5 gives 20, and 0..102 step 5 gives 21.
	 */
	private int stepCounts;
	protected Background background = null;
	protected Background9 background9 = null;
	protected Insets padding = null;
	protected Insets margin = new Insets(0, 0, 0, 0);
	protected Border border = null;
	protected float[][] bRadiuss = null;
	protected Shadow boxShadow = null;
	protected Length width = null;
	protected Length height = null;
	protected int realWidth = 0;
	protected int realHeight = 0;
	protected boolean draw = true;
	
	/**
	 * These defaults stay in effect unless the element supplies all three of maxvalue, minvalue
	 * and step; if only one or two are given, none is read.
	 */
	private int minValue = 0;
	private int maxValue = 100;
	
	private int step = 5;
	
	private Handler handler = null;
	/**
	 * Extra width and height needed for the box shadow, computed in applyStyle and added to the
	 * measured size in onMeasure.
	 */
	private int addwidth = 0;
	private int addheight = 0;
	
	private LayoutInflater inflater;
	public Slider2(Context context, Handler handler) {
		super(context);
		this.handler = handler;
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setBackgroundColor(Color.TRANSPARENT);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}
	
	@Override
	public void bindElement(Element element) {
		this.element = element;
		this.element.bindView(this);
		initComponent(getContext());
		applyStyle();
		this.element.onload();
	}
	
	@Override
	public void unbindElement() {
		draw = false;
		if(element != null) {
			this.element.onunload();
		}
		this.element = null;
		releaseResouces();
	}

	@Override
	public void initComponent(Context context) {
		this.context = context;
		// Because this view is passed as root, the inflated layout is attached here and the
		// returned view is this layout, so findViewById searches the new children.
		LinearLayout seekBarLayout  = (LinearLayout) inflater.inflate(R.layout.seekbar, this);
		seekBar = (SeekBar)seekBarLayout.findViewById(R.id.seek);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			//监听拖动进度条
			@Override
			public void onProgressChanged(SeekBar seekBar,
										  int progress, boolean fromUser)
			{
				// Calls to setProgress from applyStyle and clear report fromUser as false, so they
				// neither rewrite the value nor run onchange.
				if(!fromUser) {
					return;
				}
				// Position to value, for example min 0, step 5, progress 3 gives 15; with max 102
				// the last position 21 gives 105, which is clamped to 102.
				int val = minValue+(step*(progress));

				if(val>maxValue){
					val=maxValue;
				}
				element.setAttribute("value", String.valueOf(val));
				if(ActivityStore.debugon){
					Log.v("Slider Value change", String.valueOf(val));
				}
				// The onchange text is executed by the owning document's scriptExecutor, with this
				// element passed as context.
				if (element.getAttribute("onchange")!=null) {
					((StyledDocument)Slider2.this.element.ownerDocument).scriptExecutor.execute(element, element.getAttribute("onchange"));
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

		});
	}

	@Override
	public void destoryComponent() {
		
	}

	@Override
	public void updateComponent() {
		// The restyle and repaint are posted to the handler, so they run on the handler's thread;
		// nothing happens while either the handler or the element is null.
		if(handler != null && element != null) {
			handler.post(new Runnable(){
				@Override
				public void run() {
					Slider2.this.applyStyle();
					Slider2.this.invalidate();
				}
			});
		}
	}
	public void clear(){
		// The attribute changes at once, but the progress reset is posted; position 0 corresponds
		// to minValue.
		this.element.setAttribute("value", String.valueOf(this.minValue));
		handler.post(new Runnable(){
			@Override
			public void run() {
				seekBar.setProgress(0);
			}
		});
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
		if(element != null) {
			//disable style
			if(Boolean.parseBoolean(element.getAttribute("disable"))){
				setEnabled(false);//设置为不可用
			}else{
				if(!isEnabled()){
					setEnabled(true);
				}
			}
			if(element.getAttribute("maxvalue") != null &&
					element.getAttribute("minvalue") != null &&
					element.getAttribute("step") != null){
				maxValue = Integer.valueOf(element.getAttribute("maxvalue"));
				minValue = Integer.valueOf(element.getAttribute("minvalue"));
				step = Integer.valueOf(element.getAttribute("step"));
			}
			// Rounds up so that a range that does not divide evenly still gets a final position,
			// which onProgressChanged clamps to maxValue.
			if((maxValue-minValue)%step!=0)
				stepCounts =  (maxValue-minValue)/step+1;
			else stepCounts = (maxValue-minValue)/step;
			seekBar.setMax(stepCounts);
			String value = element.getAttribute("value");
			if(value != null && !"".equals(value)){
				// A non-numeric value throws NumberFormatException here.
				int localValue = Integer.valueOf(value);
				// Value to position, rounding up: min 0, step 5, value 12 gives 2 with remainder
				// 2, so position 3, which maps back to 15.
				int step2 = (localValue-minValue)/step;
				if((localValue-minValue)%step!=0)
					step2+=1;
				seekBar.setProgress(step2);
			}
			element.refreshRenderState();
			// Inside a FrameLayout only the padding is set from style; layout params, minimum size
			// and margin are left alone.
			if(getParent() != null && (getParent() instanceof FrameLayout)){
				RenderState renderState = element.getRenderState();
				width = renderState.getWidth();
				height = renderState.getHeight();
					
				background = renderState.getBackground();
				background9 = renderState.getBackground9();
				border = renderState.getBorder();
					
				
				padding = renderState.getPaddingInsets();
					
				bRadiuss = renderState.getBorderRadius();
				boxShadow = renderState.getBoxShadow();
				
				int paddingleft = 0; 
				int paddingtop = 0;
				int paddingright = 0;
				int paddingbottom = 0; 
				addwidth = 0; 
				addheight = 0;
				
				if(padding != null) {
					paddingleft = padding.left;
					paddingtop = padding.top;
					paddingright = padding.right;
					paddingbottom = padding.bottom;
				}
				
				if(border != null) {
					paddingleft += border.insets.left;
					paddingtop += border.insets.top;
					paddingright += border.insets.right;
					paddingbottom += border.insets.bottom;
				}
				
				if(boxShadow != null) {
					// The shadow adds half its blur radius plus the offset, only on the side the
					// offset points to. For example, radius 8 and offsetY 3 give bottomadd
					// round(4+3)=7; offsetY -3 gives topadd 7; offset 0 adds nothing on either
					// side.
					float halfradius = boxShadow.getRadius()/2;
					if(halfradius > 0) {
						float shadowoffsetx = boxShadow.getOffsetX();
						float shadowoffsety = boxShadow.getOffsetY();
						
						int topadd = 0;
						int rightadd = 0;
						int bottomadd = 0;
						int leftadd = 0;
						
						if(shadowoffsety > 0) {
							if(halfradius+shadowoffsety > 0) {
								bottomadd = Math.round(halfradius+shadowoffsety);
							}
						} else if(shadowoffsety != 0) {
							if(halfradius-shadowoffsety > 0) {
								topadd = Math.round(halfradius-shadowoffsety);
							}
						}
					
						if(shadowoffsetx > 0) {
							if(halfradius+shadowoffsetx > 0) {
								rightadd = Math.round(halfradius+shadowoffsetx);
							}
						} else if(shadowoffsetx != 0) {
							if(halfradius-shadowoffsetx > 0) {
								leftadd = Math.round(halfradius-shadowoffsetx);
							}
						}
					
						// These totals are kept for onMeasure, so the view grows by the shadow
						// rather than shrinking the bar.
						addwidth = leftadd + rightadd;
						addheight = topadd + bottomadd;
						paddingleft += leftadd;
						paddingtop += topadd;
						paddingright += rightadd;
						paddingbottom += bottomadd;
					}
				}
				setPadding(paddingleft, paddingtop, paddingright, paddingbottom);
				// The render state is released once all style values have been copied into fields.
				renderState.release();
			}else{
				// Outside a FrameLayout the slider wraps its content, and the styled width and
				// height become minimum sizes.
				LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				setLayoutParams(lp);
				RenderState renderState = element.getRenderState();
				width = renderState.getWidth();
				if(width != null){
					setMinimumWidth(width.value);
				}
				height = renderState.getHeight();
				if(height != null){
					setMinimumHeight(height.value);
				}
				if(width != null && height != null){
					seekBar.setLayoutParams(new LayoutParams(width.value, height.value));
				}else{
					seekBar.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				}
				// The drawable's height is used to centre the bar vertically: height 60 with a
				// 20-pixel bitmap gives top and bottom padding of 21 each.
				Bitmap bitmap =  BitmapFactory.decodeResource(context.getResources(), R.drawable.bg3);
				bitmap.getWidth();
				int bHeight =  bitmap.getHeight();
				if(height != null){
					seekBar.setPadding(0, (height.value-bHeight)/2+1, 0,  (height.value-bHeight)/2+1);
				}
				padding = renderState.getPaddingInsets();
				// Margin is refreshed only in this branch; onMeasure subtracts it for percentage
				// sizes.
				margin = renderState.getMarginInsets();
					
				background = renderState.getBackground();
				background9 = renderState.getBackground9();
				border = renderState.getBorder();
				
				bRadiuss = renderState.getBorderRadius();
				boxShadow = renderState.getBoxShadow();
				
				int paddingleft = 0; 
				int paddingtop = 0;
				int paddingright = 0;
				int paddingbottom = 0; 
				addwidth = 0; 
				addheight = 0;
				
				if(padding != null) {
					paddingleft = padding.left;
					paddingtop = padding.top;
					paddingright = padding.right;
					paddingbottom = padding.bottom;
				}
				
				if(border != null) {
					paddingleft += border.insets.left;
					paddingtop += border.insets.top;
					paddingright += border.insets.right;
					paddingbottom += border.insets.bottom;
				}
				
				if(boxShadow != null) {
					float halfradius = boxShadow.getRadius()/2;
					if(halfradius > 0) {
						float shadowoffsetx = boxShadow.getOffsetX();
						float shadowoffsety = boxShadow.getOffsetY();
						
						int topadd = 0;
						int rightadd = 0;
						int bottomadd = 0;
						int leftadd = 0;
						
						if(shadowoffsety > 0) {
							if(halfradius+shadowoffsety > 0) {
								bottomadd = Math.round(halfradius+shadowoffsety);
							}
						} else if(shadowoffsety != 0) {
							if(halfradius-shadowoffsety > 0) {
								topadd = Math.round(halfradius-shadowoffsety);
							}
						}
					
						if(shadowoffsetx > 0) {
							if(halfradius+shadowoffsetx > 0) {
								rightadd = Math.round(halfradius+shadowoffsetx);
							}
						} else if(shadowoffsetx != 0) {
							if(halfradius-shadowoffsetx > 0) {
								leftadd = Math.round(halfradius-shadowoffsetx);
							}
						}
					
						addwidth = leftadd + rightadd;
						addheight = topadd + bottomadd;
						paddingleft += leftadd;
						paddingtop += topadd;
						paddingright += rightadd;
						paddingbottom += bottomadd;
					}
				}
				setPadding(paddingleft, paddingtop, paddingright, paddingbottom);
				renderState.release();
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Paint order is nine-patch background, plain background, children, then the border on
		// top.
		DrawUtil.drawBackground9(this, this.background9, canvas, this.bRadiuss, this.boxShadow);
		DrawUtil.drawBackground(this, this.background, canvas, this.bRadiuss, this.boxShadow);
		super.onDraw(canvas);
		DrawUtil.drawBorder(this, this.border, canvas, this.bRadiuss, this.boxShadow);
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		// Firing the element's focus or blur handler before restyling lets focus-dependent styles
		// take effect.
		if(gainFocus) {
			element.onfocus();
			applyStyle();
		} else {
			element.onblur();
			applyStyle();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Taking the mode of the EXACTLY constant itself yields EXACTLY, so any replaced spec is
		// exact.
		int specMode = MeasureSpec.getMode(MeasureSpec.EXACTLY);
	    int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
	    int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
	    int newMeasureWidth;
	    int newMeasureHeight;
	    
	    // realWidth and realHeight default to the incoming spec sizes and are read by children
	    // through getRealWidth and getRealHeight for their own percentage sizes.
	    realWidth = measuredWidth;
		realHeight = measuredHeight;
			
		newMeasureWidth = measuredWidth + addwidth;
		newMeasureHeight = measuredHeight + addheight;
			
		Component parentView;
		Insets paPaddingInsets = null;
		Insets paBorderInsets = null; 
		RenderState paRenderState = null;
		// Parent insets are looked up only when a parent element exists; the parent's border is
		// expected to be non-null.
		if(element != null && element.getParentElement() != null) {
			paRenderState = element.getParentElement().getRenderState();
			paPaddingInsets = paRenderState.getPaddingInsets();
			paBorderInsets = paRenderState.getBorder().insets;
		}

		if(width != null) {
			// percentage of the parent's width
			if(width.lengthType == 2) {
				parentView = (Component) element.getParentElement().getView();
				if(paRenderState != null) {
					newMeasureWidth = (int) ((parentView.getRealWidth() - margin.left - margin.right - 
							paPaddingInsets.left - paPaddingInsets.right - paBorderInsets.left - paBorderInsets.right) * (width.value/100.0));
				} else {
					newMeasureWidth = (int) (parentView.getRealWidth()*(width.value/100.0));
				}
			}
			// absolute width
			if(width.lengthType == 1) {
				newMeasureWidth = width.value;
			}
			// The shadow extra goes on top of the styled size, and the result becomes realWidth
			// for this view's own children.
			newMeasureWidth += addwidth;
			realWidth = newMeasureWidth;
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(newMeasureWidth, specMode);
		}
			
		if(height != null) {
			// percentage of the parent's height
			if(height.lengthType == 2) {
				parentView = (Component) element.getParentElement().getView();
				if(paRenderState != null) {
					newMeasureHeight = (int) ((parentView.getRealHeight() - margin.top - margin.bottom - 
							paPaddingInsets.top - paPaddingInsets.bottom - paBorderInsets.top - paBorderInsets.bottom) * (height.value/100.0));
				} else {
					newMeasureHeight = (int) (parentView.getRealHeight()*(height.value/100.0));
				}
			}
			// absolute height
			if(height.lengthType == 1) {
				newMeasureHeight = height.value;
			}
			newMeasureHeight += addheight;
			realHeight = newMeasureHeight;
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(newMeasureHeight, specMode);
		}
		
		// The parent class measures the children with the exact specs when a styled size was
		// present, and with the originals otherwise.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	public void releaseResouces() {
		// Clears the style state; applyStyle fills width, height, border and padding again, but
		// margin only in its non-FrameLayout branch.
		margin = null;
		padding = null;
		border = null;
		width = null;
		height = null;
			
	}
	
	@Override
	public Element getBindedElement() {
		return element;
	}
}
