package com.wellebex.mobile.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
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

public class Label extends TextView implements Component {
	
	private static final String TAG = "Label";
	protected Element element;

	protected Background background=null;
	protected Background9 background9=null;
	protected Insets padding=null;
	protected Insets margin=new Insets(0,0,0,0);
	protected Border border=null;
	protected float[][] bRadiuss=null;		
	protected Shadow boxShadow=null;
	protected Font font=null;
	protected HexColor fontColor=null;
	protected Length width=null;
	protected Length height=null;
	protected int realWidth=0;
	protected int realHeight=0;
	
	protected int align=-1;
	protected int valign=-1;
	protected int visibility=1;
	
	protected int textAlign=-1;
	
	private Handler handler=null;
	
	
	public Label(Context context, Handler handler) {
		super(context);
		this.handler=handler;
		this.setSingleLine();
		this.setBackgroundColor(0x00000000);
		this.setEllipsize(TextUtils.TruncateAt.END);
	}

	@Override
	public void bindElement(Element element) {
		this.element=element;
		this.element.bindView(this);
		initComponent(this.getContext());
		applyStyle();
		element.onload();
	}
	
	@Override
	public void unbindElement() {
		element=null;
		releaseResouces();		
	}
	
	@Override
	public void initComponent(Context context) {
			
	}

	@Override
	public void destoryComponent() {
	
	}

	@Override
	public void updateComponent() {
		if(this.handler!=null && element!=null){
			this.handler.post(new Runnable(){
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
		return this.realWidth;
	}

	@Override
	public int getRealHeight() {
		return this.realHeight;
	}
	
	private int addwidth=0;
	private int addheight=0;
	/**
	 * 刷新样式和属性
	 */
	@Override
	public void applyStyle(){
		/*** Label绑定到数据对象上*/
		if(element!=null){
			String attrvalue=element.getAttribute("value"); 							// 文本内容
			String attrtip=element.getAttribute("tip");
			
			if(attrvalue != null){
				this.setText(attrvalue);
			}
			
			if(attrtip!=null){
				this.setHint(attrtip);
			}
			
			//得到属性集属性
			this.element.refreshRenderState();
			//Label 占位由父元素决定 目前只支持FrameLayout和LinearLayout
			if(getParent() != null && getParent() instanceof FrameLayout){
				RenderState renderState = element.getRenderState();
				
		    	visibility = renderState.getVisibility();
		    	width=renderState.getWidth();
		    	height=renderState.getHeight();
		    	font=renderState.getFont();
		    	fontColor=renderState.getColor();
				background=renderState.getBackground();
				background9=renderState.getBackground9();
				border=renderState.getBorder();
				padding=renderState.getPaddingInsets();
		    	
		    	textAlign=renderState.getTextAlign();
				bRadiuss=renderState.getBorderRadius();
		        
				boxShadow=renderState.getBoxShadow();
				
		    	/**可见性属性*/
		    	if(visibility==1)
		    		this.setVisibility(View.VISIBLE);
		    	else
		    		this.setVisibility(View.GONE);
		    	
		    	/**文本对齐属性*/
				int tgravity=this.getGravity();
		    	if(textAlign==0){
		    		tgravity=(tgravity & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.CENTER_VERTICAL;
		    		tgravity=(tgravity & Gravity.VERTICAL_GRAVITY_MASK) |Gravity.LEFT;
		    		this.setGravity(tgravity);
		    	}
		    	else if(textAlign==1){
		    		this.setGravity(Gravity.CENTER);
		    	}
		    	else if(textAlign==2){
		    		tgravity=(tgravity & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.CENTER_VERTICAL;
		    		tgravity=(tgravity & Gravity.VERTICAL_GRAVITY_MASK) |Gravity.RIGHT;
		    		this.setGravity(tgravity);
		    	}
		    	
		    	int left=0,top=0,right=0,bottom=0;
		    	addwidth=0;addheight=0;
		    	if(padding!=null){
			    	left=padding.left;
			    	top=padding.top;
			    	right=padding.right;
			    	bottom=padding.bottom;
		    	}
		    		    	
		    	if(border!=null){
		    		left+=border.insets.left;
		    		top+=border.insets.top;
		    		right+=border.insets.right;
		    		bottom+=border.insets.bottom;
		    	}
		    	
		    	if(boxShadow!=null){
		    		float shadowradius=boxShadow.getRadius()/2;
		    		if(shadowradius>0){

		    			float offsetx=boxShadow.getOffsetX();
		    			float offsety=boxShadow.getOffsetY();
		    			int t=0,r=0,b=0,l=0;
		    			
		    			//计算上方阴影，判断y轴偏移是否向下偏移，偏移多少才是向上
		    			if(offsety>0){
		    				if((shadowradius+offsety)>0)
		    					b=Math.round(shadowradius+offsety);	
		    			}
		    			else if(offsety!=0){
		    				if(shadowradius-offsety>0)
		    					t=Math.round(shadowradius-offsety);
		    			}
		    			
		    			//计算左方阴影，判断x轴偏移是否向右偏移，偏移多少才是向左
		    			if(offsetx>0){
		    				if((shadowradius+offsetx)>0)
		    					r=Math.round(shadowradius+offsetx);
		    			}
		    			else if(offsetx!=0){
		    				if(shadowradius-offsetx>0)
		    					l=Math.round(shadowradius-offsetx);
		    			}
		    			addwidth=r+l;
		    			addheight=b+t;
			    		
		    			left+=l;top+=t;right+=r;bottom+=b;
		    		}
		    	}
		    	this.setPadding(left, top, right, bottom);
	    	
		    	if(font!=null){
		    		this.setTextSize(font.fontSize);
		    		this.getPaint().setFakeBoldText(false);
					if(font.fontStyle==1){						//粗体
						this.getPaint().setFakeBoldText(true);
					}
					else if(font.fontStyle==2){				//斜体
						this.setTypeface(Typeface.DEFAULT,Typeface.ITALIC);
					}
				}
		    	
				if(fontColor!=null){
					this.setTextColor(fontColor.getRGB());
				}
				
				renderState.release();
			}else{
				//设置LinearLayout布局参数
				LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				this.setLayoutParams(lp);
				
				
				//设置属性
				RenderState renderState = element.getRenderState();
				
		    	visibility = renderState.getVisibility();
		    	align=renderState.getAlign();
		    	valign=renderState.getVAlign();
		    	width=renderState.getWidth();
		    	height=renderState.getHeight();
		    	padding=renderState.getPaddingInsets();
		    	margin=renderState.getMarginInsets();
		    	font=renderState.getFont();
		    	fontColor=renderState.getColor();
				background=renderState.getBackground();
				background9=renderState.getBackground9();
				border=renderState.getBorder();
		    	bRadiuss=renderState.getBorderRadius();
		    	boxShadow=renderState.getBoxShadow();
		    	textAlign=renderState.getTextAlign();
				
				
		    	/**可见性属性*/
		    	if(visibility==1)
		    		this.setVisibility(View.VISIBLE);
		    	else
		    		this.setVisibility(View.GONE);
		    	
		    	/**文本对齐属性*/
		    	this.setGravity(Gravity.CENTER_VERTICAL);
		    	int tgravity=this.getGravity();
		    	if(textAlign==0){
		    		tgravity=(tgravity & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.CENTER_VERTICAL;
		    		tgravity=(tgravity & Gravity.VERTICAL_GRAVITY_MASK) |Gravity.LEFT;
		    		this.setGravity(tgravity);
		    	}
		    	else if(textAlign==1){
		    		this.setGravity(Gravity.CENTER);
		    	}
		    	else if(textAlign==2){
		    		tgravity=(tgravity & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.CENTER_VERTICAL;
		    		tgravity=(tgravity & Gravity.VERTICAL_GRAVITY_MASK) |Gravity.RIGHT;
		    		this.setGravity(tgravity);
		    	}
		    	
		    	int gravity=lp.gravity;
		    	if(align==0)
		    		gravity=(gravity & Gravity.VERTICAL_GRAVITY_MASK)|Gravity.LEFT;
		    	else if(align==1)
		    		gravity=(gravity & Gravity.VERTICAL_GRAVITY_MASK)|Gravity.CENTER_HORIZONTAL;
		    	else if(align==2)
		    		gravity=(gravity & Gravity.VERTICAL_GRAVITY_MASK)|Gravity.RIGHT;
	    		
		    	if(valign==0)
		    		gravity=(gravity & Gravity.HORIZONTAL_GRAVITY_MASK)|Gravity.TOP;
		    	else if(valign==1)
		    		gravity=(gravity & Gravity.HORIZONTAL_GRAVITY_MASK)|Gravity.CENTER_VERTICAL;
		    	else if(valign==2)
		    		gravity=(gravity & Gravity.HORIZONTAL_GRAVITY_MASK)|Gravity.BOTTOM;
		    	
		    	lp.gravity=gravity;
		    	

		    	int left=0,top=0,right=0,bottom=0;
		    	addwidth=0;addheight=0;
		    	if(padding!=null){
			    	left=padding.left;
			    	top=padding.top;
			    	right=padding.right;
			    	bottom=padding.bottom;
		    	}
		    		    	
		    	if(border!=null){
		    		left+=border.insets.left;
		    		top+=border.insets.top;
		    		right+=border.insets.right;
		    		bottom+=border.insets.bottom;
		    	}
		    	
		    	if(boxShadow!=null){
		    		float shadowradius=boxShadow.getRadius()/2;
		    		if(shadowradius>0){

		    			float offsetx=boxShadow.getOffsetX();
		    			float offsety=boxShadow.getOffsetY();
		    			int t=0,r=0,b=0,l=0;
		    			
		    			//计算上方阴影，判断y轴偏移是否向下偏移，偏移多少才是向上
		    			if(offsety>0){
		    				if((shadowradius+offsety)>0)
		    					b=Math.round(shadowradius+offsety);	
		    			}
		    			else if(offsety!=0){
		    				if(shadowradius-offsety>0)
		    					t=Math.round(shadowradius-offsety);
		    			}
		    			
		    			//计算左方阴影，判断x轴偏移是否向右偏移，偏移多少才是向左
		    			if(offsetx>0){
		    				if((shadowradius+offsetx)>0)
		    					r=Math.round(shadowradius+offsetx);
		    			}
		    			else if(offsetx!=0){
		    				if(shadowradius-offsetx>0)
		    					l=Math.round(shadowradius-offsetx);
		    			}
		    			addwidth=r+l;
		    			addheight=b+t;
			    		
		    			left+=l;top+=t;right+=r;bottom+=b;
		    		}
		    	}
		    	this.setPadding(left, top, right, bottom);
		    	
		    	
		    	
				
				if(margin!=null){
					lp.leftMargin=margin.left;
					lp.topMargin=margin.top;
					lp.rightMargin=margin.right;
					lp.bottomMargin=margin.bottom;
				}
				
				if(font!=null){
		    		this.setTextSize(font.fontSize);
		    		this.getPaint().setFakeBoldText(false);
					if(font.fontStyle==1){						//粗体
						this.getPaint().setFakeBoldText(true);
					}
					else if(font.fontStyle==2){				//斜体
						this.setTypeface(Typeface.DEFAULT,Typeface.ITALIC);
					}
				}
				
				if(fontColor!=null){
					this.setTextColor(fontColor.getRGB());
				}
				
				renderState.release();
			}//end if
		}//end if
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int myWidthSpec = MeasureSpec.EXACTLY;
		int myHeightSpec = MeasureSpec.EXACTLY;
		int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
		int measureHeight = MeasureSpec.getSize(heightMeasureSpec);
		realWidth=measureWidth;
		realHeight= measureHeight;
		measureWidth += addwidth;
		measureHeight += addheight;
		
		RenderState paRenderState=null;
		Insets paPaddingInsets=null;
		Insets paBorderInsets=null;
		if(element!=null && element.getParentElement()!=null)
		{
			paRenderState=element.getParentElement().getRenderState();
			paPaddingInsets=paRenderState.getPaddingInsets();
			paBorderInsets = paRenderState.getBorder().insets;
		}
		
		if (width != null) {
			// 2: 百分比
			if (width.lengthType == 2) {
				Component parentView=(Component)element.getParentElement().getView();
				if(paRenderState != null){
					//减去margin的宽度,padding的宽度,还有border的宽度
					measureWidth = (int) ((parentView.getRealWidth()-margin.left-margin.right-paPaddingInsets.left-paPaddingInsets.right-paBorderInsets.left-paBorderInsets.right)*((double) width.value / 100));
				}else{
					measureWidth = (int) (parentView.getRealWidth() * ((double) width.value / 100));
				}
			}
			// 1: 像素
			if (width.lengthType == 1) {
				measureWidth = width.value;
			}
			measureWidth += addwidth;
			realWidth = measureWidth;
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(measureWidth, myWidthSpec);// 实时获得Layout结构大小
		}
		if (height != null) {
			if (height.lengthType == 2) {
				Component parentView=(Component)element.getParentElement().getView();
				if(paRenderState != null){
					//减去margin的高度,另外减去  paddingTop, paddingBottom ，borderTop, borderBottom
					measureHeight=(int) ((parentView.getRealHeight()-margin.top-margin.bottom - paPaddingInsets.top-paPaddingInsets.bottom-paBorderInsets.top-paBorderInsets.bottom)*((double) height.value / 100));
				}else{
					measureHeight = (int) (parentView.getRealHeight() * ((double) height.value / 100));
				}
			}
			if (height.lengthType == 1) {
				measureHeight = height.value;
			}
			measureHeight += addheight;
			realHeight = measureHeight;
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(measureHeight,myHeightSpec);// 实时获得Layout结构大小
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	/**
	 * 开始绘制
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		DrawUtil.drawBackground9(this,this.background9,canvas,this.bRadiuss,this.boxShadow);
		DrawUtil.drawBackground(this,this.background, canvas,this.bRadiuss,this.boxShadow);
		super.onDraw(canvas);
		DrawUtil.drawBorder(this,this.border,canvas,this.bRadiuss,this.boxShadow);
	}
	
	
	/**
	 * 释放资源
	 */
	@Override
	public void releaseResouces() {
		this.margin=null;
		this.padding=null;
		this.border=null;
		this.font=null;
		this.fontColor=null;
		this.width=null;
		this.height=null;
	}

	@Override
	public Element getBindedElement() {
		return this.element;
	}
}
