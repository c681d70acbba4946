/*
 * A password input view bound to a markup Element, which validates its text, draws its own box
 * styling, a clear icon and an optional strength label. bindElement stores the element, clears its
 * value, installs the input type and strength watcher, then runs applyStyle, which copies the
 * element's render state into fields and turns them into padding, gravity, layout params, margins
 * and text style. onMeasure turns those fields into exact pixel sizes and records them in
 * realWidth/realHeight, which onDraw and getRealWidth/getRealHeight read. Focus, blur and touch
 * events fire the element's callbacks and re-read the box styling through refreshStyle. Validation
 * lives in check, checkValue and unFoucsCheck, which share the minlen/maxlen fields parsed by
 * applyStyle and the element's regex attribute.
 */
package com.wellebex.mobile.ui;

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
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.wellebex.mobile.dom.Element;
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Only the onDraw, onMeasure, focus, touch and text hooks are overridden here; everything else
 * comes from PasswordEdit.
 */
public class MyPasswordInput extends PasswordEdit implements Component {
	private static final String TAG = "Input";
	/**
	 * Set by bindElement and cleared by unbindElement; most methods skip their work while it is
	 * null.
	 */
	protected Element element;

	/**
	 * Recompiled from the regex attribute on every validation call, so it only holds the last
	 * pattern used.
	 */
	private Pattern pattern;
	/**
	 * Clear icon bitmap, decoded lazily in applyStyle; its width reserves right padding, places
	 * the drawn icon and bounds the touch hit area, and it is recycled in releaseResouces.
	 */
	private Bitmap removeBitmap;
	protected Background background = null;
	protected Background9 background9 = null;
	protected Insets padding = null;
	protected Insets margin = new Insets(0, 0, 0, 0);
	protected Border border = null;
	/**
	 * Per-corner radii passed straight to the DrawUtil background and border calls.
	 */
	protected float[][] bRadiuss = null;
	protected Shadow boxShadow = null;
	protected Font font = null;
	protected HexColor fontColor = null;
	protected Length width = null;
	protected Length height = null;
	/**
	 * Pixel size from the last onMeasure, including shadow space when width/height are set; onDraw
	 * positions the icon and strength label from these, and child elements read them through
	 * getRealWidth/getRealHeight.
	 */
	protected int realWidth = 0;
	protected int realHeight = 0;

	/* 设置layout中的对齐方式 */
	protected int align = -1;
	/**
	 * For align and valign, 0, 1 and 2 map to left/top, center and right/bottom in applyStyle; any
	 * other value leaves that axis of the layout gravity unchanged.
	 */
	protected int valign = -1;
	/**
	 * 1 means visible; applyStyle turns every other value into View.GONE.
	 */
	protected int visibility = 1;

	/* 设置内部元素对齐方式 */
	private int textAlign = -1;
	/**
	 * Both limits use -1 for "not set"; applyStyle parses them from the minlen/maxlen attributes
	 * and falls back to -1 on a non-numeric value.
	 */
	public int minlen = -1;
	public int maxlen = -1;
	private Handler handler = null;
	/**
	 * Size of the strength label before conversion; the LinearLayout branch of applyStyle replaces
	 * it with the element's font size.
	 */
	private int strengthfontsize = 10;
	/**
	 * Separate from the TextView paint: it only draws the strength label in onDraw.
	 */
	protected Paint paint = new Paint();
	/**
	 * Empty means no label is drawn; the strength watcher refreshes it after every edit.
	 */
	private String strengthword = "";
	private int addwidth = 0;// Shadow增加的宽度，在计算padding-left/right时需要加上
	private int addheight = 0;// Shadow增加的高度，在计算padding-top/bottom时需要加上
	private Context context;

	/**
	 * The handler is used to post text and style updates; the transparent background leaves the
	 * box look entirely to the DrawUtil calls in onDraw, and single-line with end ellipsis keeps
	 * the field one row high.
	 */
	public MyPasswordInput(Context context, Handler handler) {
		super(context);
		this.handler = handler;
		this.context = context;
		this.setBackgroundColor(0x00000000);
		this.setSingleLine();
		this.setEllipsize(TextUtils.TruncateAt.END);
		this.paint.setAntiAlias(true);
		this.paint.setTextSize(ActivityStore
				.convertPixels2dp(this.strengthfontsize));
	}

	/**
	 * Binding order matters: the element must be stored before initComponent reads its strength
	 * attribute, and the value attribute is emptied first so applyStyle always starts the field
	 * blank; onload fires only after styling is applied.
	 */
	@Override
	public void bindElement(Element element) {
		this.element = element;
		this.element.bindView(this);

		element.setAttribute("value", "");
		this.initComponent(getContext());
		this.applyStyle();
		this.element.onload();
	}


	/**
	 * The element's onunload runs before the reference is dropped, then styles and the icon bitmap
	 * are released.
	 */
	@Override
	public void unbindElement() {
		super.unbindElement();
		if (this.element != null) {
			this.element.onunload();
		}

		this.element = null;
		this.releaseResouces();
	}


	/**
	 * Runs on blur and reports the first failing rule through an error dialog instead of returning
	 * a result; empty text is never checked.
	 */
	public void unFoucsCheck(String value) {
		if (value == null) {
			value = "";
		}
		if (value != null && value.length() > 0) {
			// The length message needs minlen above 1, so a minlen of 1 never triggers it; for
			// minlen 6 and "abc" the message shows the minlen text followed by 6 and the unit
			// character.
			if (this.minlen > 1 && value.length() < this.minlen) {
				WellebexInfoDialog.showErrorInfo(this.element,
						CommTool.getText(R.string.minlen) + this.minlen + "位",
						this, this.context);
				return;
			}
			Element element = this.element;
			String type = element.getAttribute("type");

			// A regex attribute that fails to compile is swallowed by the catch below, so the
			// value then passes.
			String regex = element.getAttribute("regex");
			if (regex != null) {
				try {
					pattern = Pattern.compile(regex);
					if (!isValidInput(pattern, value)) {
						WellebexInfoDialog.showErrorInfo(this.element,
								CommTool.getText(R.string.regexAlertMsg), this,
								this.context);
						return;
					}
				} catch (PatternSyntaxException ex) {
					// Syntax error in the regular expression
				}
			}
		}

	}

	/**
	 * Checks the current text rather than the element's value; it returns true with no element or
	 * with empty text, and false when shorter than a set minlen or not matching the regex. maxlen
	 * is not checked here.
	 */
	public boolean check() {
		// 判断长度是否合法
		if ((this.element != null)) {
			String v = this.getText().toString();

			if (v == null) {
				v = "";
			}
			if (v != null && v.length() > 0) {
				if (this.minlen != -1
						&& (v.length() < this.minlen)) {
					return false;
				}
				Element element = this.element;

				String regex = element.getAttribute("regex");
				if (regex != null) {
					try {
						pattern = Pattern.compile(regex);
						if (!isValidInput(pattern, v)) {
							return false;
						}
					} catch (PatternSyntaxException ex) {
						// Syntax error in the regular expression
					}
				}
			}
		}
		return true;
	}

	/**
	 * Validates a candidate value before applyStyle puts it into the field; empty or null values
	 * always pass.
	 */
	public boolean checkValue(String value) {
		// 判断长度是否合法
		if (value != null && value.length() > 0) {
			// && binds tighter than ||, so this fails when a set minlen is not reached or a set
			// maxlen is exceeded; with minlen 6 and maxlen 12, both "abc" and a 13-character value
			// fail.
			if (this.minlen != -1 && (value.length() < this.minlen)
					|| (this.maxlen != -1 && value.length() > this.maxlen)) {
				return false;
			}
			// The element is dereferenced here, so this needs a bound element whenever the value
			// is non-empty.
			Element element = this.element;

			String regex = element.getAttribute("regex");
			if (regex != null) {
				try {
					pattern = Pattern.compile(regex);
					if (!isValidInput(pattern, value)) {
						return false;
					}
				} catch (PatternSyntaxException ex) {
					// Syntax error in the regular expression
				}
			}
		}
		return true;
	}

	/**
	 * matches() requires the whole string to fit: "[0-9]{6}" accepts "123456" but rejects
	 * "a123456".
	 */
	public boolean isValidInput(Pattern p, String textInput) {
		Matcher m = p.matcher(textInput);
		return m.matches();
	}

	private StrengthTextWatcher sTextWatcher;

	/**
	 * The input type is set again in applyStyle; the strength watcher is attached only when the
	 * strength attribute parses as true, so the label stays empty otherwise.
	 */
	@Override
	public void initComponent(Context context) {
		// 设置为密码
		this.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		if (Boolean.parseBoolean(this.element.getAttribute("strength"))) {
			this.sTextWatcher = new StrengthTextWatcher();
			this.addTextChangedListener(sTextWatcher);
		}

	}


	@Override
	public void destoryComponent() {
		
	}


	/**
	 * The element's value is cleared at once, while the visible text is cleared later on the
	 * handler's thread, so the two differ until the posted task runs.
	 */
	public void clear() {
		if (this.element != null) {
			this.element.setAttribute("value", "");
		}
		this.handler.post(new Runnable() {

			@Override
			public void run() {
				MyPasswordInput.this.setText("");
			}
		});
	}


	/**
	 * Clears the stored value and posts the restyle; applyStyle then finds an empty value and
	 * blanks the field, so any element update wipes typed text.
	 */
	@Override
	public void updateComponent() {
		if (this.handler != null && this.element != null) {

			this.element.setAttribute("value", "");
			this.handler.post(new Runnable() {
				@Override
				public void run() {
					MyPasswordInput.this.applyStyle();
					MyPasswordInput.this.invalidate();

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


	/**
	 * Called on bind and on every posted update. It reloads the icon, length limits, hint, value
	 * and enabled state, then copies the render state into fields, taking one of two branches
	 * depending on whether the parent is a FrameLayout.
	 */
	@Override
	public void applyStyle() {
		Element element = this.element;
		if (element != null) {
			// Recreated if releaseResouces recycled it, since padding, drawing and hit testing all
			// use its size.
			if(removeBitmap == null || removeBitmap.isRecycled()){
				removeBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.remove);
			}
			// 判断长度是否合法
			String attrminlen = element.getAttribute("minlen");
			String attrmaxlen = element.getAttribute("maxlen");
			// 将提示语放入
			String attrtip = element.getAttribute("tip");
			if (attrminlen != null) {
				try {
					minlen = Integer.parseInt(attrminlen);
				} catch (Exception e) {
					minlen = -1;
				}
			}
			if (attrmaxlen != null) {
				try {
					maxlen = Integer.parseInt(attrmaxlen);
				} catch (Exception e) {
					maxlen = -1;
				}
			}
			this.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			if (attrtip != null) {
				setHint(attrtip);
			}

			// An invalid stored value is wiped both in the element and in the view rather than
			// shown.
			String valueStr = element.getAttribute("value");
			if (valueStr != null) {
				if (this.checkValue(valueStr)) {
					this.setText(valueStr);
					moveCursonToEnd();
				} else {
					this.element.setAttribute("value", "");
					this.setText("");
				}
			}
			// Enabled and focusable are switched back on only when one of them is off, so a later
			// restyle without disable restores input.
			if (Boolean.parseBoolean(element.getAttribute("disable"))) {
				this.setFocusable(false);
				this.setEnabled(false);
			} else if (!(this.isEnabled() && this.isFocusable())) {
				this.setEnabled(true);
				this.setFocusable(true);
			}
			// 根据渲染元素，设置宽和高以及背景；
			this.element.refreshRenderState();

			// Inside a FrameLayout only the view's own styling is applied; align, valign and
			// margins are read only in the LinearLayout branch below.
			if (this.getParent() != null
					&& this.getParent() instanceof FrameLayout) {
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

				this.textAlign = renderState.getTextAlign();
				this.bRadiuss = renderState.getBorderRadius();
				this.boxShadow = renderState.getBoxShadow();

				if (this.visibility == 1) {
					setVisibility(View.VISIBLE);
				} else {
					setVisibility(View.GONE);
				}

				int newTGravity = this.getGravity();
				if (this.textAlign == 0) {
					// With Gravity constants LEFT=3 and CENTER_VERTICAL=16, masking with 112 keeps
					// only the vertical bit 16, so the result is always 19 (left, vertically
					// centered); textAlign 2 likewise gives 16|5 = 21 (right, vertically
					// centered).
					newTGravity = (newTGravity & 7 | 16) & 112 | 3;
					this.setGravity(newTGravity);
				} else if (this.textAlign == 1) {
					this.setGravity(Gravity.CENTER);
				} else if (this.textAlign == 2) {
					newTGravity = (newTGravity & 7 | 16) & 112 | Gravity.RIGHT;
					this.setGravity(newTGravity);
				}

				int paddingleft = 0;
				int paddingtop = 0;
				int paddingright = 0;
				int paddingbottom = 0;
				this.addwidth = 0;
				this.addheight = 0;

				// Right padding grows by the icon width plus 8 px, plus 20 px more when the
				// strength label is on, so text does not run under them; if the icon failed to
				// load, the CSS padding is skipped and only border and shadow insets apply.
				if (this.padding != null && removeBitmap != null) {
					this.padding.right = this.padding.right
							+ removeBitmap.getWidth() + 8;
					if (Boolean.parseBoolean(element.getAttribute("strength"))) {
						this.padding.right = this.padding.right + 20;
					}
					paddingleft = this.padding.left;
					paddingtop = this.padding.top;
					paddingright = this.padding.right;
					paddingbottom = this.padding.bottom;

				}
				if (this.border != null) {
					paddingleft += this.border.insets.left;
					paddingtop += this.border.insets.top;
					paddingright += this.border.insets.right;
					paddingbottom += this.border.insets.bottom;
				}
				// Shadow space is added only on the side the shadow falls toward. Radius 6 with
				// offsets x=-2, y=4 gives half=3, bottom=round(3+4)=7 and left=round(3+2)=5, so
				// addwidth=5 and addheight=7.
				if (boxShadow != null) {
					float halfradius = boxShadow.getRadius() / 2;
					if (halfradius > 0) {
						float shadowoffsetx = boxShadow.getOffsetX();
						float shadowoffsety = boxShadow.getOffsetY();
						int topadd = 0;
						int rightadd = 0;
						int bottomadd = 0;
						int leftadd = 0;
						if (shadowoffsety > 0) {
							if (halfradius + shadowoffsety > 0) {
								bottomadd = Math.round(halfradius
										+ shadowoffsety);
							} else {
								bottomadd = 0;
							}
						} else if (shadowoffsety == 0) {

						} else {
							if (halfradius - shadowoffsety > 0) {
								topadd = Math.round(halfradius - shadowoffsety);
							} else {
								topadd = 0;
							}
						}
						if (shadowoffsetx > 0) {
							if (halfradius + shadowoffsetx > 0) {
								rightadd = Math.round(halfradius
										+ shadowoffsetx);
							} else {
								rightadd = 0;
							}
						} else if (shadowoffsetx == 0) {

						} else {
							if (halfradius - shadowoffsetx > 0) {
								leftadd = Math.round(halfradius - shadowoffsetx);
							} else {
								leftadd = 0;
							}
						}
						// onMeasure adds these totals to the measured size, so they must be
						// computed before the next layout pass.
						addwidth = leftadd + rightadd;
						addheight = topadd + bottomadd;
						paddingleft += leftadd;
						paddingtop += topadd;
						paddingright += rightadd;
						paddingbottom += bottomadd;
					}
				}
				// The final padding is CSS padding plus icon room, border insets and shadow space
				// on each side.
				this.setPadding(paddingleft, paddingtop, paddingright,
						paddingbottom);

				// In this branch bold is applied with fake-bold on the paint and reset to false
				// first, so a switch away from bold takes effect.
				if (this.font != null) { // 设置文本大小
					this.setTextSize(this.font.fontSize);
					this.getPaint().setFakeBoldText(false);
					if (this.font.fontStyle == 1) {
						// /粗体、斜体......
						this.getPaint().setFakeBoldText(true);
					} else if (this.font.fontStyle == 2) {
						this.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
					}

				}
				if (this.fontColor != null) { // 设置文字颜色
					this.setTextColor(this.fontColor.getRGB());
				}

				// Released once every value has been copied into the fields.
				renderState.release();
			} else {
				// Fresh wrap-content params replace any earlier ones on each call, so gravity and
				// margins are rebuilt from scratch.
				android.widget.LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				this.setLayoutParams(lp);

				RenderState renderState = element.getRenderState();
				this.visibility = renderState.getVisibility();
				this.align = renderState.getAlign();
				this.valign = renderState.getVAlign();
				this.textAlign = renderState.getTextAlign();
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
					setVisibility(View.VISIBLE);
				} else {
					setVisibility(View.GONE);
				}

				int newTGravity = this.getGravity();
				if (this.textAlign == 0) {
					newTGravity = (newTGravity & 7 | 16) & 112 | 3;
					this.setGravity(newTGravity);
				} else if (this.textAlign == 1) {
					this.setGravity(Gravity.CENTER);
				} else if (this.textAlign == 2) {
					newTGravity = (newTGravity & 7 | 16) & 112 | Gravity.RIGHT;
					this.setGravity(newTGravity);
				}

				// 设置该当前组件在父布局中的位置
				int newGravity = lp.gravity;
				// Masking with 112 keeps the vertical gravity bits and swaps in the horizontal
				// choice; the valign step below masks with 7 to keep the horizontal bits.
				if (this.align == 0) {
					newGravity = (newGravity & 112) | Gravity.LEFT;
				} else if (this.align == 1) {
					newGravity = (newGravity & 112) | Gravity.CENTER_HORIZONTAL;
				} else if (this.align == 2) {
					newGravity = (newGravity & 112) | Gravity.RIGHT;
				}

				if (this.valign == 0) {
					newGravity = (newGravity & 7) | Gravity.TOP;
				} else if (this.valign == 1) {
					newGravity = (newGravity & 7) | Gravity.CENTER_VERTICAL;
				} else if (this.valign == 2) {
					newGravity = (newGravity & 7) | Gravity.BOTTOM;
				}
				lp.gravity = newGravity;

				int paddingleft = 0;
				int paddingtop = 0;
				int paddingright = 0;
				int paddingbottom = 0;
				this.addwidth = 0;
				this.addheight = 0;

				if (this.padding != null && removeBitmap != null) {
					this.padding.right = this.padding.right
							+ removeBitmap.getWidth() + 8;
					if (Boolean.parseBoolean(element.getAttribute("strength"))) {
						this.padding.right = this.padding.right + 20;
					}
					paddingleft = this.padding.left;
					paddingtop = this.padding.top;
					paddingright = this.padding.right;
					paddingbottom = this.padding.bottom;

				}
				if (this.border != null) {
					paddingleft += this.border.insets.left;
					paddingtop += this.border.insets.top;
					paddingright += this.border.insets.right;
					paddingbottom += this.border.insets.bottom;
				}
				if (boxShadow != null) {
					float halfradius = boxShadow.getRadius() / 2;
					if (halfradius > 0) {
						float shadowoffsetx = boxShadow.getOffsetX();
						float shadowoffsety = boxShadow.getOffsetY();
						int topadd = 0;
						int rightadd = 0;
						int bottomadd = 0;
						int leftadd = 0;
						if (shadowoffsety > 0) {
							if (halfradius + shadowoffsety > 0) {
								bottomadd = Math.round(halfradius
										+ shadowoffsety);
							} else {
								bottomadd = 0;
							}
						} else if (shadowoffsety == 0) {

						} else {
							if (halfradius - shadowoffsety > 0) {
								topadd = Math.round(halfradius - shadowoffsety);
							} else {
								topadd = 0;
							}
						}
						if (shadowoffsetx > 0) {
							if (halfradius + shadowoffsetx > 0) {
								rightadd = Math.round(halfradius
										+ shadowoffsetx);
							} else {
								rightadd = 0;
							}
						} else if (shadowoffsetx == 0) {

						} else {
							if (halfradius - shadowoffsetx > 0) {
								leftadd = Math.round(halfradius - shadowoffsetx);
							} else {
								leftadd = 0;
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
				this.setPadding(paddingleft, paddingtop, paddingright,
						paddingbottom);

				if (this.margin != null) {//设置外边距
					lp.leftMargin = this.margin.left;
					lp.topMargin = this.margin.top;
					lp.rightMargin = this.margin.right;
					lp.bottomMargin = this.margin.bottom;
				}

				// Here the strength label's paint follows the element's font size, and bold uses a
				// bold typeface instead of fake-bold.
				if (this.font != null) { // 设置文本大小
					this.setTextSize(this.font.fontSize);
					this.paint.setTextSize(ActivityStore
							.convertPixels2dp(this.font.fontSize));
					if (this.font.fontStyle == 1) {
						this.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
					} else if (this.font.fontStyle == 2) {
						this.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
					}

				}
				if (this.fontColor != null) { // 设置文字颜色
					this.setTextColor(this.fontColor.getRGB());
				}

				renderState.release();
			}
		}
	}

	/**
	 * A lighter restyle run after focus and touch changes: it re-reads size, background, border,
	 * radius and shadow and recomputes addwidth/addheight, but leaves padding, gravity and text
	 * style alone.
	 */
	public void refreshStyle() {
		Element element = this.element;
		if (element != null) {
			this.element.refreshRenderState();
			if (this.getParent() != null
					&& this.getParent() instanceof FrameLayout) {
				RenderState renderState = element.getRenderState();
				this.width = renderState.getWidth();
				this.height = renderState.getHeight();
				this.background = renderState.getBackground();
				this.background9 = renderState.getBackground9();
				this.border = renderState.getBorder();
				this.bRadiuss = renderState.getBorderRadius();
				this.boxShadow = renderState.getBoxShadow();

				// The same shadow rule as in applyStyle, except the results only feed onMeasure;
				// padding is not changed.
				if (this.boxShadow != null) {
					float halfradius = boxShadow.getRadius() / 2;
					if (halfradius > 0) {
						float shadowoffsetx = boxShadow.getOffsetX();
						float shadowoffsety = boxShadow.getOffsetY();
						int topadd = 0;
						int rightadd = 0;
						int bottomadd = 0;
						int leftadd = 0;
						if (shadowoffsety > 0) {
							if (halfradius + shadowoffsety > 0) {
								bottomadd = Math.round(halfradius
										+ shadowoffsety);
							} else {
								bottomadd = 0;
							}
						} else if (shadowoffsety == 0) {

						} else {
							if (halfradius - shadowoffsety > 0) {
								topadd = Math.round(halfradius - shadowoffsety);
							} else {
								topadd = 0;
							}
						}
						if (shadowoffsetx > 0) {
							if (halfradius + shadowoffsetx > 0) {
								rightadd = Math.round(halfradius
										+ shadowoffsetx);
							} else {
								rightadd = 0;
							}
						} else if (shadowoffsetx == 0) {

						} else {
							if (halfradius - shadowoffsetx > 0) {
								leftadd = Math.round(halfradius - shadowoffsetx);
							} else {
								leftadd = 0;
							}
						}
						addwidth = leftadd + rightadd;
						addheight = topadd + bottomadd;
					}
				}

				renderState.release();
			} else {
				RenderState renderState = element.getRenderState();
				this.width = renderState.getWidth();
				this.height = renderState.getHeight();
				this.background = renderState.getBackground();
				this.background9 = renderState.getBackground9();
				this.border = renderState.getBorder();
				this.bRadiuss = renderState.getBorderRadius();
				this.boxShadow = renderState.getBoxShadow();

				if (this.boxShadow != null) {
					float halfradius = boxShadow.getRadius() / 2;
					if (halfradius > 0) {
						float shadowoffsetx = boxShadow.getOffsetX();
						float shadowoffsety = boxShadow.getOffsetY();
						int topadd = 0;
						int rightadd = 0;
						int bottomadd = 0;
						int leftadd = 0;
						if (shadowoffsety > 0) {
							if (halfradius + shadowoffsety > 0) {
								bottomadd = Math.round(halfradius
										+ shadowoffsety);
							} else {
								bottomadd = 0;
							}
						} else if (shadowoffsety == 0) {

						} else {
							if (halfradius - shadowoffsety > 0) {
								topadd = Math.round(halfradius - shadowoffsety);
							} else {
								topadd = 0;
							}
						}
						if (shadowoffsetx > 0) {
							if (halfradius + shadowoffsetx > 0) {
								rightadd = Math.round(halfradius
										+ shadowoffsetx);
							} else {
								rightadd = 0;
							}
						} else if (shadowoffsetx == 0) {

						} else {
							if (halfradius - shadowoffsetx > 0) {
								leftadd = Math.round(halfradius - shadowoffsetx);
							} else {
								leftadd = 0;
							}
						}
						addwidth = leftadd + rightadd;
						addheight = topadd + bottomadd;
					}
				}

				renderState.release();
			}
		}
	}

	/**
	 * The TextView callback, separate from the strength watcher. When a maxlen above 1 is exceeded
	 * it shows a toast and truncates; the nested setText call arrives with exactly maxlen
	 * characters, so it does not truncate again.
	 */
	@Override
	protected void onTextChanged(CharSequence text, int start,
			int lengthBefore, int lengthAfter) {
		if ((this.element != null) && (this.maxlen > 1)
				&& (text.length() > this.maxlen)) {
			Toast.makeText(
					this.context,
					this.context.getResources().getString(R.string.inputmaxlen,
							new Object[] { Integer.valueOf(this.maxlen) }),
					Toast.LENGTH_SHORT).show();
			setText(text.subSequence(0, this.maxlen));
			moveCursonToEnd();
		}
	}
	/**
	 * Without this, setText leaves the cursor at the start of the password.
	 */
	public void moveCursonToEnd() {
		if (getText() != null) {
			Selection.setSelection(getText(), getText().length());
		}
	}
	/**
	 * Focus gain records the element as the document's last-focused one and fires onfocus; focus
	 * loss runs the blur validation, then onblur. Both restyle, and the system soft keyboard is
	 * hidden either way.
	 */
	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		if (focused) {
			if (this.element != null) {
				this.element.ownerDocument.setLastFocusElement(this.element);

				this.element.onfocus();
				this.refreshStyle();
			}
		} else if (this.element != null) {
			// Validation runs before onblur, so an error dialog is shown before the element's blur
			// handler fires.
			String v = this.getText().toString();
			if (v == null) {
				v = "";
			}
			this.unFoucsCheck(v);
			this.element.onblur();
			this.refreshStyle();
		}
		hideSysInput();
	}

	/**
	 * Skipped while the view has no window token, as before it is attached.
	 */
	private void hideSysInput() {
		if (this.getWindowToken() != null) {
			InputMethodManager imm = (InputMethodManager) this.context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(this.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}


	/**
	 * The event is always consumed, and focus is taken on every touch while the system keyboard is
	 * hidden.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		hideSysInput();
		this.requestFocus();

		this.requestFocusFromTouch();
		int eventAction = event.getAction();
		switch (eventAction) {
		// hover is set before refreshStyle so the restyle sees the pressed state.
		case MotionEvent.ACTION_DOWN:
			// touch down code
			if (this.element != null) {
				this.element.hover = true;
			}
			refreshStyle();
			break;


		case MotionEvent.ACTION_UP:
			// touch up code
			if (this.element != null) {
				this.element.hover = false;

				// 点击右侧清除图标时清空输入
				if ((this.element.focus) && (getText().length() != 0) && (removeBitmap!= null && !removeBitmap.isRecycled())
						&& (event.getX() >= getMeasuredWidth()
								- removeBitmap.getWidth())
						&& (event.getX() <= getMeasuredWidth())
						&& (event.getY() >= (getMeasuredHeight() - removeBitmap.getHeight()) / 2)
						&& (event.getY() <= (getMeasuredHeight() + removeBitmap.getHeight()) / 2)) {
					// Clearing needs the field focused and non-empty, with the touch inside a box
					// as wide as the icon at the right edge and as tall as the icon, centered
					// vertically; onclick fires whether or not the text was cleared.
					this.element.setAttribute("value", "");
					setText("");
				}
				this.element.onclick();
			}
			refreshStyle();
			break;
		}
		// Returning true even for moves and cancels keeps later events of the gesture coming to
		// this view.
		return true;
	}

	/**
	 * Replaces the parent's constraints with exact sizes taken from the element's width and
	 * height. Percent sizes use the parent's measured size minus this view's margins and the
	 * parent's padding and border.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getMode of the EXACTLY constant is EXACTLY, so every rebuilt spec below is exact
		// whatever the parent asked for.
		int specMode = MeasureSpec.getMode(MeasureSpec.EXACTLY);
		int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
		int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
		// 存储view原始宽高
		this.realWidth = measuredWidth;
		// When width or height is not set, realWidth/realHeight keep the offered size without
		// shadow space.
		this.realHeight = measuredHeight;

		// 计入shadow的宽高
		measuredWidth += this.addwidth;
		measuredHeight += this.addheight;
		RenderState paRenderState = null;
		Insets paPaddingInsets = null;
		Insets paBorderInsets = null;
		if (this.element != null) {
			if (this.element.getParentElement() != null) {
				paRenderState = this.element.getParentElement()
						.getRenderState();
				paPaddingInsets = paRenderState.getPaddingInsets();
				paBorderInsets = paRenderState.getBorder().insets;

			}
		}
		if (this.width != null) {
			// Example: parent 400 px, margins 10+10, parent padding 5+5, border 1+1 and width 50
			// gives (400-32)*0.5 = 184 px before shadow space is added.
			if (this.width.lengthType == 2) {
				Component parentView = (Component) this.element
						.getParentElement().getView();
				if (paRenderState != null) {
					measuredWidth = (int) ((parentView.getRealWidth()
							- this.margin.left - this.margin.right
							- paPaddingInsets.left - paPaddingInsets.right
							- paBorderInsets.left - paBorderInsets.right) * (this.width.value / 100.0));
				} else {
					measuredWidth = (int) (parentView.getRealWidth() * (this.width.value / 100.0));
				}
			}
			// lengthType 1 takes the value directly as pixels.
			if (this.width.lengthType == 1) {
				measuredWidth = this.width.value;
			}
			// Shadow space is added here so the box fits the shadow; realWidth then includes it.
			measuredWidth += this.addwidth;
			this.realWidth = measuredWidth;
			// 将计算后的宽度值传递下去
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(
					measuredWidth, specMode);
		}
		if (this.height != null) {
			if (this.height.lengthType == 2) {
				Component parentView = (Component) this.element
						.getParentElement().getView();
				if (paRenderState != null) {
					measuredHeight = (int) ((parentView.getRealHeight()
							- this.margin.top - this.margin.bottom
							- paPaddingInsets.top - paPaddingInsets.bottom
							- paBorderInsets.top - paBorderInsets.bottom) * (this.height.value / 100.0));
				} else {
					measuredHeight = (int) (parentView.getRealHeight() * (this.height.value / 100.0));
				}
			}
			if (this.height.lengthType == 1) {
				measuredHeight = this.height.value;
			}
			measuredHeight += this.addheight;
			this.realHeight = measuredHeight;
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(measuredHeight,
					specMode);
		}
		// The parent measures with the rewritten exact specs, so the view takes these sizes.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}


	/**
	 * Layers are drawn bottom to top: nine-patch and plain background, strength label, clear icon,
	 * the text itself, then the border over everything.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		DrawUtil.drawBackground9(this, this.background9, canvas, this.bRadiuss,
				this.boxShadow);

		DrawUtil.drawBackground(this, this.background, canvas, this.bRadiuss,
				this.boxShadow);
		// 画强度
		float fonth;

		// Scroll offsets are added because the canvas moves with the text's horizontal scroll;
		// this keeps the label fixed. With realWidth 300, icon width 32 and no scroll, the label
		// is right-aligned at x=265 and its baseline sits at (height+textSize)/2.
		if ((this.strengthword != null) && (this.strengthword.length() != 0)) {
			// 画文字
			fonth = this.paint.getTextSize();
			this.paint.setColor(Color.BLACK);
			int vieww = this.realWidth;
			int viewh = this.realHeight;
			int viewx = this.getScrollX();
			int viewy = this.getScrollY();
			this.paint.setTextAlign(Paint.Align.RIGHT);

			canvas.drawText(this.strengthword, -removeBitmap.getWidth() - 3
					+ vieww + viewx, viewy + (viewh + fonth) / 2, this.paint);
		}

		// The clear icon is shown only while the element is focused and has text, matching the
		// conditions the touch handler tests.
		if ((this.element.focus) && (getText().length() > 0)) {
			int vieww = this.realWidth;
			int viewh = this.realHeight;
			int viewx = this.getScrollX();
			int viewy = this.getScrollY();
			// The icon is centered vertically and placed 4 px in from the right edge.
			float removeTop = (viewh - removeBitmap.getHeight()) / 2 + viewy;
			float removeLeft = viewx + vieww - 4 - removeBitmap.getWidth();
			canvas.drawBitmap(removeBitmap, removeLeft, removeTop, null);
		}
		// The text is drawn after the custom backgrounds so it stays visible above them.
		super.onDraw(canvas);
		DrawUtil.drawBorder(this, this.border, canvas, this.bRadiuss,
				this.boxShadow);
	}


	/**
	 * Margin is also nulled, so applyStyle must run again before this view is measured or laid out
	 * with an element.
	 */
	@Override
	public void releaseResouces() {
		this.margin = null;
		this.padding = null;
		this.border = null;
		this.font = null;
		this.fontColor = null;
		this.width = null;
		this.height = null;
		if (removeBitmap != null) {
			removeBitmap.recycle();
			removeBitmap = null;
		}

	}

	/**
	 * Maps a score to a label: exactly 0 gives empty text, (0,6) the first strength string, [6,8)
	 * the second, [8,12) the third, and any other value, including negatives, the fourth.
	 */
	public static final String getStrengthWord(double strength) {
		String strengthword = "";
		String weak = Base.getContext().getResources()
				.getString(R.string.pwdStrength0);
		String medium = Base.getContext().getResources()
				.getString(R.string.pwdStrength1);
		String high = Base.getContext().getResources()
				.getString(R.string.pwdStrength2);
		String strong = Base.getContext().getResources()
				.getString(R.string.pwdStrength3);

		if (0.0D == strength) {
			strengthword = "";
		} else {
			if ((0.0D < strength) && (strength < 6.0D)) {
				strengthword = weak;
			} else if ((6.0D <= strength) && (strength < 8.0D)) {
				strengthword = medium;
			} else if ((8.0D <= strength) && (strength < 12.0D)) {
				strengthword = high;
			} else
				strengthword = strong;
			// Appending an empty string leaves the chosen label unchanged.
			strengthword = strengthword + "";
		}
		return strengthword;
	}

	/**
	 * Read and written by the strength watcher; onDraw draws this value on the next frame.
	 */
	protected String getStrengthString() {
		return this.strengthword;
	}

	protected void setStrengthString(String strengthword) {
		this.strengthword = strengthword;
	}


	@Override
	public Element getBindedElement() {
		return null;
	}

	/**
	 * Only afterTextChanged does work, so the label is recomputed once per edit from the complete
	 * new text.
	 */
	class StrengthTextWatcher implements TextWatcher {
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
			// The score from CommTool is turned into a label by getStrengthWord; an empty password
			// scoring 0 would hide the label.
			double strength = CommTool.getPasswordStrength(s.toString(), 0);
			MyPasswordInput.this
					.setStrengthString(MyPasswordInput.getStrengthWord(strength));
		}
	}

}
