/*
 * Slider binds a DOM element to an Android SeekBar, translating between the element's numeric
 * attributes and the bar's integer progress. applyStyle reads the "minvalue", "maxvalue", "step"
 * and "value" attributes to set the bar's range and position. It also copies box styles (size,
 * padding, border, radius, shadow) from the element's render state into fields that onMeasure and
 * onDraw use later. User drags write a new "value" back to the element and fire its change
 * callback. Updates from outside are posted through the Handler, so restyling and redrawing run on
 * that handler's thread.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.StyledDocument;
import com.wellebex.mobile.render.Background;
import com.wellebex.mobile.render.Background9;
import com.wellebex.mobile.render.Border;
import com.wellebex.mobile.render.Insets;
import com.wellebex.mobile.render.Length;
import com.wellebex.mobile.render.RenderState;
import com.wellebex.mobile.render.Shadow;

public class Slider extends SeekBar implements Component{
	
	private static final String TAG = Slider.class.getSimpleName();
	
	protected Element element;
	
	protected Background background = null;
	protected Background9 background9 = null;
	protected Insets padding = null;
	protected Insets margin = new Insets(0,0,0,0);
	protected Border border = null;
	/**
	 * Border corner radii copied from the render state; they are only passed through to DrawUtil
	 * when drawing.
	 */
	protected float[][] bRadiuss = null;
	protected Shadow boxShadow = null;
	
	protected Length width = null;
	protected Length height = null;
	
	/**
	 * Size from the last onMeasure, shadow extension included once a width or height is styled.
	 * Child components read it through getRealWidth/getRealHeight to resolve their own percentage
	 * sizes.
	 */
	protected int realWidth = 0;
	protected int realHeight = 0;
	
	private int minValue = 0;//最小可以选的是0
	private int maxValue = 100;//最大值默认是100
	/**
	 * Number of SeekBar positions, set as the bar's max. Each position maps to minValue + step *
	 * progress.
	 */
	private int stepCounts;
	private int step = 5;//步长，默认设为5
	
	/**
	 * Used to post restyling and progress changes; clear dereferences it without a null check.
	 */
	private Handler handler = null;
	
	//根据阴影扩展宽高
	private int addwidth = 0;
	private int addheight = 0;
	

	public Slider(Context context, Handler handler) {
		super(context);
		this.handler = handler;
		
		// Keeps the platform from painting its own background, so the background drawn by DrawUtil
		// in onDraw shows through.
		setBackgroundColor(Color.TRANSPARENT);
	}
	
	/**
	 * The order matters: the view is attached to the element first, then the listener is installed
	 * and styles are applied, so onload sees a fully configured slider.
	 */
	public void bindElement(Element element) {
		this.element = element;
		
		this.element.bindView(this);
		
		initComponent(getContext());
		
		applyStyle();
		
		this.element.onload();
	}
	
	public void unbindElement() {
		element = null;
		
		releaseResouces();
	}
	
	public void initComponent(Context context){
		
		setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			// Only user-initiated changes are reported back; setProgress calls made from
			// applyStyle or clear do not write "value" or fire onchanged.
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				if(fromUser){
					// Example: min 0, max 10, step 3 gives 4 positions, and progress 4 yields 12.
					// The last position can overshoot, so it is clamped to maxValue.
					int val = minValue + step * progress;
					if(val>maxValue){
						val = maxValue;
					}
					element.setAttribute("value",String.valueOf(val));
					element.onchanged();
				}
			}
		});	
	}
	
	public void destoryComponent() {
	}
	
	/**
	 * Does nothing when there is no handler or no bound element. Otherwise restyling and
	 * invalidation run later on the handler's thread.
	 */
	public void updateComponent() {
		if(handler!=null && element!=null){
			handler.post(new Runnable() {
				public void run() {
					applyStyle();
					invalidate();
				}
			});
		}
	}
	
	/**
	 * Resets the attribute right away but moves the bar asynchronously. setProgress(0) corresponds
	 * to minValue.
	 */
	public void clear(){
		element.setAttribute("value", String.valueOf(minValue));
		handler.post(new Runnable() {
			public void run() {
				setProgress(0);
			}
		});
	}
	
	public int getRealWidth() {
		return realWidth;
	}

	public int getRealHeight() {
		return realHeight;
	}
	
	public void applyStyle()
	{
		if(element==null){
			return;
		}
		
		// A "disable" value other than a case-insensitive "true" counts as enabled.
		String disable = element.getAttribute("disable");
		if (Boolean.parseBoolean(disable)) {
			setEnabled(false);
		}else{
			if(!isEnabled()){
				setEnabled(true);
			}
		}
		
		int localValue=0;
		String attrMaxValue = element.getAttribute("maxvalue");
		String attrMinValue = element.getAttribute("minvalue");
		String attrStep = element.getAttribute("step");
		// The range is read only when all three attributes are present; otherwise the previous or
		// default range stays in effect. A parse failure in any one of them restores all three
		// defaults together.
		if(attrMaxValue != null && attrMinValue != null && attrStep != null){
			try{
				maxValue = (int) Double.parseDouble(attrMaxValue);
				minValue = (int) Double.parseDouble(attrMinValue);
				step = (int) Double.parseDouble(attrStep);
				// A zero step would make the modulo and division below throw, so it is forced to
				// 1.
				if(step == 0){
					step = 1;
				}
			}catch(NumberFormatException e){
				maxValue = 100;
				minValue = 0;
				step = 5;
			}
			
		}
		//总格数
		if((maxValue - minValue)%step != 0){
			// Rounds the range up to whole steps. Example: min 0, max 10, step 3 gives 10/3 + 1 =
			// 4 positions; step 5 gives exactly 2.
			stepCounts = (maxValue - minValue)/step+1;
		}else{
			stepCounts = (maxValue - minValue)/step;
		}
		setMax(stepCounts);
		
		String value = element.getAttribute("value");
		
		if (value!=null && !"".equals(value)) {
			try{
				// An unparsable value leaves localValue at 0, which is then treated like any other
				// number.
				localValue = (int) Double.parseDouble(value);
			}catch(NumberFormatException e){
				;
			}
			// Rounds the value up to the next step. Example: min 0, step 3, value 7 gives 7/3 = 2,
			// the remainder 1 makes it 3, so the bar shows 9.
			int valueProgress = (localValue - minValue)/step;
			
			if((localValue - minValue)%step != 0){
				valueProgress++;
			}
			
			setProgress(valueProgress);
		}else if("".equals(value)){//如果为空，则设置为0
			
			setProgress(0);
			
		}
		
		// Inside a FrameLayout, margins and minimum sizes are not applied and the layout params
		// are left alone. Both branches build the same padding.
		element.refreshRenderState();
		if (getParent()!=null && getParent() instanceof FrameLayout) {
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
			
			// The padding given to the SeekBar is style padding plus border width plus shadow
			// extension, keeping the track inside the drawn decorations.
			if(padding !=null){
				paddingleft = padding.left;
				paddingtop = padding.top;
				paddingright = padding.right;
				paddingbottom = padding.bottom;
			}
			if(border!= null){
				paddingleft += border.insets.left;
				paddingtop += border.insets.top;
				paddingright += border.insets.right;
				paddingbottom += border.insets.bottom;
			}
			
			if(boxShadow!=null){
				// The shadow extends only on the side its offset points to. Example: radius 8 and
				// offsetY 3 give bottomadd = round(4 + 3) = 7. An offsetY of -3 gives topadd 7
				// instead, and an offset of 0 adds nothing on that axis.
				float halfradius = boxShadow.getRadius()/2;
				if(halfradius>0){
					float shadowoffsetx = boxShadow.getOffsetX();
					float shadowoffsety = boxShadow.getOffsetY();
					
					int topadd = 0;
					int rightadd = 0;
					int bottomadd = 0;
					int leftadd = 0;
					
					if(shadowoffsety>0){
						if((halfradius+shadowoffsety)>0){
							bottomadd = Math.round(halfradius+shadowoffsety);
						}
					}else {
						if(shadowoffsety != 0){
							if((halfradius-shadowoffsety)>0){
								topadd = Math.round(halfradius-shadowoffsety);
							}
						}
					}
					
					if(shadowoffsetx>0){
						if((halfradius+shadowoffsetx)>0){
							rightadd = Math.round(halfradius+shadowoffsetx);
						}
					}else {
						if(shadowoffsetx != 0){
							if((halfradius-shadowoffsetx)>0){
								leftadd = Math.round(halfradius-shadowoffsetx);
							}
						}
					}
					
					addwidth = leftadd+rightadd;
					addheight = topadd+bottomadd;
					
					paddingleft += leftadd;
					paddingtop += topadd;
					paddingright += rightadd;
					paddingbottom += bottomadd;
					
				}
			}
			
			setPadding(paddingleft, paddingtop, paddingright, paddingbottom);
			
			// Field values have already been read out of the render state before it is released.
			renderState.release();
		}
		else
		{
			// Outside a FrameLayout the slider wraps its content, and the styled width and height
			// act only as minimums.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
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
			padding = renderState.getPaddingInsets();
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
			
			if(padding !=null){
				paddingleft = padding.left;
				paddingtop = padding.top;
				paddingright = padding.right;
				paddingbottom = padding.bottom;
			}
			if(border!= null){
				paddingleft += border.insets.left;
				paddingtop += border.insets.top;
				paddingright += border.insets.right;
				paddingbottom += border.insets.bottom;
			}
			
			if(boxShadow!=null){
				// Same shadow extension rule as in the FrameLayout branch above.
				float halfradius = boxShadow.getRadius()/2;
				if(halfradius>0){
					float shadowoffsetx = boxShadow.getOffsetX();
					float shadowoffsety = boxShadow.getOffsetY();
					
					int topadd = 0;
					int rightadd = 0;
					int bottomadd = 0;
					int leftadd = 0;
					
					if(shadowoffsety>0){
						if((halfradius+shadowoffsety)>0){
							bottomadd = Math.round(halfradius+shadowoffsety);
						}
					}else {
						if(shadowoffsety != 0){
							if((halfradius-shadowoffsety)>0){
								topadd = Math.round(halfradius-shadowoffsety);
							}
						}
					}
					
					if(shadowoffsetx>0){
						if((halfradius+shadowoffsetx)>0){
							rightadd = Math.round(halfradius+shadowoffsetx);
						}
					}else {
						if(shadowoffsetx != 0){
							if((halfradius-shadowoffsetx)>0){
								leftadd = Math.round(halfradius-shadowoffsetx);
							}
						}
					}
					
					addwidth = leftadd+rightadd;
					addheight = topadd+bottomadd;
					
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
	
	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		// Fires the element's focus or blur callback before restyling, so the restyle reads the
		// element state after the callback.
		if(focused){
			element.onfocus();
			applyStyle();
		}
		else{
			element.onblur();
			applyStyle();
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled slider consumes the touch without passing it to the SeekBar, so the thumb
		// never moves.
		String disable = element.getAttribute("disable");
		if (Boolean.parseBoolean(disable)) {
			return true;
		}else{
			requestFocus();
			requestFocusFromTouch();
			// Touching hides input for the previously focused element. The slider is then enabled
			// only if scriptExecutor.checkCanPass accepts that element, so the touch may be
			// refused.
			Element lastfocus = element.ownerDocument.getLastFocusElement();
			((StyledDocument)element.ownerDocument).scriptExecutor.hideInput(lastfocus);
			if(((StyledDocument)element.ownerDocument).scriptExecutor.checkCanPass(lastfocus)){
				if(!isEnabled()){
					setEnabled(true);
				}
			}else{
				setEnabled(false);
			}
			return super.onTouchEvent(event);
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int mode = MeasureSpec.getMode(MeasureSpec.EXACTLY);
		// realWidth first records the incoming size without the shadow. It is overwritten below
		// only when a width or height style exists.
		int realwidth = MeasureSpec.getSize(widthMeasureSpec);
		int realheight = MeasureSpec.getSize(heightMeasureSpec);
		
		realWidth = realwidth;
		realHeight = realheight;
		
		realwidth += addwidth;
		realheight += addheight;
		
		
		Insets paPaddingInsets = null;
		Insets paBorderInsets = null;
		RenderState paRenderState = null;
		if(element!=null && element.getParentElement()!=null){
			paRenderState = element.getParentElement().getRenderState();
			paPaddingInsets = paRenderState.getPaddingInsets();
			paBorderInsets = paRenderState.getBorder().insets;
		}
		
		// lengthType 2: percentage of the parent, 1: absolute pixels
		if(width!=null){
			// Example: parent real width 400, margins 10 + 10, parent padding 5 + 5, no parent
			// border, width 50 gives (400 - 30) * 0.5 = 185, before addwidth is added.
			if(width.lengthType==2){
				Component  container = (Component)element.getParentElement().getView();
				if(paRenderState!=null){
					realwidth = (int) ((container.getRealWidth()-margin.left-margin.right
							-paPaddingInsets.left-paPaddingInsets.right
							-paBorderInsets.left-paBorderInsets.right)*(width.value/100.0));
				}else{
					realwidth = (int) (container.getRealWidth()*(width.value/100.0));
				}
			}
			if(width.lengthType==1){
				realwidth = width.value;
			}
			realwidth += addwidth;
			realWidth = realwidth;
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(realwidth, mode);
		}
		
		if(height!=null){
			if(height.lengthType==2){
				Component  container = (Component)element.getParentElement().getView();
				if(paRenderState!=null){
					realheight = (int) ((container.getRealHeight()-margin.top-margin.bottom
							-paPaddingInsets.top-paPaddingInsets.bottom
							-paBorderInsets.top-paBorderInsets.bottom)*(height.value/100.0));
				}else{
					realheight = (int) (container.getRealHeight()*(height.value/100.0));
				}
			}
			if(height.lengthType==1){
				realheight = height.value;
			}
			realheight += addheight;
			realHeight = realheight;
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(realheight, mode);
		}
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
	
		// Paint order is 9-patch background, then plain background, then the SeekBar itself, then
		// the border on top.
		DrawUtil.drawBackground9(this, background9, canvas, bRadiuss, boxShadow);
		DrawUtil.drawBackground(this, background, canvas, bRadiuss, boxShadow);
		
		super.onDraw(canvas);

		DrawUtil.drawBorder(this, border, canvas, bRadiuss, boxShadow);
		
	}


	/**
	 * Called from unbindElement after element is cleared. It drops the style objects used by
	 * onMeasure and onDraw.
	 */
	public void releaseResouces() {
		
		margin = null;
		padding = null;
		border = null;
		
		width = null;
		height = null;
	}

	public Element getBindedElement() {
		return element;
	}
}
