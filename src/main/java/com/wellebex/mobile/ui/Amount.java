/*
 * Renders an amount-entry box: a UNumber input field paired with a TextView that shows the typed
 * value passed through ChangeRMB.doChangeRMB. bindElement attaches a DOM Element, builds both
 * child views, and reads attributes and the element's RenderState into the limit, layout,
 * visibility and font fields. The inner text watcher trims input to two decimals, checks it
 * against max or maxlen with a toast, and refreshes the converted text. onMeasure turns a fixed or
 * percentage width from the RenderState into an exact width for the box and its output TextView.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.render.Border;
import com.wellebex.mobile.render.Font;
import com.wellebex.mobile.render.HexColor;
import com.wellebex.mobile.render.Insets;
import com.wellebex.mobile.render.Length;
import com.wellebex.mobile.render.RenderState;
import com.wellebex.mobile.tool.ChangeRMB;
import com.wellebex.mobile.tool.CommTool;

public class Amount extends Box implements Container{
    
	private static final String TAG = "Amount";
    protected Element element;
    private TextView amount;
    protected Border border = null;
    protected Insets padding = null;
    protected Insets margin = new Insets(0, 0, 0, 0);
    protected Font font = null;
    protected HexColor fontColor = null;
    protected Length width = null;
    protected int realWidth = 0;
    protected int realHeight = 0;
    protected int align = -1;
    protected int valign = -1;
    
    /**
     * A value of 1 means visible; any other RenderState value hides the box.
     */
    protected int visibility = 1;
    //字体的左中右对齐方式
    protected int textAlign = -1;
    
    /**
     * A value of -1 means no length limit. Values of 1 or less make the watcher check against max
     * instead of length.
     */
    public int maxlen = -1;
    
    /**
     * Bounds from the range attribute, where -1 means no bound. maxequ and minequ tell whether the
     * bound value itself is allowed.
     */
    public double max = -1;
    public boolean maxequ = true;
    public String maxStr;
    public double min = -1;
    public boolean minequ = true;
    public String minstr;
    
    private UNumber number;
    private Handler handler = null;
	/**
	 * Re-entry guard. It is set while the watcher rewrites the field, so the watcher call caused
	 * by number.setText returns at once.
	 */
	private boolean isChanged = false;
    
	private Context context;
    
    public Amount(Context context, Handler handler){
        super(context,handler);
        this.handler = handler;
        this.context=context;
        this.setBackgroundColor(0);
    }

    public int getRealWidth(){
        return realWidth;
    }

    public int getRealHeight(){
        return realHeight;
    }
    
    public UNumber getInput(){
    	return number;
    }
    
    /**
     * Must run before applyStyle, which uses both number and amount; bindElement keeps that order.
     */
    public void initComponent(Context context){
    	number = new UNumber(context, this,handler);
    	number.bindElement(element);
    	number.addTextChangedListener(new textWatcher());
    	
    	this.addView(number);
    	
    	amount = new TextView(context);
    	amount.setText(CommTool.getText(R.string.amountDefaultValue));
    	amount.setSingleLine(true);
    	amount.setEllipsize(TextUtils.TruncateAt.END);
    	this.addView(amount);
    }
  
    /**
     * Posts the restyle to the handler so it runs on that handler's thread. It does nothing before
     * an element is bound or when there is no handler.
     */
    public void updateComponent(){
        if(handler != null && element != null) {
            handler.post(new Runnable(){
                public void run(){
                    applyStyle();
                    invalidate();
                }
            });
        }
    }
    
    /**
     * Order matters here. The element must be set before initComponent because the UNumber binds
     * to it, and both child views must exist before applyStyle.
     */
    public void bindElement(Element element){
        //绑定document
        this.element = element;
        this.element.bindView(this);
        
        //实例化自定义组件
        initComponent(getContext());
        
        //应用样式
        applyStyle();
    }
    
    public void clear(){
    	if(number != null)
    		number.clear();
    }
    
    /**
     * With no input built yet, the check passes.
     */
    public boolean check(){
    	if(number != null)
    		return number.check();
    	
    	return true;
    }
    
    public void applyStyle(){
        if (element != null) {
        	// A missing hideoutput attribute parses as false, so the converted text stays visible
        	// unless the attribute is "true".
        	String hideoutput = element.getAttribute("hideoutput");
        	boolean hideoutputFlag = Boolean.valueOf(hideoutput);
        	amount.setVisibility(hideoutputFlag ? View.GONE : View.VISIBLE);
            // A range is two comma-separated parts with bracket marks. For example, "[0,100)"
            // gives minmark [, minstr 0, maxStr 100 and maxmark ), meaning min 0 inclusive and max
            // 100 exclusive. A "-" min or "+" max stands for -1, no bound.
            String range = element.getAttribute("range");
            if(range != null && range.length()>0){
            	// Limits are reset first, so a malformed range leaves every limit at -1. That
            	// covers a part of one character, a wrong bracket, or a non-numeric bound caught
            	// below. A range also clears maxlen.
            	maxlen = -1;
            	max = -1;
            	min = -1;
                String[] allspi = range.trim().split(",");
                if(allspi.length == 2 && allspi[0].length() > 1 && allspi[1].length() > 1){
                	try {
                		String minmark = allspi[0].substring(0, 1);
                    	String maxmark = allspi[1].substring(allspi[1].length()-1);
                    	minstr = allspi[0].substring(1);
                    	maxStr = allspi[1].substring(0, allspi[1].length()-1);
                    	
                    	if(("[".equals(minmark) || "(".equals(minmark)) && ("]".equals(maxmark) || ")".equals(maxmark))){
                    		double min;
                    		double max;
                    		if("-".equals(minstr)){
                    			min = -1;
                    		}else{
                    			min = Double.parseDouble(minstr);
                    		}
                    		
                    		if("+".equals(maxStr)){
                    			max = -1;
                    		}else{
                    			max = Double.parseDouble(maxStr);
                    		}
                    		this.max=max;
                           	this.min=min;
                           	if("[".equals(minmark)){
                        		minequ = true;
                        	}else{
                        		minequ = false;
                        	}
                        	if("]".equals(maxmark)){
                        		maxequ = true;
                        	}else{
                        		maxequ = false;
                        	}
                    	}
					} catch (Exception e) {
					}
                }
            }else {
				// Without a range, only maxlen and min come from attributes and max is cleared. A
				// missing maxlen or min attribute keeps the earlier value.
				max = -1;
				minequ = false;
				maxequ = false;
				String attrmaxlen = element.getAttribute("maxlen");
        		if(attrmaxlen != null){
        			try {
						maxlen = Integer.parseInt(attrmaxlen);
					} catch (Exception e) {
						maxlen = -1;
					}
            	}
        		minstr = element.getAttribute("min");
            	if(minstr != null){
            		try {
						min = Double.parseDouble(minstr);
					} catch (Exception e) {
						min = -1;
					}
            	}
			}
            
            // The input applies its own style from the same element.
            number.applyStyle();
            
            //判断父View是什么类型,暂时打成RelativeLayout\FrameLayout一类
            if(this.getParent() != null && this.getParent() instanceof FrameLayout){
                RenderState renderState = element.getRenderState();
                
                visibility = renderState.getVisibility();
                width = renderState.getWidth();
                height = renderState.getHeight();
                border = renderState.getBorder();
                
                padding = renderState.getPaddingInsets();
                margin = renderState.getMarginInsets();
            
                if(visibility == 1){
                    this.setVisibility(View.VISIBLE);
                }else{
                    this.setVisibility(View.GONE);
                }
            
                if(padding != null){
                    this.setPadding(padding.left, padding.top, padding.right, padding.bottom);
                }  
            }else{
                // A new wrap-content LinearLayout.LayoutParams replaces any existing params. Its
                // margins are filled in further down, after it is set on the box.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                    
                this.setLayoutParams(lp);
                
                RenderState renderState = element.getRenderState();
                
                visibility = renderState.getVisibility();
                width = renderState.getWidth();
                margin = renderState.getMarginInsets();
                font = renderState.getFont();
                padding = renderState.getPaddingInsets();
                fontColor = renderState.getColor();
                
                if(visibility == 1){
                    this.setVisibility(View.VISIBLE);
                }else{
                    this.setVisibility(View.GONE);
                }
                
                //字体对齐
                if(textAlign == 0){
                	amount.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                }
                else if(textAlign == 1){
                	amount.setGravity(Gravity.CENTER);
                }
                else if(textAlign == 2){
                	amount.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                }
                
                if(fontColor != null){
                	amount.setTextColor(fontColor.getRGB());
                }
                // 字体大小
                if(font != null){
                	amount.setTextSize(font.fontSize - 2);
                }else{
                	amount.setTextSize(10);
                }
                // The spacing attribute becomes the output's top padding. A missing or non-numeric
                // value leaves 0.
                int space = 0;
                try {
                	space = Integer.valueOf(element.getAttribute("spacing"));
				} catch (Exception e) {
				}
        		if(padding!=null){
        			amount.setPadding(padding.left, space, padding.right, 0);
        		}
        		else{
        			amount.setPadding(0, space, 0, 0);
        		}
                if(margin != null){
                    lp.leftMargin = margin.left;  
                    lp.topMargin = margin.top;  
                    lp.rightMargin = margin.right;  
                    lp.bottomMargin = margin.bottom;  
                }  
            }
        }
    }
    
    /**
     * Never intercepts, so touches reach the input child.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev){
        //不拦截触摸事件
        return false;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event){
        // Returning true consumes every touch that reaches the box, so none passes on to the
        // parent.
        super.onTouchEvent(event);
    	
        //返回true表示不走bubble阶段
        return true;
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Reading the mode of the EXACTLY constant yields EXACTLY, so a rebuilt width spec is
        // always exact.
        int specMode = MeasureSpec.getMode(MeasureSpec.EXACTLY);
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        
        realWidth = measuredWidth;
        realHeight = measuredHeight;
        
        //父类的样式定义,需要拿到用来避免滚动条
        RenderState paRenderState = null;
        Insets paPaddingInsets = null;
        Insets paBorderInsets = null;
        
        // The parent's padding and border are needed for percentage widths, so the box fits inside
        // the parent's content area.
        if(element != null && element.getParentElement() != null){
            paRenderState = element.getParentElement().getRenderState();
            paPaddingInsets = paRenderState.getPaddingInsets();
            paBorderInsets = paRenderState.getBorder().insets;
        }
        
        if (width != null){
            // Type 2 is a percentage of the parent's real width less margins, parent padding and
            // border. For example, parent 400, margins 10+10, padding 5+5, border 1+1 and 50% give
            // (400-32)*0.5 = 184.
            if(width.lengthType == 2){
            	Component parentView = (Component)element.getParentElement().getView();
                
                if(paRenderState != null){                   
                    measuredWidth = (int) ((parentView.getRealWidth()
                            - margin.left - margin.right
                            - paPaddingInsets.left - paPaddingInsets.right
                            - paBorderInsets.left - paBorderInsets.right)
                            * (width.value / 100.0));
                }else{
                    measuredWidth = (int) (parentView.getRealWidth()
                            * (width.value / 100.0));
                }   
            }
                      
            // Type 1 is an absolute width, taken as is.
            if(width.lengthType == 1){
                measuredWidth = width.value;
            }
            
            realWidth = measuredWidth;
            
            //设置宽度规格
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(measuredWidth,
                    specMode);
        }
        
        // The output TextView is held to the box width, so long converted text is cut with an
        // ellipsis instead of widening the box.
        if(realWidth!=0){
        	amount.setWidth(realWidth);
        }
        
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
    /**
     * Clears the style fields read from the RenderState; applyStyle reads them again.
     */
    public void releaseResouces() {
    	margin = null;
        padding = null;
        border = null;
        font = null;
        fontColor = null;
        width = null;
        height = null;
    }
    
    /** 输入框中键入数字时， 动态改变大写金额*/
    class textWatcher implements TextWatcher{

		@Override
		public void afterTextChanged(Editable arg0) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if(element != null){
				// A call made by number.setText below lands here and returns. The outer call then
				// finishes and refreshes the converted text once.
				if(isChanged){
					return;
				}
				isChanged = true;
				String num = s.toString();
    				// Keeps at most two decimal places, so "12.345" becomes "12.34" and "12."
    				// stays "12.".
    				int index = num.indexOf(".");
    				if(index != -1){
    					String cutNum = num.substring(index+1);
    					if(cutNum.length()>2){
    						cutNum = cutNum.substring(0, 2);
    					}
    					num = num.substring(0, index+1) + cutNum;

    				}
                	// With maxlen of 1 or less, the value is checked against max, and an
                	// over-limit value shows a toast and writes back the trimmed text. A value
                	// within max stays in the field as typed. Without a max, the trimmed text is
                	// always written back.
                	if(maxlen <= 1){
                		if(max != -1){
                    		try {
                    			// A non-numeric value such as "." or empty text throws here and is
                    			// only logged.
                    			double val = Double.parseDouble(num);
                    			// maxequ allows the bound itself. With max 100 and a "]" mark, 100
                    			// passes and 100.01 warns; with a ")" mark, 100 already warns.
                    			if(maxequ){
                    				if (val > max) {
                        				Toast.makeText(context, context.getResources().getString(R.string.inputmaxequ)+maxStr, Toast.LENGTH_SHORT).show();
                        				number.setText(num);
                            			moveCursonToEnd();
                        			}
                    			}else{
                    				if (val >= max) {
                        				Toast.makeText(context, context.getResources().getString(R.string.inputmaxnoequ)+maxStr, Toast.LENGTH_SHORT).show();
                        				number.setText(num);
                            			moveCursonToEnd();
                        			}
                    			}
                			} catch (Exception e) {
                				e.printStackTrace();
                			}
                    	}else{
                			number.setText(num);
                			moveCursonToEnd();
                    	}
                	}else{
                		// Otherwise maxlen limits the integer digits. With maxlen 5, "123456"
                		// warns, while "12345.6" passes because its dot sits at index 5. The
                		// trimmed text is written back in every case; only the toast differs.
                		if(num.indexOf(".") == -1){
                			if(num.length()>maxlen){
                				Toast.makeText(context, context.getResources().getString(R.string.inputmaxlen, maxlen), Toast.LENGTH_SHORT).show();
                				number.setText(num);
                    			moveCursonToEnd();
                			}
                		}else{
                			if(num.indexOf(".")<=maxlen){
                				number.setText(num);
                    			moveCursonToEnd();
                			}else{
                				Toast.makeText(context, context.getResources().getString(R.string.inputmaxlen, maxlen), Toast.LENGTH_SHORT).show();
                				number.setText(num);
                    			moveCursonToEnd();
                			}
                		}
                	}
				isChanged = false;
			}
			// Reads the field after any rewrite. Empty text shows the default placeholder, other
			// text shows the ChangeRMB conversion, and a conversion error leaves the previous
			// output.
			String value=number.getText().toString(); 

			if( value == null || value.length()<=0){
				
				amount.setText(CommTool.getText(R.string.amountDefaultValue));
			} else{
				try {
					amount.setText(ChangeRMB.doChangeRMB(value));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
    }
    /**
     * setText resets the caret, so it is moved after the last character to keep typing at the end.
     */
    public void moveCursonToEnd(){
    	if(number.getText() != null)
    		Selection.setSelection(number.getText(), number.getText().length());
    }

	/**
	 * The cast requires the component to be a View.
	 */
	@Override
	public void removeComponent(Component component) {
		removeView((View)component);
	}
	
	public void removeAllComponent() {
		removeAllViews();
	}
	
	public Element getBindedElement() {
		return element;
	}
}
