/*
 * Shows a date in a single-line text field and opens a date picker on tap, keeping the chosen date
 * in the bound element's "value" attribute. bindElement stores the element and calls applyStyle,
 * which reads the element's attributes and render state into fields. onMeasure and onDraw later
 * use those fields for size, padding, background and border. A touch release focuses the view,
 * creates one DatePickerDialog seeded from the parsed value or today, and shows it. onDateSet then
 * checks the pick against mindate and maxdate and either writes the formatted text or shows an
 * error that clears the value.
 */
package com.wellebex.mobile.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Selection;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.StyledDocument;
import com.wellebex.mobile.epc.R;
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
import com.wellebex.mobile.tool.CommTool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/*
 * 日期输入组件
 *  属性: tip, value, formate(或format, 默认yyyyMMdd), maxdate, mindate, disable
 */
public class DateInput extends EditText implements DatePickerDialog.OnDateSetListener,Component {
	/**
	 * Created once by initDialog and reused by later taps, so its starting date is fixed when it
	 * is built; unbindElement dismisses it and sets it back to null.
	 */
	private DatePickerDialog dialog = null;
	private Handler handler = null;
	private Element element;
	
	/**
	 * Last known date, with the month 0-based as in java.util.Date and DatePicker; -1 in all three
	 * means no date yet, which makes initDialog start from today.
	 */
	private int year,month,day;
	
	private final static String TAG = "DateInput";
	/**
	 * SimpleDateFormat pattern used to parse value, maxdate and mindate and also to format the
	 * picked date, so all three attributes must be written in this pattern.
	 */
	private String formation;
	private String maxdate;
	private String mindate;
	private boolean disable = false;
	private Context context;

	/**
	 * Size recorded during onMeasure and returned by getRealWidth and getRealHeight, the values
	 * onMeasure itself reads from a parent view to size percentage widths and heights.
	 */
	protected int realWidth = 0;
	protected int realHeight = 0;
	/**
	 * 1 means visible; any other value sets the view to GONE in applyStyle.
	 */
	private int visibility = 1;
	/**
	 * Alignment codes from the render state: 0 is left or top, 1 is center, 2 is right or bottom;
	 * any other value, such as the initial -1, leaves the gravity unchanged.
	 */
	private int align = -1;
	private int valign = -1;
	private int textAlign = -1;
	
	private Length width = null;
	private Length height = null;
	private Insets padding = null;
	private Font font = null;
	/**
	 * Starts as zero insets; applyStyle replaces it only outside a FrameLayout, and onMeasure
	 * subtracts it from percentage sizes.
	 */
	protected Insets margin = new Insets(0,0,0,0);
	private HexColor fontColor = null;
	private Background background = null;
	private Background9 background9 = null;
	private Border border = null;
	protected float [][] bRadiuss = null;
	protected Shadow boxShadow = null;
	
	/**
	 * Extra pixels reserved for the box shadow, added to the padding in applyStyle and to the
	 * measured size in onMeasure.
	 */
	private int addwidth = 0;
	private int addheight = 0;
	
	 /**
	  * The date fields start at -1 and the format at yyyyMMdd until applyStyle runs; the handler
	  * is used to post UI work such as clearing text and restyling.
	  */
	 public DateInput(Context context,Handler handler){
		super(context);
		this.year = -1;
		this.month = -1;
		this.day = -1;
		formation = "yyyyMMdd";
		
		maxdate = null;
		mindate = null;
		
		this.handler = handler;
		this.context = context;
		setSingleLine();
		setBackgroundColor(Color.TRANSPARENT);
		setEllipsize(TextUtils.TruncateAt.END);
	}
	 
	 /**
	  * Order matters: the element must be stored and bound to this view before applyStyle, which
	  * does nothing while element is null.
	  */
	 public void bindElement(Element element){
			this.element = element;
			this.element.bindView(this);
			initComponent(getContext());
			applyStyle();
		}
	 
	 public void initComponent(Context context) {
			
		}

		/**
		 * Drops the element first so the error-dialog callbacks skip clear(), then nulls the style
		 * fields and closes any open picker.
		 */
		public void unbindElement() {
			this.element = null;
			releaseResouces();
			if(this.dialog != null){
				this.dialog.dismiss();
				this.dialog = null;
			}
		}
	 
	/**
	 * Reads the element's attributes, then its refreshed render state. When the parent is a
	 * FrameLayout the layout params are left alone and only padding, text and visibility are set.
	 * Otherwise new WRAP_CONTENT LinearLayout params receive gravity from align and valign, plus
	 * the margins. An empty format, maxdate or mindate falls back to yyyyMMdd or to no limit.
	 */
	public void applyStyle() {
		if(element != null){			
			String attrtip = element.getAttribute("tip");
			//兼容format属性名
			String attrformat = element.getAttribute("formate");
			if(attrformat == null){
				attrformat = element.getAttribute("format");
			}
			String attrmax = element.getAttribute("maxdate");
			String attrmin = element.getAttribute("mindate");
			String attrvalue = element.getAttribute("value");
			String attrdisable = element.getAttribute("disable");
			if(attrtip != null){
				setHint(attrtip);
			}
			
			if(attrformat != null && attrformat.length() > 0){
				this.formation = attrformat;
			}else{
				this.formation = "yyyyMMdd";
			}
			if(attrmax != null && attrmax.length() > 0){
				this.maxdate = attrmax;
			}else{
				this.maxdate = null;
			}
			if(attrmin != null && attrmin.length() > 0){
				this.mindate = attrmin;
			}else{
				this.mindate = null;
			}
			
			
			// A non-empty value is shown as written even if it does not parse. Only a successful
			// parse updates year, month and day, so a bad value keeps the previous date for the
			// picker. A value in March gives month 2, because Date months are 0-based.
			if(attrvalue != null){
				if(attrvalue.length() == 0){
					setText("");
				}else if(attrvalue.length() > 0){
					setText(attrvalue);
					moveCursonToEnd();
					SimpleDateFormat format = new SimpleDateFormat(formation);
					try {
						Date value = format.parse(attrvalue);
						year = value.getYear() + 1900;
						month = value.getMonth();
						day = value.getDate();
					} catch (ParseException e) {
						Log.e(TAG, "日期格式错误");
					}
				}
			}
			// parseBoolean gives false for null or for anything other than "true" in any letter
			// case, so a missing attribute keeps taps enabled.
			disable = Boolean.parseBoolean(attrdisable);
			element.refreshRenderState();
			if(getParent() != null && getParent() instanceof FrameLayout){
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
				textAlign = renderState.getTextAlign();
				bRadiuss = renderState.getBorderRadius();
				boxShadow = renderState.getBoxShadow();
				
				if(visibility == 1){
					setVisibility(View.VISIBLE);
				}else{
					setVisibility(View.GONE);
				}
		    	
				int newTGravity = this.getGravity();

				// Operator precedence makes the masks cancel the old bits: ((g & HORIZONTAL) |
				// CENTER_VERTICAL) & VERTICAL leaves only CENTER_VERTICAL. So text align 0 always
				// ends up as CENTER_VERTICAL|LEFT, and 2 as CENTER_VERTICAL|RIGHT.
				if(textAlign == 0){
					newTGravity = (newTGravity & android.view.Gravity.HORIZONTAL_GRAVITY_MASK | android.view.Gravity.CENTER_VERTICAL) & android.view.Gravity.VERTICAL_GRAVITY_MASK |android.view.Gravity.LEFT;
					this.setGravity(newTGravity);
				}else if(textAlign == 1){
					this.setGravity(android.view.Gravity.CENTER);
				}else if(textAlign == 2){
					newTGravity = (newTGravity & android.view.Gravity.HORIZONTAL_GRAVITY_MASK | android.view.Gravity.CENTER_VERTICAL) & android.view.Gravity.VERTICAL_GRAVITY_MASK |android.view.Gravity.RIGHT;
					this.setGravity(newTGravity);
				}
				
		    	int paddingleft = 0;
				int paddingtop = 0;
				int paddingright = 0;
				int paddingbottom = 0;
				
				addwidth = 0;
				addheight = 0;
				
	    		// On each side the content inset is padding plus border width plus shadow room, so
	    		// the text sits inside the border and shadow areas.
	    		if(padding != null){
					paddingleft = padding.left;
					paddingtop = padding.top;	
					paddingright = padding.right;
					paddingbottom = padding.bottom;	
				}
	    		
	    		if(border != null){
		    		paddingleft += border.insets.left;
		    		paddingtop += border.insets.top;
		    		paddingright += border.insets.right;
		    		paddingbottom += border.insets.bottom;
	    		}
	    		
	    		// Shadow room goes only on the side the shadow is offset toward: half the radius
	    		// plus the size of the offset, rounded. Radius 8 with y-offset 3 adds 7 at the
	    		// bottom, y-offset -3 adds 7 at the top, and a zero offset adds nothing on that
	    		// axis.
	    		if(boxShadow != null){
    				float halfradius = boxShadow.getRadius()/2;
    				if(halfradius > 0){
    					float shadowoffsetx = boxShadow.getOffsetX();
    					float shadowoffsety = boxShadow.getOffsetY();
    					int topadd = 0;
    					int rightadd = 0;
    					int bottomadd = 0;
    					int leftadd = 0;
    					if(shadowoffsety > 0){
    						bottomadd = (halfradius + shadowoffsety) > 0?Math.round(halfradius + shadowoffsety):0;
    					}else if(shadowoffsety != 0){
    						topadd = (halfradius - shadowoffsety) > 0?Math.round(halfradius - shadowoffsety):0;
    					}
    					if(shadowoffsetx > 0){
    						rightadd = (halfradius + shadowoffsetx) > 0?Math.round(halfradius + shadowoffsetx):0;
    					}else if(shadowoffsetx != 0){
    						leftadd = (halfradius - shadowoffsetx) > 0?Math.round(halfradius - shadowoffsetx):0;
    					}
    					
    					addwidth = leftadd+rightadd;
    					addheight = topadd+bottomadd;
    					
    					paddingleft += leftadd;
    					paddingtop += topadd;
    					paddingright += rightadd;
    					paddingbottom += bottomadd;
    					
    				}
    			}

	    		setPadding(paddingleft,paddingtop,paddingright,paddingbottom);

		    	// Bold is done here with fake-bold paint that is reset first, so a later non-bold
		    	// style clears it; italic switches the typeface instead.
		    	if(font != null){
					setTextSize(font.fontSize);
					getPaint().setFakeBoldText(false);
					if(font.fontStyle == 1){
						getPaint().setFakeBoldText(true);
					}else if(font.fontStyle == 2){
						setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
					}
				}
				
				if(fontColor != null){
					setTextColor(fontColor.getRGB());
				}
				
				// Every value needed later has been copied into fields before the render state is
				// released.
				renderState.release();
			}else{
				// Outside a FrameLayout the view gets fresh params on every call, so gravity and
				// margins start from defaults each time rather than building up.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT,  LinearLayout.LayoutParams.WRAP_CONTENT );
		    	setLayoutParams(lp);
				RenderState renderState = element.getRenderState();
				visibility = renderState.getVisibility();
				align = renderState.getAlign();
				valign = renderState.getVAlign();
				textAlign = renderState.getTextAlign();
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
				
				if(visibility == 1){
					setVisibility(View.VISIBLE);
				}else{
					setVisibility(View.GONE);
				}
		    	
				int newTGravity = this.getGravity();

				if(textAlign == 0){
					newTGravity = (newTGravity & android.view.Gravity.HORIZONTAL_GRAVITY_MASK | android.view.Gravity.CENTER_VERTICAL) & android.view.Gravity.VERTICAL_GRAVITY_MASK |android.view.Gravity.LEFT;
					this.setGravity(newTGravity);
				}else if(textAlign == 1){
					this.setGravity(android.view.Gravity.CENTER);
				}else if(textAlign == 2){
					newTGravity = (newTGravity & android.view.Gravity.HORIZONTAL_GRAVITY_MASK | android.view.Gravity.CENTER_VERTICAL) & android.view.Gravity.VERTICAL_GRAVITY_MASK |android.view.Gravity.RIGHT;
					this.setGravity(newTGravity);
				}
				
				// Layout gravity places the view within its parent; align replaces only the
				// horizontal bits and valign only the vertical bits, so each can be set on its
				// own.
				int newGravity = lp.gravity;
				if(align == 0){
					newGravity = (newGravity & android.view.Gravity.VERTICAL_GRAVITY_MASK)|android.view.Gravity.LEFT;
				}else if(align == 1){
					newGravity = (newGravity & android.view.Gravity.VERTICAL_GRAVITY_MASK)|android.view.Gravity.CENTER_HORIZONTAL;
				}else if(align == 2){
					newGravity = (newGravity & android.view.Gravity.VERTICAL_GRAVITY_MASK)|android.view.Gravity.RIGHT;
				}
				if(valign == 0){
					newGravity = (newGravity & android.view.Gravity.HORIZONTAL_GRAVITY_MASK)|android.view.Gravity.TOP;
				}else if(valign == 1){
					newGravity = (newGravity & android.view.Gravity.HORIZONTAL_GRAVITY_MASK)|android.view.Gravity.CENTER_VERTICAL;
				}else if(valign == 2){
					newGravity = (newGravity & android.view.Gravity.HORIZONTAL_GRAVITY_MASK)|android.view.Gravity.BOTTOM;
				}
				lp.gravity = newGravity;
				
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
		    		paddingleft += border.insets.left;
		    		paddingtop += border.insets.top;
		    		paddingright += border.insets.right;
		    		paddingbottom += border.insets.bottom;
	    		}
	    		
	    		if(boxShadow != null){
    				float halfradius = boxShadow.getRadius()/2;
    				if(halfradius > 0){
    					float shadowoffsetx = boxShadow.getOffsetX();
    					float shadowoffsety = boxShadow.getOffsetY();
    					int topadd = 0;
    					int rightadd = 0;
    					int bottomadd = 0;
    					int leftadd = 0;
    					if(shadowoffsety > 0){
    						bottomadd = (halfradius + shadowoffsety) > 0?Math.round(halfradius + shadowoffsety):0;
    					}else if(shadowoffsety != 0){
    						topadd = (halfradius - shadowoffsety) > 0?Math.round(halfradius - shadowoffsety):0;
    					}
    					if(shadowoffsetx > 0){
    						rightadd = (halfradius + shadowoffsetx) > 0?Math.round(halfradius + shadowoffsetx):0;
    					}else if(shadowoffsetx != 0){
    						leftadd = (halfradius - shadowoffsetx) > 0?Math.round(halfradius - shadowoffsetx):0;
    					}
    					
    					addwidth = leftadd+rightadd;
    					addheight = topadd+bottomadd;
    					
    					paddingleft += leftadd;
    					paddingtop += topadd;
    					paddingright += rightadd;
    					paddingbottom += bottomadd;
    					
    				}
    			}

	    		setPadding(paddingleft,paddingtop,paddingright,paddingbottom);
				
				if(margin != null){
					lp.leftMargin = margin.left;
					lp.topMargin = margin.top;
					lp.rightMargin = margin.right;
					lp.bottomMargin = margin.bottom;
				}
				
		    	// Unlike the FrameLayout branch this uses a bold typeface, and a plain style
		    	// leaves any earlier typeface in place.
		    	if(font != null){
					setTextSize(font.fontSize);
					if(font.fontStyle == 1){
						setTypeface(Typeface.DEFAULT, Typeface.BOLD);
					}else if(font.fontStyle == 2){
						setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
					}
				}
				
				if(fontColor != null){
					setTextColor(fontColor.getRGB());
				}
				
				renderState.release();
			}
		}
	}
	
	/**
	 * Puts the cursor after the last character so the field shows the end of the date text.
	 */
	private void moveCursonToEnd(){
		if(getText() != null){
			Selection.setSelection(getText(), getText().length());
		}
	}

	/**
	 * Hides the soft keyboard for this element before showing; shows nothing if initDialog has not
	 * created the dialog.
	 */
	private void show(){
		//隐藏软件盘
		((StyledDocument)element.ownerDocument).scriptExecutor.hideInput(element);
		if(dialog != null){
			dialog.show();
		}
	}
	

	/**
	 * Time of the last accepted onDateSet, used to drop repeated callbacks that arrive within 100
	 * ms of it.
	 */
	private long curtime = 0;
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		long curcurrent = System.currentTimeMillis();
		if(curcurrent - curtime > 100){
			curtime = curcurrent;
			hideDialogInput();
			((StyledDocument)element.ownerDocument).scriptExecutor.hideInput(element);
			try {
				// A ParseException here comes from maxdate or mindate not matching the format, and
				// it is reported as a format mismatch rather than as an out-of-range date.
				setDate(year,monthOfYear,dayOfMonth);
			} catch (ParseException e) {
				AlertDialog.Builder dia = new AlertDialog.Builder(getContext());
				dia.setMessage(CommTool.getText(R.string.datenotmatch)).setTitle(CommTool.getText(R.string.errortip)).setPositiveButton(CommTool.getText(R.string.btnOk), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {}
				});
				dia.show();
			}
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getMode on the EXACTLY constant returns EXACTLY, so every spec rebuilt below forces the
		// computed size.
		int specMode = MeasureSpec.getMode(MeasureSpec.EXACTLY);
		int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
		int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
		// The real size starts as the size the parent offers, before shadow room; it is
		// overwritten below when a width or height style applies.
		realWidth = measuredWidth;
		realHeight = measuredHeight;
		
		measuredWidth += addwidth;
		measuredHeight += addheight;
		
		RenderState paRenderState = null;
		Insets paPaddingInsets = null;
		Insets paBorderInsets = null;
		// Parent padding and border are subtracted from percentage sizes only when the element has
		// a parent element whose render state can be read.
		if(element != null && element.getParentElement() != null){
			paRenderState = element.getParentElement().getRenderState();
			paPaddingInsets = paRenderState.getPaddingInsets();
			paBorderInsets = paRenderState.getBorder().insets;
		}
		
		if(width != null){
        	// Type 2 is a percentage of the parent's real width minus this view's margins and the
        	// parent's padding and border. For example, parent 400, margins 10+10, parent padding
        	// 5+5, border 1+1 and value 50 give (400-20-10-2)*0.5 = 184. Type 1 is an absolute
        	// pixel value.
        	if(width.lengthType == 2){
        	    	Component parentView = (Component) element.getParentElement().getView();
        			if(paRenderState != null){
        				measuredWidth = (int) ((parentView.getRealWidth() - margin.left - margin.right - paPaddingInsets.left - paPaddingInsets.right - paBorderInsets.left - paBorderInsets.right) * (width.value / 100.0));
        			}else{
        				measuredWidth = (int) (parentView.getRealWidth() * (width.value / 100.0));
        			}
        		}
    			if(width.lengthType == 1){
    				measuredWidth = width.value;
    			}
    			// Shadow room is added on top of the styled size, so a width of 184 with 7 px of
    			// horizontal shadow measures 191.
    			measuredWidth += addwidth;
    			realWidth = measuredWidth;
    			widthMeasureSpec = MeasureSpec.makeMeasureSpec(measuredWidth, specMode);
    	}
    	if(height != null){
    			if(height.lengthType == 2){
    				Component parentView = (Component)element.getParentElement().getView();
    				if(paRenderState != null){
    					measuredHeight = (int) ((parentView.getRealHeight() - margin.top - margin.bottom - paPaddingInsets.top - paPaddingInsets.bottom - paBorderInsets.top - paBorderInsets.bottom) * (height.value / 100.0));
    				}else{
    					measuredHeight = (int) (parentView.getRealHeight() * (height.value / 100.0));
    				}
    			}
    			if(height.lengthType == 1){
    				measuredHeight = height.value;
    			}
				measuredHeight += addheight;
				realHeight = measuredHeight;
				heightMeasureSpec = MeasureSpec.makeMeasureSpec(measuredHeight, specMode);
    	}
    	
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Backgrounds are drawn under the text and the border over it, each with the same corner
		// radii and shadow.
		DrawUtil.drawBackground9(this, background9, canvas, bRadiuss, boxShadow);
		DrawUtil.drawBackground(this, background, canvas, bRadiuss, boxShadow);
		super.onDraw(canvas);
		DrawUtil.drawBorder(this, border, canvas, bRadiuss, boxShadow);
	}
	
	/**
	 * Closes the keyboard if the picker dialog holds a focused view; any exception is ignored, so
	 * setting the date still goes ahead.
	 */
	public void hideDialogInput(){//隐藏键盘
    	try {
			if (dialog != null) {
				View view = dialog.getCurrentFocus();
				if (view != null && view.getWindowToken() != null) {
					InputMethodManager imm = (InputMethodManager) context
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(view.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		} catch (Exception e) {

		}

    }
	
	/**
	 * Builds a dialog only when none exists. It uses the stored date if all three parts are set,
	 * otherwise today's date, converted from Date's years-since-1900 and 0-based month.
	 */
	private void initDialog(){
		if(this.year != -1 && this.month != -1 && this.day != -1){
			if(this.dialog == null){
				this.dialog = new DatePickerDialog(getContext(),this,this.year,this.month,this.day);
			}
		}else{
			if(this.dialog == null){
				Date today = new Date();
				if(ActivityStore.debugon){
					Log.v(TAG,today.getYear()+" "+today.getMonth()+" "+today.getDate());
				}
				this.dialog = new DatePickerDialog(getContext(),this,today.getYear()+1900,today.getMonth(),today.getDate());
			}
		}
	}
	
	/**
	 * The fields take the picked date before it is checked, so a rejected date is still stored. An
	 * accepted date is formatted with the current pattern, written to the element's value
	 * attribute and shown.
	 */
	private void setDate(int year, int month, int day) throws ParseException{
		this.year = year;
		this.month = month;
		this.day = day;
		if(checkDate(year,month,day)){
			SimpleDateFormat format = new SimpleDateFormat(formation);
			// The Date constructor takes years since 1900 and a 0-based month, which matches
			// DatePicker's month.
			Date date = new Date(year-1900, month ,day);
			String dateString = format.format(date);
			element.setAttribute("value",dateString);
			setText(dateString);
			moveCursonToEnd();
		}else{
			ShowErrInput(CommTool.getText(R.string.datenotpermit));
		}
	}
	
	 /**
	  * The dialog cannot be cancelled by touching outside it; OK or the back key clears the value,
	  * so a rejected date leaves the field empty. Returning false from onKey lets normal key
	  * handling continue.
	  */
	 public void ShowErrInput(String mess){
	    	AlertDialog.Builder dia = new AlertDialog.Builder(context);
	    	dia.setCancelable(false);
    		dia.setMessage(mess).setTitle(CommTool.getText(R.string.alertErrorTitle)).setPositiveButton(CommTool.getText(R.string.btnOk), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {	
					if(element != null){
						clear();
					}
				}
			});
    		dia.setOnKeyListener(new DialogInterface.OnKeyListener() {
				
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if(keyCode == KeyEvent.KEYCODE_BACK && element != null){
						clear();
					}
					return false;
				}
			});
    		dia.show();
	    }
	 
	 /**
	  * The attribute is cleared at once, while the text is cleared later through the handler.
	  */
	 public void clear(){
    		if(element != null){
    			element.setAttribute("value", "");
    		}
    		handler.post(new Runnable() {
				public void run() {
					setText("");
				}
			});
    	}
	 
	 /**
	  * Bounds are inclusive: a date equal to maxdate or mindate passes, because only a date
	  * strictly after maxdate or before mindate fails. A null bound is not checked, and a bound
	  * that does not match the format throws ParseException to the caller.
	  */
	 public boolean checkDate(int year, int month, int day) throws ParseException{
		 Date date = new Date(year-1900, month ,day);
		Date maxDate;
		if(this.maxdate != null){
			SimpleDateFormat format = new SimpleDateFormat(formation);
			maxDate = format.parse(maxdate);
			if(date.after(maxDate)){
				return false;
			}
		}
		Date minDate;
		if(this.mindate != null){
			SimpleDateFormat format = new SimpleDateFormat(formation);
			minDate = format.parse(mindate);
			if(minDate.after(date)){
				return false;
			}
		}
		return true;
	 } 	
		
	 
	 @Override
		public boolean onTouchEvent(MotionEvent event) {
		 	// Every touch is consumed by returning true, so the default text-view touch handling
		 	// never runs, and when disabled nothing else happens. Only ACTION_UP opens the picker.
		 	if(disable == false){
		 		switch(event.getAction()){
				case MotionEvent.ACTION_UP:
					if(element != null){
					    // The previously focused element is read before focus moves here, so its
					    // keyboard can be hidden and it can be passed to checkElment; the picker
					    // opens only when that check passes.
					    Element lastfocusElement = element.ownerDocument.getLastFocusElement();
						requestFocus();
						requestFocusFromTouch();
						//隐藏软件盘
						((StyledDocument)element.ownerDocument).scriptExecutor.hideInput(lastfocusElement);
						
						if(((StyledDocument)element.ownerDocument).scriptExecutor.checkElment(lastfocusElement)){
			    			initDialog();
							show();
						}
					}
					break;
				}
		 	}
	       return true;
		}
	 
	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);	
		// Notifies the element of focus or blur, then refreshes the drawing fields from its render
		// state.
		if(focused){
			if(element != null){
				element.onfocus();
				refreshStyle();
			}
		}else{
			if(element != null){
				element.onblur();
				refreshStyle();
			}
		}
	}

	/**
	 * Lighter than applyStyle: it updates size, background, border, radii and shadow room, but not
	 * padding, font, color, visibility or gravity, which keep their values from the last
	 * applyStyle. A changed shadow therefore changes the measured size without moving the text.
	 * Both branches read the same values.
	 */
	private void refreshStyle() {
		if(element != null){
			element.refreshRenderState();
			if(getParent() != null && getParent() instanceof FrameLayout){
				RenderState renderState = element.getRenderState();
				width = renderState.getWidth();
				height = renderState.getHeight();
				
				background = renderState.getBackground();
				background9 = renderState.getBackground9();
				border = renderState.getBorder();
				bRadiuss = renderState.getBorderRadius();
				boxShadow = renderState.getBoxShadow();
				if(boxShadow != null){
					float halfradius = boxShadow.getRadius()/2;
					if(halfradius > 0){
						float shadowoffsetx = boxShadow.getOffsetX();
						float shadowoffsety = boxShadow.getOffsetY();
						int topadd = 0;
						int rightadd = 0;
						int bottomadd = 0;
						int leftadd = 0;
						if(shadowoffsety > 0){
							bottomadd = (halfradius + shadowoffsety) > 0?Math.round(halfradius + shadowoffsety):0;
						}else if(shadowoffsety != 0){
							topadd = (halfradius - shadowoffsety) > 0?Math.round(halfradius - shadowoffsety):0;
						}
						if(shadowoffsetx > 0){
							rightadd = (halfradius + shadowoffsetx) > 0?Math.round(halfradius + shadowoffsetx):0;
						}else if(shadowoffsetx != 0){
							leftadd = (halfradius - shadowoffsetx) > 0?Math.round(halfradius - shadowoffsetx):0;
						}
						
						addwidth = leftadd+rightadd;
						addheight = topadd+bottomadd;
						
					}
				}
				renderState.release();
			}else{
				RenderState renderState = element.getRenderState();
				width = renderState.getWidth();
				height = renderState.getHeight();
				background = renderState.getBackground();
				background9 = renderState.getBackground9();
				border = renderState.getBorder();
				bRadiuss = renderState.getBorderRadius();
				boxShadow = renderState.getBoxShadow();
				if(boxShadow != null){
					float halfradius = boxShadow.getRadius()/2;
					if(halfradius > 0){
						float shadowoffsetx = boxShadow.getOffsetX();
						float shadowoffsety = boxShadow.getOffsetY();
						int topadd = 0;
						int rightadd = 0;
						int bottomadd = 0;
						int leftadd = 0;
						if(shadowoffsety > 0){
							bottomadd = (halfradius + shadowoffsety) > 0?Math.round(halfradius + shadowoffsety):0;
						}else if(shadowoffsety != 0){
							topadd = (halfradius - shadowoffsety) > 0?Math.round(halfradius - shadowoffsety):0;
						}
						if(shadowoffsetx > 0){
							rightadd = (halfradius + shadowoffsetx) > 0?Math.round(halfradius + shadowoffsetx):0;
						}else if(shadowoffsetx != 0){
							leftadd = (halfradius - shadowoffsetx) > 0?Math.round(halfradius - shadowoffsetx):0;
						}
						
						addwidth = leftadd+rightadd;
						addheight = topadd+bottomadd;
						
					}
				}
				renderState.release();
			}
		}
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
	public void updateComponent() {
		// Restyling is posted to the handler so applyStyle and invalidate run there; nothing
		// happens before bindElement or after unbindElement.
		if(handler != null && element != null){
			handler.post(new Runnable() {
					public void run() {
						applyStyle();
						invalidate();
					}
				});
		}
	}

	/**
	 * Nulls the style fields that applyStyle fills; background, background9, shadow and radii keep
	 * their values.
	 */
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
	public void destoryComponent() {
		
	}

	@Override
	public Element getBindedElement() {
		return element;
	}
}
