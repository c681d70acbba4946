/*
 * Shows a single-line masked password field tied to a document element, with an on-screen digit
 * keyboard in a popup window instead of the system input method. bindElement stores the element
 * first. initComponent then clears the element's value, adds a strength watcher if asked, and
 * builds the keyboard. Last, applyStyle copies the element's render state into gravity, padding,
 * font and colour. Touch hides the system keyboard and opens the popup, and gaining focus also
 * opens it; losing focus, the back key, the finish key and detachment close it and undo any scroll
 * made to keep the field visible. onMeasure turns percent or pixel lengths into the field's size
 * plus shadow room, which onDraw uses to place the strength text and the clear icon near the right
 * edge.
 */
package com.wellebex.mobile.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.StyledDocument;
import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.hsbrowser.Base;
import com.wellebex.mobile.passkeyboard.PasswordEdit;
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
import com.wellebex.mobile.ui.plus.WellebexInfoDialog;

/**
 * 密码输入框组件，有安全键盘
 *
 */
public class Password extends EditText implements Component {
	
	private static final String TAG = "Password";
	
	/**
	 * 关联element节点
	 */
	protected Element element;
	/**
	 * 安全键盘
	 */
	private PopupWindow popupWindow;
	/**
	 * 密码清除图片按钮
	 */
	private Bitmap removeBitmap; 
	/**
	 * Root of the inflated keyboard layout, kept so releaseResouces can remove its child views.
	 */
	private LinearLayout rootview;
	/**
	 * 强度安全框监听
	 */
	private StrengthTextWatcher sTextWatcher;
	
	//宽高外边框样式详见class Input
	protected Background background  = null;
	/**
	 * Style values below are copied from the element's render state by applyStyle and
	 * refreshStyle.
	 */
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
	/**
	 * Sizes set in onMeasure; onDraw reads them to place the icon and strength text, and
	 * getRealWidth/getRealHeight expose them to percent-sized children.
	 */
	protected int realWidth = 0;
	protected int realHeight = 0;
	
	/**
	 * align and valign use 0, 1, 2 for left/top, centre, right/bottom; -1 leaves the layout
	 * gravity unchanged.
	 */
	protected int align = -1;
	protected int valign = -1;
	
	/**
	 * 1 means visible; any other value makes the view GONE in applyStyle.
	 */
	protected int visibility = 1;

	/**
	 * 0 aligns text left, 1 centres it, 2 aligns it right; -1 keeps the current gravity.
	 */
	private int textAlign = -1;
	/**
	 * 最小长度
	 */
	public int minlen = -1;
	/**
	 * 最大长度
	 */
	public int maxlen = -1;
	/**
	 * 界面渲染线程
	 */
	private Handler handler =  null;
	/**
	 * 强度提示文本
	 */
	private String strengthword = "";
	/**
	 * 强度绘制
	 */
	private Paint paint = new Paint();
	
	/**
	 * Extra pixels of box-shadow room on each axis, added to the measured size in onMeasure.
	 */
	private int addwidth=0;
	private int addheight=0;
	
	/**
	 * How far showKeyBoardPanel scrolled the open panel's content up so the field stays above the
	 * keyboard; closeKeyBoardPanel scrolls back by this amount and resets it to 0.
	 */
	private int scrolldis=0;
	
	/**
	 * Read from the disable attribute; when true, a touch does not open the keyboard.
	 */
	private boolean disable = false;
	
	/**
	 * Default strength text size before ActivityStore.convertPixels2dp; applyStyle may replace it
	 * with the font size minus 1 outside a FrameLayout.
	 */
	private int strengthfontsize = 10;
	
	/**
	 * Button的按下事件
	 */
	private OnClickListener keydownOnClickListener = new OnClickListener() {
		
		// Shared click handler for every key. A tagged key ("delete" or "finish") is handled by
		// its tag, and an untagged Button inserts its own label at the cursor.
		@SuppressLint("ServiceCast")
		@Override
		public void onClick(View v) {
			Object obj = v.getTag();
			if(obj != null){
				//非数字键
				if("delete".equals(obj)){
					//删除
					Editable edit = getEditableText();
					// Delete removes only the single character before the selection start, and
					// does nothing at position 0. Example: "abc" with the cursor at 2 becomes
					// "ac".
					int index = getSelectionStart();
					if(index > 0){
						edit.replace(index-1, index, "");
					}
				}else if("finish".equals(obj)){
					//完成按钮
					onCloseKeyBoardPanel();
				}
				// Tagged keys never fall through to digit insertion.
				return;
			}
			//数字键
			if(v instanceof android.widget.Button){
				String vl = ((android.widget.Button)v).getText().toString();
				//获取输入框光标的位置
				int index = getSelectionStart();
				int end = getSelectionEnd();
				Editable edit = getEditableText();
				// A non-empty selection is replaced by the digit. Otherwise the digit is inserted
				// at the cursor, or appended when the cursor is at the end or unset (-1). Example:
				// text "12", cursor 1, key "7" gives "172".
				if(end > index){
					edit.replace(index, end, vl);
				}else if(index >= 0 && index < edit.length()){
					edit.insert(index, vl);
				}else{
					edit.append(vl);
				}
			}
		}
	};
	/**
	 * Context for toasts, dialogs and system services; init replaces it again.
	 */
	private Context context; 
	
	/**
	 * 构造init
	 * @param context
	 * @param handler
	 */
	public Password(Context context, Handler handler) {
		super(context);
		this.handler = handler;
		this.context = context;
		// The field starts transparent, single-line, not long-clickable and typed as a text
		// password; the keyboard itself is built later in init.
		setBackgroundColor(0);
		setSingleLine();
		setLongClickable(false);
		setEllipsize(TextUtils.TruncateAt.END);
		setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		//强度
		paint.setAntiAlias(true);
		// The strength paint gets its default size here; applyStyle may change it.
		paint.setTextSize(ActivityStore.convertPixels2dp(strengthfontsize));
	}
	
	/**
	 * 初始化安全键盘
	 * @param context
	 */
	public void init(Context context){
		this.context = context;
		// The popup is created only once. Later calls just reapply the masking and move the cursor
		// to the end, so the shuffled digit layout stays fixed for this field.
		if(popupWindow == null){
			View mView;
			mView = createKeyBoardView(context);
			mView.setVisibility(View.VISIBLE);
			// The keyboard spans the full width and wraps its height.
			popupWindow = new PopupWindow(mView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);			
			popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		}
		this.setTransformationMethod(PasswordTransformationMethod.getInstance());  
		this.setSelection( this.getText().length());
	}
	
	/**
	 * 根据配置创建安全键盘
	 * @param context
	 */
	public View createKeyBoardView(Context context){
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// ActivityStore.feedback picks which of the two keyboard layouts is inflated.
		if (ActivityStore.feedback){
			rootview = (LinearLayout)inflater.inflate(R.layout.passwordkeyboard, null);
		}else{
			rootview = (LinearLayout)inflater.inflate(R.layout.passwordkeyboardnofeedback, null);
		}
		
		//随机10元数字
		String[] num = new String[]{"1","2","3","4","5","6","7","8","9","0"};
		//随机交换位置
		PasswordEdit.shuffle(num);
		//设置位置
		for(int i=0;i<rootview.getChildCount();i++){
			// The digits are shuffled by PasswordEdit.shuffle, so their placement varies between
			// builds. The loop walks each LinearLayout row of the root and each child of that row.
			View view = rootview.getChildAt(i);
			if(view!=null && view instanceof LinearLayout){
				LinearLayout ll = (LinearLayout)view;
				for(int j=0;j<ll.getChildCount();j++){
					View btView = ll.getChildAt(j);
					if(btView!=null){
						int id = btView.getId();
						switch(id){
						// Views without an id (-1) get no listener.
						case -1:
							break;
						// Keys 11 to 33 take num[0] to num[8] in row order, and key 42 takes
						// num[9].
						case R.id.keyboard11:
							((android.widget.Button)btView).setText(num[0]);
							btView.setOnClickListener(keydownOnClickListener);
							break;
						case R.id.keyboard12:
							((android.widget.Button)btView).setText(num[1]);
							btView.setOnClickListener(keydownOnClickListener);
							break;
						case R.id.keyboard13:
							((android.widget.Button)btView).setText(num[2]);
							btView.setOnClickListener(keydownOnClickListener);
							break;
						case R.id.keyboard21:
							((android.widget.Button)btView).setText(num[3]);
							btView.setOnClickListener(keydownOnClickListener);
							break;
						case R.id.keyboard22:
							((android.widget.Button)btView).setText(num[4]);
							btView.setOnClickListener(keydownOnClickListener);
							break;
						case R.id.keyboard23:
							((android.widget.Button)btView).setText(num[5]);
							btView.setOnClickListener(keydownOnClickListener);
							break;
						case R.id.keyboard31:
							((android.widget.Button)btView).setText(num[6]);
							btView.setOnClickListener(keydownOnClickListener);
							break;
						case R.id.keyboard32:
							((android.widget.Button)btView).setText(num[7]);
							btView.setOnClickListener(keydownOnClickListener);
							break;
						case R.id.keyboard33:
							((android.widget.Button)btView).setText(num[8]);
							btView.setOnClickListener(keydownOnClickListener);
							break;
						// Key 41 becomes the finish key and key 43 the delete key through their
						// tags, which onClick checks first.
						case R.id.keyboard41:
							btView.setTag("finish");
							btView.setOnClickListener(keydownOnClickListener);
							break;
						case R.id.keyboard42:
							((android.widget.Button)btView).setText(num[9]);
							btView.setOnClickListener(keydownOnClickListener);
							break;
						case R.id.keyboard43:
							btView.setTag("delete");
							btView.setOnClickListener(keydownOnClickListener);
							break;
						// Any other id still gets the shared listener; being untagged, it inserts
						// its label if it is a Button.
						default:
							btView.setOnClickListener(keydownOnClickListener);
						}
					}
				}
			}
		}
		
		return rootview;
	}
	
	/**
	 * 安全键盘是否打开显示
	 * @return
	 */
	private final boolean isKeyBoardShowing(){
		// False when the popup has not been built yet.
		return popupWindow!=null?popupWindow.isShowing():false;
	}
	/**
	 * 显示安全键盘
	 */
	private void showKeyBoardPanel(){
		// Does nothing before init or while the keyboard is already showing.
		if (popupWindow == null || isKeyBoardShowing()){
			return;
		}
		View popparentView = (View) this.getParent();
		// The keyboard is shown only while the parent has window focus; otherwise nothing happens.
		if (popparentView != null && popparentView.hasWindowFocus()
				&& popupWindow != null){
			popupWindow.showAtLocation(popparentView, Gravity.BOTTOM, 0, 0);
			popupWindow.update();
			
			int[] pos = new int[2];
			getLocationOnScreen(pos);
			
			//键盘高度
			float height = ActivityStore.dip2px(240);
			// Scrolling happens only when the renderer has an open panel.
			if(Base.rendererContext != null 
					&& Base.rendererContext.openPanel != null){
				int[] hsmlpos = new int[2];
				Base.rendererContext.rootPanel.getLocationOnScreen(hsmlpos);
				//pad使用rootPanel的高度，其余使用屏幕真实高度
					int screen = (int)ActivityStore.REAL_SCREEN_H;
					if(ActivityStore.isPad){
						screen = Base.rendererContext.rootPanel.getMeasuredHeight();
					}
					// Distance of the field's bottom below the keyboard top, measured from
					// rootPanel's top. Example: field top 1000, height 100, rootPanel top 0,
					// screen 1600, keyboard 600 gives 1000+100-0-(1600-600) = 100, so the content
					// scrolls up 100 px.
					scrolldis = (int)(pos[1]+this.getMeasuredHeight()-hsmlpos[1] - (screen-height));
				if(scrolldis > 0){
					//显示完全
					Base.rendererContext.openPanel.contentView.scrollBy(0, scrolldis);
				}
			}
		}
	}
	
	/**
	 * 返回键触发关闭事件
	 * @return
	 */
	private boolean onCloseKeyBoardPanel(){
		// Returns whether a visible keyboard was closed, so the back key is consumed only in that
		// case.
		if (isKeyBoardShowing()){
			closeKeyBoardPanel();
			return true;
		}
		return false;
	}
	/**
	 * 关闭安全键盘
	 */
	private final void closeKeyBoardPanel(){
		if (popupWindow != null){
			// The earlier scroll is undone before dismissing; scrolldis is zeroed first, so a
			// second close does not scroll again.
			if(scrolldis>0){
				//更新位置
				int temp = scrolldis;
				scrolldis = 0;
				if(Base.rendererContext != null &&
						Base.rendererContext.openPanel != null &&
						Base.rendererContext.openPanel.contentView != null){
					//显示完全
					Base.rendererContext.openPanel.contentView.scrollBy(0, -temp);
				}
			}
			popupWindow.dismiss();
		}
	}
	
	/**
	 * 清除节点中的密码值，和组件中的密码值
	 */
	public void clear(){
		// The element value is cleared at once, while the view text is cleared later on the
		// handler's thread.
		if (element != null){
			element.setAttribute("value", "");
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				Password.this.setText("");
			}
		});
	}
	
	@Override
	protected void onTextChanged(CharSequence text, int start, int before, int after) {
		// With a bound element and maxlen above 1, text longer than maxlen shows a toast and is
		// cut to maxlen. The setText call re-enters this method, which then passes. Example:
		// maxlen 6 and a seventh digit leaves the first six characters.
		if(element!=null && maxlen>1 && text.length() > maxlen){
			Toast.makeText(context, context.getResources().getString(R.string.inputmaxlen, maxlen), Toast.LENGTH_SHORT).show();
			this.setText(text.subSequence(0, maxlen));
			moveCursonToEnd();
			return;
		}
	}
	
	/**
	 * 清除密码节点值
	 */
	public void clearDate(){
		if (element != null){
			element.setAttribute("value", "");
		}
	}

	@Override
	public void bindElement(Element element) {
		// Order matters: the element is stored before initComponent and applyStyle read its
		// attributes, and onload runs last once the view is styled.
		this.element = element;
		this.element.bindView(this);
		initComponent(getContext());
		applyStyle();
		this.element.onload();
	}

	@Override
	public void initComponent(Context context) {
		// Starts with an empty element value; the strength watcher is added only when the strength
		// attribute parses as true.
		clearDate();
		if(Boolean.parseBoolean(element.getAttribute("strength"))){
			//强度监听
			sTextWatcher = new StrengthTextWatcher();
			this.addTextChangedListener(sTextWatcher);
		}	
		init(context);
	}
	
	/**
	 * 获取强度文本
	 * @return
	 */
	public String getStrengthString(){
		return strengthword;
	}
	/**
	 * 安全强度提示文本设置
	 * @param strengthword
	 */
	public void setStrengthString(String strengthword) {
		this.strengthword = strengthword;
	}
	
	@Override
	public void unbindElement() {
		// Fires onunload, drops the element, then closes the keyboard and clears the style fields.
		if(element!=null)
			element.onunload();
		element = null;
		releaseResouces();
	}
	
	@Override
	public void applyStyle() {
		if(element != null){
			// The clear icon is decoded again if it was never loaded or has been recycled.
			if(removeBitmap == null || removeBitmap.isRecycled()){
				removeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.remove);
			}
			
			String attrtip = element.getAttribute("tip");
			String attrmaxlen = element.getAttribute("maxlen");
			String attrminlen = element.getAttribute("minlen");
			String attrvalue = element.getAttribute("value");
			if(attrtip != null)setHint(attrtip);
			//取值范围
			if(attrmaxlen != null){
				// A non-numeric attribute falls back to -1, meaning no limit; a missing attribute
				// keeps the previous value.
				try {
					maxlen = Integer.parseInt(attrmaxlen);
				} catch (Exception e) {
					maxlen = -1;
				}
			}
			if(attrminlen != null){
				try {
					minlen = Integer.parseInt(attrminlen);
				} catch (Exception e) {
					minlen = -1;
				}
			}
		
			if(attrvalue != null){
				// An initial value that breaks the length limits empties both element and view; a
				// valid one is shown with the cursor at the end. An empty value always passes
				// checkValue.
				if(this.checkValue(attrvalue)){
					setText(attrvalue);
					// 输入光标默认在文字末尾位置
					moveCursonToEnd();
				}else{
					clearDate();
					this.setText("");
				}
			}

			// When disabled, focus and enabled state are turned off; otherwise both are switched
			// back on only if either was off.
			disable = Boolean.parseBoolean(element.getAttribute("disable"));
				if(disable){
					setFocusable(false);
					setEnabled(false);
				}else{
					if(!isEnabled() || !isFocusable()){
						setEnabled(true);
						setFocusable(true);
					}
				}
				
			// The render state is refreshed before reading. The FrameLayout branch styles the view
			// in place, and the other branch also builds LinearLayout params with alignment and
			// margins.
			element.refreshRenderState();
			if( this.getParent() != null && 
					this.getParent() instanceof FrameLayout){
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
				this.boxShadow = renderState.getBoxShadow();
				
				if(this.visibility == 1){
					this.setVisibility(View.VISIBLE);
				}else{
					this.setVisibility(View.GONE);
				}
				//初始化textAligin属性
				int newTGravity = getGravity();
				// The mask 0x07 keeps the horizontal bits while the vertical part is set to
				// centre. The mask 0x70 then keeps the vertical bits while the side is set, giving
				// CENTER_VERTICAL plus LEFT or RIGHT.
				if(this.textAlign == 0){
					newTGravity = (newTGravity & 0x07) | Gravity.CENTER_VERTICAL;
					newTGravity = (newTGravity & 0x70) | Gravity.LEFT;
					this.setGravity(newTGravity);
				}else if(this.textAlign == 1){
					this.setGravity(Gravity.CENTER);
				}else if(this.textAlign == 2){
					newTGravity = (newTGravity & 0x07) | Gravity.CENTER_VERTICAL;
					newTGravity = (newTGravity & 0x70) | Gravity.RIGHT;
					this.setGravity(newTGravity);
				}
				//padding属性
				int paddingleft = 0;
				int paddingtop = 0;
				int paddingright = 0;
				int paddingbottom = 0;
				this.addwidth = 0;
				this.addheight = 0;
				// Right padding grows by the icon width plus 8 px, and by 20 px more with strength
				// on, to leave room for the clear icon and strength text. Without padding or icon,
				// padding starts at zero.
				if(this.padding != null && removeBitmap != null){
					this.padding.right += removeBitmap.getWidth()+8;
					if(Boolean.parseBoolean(element.getAttribute("strength"))){
						this.padding.right += 20;
					}
					paddingleft = this.padding.left;
					paddingtop = this.padding.top;
					paddingright = this.padding.right;
					paddingbottom = this.padding.bottom;
				}
				//如果是边框则
				if(this.border != null){
					paddingleft += this.border.insets.left;
					paddingtop += this.border.insets.top;
					paddingright += this.border.insets.right;
					paddingbottom += this.border.insets.bottom;
				}
				//算上bordershadow的区域
				if(this.boxShadow != null){
					// Shadow room: half the blur radius plus the offset's size goes on the side
					// the offset points to, and a zero offset adds nothing on that axis. Example:
					// radius 8 and offset y 2 give bottomadd round(4+2) = 6; offset y -2 gives
					// topadd 6.
					float halfradius = this.boxShadow.getRadius()/2;
					if(halfradius>0){
						float shadowoffsetx = this.boxShadow.getOffsetX();
						float shadowoffsety = this.boxShadow.getOffsetY();
						int leftadd=0;
						int topadd=0;
						int rightadd=0;
						int bottomadd=0;
						if(shadowoffsety>0){
							if(halfradius+shadowoffsety>0)
								bottomadd = Math.round(halfradius+shadowoffsety);
						}else if(shadowoffsety==0){
							
						}else{
							if(halfradius-shadowoffsety>0)
								topadd = Math.round(halfradius-shadowoffsety);
						}
						if(shadowoffsetx>0){
							if(halfradius+shadowoffsetx>0)
								rightadd = Math.round(halfradius+shadowoffsetx);
						}else if(shadowoffsetx==0){
							
						}else{
							if(halfradius-shadowoffsetx>0)
								leftadd = Math.round(halfradius-shadowoffsetx);
						}
						// Stored for onMeasure, which enlarges the view by these totals.
						this.addwidth = leftadd+rightadd;
						this.addheight = topadd+bottomadd;
						//padding
						paddingleft += leftadd;
						paddingtop += topadd;
						paddingright += rightadd;
						paddingbottom += bottomadd;
					}
				}
				setPadding(paddingleft, paddingtop, paddingright, paddingbottom);
				if(this.font != null){
					// 字体大小
					this.setTextSize(this.font.fontSize);
					// Font style 1 means bold (fake bold here, a bold typeface in the other
					// branch), and 2 means italic.
					if(this.font.fontStyle == 1){
						this.getPaint().setFakeBoldText(true);
					}else if(this.font.fontStyle == 2){
						this.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
					}
				}
				if(this.fontColor != null){
					this.setTextColor(this.fontColor.getRGB());
				}
				renderState.release();
			}else{
				// Outside a FrameLayout, the layout params are replaced with WRAP_CONTENT ones
				// that get gravity and margins below.
				LinearLayout.LayoutParams lp  = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				this.setLayoutParams(lp);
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
				this.boxShadow = renderState.getBoxShadow();
				
				if(this.visibility == 1){
					this.setVisibility(View.VISIBLE);
				}else{
					this.setVisibility(View.GONE);
				}
				//初始化textAligin属性
				int newTGravity = getGravity();
				if(this.textAlign == 0){
					newTGravity = (newTGravity & 0x07) | Gravity.CENTER_VERTICAL;
					newTGravity = (newTGravity & 0x70) | Gravity.LEFT;
					this.setGravity(newTGravity);
				}else if(this.textAlign == 1){
					this.setGravity(Gravity.CENTER);
				}else if(this.textAlign == 2){
					newTGravity = (newTGravity & 0x07) | Gravity.CENTER_VERTICAL;
					newTGravity = (newTGravity & 0x70) | Gravity.RIGHT;
					this.setGravity(newTGravity);
				}
				//初始化align属性
				int newGravity = lp.gravity;
				if(this.align == 0){
					newGravity = (newGravity & 0x70) | Gravity.LEFT;
				}else if(this.align == 1){
					newGravity = (newGravity & 0x70) | Gravity.CENTER_HORIZONTAL;
				}else if(this.align == 2){
					newGravity = (newGravity & 0x70) | Gravity.RIGHT;
				}
						
				if(this.valign == 0){
					newGravity = (newGravity & 0x07) | Gravity.TOP;
				}else if(this.valign == 1){
					newGravity = (newGravity & 0x07) | Gravity.CENTER_VERTICAL;
				}else if(this.valign == 2){
					newGravity = (newGravity & 0x07) | Gravity.BOTTOM;
				}
				lp.gravity = newGravity;
				//padding属性
				int paddingleft = 0;
				int paddingtop = 0;
				int paddingright = 0;
				int paddingbottom = 0;
				this.addwidth = 0;
				this.addheight = 0;
				if(this.padding != null && removeBitmap != null){
					this.padding.right += removeBitmap.getWidth()+8;
					if(Boolean.parseBoolean(element.getAttribute("strength"))){
						this.padding.right += 20;
					}
					paddingleft = this.padding.left;
					paddingtop = this.padding.top;
					paddingright = this.padding.right;
					paddingbottom = this.padding.bottom;
				}
				//如果是边框则
				if(this.border != null){
					paddingleft += this.border.insets.left;
					paddingtop += this.border.insets.top;
					paddingright += this.border.insets.right;
					paddingbottom += this.border.insets.bottom;
				}
				//算上bordershadow的区域
				if(this.boxShadow != null){
					float halfradius = this.boxShadow.getRadius()/2;
					if(halfradius>0){
						float shadowoffsetx = this.boxShadow.getOffsetX();
						float shadowoffsety = this.boxShadow.getOffsetY();
						int leftadd=0;
						int topadd=0;
						int rightadd=0;
						int bottomadd=0;
						if(shadowoffsety>0){
							if(halfradius+shadowoffsety>0)
								bottomadd = Math.round(halfradius+shadowoffsety);
						}else if(shadowoffsety==0){
							
						}else{
							if(halfradius-shadowoffsety>0)
								topadd = Math.round(halfradius-shadowoffsety);
						}
						if(shadowoffsetx>0){
							if(halfradius+shadowoffsetx>0)
								rightadd = Math.round(halfradius+shadowoffsetx);
						}else if(shadowoffsetx==0){
							
						}else{
							if(halfradius-shadowoffsetx>0)
								leftadd = Math.round(halfradius-shadowoffsetx);
						}
						this.addwidth = leftadd+rightadd;
						this.addheight = topadd+bottomadd;
						//padding
						paddingleft += leftadd;
						paddingtop += topadd;
						paddingright += rightadd;
						paddingbottom += bottomadd;
					}
				}
				setPadding(paddingleft, paddingtop, paddingright, paddingbottom);
				if(margin != null){
					lp.leftMargin = margin.left;
					lp.topMargin = margin.top;
					lp.rightMargin = margin.right;
					lp.bottomMargin = margin.bottom;
				}
				if(this.font != null){
					this.setTextSize(this.font.fontSize);
					// Strength text follows the field font, one unit smaller.
					this.paint.setTextSize(ActivityStore.convertPixels2dp(font.fontSize-1));
					if(this.font.fontStyle == 1){
						this.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
					}
					if(this.font.fontStyle == 2){
						this.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
					}
				}
				if(this.fontColor != null){
					this.setTextColor(this.fontColor.getRGB());
				}
				renderState.release();
			}
		}
	}
	
	/**
	 * 刷新样式，一般用于设置边框样式，因为刷新了style将将自定义border样式覆盖，
	 * 故轻量更新样式()
	 */
	public void refreshStyle(){
		// Rereads only size, background, border, radius and shadow, and recomputes the shadow room
		// without touching padding, text or gravity. Both branches do the same work.
		if(this.element != null){
			element.refreshRenderState();
			if( this.getParent() != null && 
					this.getParent() instanceof FrameLayout){
				RenderState renderState = element.getRenderState();
				width = renderState.getWidth();
				height = renderState.getHeight();
				background = renderState.getBackground();
				background9 = renderState.getBackground9();
				border = renderState.getBorder();
				bRadiuss = renderState.getBorderRadius();
				this.boxShadow = renderState.getBoxShadow();
				if(this.boxShadow != null){
					float halfradius = this.boxShadow.getRadius()/2;
					if(halfradius>0){
						float shadowoffsetx = this.boxShadow.getOffsetX();
						float shadowoffsety = this.boxShadow.getOffsetY();
						int leftadd=0;
						int topadd=0;
						int rightadd=0;
						int bottomadd=0;
						if(shadowoffsety>0){
							if(halfradius+shadowoffsety>0)
								bottomadd = Math.round(halfradius+shadowoffsety);
						}else if(shadowoffsety==0){
							
						}else{
							if(halfradius-shadowoffsety>0)
								topadd = Math.round(halfradius-shadowoffsety);
						}
						if(shadowoffsetx>0){
							if(halfradius+shadowoffsetx>0)
								rightadd = Math.round(halfradius+shadowoffsetx);
						}else if(shadowoffsetx==0){
							
						}else{
							if(halfradius-shadowoffsetx>0)
								leftadd = Math.round(halfradius-shadowoffsetx);
						}
						this.addwidth = leftadd+rightadd;
						this.addheight = topadd+bottomadd;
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
				this.boxShadow = renderState.getBoxShadow();
				if(this.boxShadow != null){
					float halfradius = this.boxShadow.getRadius()/2;
					if(halfradius>0){
						float shadowoffsetx = this.boxShadow.getOffsetX();
						float shadowoffsety = this.boxShadow.getOffsetY();
						int leftadd=0;
						int topadd=0;
						int rightadd=0;
						int bottomadd=0;
						if(shadowoffsety>0){
							if(halfradius+shadowoffsety>0)
								bottomadd = Math.round(halfradius+shadowoffsety);
						}else if(shadowoffsety==0){
							
						}else{
							if(halfradius-shadowoffsety>0)
								topadd = Math.round(halfradius-shadowoffsety);
						}
						if(shadowoffsetx>0){
							if(halfradius+shadowoffsetx>0)
								rightadd = Math.round(halfradius+shadowoffsetx);
						}else if(shadowoffsetx==0){
							
						}else{
							if(halfradius-shadowoffsetx>0)
								leftadd = Math.round(halfradius-shadowoffsetx);
						}
						this.addwidth = leftadd+rightadd;
						this.addheight = topadd+bottomadd;
					}
				}
				renderState.release();
			}
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Drawn back to front: nine-patch and plain backgrounds, strength text, clear icon, then
		// the text through super, with the border last so it sits on top.
		DrawUtil.drawBackground9(this, background9, canvas, this.bRadiuss, this.boxShadow);
		DrawUtil.drawBackground(this, background, canvas, this.bRadiuss, this.boxShadow);
		//绘制安全强度
		if(strengthword != null && strengthword.length() != 0){
			// Strength text is right-aligned 3 px left of the icon width, with its baseline at
			// half of height plus text size; scroll offsets keep it fixed while the text scrolls.
			// Example: realWidth 300, icon 40, scrollX 0 puts its right edge at 257.
			float fonth = paint.getTextSize();
			paint.setColor(Color.BLACK);
			int vieww = this.realWidth;
			int viewh = this.realHeight;
			int viewx = this.getScrollX();
			int viewy = this.getScrollY();
			paint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(strengthword, viewx-removeBitmap.getWidth()-3+vieww,viewy+(viewh+fonth)/2, paint);
		}
		//绘制删除
		if(element.focus && this.getText().length()>0){
			int vieww = this.realWidth;
			int viewh = this.realHeight;
			int viewx = this.getScrollX();
			int viewy = this.getScrollY();
			float removeTop = (viewh-removeBitmap.getHeight())/2+viewy;
			float removeLeft = viewx+vieww-4-removeBitmap.getWidth();
			canvas.drawBitmap(removeBitmap, removeLeft, removeTop, null);
		}
		super.onDraw(canvas);
		DrawUtil.drawBorder(this, border, canvas, this.bRadiuss, this.boxShadow);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 获取头部测量规则
		int specMode = MeasureSpec.getMode(MeasureSpec.EXACTLY);
		// 获取宽度，高度的值
		int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
		int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
		realWidth = measuredWidth;
		realHeight = measuredHeight;
		measuredWidth += this.addwidth;
		measuredHeight += this.addheight;
		
		Insets paPaddingInsets = null;
		Insets paBorderInsets = null;
		RenderState paRenderState = null;
		// The parent's padding and border insets are read so that percent sizes use the parent's
		// content box.
		if(element != null && element.getParentElement() != null){
			paRenderState = element.getParentElement().getRenderState();
			paPaddingInsets = paRenderState.getPaddingInsets();
			paBorderInsets = paRenderState.getBorder().insets;
		}		
		if (width != null) {
			// 转换成像素
			if (width.lengthType == 2) {
				Component pav = (Component) element.getParentElement().getView();
				if(paRenderState != null)
					measuredWidth = (int) ((pav.getRealWidth() - margin.left - margin.right -
							 paPaddingInsets.left - paPaddingInsets.right - paBorderInsets.left - paBorderInsets.right) * (width.value / 100.0));
				else
					measuredWidth = (int) (pav.getRealWidth() * (width.value / 100.0));
			}
					
			if (width.lengthType == 1) {
				measuredWidth = width.value;
			}
			// Shadow room is added afterwards, and realWidth includes it.
			measuredWidth += addwidth;
			this.realWidth = measuredWidth;
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(measuredWidth, specMode);
		}
		if (height != null) {
			// 转换成像素
			if (height.lengthType == 2) {
				Component pav = (Component) element.getParentElement().getView();
				if(paRenderState != null)
					measuredHeight = (int) ((pav.getRealHeight() - margin.top - margin.bottom -
							 paPaddingInsets.top - paPaddingInsets.bottom - paBorderInsets.top - paBorderInsets.bottom) * (height.value / 100.0));
				else
					measuredHeight = (int) (pav.getRealHeight() * (height.value / 100.0));
			}
			if (height.lengthType == 1) {
				measuredHeight = height.value;
			}
			measuredHeight += addheight;
			this.realHeight = measuredHeight;
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(measuredHeight, specMode);
		}		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	  
	/**
    * 将光标移动到文字的最后
    */   
	public void moveCursonToEnd(){
    	if(this.getText() != null){
    		Selection.setSelection(this.getText(), this.getText().length());
    	}
    }
	
	private void hideSysInput(){
		if (this.getWindowToken() != null) {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(this.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}	
	}
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		// Every touch hides the system keyboard and takes focus, and the digit keyboard opens
		// unless disabled. The event is always consumed, so EditText's own touch handling does not
		// run.
		if(!disable){
			if (popupWindow == null || !popupWindow.isShowing()){
				showKeyBoardPanel();
			}
		}
		hideSysInput();
		requestFocus();
		requestFocusFromTouch();
		int eventAction = event.getAction();
		switch (eventAction) {
		case MotionEvent.ACTION_DOWN:
			// Hover state changes on press and release, and refreshStyle picks up any style that
			// depends on it.
			if(element != null)	element.hover = true;
			refreshStyle();
			break;
		case MotionEvent.ACTION_UP:
			// A release inside the icon's box at the right edge, vertically centred, clears the
			// element value and the text while the field is focused and not empty. onclick fires
			// on every release with a bound element.
			if(element != null){
				element.hover = false;
				//判断是否点击了删除按钮
				if(element.focus && this.getText().length()!=0 && removeBitmap != null && !removeBitmap.isRecycled() && 
						event.getX() >= getMeasuredWidth()-removeBitmap.getWidth() && 
						event.getX()<= getMeasuredWidth() && 
						event.getY()>=(getMeasuredHeight()-removeBitmap.getHeight())/2 && 
						event.getY()<=(getMeasuredHeight()+removeBitmap.getHeight())/2){
					element.setAttribute("value", "");
					this.setText("");
				}
				element.onclick();
			}
			refreshStyle();
			break;
		}
		return true;
	}
    @Override
    protected void onFocusChanged(boolean focused, int direction,Rect previouslyFocusedRect) {
    	super.onFocusChanged(focused, direction, previouslyFocusedRect);
    	// Losing focus closes the keyboard and shows an error dialog when the text is non-empty
    	// but shorter than minlen, then fires onblur; empty text is never reported.
    	if(!focused){
    		//失去焦点
    		closeKeyBoardPanel();
    		if(this.element != null){
    			// 输入框错误信息提示
    			String value = this.getText().toString();
    			if (value == null)
    				value = "";
    			//长度错误提示
    			if( this.minlen != -1 && value != null && value.length() >= 1 && value.length() < minlen){
    				WellebexInfoDialog.showErrorInfo(this.element, CommTool.getText(R.string.minlen)+minlen, this, this.context);
    			}
   				this.element.onblur();
   				refreshStyle();
    		}
    	}else{
    		//获取焦点
    		if(this.element != null){
    			((StyledDocument)element.ownerDocument).scriptExecutor.hideInput(this.element);
    			this.element.ownerDocument.setLastFocusElement(this.element);
    			this.element.onfocus();
    			refreshStyle();
    		}
    		// Gaining focus opens the keyboard without checking disable; a disabled field is set
    		// not focusable in applyStyle.
    		if (popupWindow == null || !popupWindow.isShowing()){
				showKeyBoardPanel();
			}
    	}
    }
	
	/**
	 * True unless the text is non-empty and shorter than minlen; maxlen is not checked here.
	 */
	public boolean check() {
		boolean rtn = true;
		if(this.element != null){
			String value = this.getText().toString();
			if (value == null)
				value = "";
			// 最小长度
			if (this.minlen != -1 && value != null && value.length() >= 1 && value.length() < this.minlen)
				rtn = false;
		}
		return rtn;
	}
	/**
	 * Null or empty passes; otherwise the length must lie within minlen and maxlen where they are
	 * set. Example: minlen 6 and maxlen 8 reject "12345" and accept "123456".
	 */
	public boolean checkValue(String value) {
		boolean rtn = true;
		if (value == null || value.length() < 1) {
			rtn = true;
			return rtn;
		}
		
		if (minlen != -1 && value.length() < minlen)
			return false;
		if (maxlen != -1 && value.length() > maxlen)
			return false;
		return rtn;
	}

	@Override
	public int getRealHeight() {
		return realHeight;
	}

	@Override
	public int getRealWidth() {
		return realWidth;
	}

	@Override
	public void updateComponent() {
		// Clears the element value at once, then reapplies the style and redraws on the handler's
		// thread.
		if (this.handler == null || this.element == null)
			return;
		if (element != null){
			element.setAttribute("value", "");
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				applyStyle();
				invalidate();
			}
		});
	}
	@Override
	public void releaseResouces() {
		// Closes the keyboard first, then drops the style values and empties the keyboard layout;
		// the popup object itself is kept.
		onCloseKeyBoardPanel();
		margin = null;
		padding = null;
		border = null;
		font = null;
		fontColor = null;
		width = null;
		height = null;
		if(rootview != null){
			rootview.removeAllViews();
			rootview = null;
		}
	}

	@Override
	public void destoryComponent() {
	}
	
	@Override
	public Element getBindedElement() {
		return this.element;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed only when it closed a visible keyboard; otherwise it goes to the base
		// handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			return onCloseKeyBoardPanel();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// Closes the keyboard and reverses its scroll when the field leaves the window.
		closeKeyBoardPanel();
		super.onDetachedFromWindow();
	}	
	
	/**
	 * 强度监听
	 *
	 */
	class StrengthTextWatcher implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// After each change the password is rated by CommTool.getPasswordStrength with
			// argument 1 and turned into a word by Input.getStrengthWord. The word is stored for
			// onDraw.
			Password.this.setStrengthString(Input.getStrengthWord(CommTool.getPasswordStrength(s.toString(),1)));
		}
	}
}
