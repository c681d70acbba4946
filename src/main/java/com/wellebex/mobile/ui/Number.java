/*
 * A numeric text field driven by a bound Element. bindElement attaches the element and calls
 * applyStyle, which reads the bounds ("range", or "max" and "min"), the "type", "value", "tip" and
 * "disable" attributes and the render state, then sets the input type, padding, gravity and font.
 * refreshStyle later re-reads only the drawing state, on focus changes and touches. The upper
 * bound is enforced while typing by dropping the last character; the lower bound is checked on
 * blur and by check(). While focused with text, a clear icon is drawn at the right edge and a tap
 * on it empties the field. onMeasure adds the shadow extents to the size and resolves percentage
 * lengths against the parent's real size.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.wellebex.mobile.dom.Element;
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
import com.wellebex.mobile.tool.CommTool;
import com.wellebex.mobile.ui.plus.WellebexInfoDialog;

/**
 * 
 * Number.(支持范围,支持max,min属性)
 * 
 */
public class Number extends EditText implements Component {

	@SuppressWarnings("unused")
	private static final String TAG = "Input";

	protected Element element;

	/**
	 * Upper bound exactly as written in the attribute; it is appended to the toast text shown when
	 * input exceeds max.
	 */
	private String maxstr;

	/**
	 * Lower bound exactly as written; it is appended to the error dialog text shown on blur.
	 */
	private String minstr;

	/**
	 * Clear icon, decoded lazily in applyStyle. Its width widens the right padding, and
	 * onTouchEvent and onDraw place it at the right edge.
	 */
	private Bitmap removeBitmap;

	protected Background background = null;

	protected Background9 background9 = null;

	protected Insets padding = null;

	/**
	 * Starts as zero insets so onMeasure can subtract margins before any render state is read; the
	 * LinearLayout branch of applyStyle replaces it.
	 */
	protected Insets margin = new Insets(0, 0, 0, 0);

	protected Border border = null;

	protected float[][] bRadiuss = null;

	protected Shadow boxShadow = null;

	protected Font font = null;

	protected HexColor fontColor = null;

	protected Length width = null;

	protected Length height = null;

	/**
	 * Size from the last onMeasure, shadow growth included; getRealWidth and getRealHeight expose
	 * it, and onDraw uses it to place the clear icon.
	 */
	protected int realWidth = 0;

	protected int realHeight = 0;

	/**
	 * Alignment codes 0, 1 and 2 map to left/center/right (top/middle/bottom for valign); -1
	 * leaves gravity untouched. Only the non-FrameLayout branch applies them.
	 */
	protected int align = -1;

	protected int valign = -1;

	/**
	 * 1 means VISIBLE; any other value makes the view GONE.
	 */
	protected int visibility = 1;

	private int textAlign = -1;

	/**
	 * -1 is the sentinel for no upper bound, so a configured bound of exactly -1 behaves the same
	 * as no bound.
	 */
	private double max = -1;

	/**
	 * True means the bound value itself is allowed, as with "]" in a range or with the plain "max"
	 * attribute.
	 */
	private boolean maxequ = true;

	private double min = -1;

	private boolean minequ = true;

	/**
	 * Receives posted UI work from clear and updateComponent; clear dereferences it without a null
	 * check.
	 */
	private Handler handler = null;

	/**
	 * Extra width and height needed by the box shadow, computed in applyStyle or refreshStyle and
	 * added in onMeasure.
	 */
	private int addwidth = 0;

	private int addheight = 0;

	private Context context;

	public Number(Context context, Handler handler) {
		super(context);
		this.handler = handler;
		this.context = context;
		// A transparent default lets the backgrounds drawn by DrawUtil in onDraw show through.
		setBackgroundColor(android.graphics.Color.TRANSPARENT);
		setSingleLine();
		setEllipsize(TextUtils.TruncateAt.END);
	}

	/**
	 * The element must see the view and its applied style before onload runs, so binding, init and
	 * styling come first.
	 */
	public void bindElement(Element element) {
		this.element = element;
		this.element.bindView(this);
		this.initComponent(this.getContext());
		this.applyStyle();
		this.element.onload();
	}

	public void unbindElement() {
		this.element = null;
		releaseResouces();
	}

	public void initComponent(Context context) {
	}

	public void destoryComponent() {
	}

	/**
	 * The attribute is cleared at once, while the visible text is cleared later on the handler's
	 * thread.
	 */
	public void clear() {
		if (element != null) {
			element.setAttribute("value", "");
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				setText("");
			}
		});
	}

	/**
	 * Does nothing when unbound or when no handler is set; otherwise restyles and redraws on the
	 * handler's thread.
	 */
	public void updateComponent() {
		if (handler != null && element != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					applyStyle();
					invalidate();
				}
			});
		}
	}

	public int getRealWidth() {
		return realWidth;
	}

	public int getRealHeight() {
		return realHeight;
	}

	public void applyStyle() {
		if (element != null) {
			if (removeBitmap == null || removeBitmap.isRecycled()) {
				removeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.remove);
			}
			// Range syntax is bracket, min, comma, max, bracket. For example "[0,100)" gives
			// minstr "0" inclusive and maxstr "100" exclusive. "-" as min or "+" as max means
			// unbounded. Each side must be longer than one character, so "[,5]" is ignored and
			// leaves both bounds at -1.
			String range = element.getAttribute("range");
			if (range != null && range.length() > 0) {
				max = -1;
				min = -1;
				String allspi[] = range.trim().split(",");
				if (allspi.length == 2 && allspi[0].length() > 1 && allspi[1].length() > 1) {
					try {
						String minmark = allspi[0].substring(0, 1);
						String maxmark = allspi[1].substring(allspi[1].length() - 1);
						minstr = allspi[0].substring(1);
						maxstr = allspi[1].substring(0, allspi[1].length() - 1);
						// Both numbers are parsed into locals first, so a parse failure on either
						// side leaves the fields at the -1 reset above.
						if (("[".equals(minmark) || "(".equals(minmark)) && ("]".equals(maxmark) || ")".equals(maxmark))) {
							double min, max;
							if ("-".equals(minstr)) {
								min = -1;
							} else {
								min = Double.parseDouble(minstr);
							}
							if ("+".equals(maxstr)) {
								max = -1;
							} else {
								max = Double.parseDouble(maxstr);
							}
							this.max = max;
							this.min = min;
							if ("[".equals(minmark)) {
								minequ = true;
							} else {
								minequ = false;
							}
							if ("]".equals(maxmark)) {
								maxequ = true;
							} else {
								maxequ = false;
							}
						}
					} catch (Exception e) {
					}
				}
			} else {
				// Plain max/min attributes are always inclusive. A missing attribute leaves the
				// earlier bound in place, because the field is assigned only when the attribute is
				// present.
				minequ = true;
				maxequ = true;
				maxstr = element.getAttribute("max");
				minstr = element.getAttribute("min");
				if (maxstr != null) {
					try {
						max = Double.valueOf(maxstr);
					} catch (Exception e) {
						max = -1;
					}
				}
				if (minstr != null) {
					try {
						min = Double.valueOf(minstr);
					} catch (Exception e) {
						min = -1;
					}
				}
			}
			String attrvalue = element.getAttribute("value");
			String attrtip = element.getAttribute("tip");
			String attrtype = element.getAttribute("type");
			// "integer" allows digits only; any other type also allows a decimal point. The signed
			// flag is not set in either case.
			if (attrtype != null && "integer".equals(attrtype)) {
				setInputType(InputType.TYPE_CLASS_NUMBER);
			} else {
				setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
			}

			// Bounds are parsed above before this check, so the incoming value is tested against
			// the current range. An out-of-range value clears both the text and the attribute.
			if (attrvalue != null) {
				if (checkValue(attrvalue)) {
					setText(attrvalue);
					moveCursonToEnd();
				} else {
					setText("");
					element.setAttribute("value", "");
				}
			}
			if (Boolean.parseBoolean(element.getAttribute("disable"))) {
				setFocusable(false);
				setEnabled(false);
			} else {
				// Re-enables only when currently disabled or unfocusable, avoiding redundant state
				// changes.
				if (!isEnabled() || !isFocusable()) {
					setFocusable(true);
					setEnabled(true);
				}
			}
			if (attrtip != null) {
				setHint(attrtip);
			}
			element.refreshRenderState();
			// Under a FrameLayout the parent positions the view, so this branch skips layout
			// params, margins and alignment and applies only inner styling.
			if (getParent() != null && getParent() instanceof FrameLayout) {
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
				if (visibility == 1) {
					setVisibility(VISIBLE);
				} else {
					setVisibility(GONE);
				}
				int newTGravity = getGravity();
				if (textAlign == 0) {
					newTGravity &= Gravity.HORIZONTAL_GRAVITY_MASK;
					newTGravity |= Gravity.CENTER_VERTICAL;
					newTGravity &= Gravity.VERTICAL_GRAVITY_MASK;
					newTGravity |= Gravity.LEFT;
					setGravity(newTGravity);
				} else if (textAlign == 1) {
					setGravity(Gravity.CENTER);
				} else if (textAlign == 2) {
					newTGravity &= Gravity.HORIZONTAL_GRAVITY_MASK;
					newTGravity |= Gravity.CENTER_VERTICAL;
					newTGravity &= Gravity.VERTICAL_GRAVITY_MASK;
					newTGravity |= Gravity.RIGHT;
					setGravity(newTGravity);
				}
				int paddingleft = 0;
				int paddingtop = 0;
				int paddingright = 0;
				int paddingbottom = 0;
				addwidth = 0;
				addheight = 0;
				// Reserves room for the clear icon: icon width plus 8 px is added to the right
				// padding. With no padding insets, no room is reserved.
				if (padding != null && removeBitmap != null) {
					padding.right = (padding.right + removeBitmap.getWidth()) + 8;
					paddingleft = padding.left;
					paddingtop = padding.top;
					paddingright = padding.right;
					paddingbottom = padding.bottom;
				}
				if (border != null) {
					paddingleft = paddingleft + border.insets.left;
					paddingtop = paddingtop + border.insets.top;
					paddingright = paddingright + border.insets.right;
					paddingbottom = paddingbottom + border.insets.bottom;
				}
				// Grows the padding on the side the shadow falls toward. Example: radius 10 and
				// offsetY 3 give halfradius 5 and bottomadd round(8) = 8; offsetX -2 gives leftadd
				// 7. So addwidth = 7 and addheight = 8. A zero offset adds nothing on that axis.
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
							if ((halfradius + shadowoffsety) > 0) {
								bottomadd = Math.round((halfradius + shadowoffsety));
							}
						} else if (shadowoffsety != 0) {
							if ((halfradius - shadowoffsety) > 0) {
								topadd = Math.round((halfradius - shadowoffsety));
							}
						}
						if (shadowoffsetx > 0) {
							if ((halfradius + shadowoffsetx) > 0) {
								rightadd = Math.round((halfradius + shadowoffsetx));
							}
						} else if (shadowoffsetx != 0) {
							if ((halfradius - shadowoffsetx) > 0) {
								leftadd = Math.round((halfradius - shadowoffsetx));
							}
						}
						addwidth = leftadd + rightadd;
						addheight = topadd + bottomadd;
						paddingleft = paddingleft + leftadd;
						paddingtop = paddingtop + topadd;
						paddingright = paddingright + rightadd;
						paddingbottom = paddingbottom + bottomadd;
					}
				}
				setPadding(paddingleft, paddingtop, paddingright, paddingbottom);
				if (font != null) {
					setTextSize(font.fontSize);
					// Fake bold is reset first so a later non-bold style does not keep it.
					getPaint().setFakeBoldText(false);
					if (font.fontStyle == 1) {
						getPaint().setFakeBoldText(true);
					} else if (font.fontStyle == 2) {
						setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
					}
				}

				if (fontColor != null) {
					setTextColor(fontColor.getRGB());
				}
				// Released once every value needed has been copied into the fields.
				renderState.release();
			} else {
				// New WRAP_CONTENT params are built on each call so margins and align/valign
				// gravity come fresh from the render state.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				setLayoutParams(lp);
				RenderState renderState = element.getRenderState();
				visibility = renderState.getVisibility();
				align = renderState.getAlign();
				valign = renderState.getVAlign();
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
				textAlign = renderState.getTextAlign();
				if (visibility == 1) {
					setVisibility(VISIBLE);
				} else {
					setVisibility(GONE);
				}
				int newTGravity = getGravity();
				if (textAlign == 0) {
					newTGravity &= Gravity.HORIZONTAL_GRAVITY_MASK;
					newTGravity |= Gravity.CENTER_VERTICAL;
					newTGravity &= Gravity.VERTICAL_GRAVITY_MASK;
					newTGravity |= Gravity.LEFT;
					setGravity(newTGravity);
				} else if (textAlign == 1) {
					setGravity(Gravity.CENTER);
				} else if (textAlign == 2) {
					newTGravity &= Gravity.HORIZONTAL_GRAVITY_MASK;
					newTGravity |= Gravity.CENTER_VERTICAL;
					newTGravity &= Gravity.VERTICAL_GRAVITY_MASK;
					newTGravity |= Gravity.RIGHT;
					setGravity(newTGravity);
				}
				// align sets the horizontal bits and valign the vertical bits of the layout
				// gravity, so both can be set together.
				int newGravity = lp.gravity;
				if (align == 0) {
					newGravity &= Gravity.VERTICAL_GRAVITY_MASK;
					newGravity |= Gravity.LEFT;
				} else if (align == 1) {
					newGravity &= Gravity.VERTICAL_GRAVITY_MASK;
					newGravity |= Gravity.CENTER_HORIZONTAL;
				} else if (align == 2) {
					newGravity &= Gravity.VERTICAL_GRAVITY_MASK;
					newGravity |= Gravity.RIGHT;
				}
				if (valign == 0) {
					newGravity &= Gravity.HORIZONTAL_GRAVITY_MASK;
					newGravity |= Gravity.TOP;
				} else if (valign == 1) {
					newGravity &= Gravity.HORIZONTAL_GRAVITY_MASK;
					newGravity |= Gravity.CENTER_VERTICAL;
				} else if (valign == 2) {
					newGravity &= Gravity.HORIZONTAL_GRAVITY_MASK;
					newGravity |= Gravity.BOTTOM;
				}
				lp.gravity = newGravity;
				int paddingleft = 0;
				int paddingtop = 0;
				int paddingright = 0;
				int paddingbottom = 0;
				addwidth = 0;
				addheight = 0;
				if (padding != null && removeBitmap != null) {
					padding.right = (padding.right + removeBitmap.getWidth()) + 8;
					paddingleft = padding.left;
					paddingtop = padding.top;
					paddingright = padding.right;
					paddingbottom = padding.bottom;
				}
				if (border != null) {
					paddingleft = paddingleft + border.insets.left;
					paddingtop = paddingtop + border.insets.top;
					paddingright = paddingright + border.insets.right;
					paddingbottom = paddingbottom + border.insets.bottom;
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
							if ((halfradius + shadowoffsety) > 0) {
								bottomadd = Math.round((halfradius + shadowoffsety));
							}
						} else if (shadowoffsety != 0) {
							if ((halfradius - shadowoffsety) > 0) {
								topadd = Math.round((halfradius - shadowoffsety));
							}
						}
						if (shadowoffsetx > 0) {
							if ((halfradius + shadowoffsetx) > 0) {
								rightadd = Math.round((halfradius + shadowoffsetx));
							}
						} else if (shadowoffsetx != 0) {
							if ((halfradius - shadowoffsetx) > 0) {
								leftadd = Math.round((halfradius - shadowoffsetx));
							}
						}
						addwidth = leftadd + rightadd;
						addheight = topadd + bottomadd;
						paddingleft = paddingleft + leftadd;
						paddingtop = paddingtop + topadd;
						paddingright = paddingright + rightadd;
						paddingbottom = paddingbottom + bottomadd;
					}
				}
				setPadding(paddingleft, paddingtop, paddingright, paddingbottom);
				if (margin != null) {
					lp.leftMargin = margin.left;
					lp.topMargin = margin.top;
					lp.rightMargin = margin.right;
					lp.bottomMargin = margin.bottom;
				}
				// In this branch bold goes through the typeface, whereas the FrameLayout branch
				// uses fake bold on the paint.
				if (font != null) {
					setTextSize(font.fontSize);
					if (font.fontStyle == 1) {
						setTypeface(Typeface.DEFAULT, Typeface.BOLD);
					}
					if (font.fontStyle == 2) {
						setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
					}
				}
				if (fontColor != null) {
					setTextColor(fontColor.getRGB());
				}
				renderState.release();
			}
		}
	}

	/**
	 * A lighter restyle for state-dependent looks (hover, focus). It re-reads size, backgrounds,
	 * border, radii and shadow, and recomputes addwidth/addheight, but leaves padding, text,
	 * gravity and font alone. Without a shadow the previous addwidth/addheight stay.
	 */
	public void refreshStyle() {
		if (element != null) {
			element.refreshRenderState();
			if (getParent() != null && getParent() instanceof FrameLayout) {
				RenderState renderState = element.getRenderState();
				width = renderState.getWidth();
				height = renderState.getHeight();
				background = renderState.getBackground();
				background9 = renderState.getBackground9();
				border = renderState.getBorder();
				bRadiuss = renderState.getBorderRadius();
				boxShadow = renderState.getBoxShadow();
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
							if ((halfradius + shadowoffsety) > 0) {
								bottomadd = Math.round((halfradius + shadowoffsety));
							}
						} else if (shadowoffsety != 0) {
							if ((halfradius - shadowoffsety) > 0) {
								topadd = Math.round((halfradius - shadowoffsety));
							}
						}
						if (shadowoffsetx > 0) {
							if ((halfradius + shadowoffsetx) > 0) {
								rightadd = Math.round((halfradius + shadowoffsetx));
							}
						} else if (shadowoffsetx != 0) {
							if ((halfradius - shadowoffsetx) > 0) {
								leftadd = Math.round((halfradius - shadowoffsetx));
							}
						}
						addwidth = leftadd + rightadd;
						addheight = topadd + bottomadd;
					}
				}
				renderState.release();
			} else {
				RenderState renderState = element.getRenderState();
				width = renderState.getWidth();
				height = renderState.getHeight();
				background = renderState.getBackground();
				background9 = renderState.getBackground9();
				border = renderState.getBorder();
				bRadiuss = renderState.getBorderRadius();
				boxShadow = renderState.getBoxShadow();
				textAlign = renderState.getTextAlign();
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
							if ((halfradius + shadowoffsety) > 0) {
								bottomadd = Math.round((halfradius + shadowoffsety));
							}
						} else if (shadowoffsety != 0) {
							if ((halfradius - shadowoffsety) > 0) {
								topadd = Math.round((halfradius - shadowoffsety));
							}
						}
						if (shadowoffsetx > 0) {
							if ((halfradius + shadowoffsetx) > 0) {
								rightadd = Math.round((halfradius + shadowoffsetx));
							}
						} else if (shadowoffsetx != 0) {
							if ((halfradius - shadowoffsetx) > 0) {
								leftadd = Math.round((halfradius - shadowoffsetx));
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
	 * setText below re-enters this method with the new text, so each correction is checked again.
	 */
	protected void onTextChanged(CharSequence text, int start, int before, int after) {
		super.onTextChanged(text, start, before, after);
		if (element != null) {
			// A leading dot becomes a leading zero: ".5" is shown as "0.5".
			if (text.length() > 0 && text.toString().startsWith(".")) {
				setText("0" + text);
				moveCursonToEnd();
			} else if (max != -1 && text.length() >= 1) {
				// Only the upper bound is enforced while typing, since a partial number such as
				// "1" toward min 10 must stay editable. Example with max 100 inclusive: typing
				// "1005" triggers the toast and trims to "100". The last character is removed
				// wherever the cursor was.
				if (maxequ ? (!(max >= Double.valueOf(text.toString()))) : (!(max > Double.valueOf(text.toString())))) {
					if (maxequ) {
						Toast.makeText(context, context.getResources().getString(R.string.inputmaxequ) + maxstr, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(context, context.getResources().getString(R.string.inputmaxnoequ) + maxstr, Toast.LENGTH_SHORT).show();
					}
					setText(text.subSequence(0, (text.length() - 1)));
					moveCursonToEnd();
				}
			}
		}
	}

	/**
	 * On focus the element is recorded as the document's last focused element before onfocus runs.
	 */
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		if (focused) {
			if (element != null) {
				element.ownerDocument.setLastFocusElement(element);
				element.onfocus();
				refreshStyle();
			}
		} else {
			if (element != null) {
				// On blur the typed text is written to the "value" attribute before the lower
				// bound is checked, so a too-small value is still stored while the error dialog is
				// shown.
				String attvalue = getText().toString();
				if (attvalue == null) {
					attvalue = "";
				}
				element.setAttribute("value", attvalue);

				if (min != -1 && attvalue != null && attvalue.length() >= 1) {
					if (minequ ? (!(Double.valueOf(attvalue) >= min)) : (!(Double.valueOf(attvalue) > min))) {
						if (minequ) {
							WellebexInfoDialog.showErrorInfo(element, CommTool.getText(R.string.minvaleq) + minstr, this, context);
						} else {
							WellebexInfoDialog.showErrorInfo(element, CommTool.getText(R.string.minval) + minstr, this, context);
						}
					}
				}

				element.onblur();
				refreshStyle();
			}
		}
	}

	/**
	 * 返回当前输入是否符合要求.
	 * 
	 * @return true 符合,false 不符合
	 */
	public boolean check() {
		// Checks only the lower bound, which is not enforced while typing; empty text passes.
		boolean result = true;
		if (element != null) {
			String attvalue = getText().toString();
			if (attvalue == null) {
				attvalue = "";
			}
			if (min != -1 && attvalue != null && attvalue.length() >= 1) {
				if (minequ ? (!(Double.valueOf(attvalue) >= min)) : (!(Double.valueOf(attvalue) > min))) {
					result = false;
				}
			}
		}
		return result;
	}

	/**
	 * 检查输入是否满足要求，主要用于检查传入的数据是否合法.
	 * 
	 * @param value
	 *            传入的值
	 * @return true 符合,false 不符合
	 */
	public boolean checkValue(String value) {
		// Null or empty is accepted, and non-numeric text is rejected. Example with range [0,100):
		// "0" passes, "100" fails because the upper bound is exclusive, and "abc" fails.
		boolean result = false;
		if (value != null && value.length() != 0) {
			try {
				double dvalue = Double.parseDouble(value);
				if (min == -1 || (minequ ? dvalue >= min : dvalue > min)) {
					if (max == -1 ? true : (maxequ ? dvalue <= max : dvalue < max)) {
						result = true;
					}
				}
			} catch (Exception e) {
				result = false;
			}
		} else {
			result = true;
		}
		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch is consumed and pulls focus to the field, whatever the action.
		super.onTouchEvent(event);
		requestFocus();
		requestFocusFromTouch();
		int eventAction = event.getAction();
		switch (eventAction) {
			case MotionEvent.ACTION_DOWN:
				if (element != null) {
					element.hover = true;
				}
				refreshStyle();
				break;
			case MotionEvent.ACTION_UP:
				if (element != null) {
					element.hover = false;
					// The clear hit area is the icon-wide strip at the right edge, limited to the
					// icon's height centered vertically. Example: width 300, height 80 and a 40x40
					// icon accept x 260..300 and y 20..60.
					if ((element.focus) && getText().length() != 0) {
						if (removeBitmap != null && !removeBitmap.isRecycled()) {
							float x = event.getX();
							float y = event.getY();
							int maxx = getMeasuredWidth();
							int maxvalue = maxx - removeBitmap.getWidth();
							int fl = (getMeasuredHeight() - removeBitmap.getHeight()) / 2;
							int ml = (getMeasuredHeight() + removeBitmap.getHeight()) / 2;
							// a tap on the clear icon at the right edge empties the field
							if (x >= maxvalue && x <= maxx && y >= fl && y <= ml) {
								element.setAttribute("value", "");
								setText("");
							}
						}
					}
					// onclick fires on every release, including taps that cleared the text.
					element.onclick();
				}
				refreshStyle();
				break;
		}
		return true;
	}

	/**
	 * 将当前光标移动到末尾.
	 * */
	public void moveCursonToEnd() {
		if (getText() != null) {
			Selection.setSelection(getText(), getText().length());
		}
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getMode applied to the EXACTLY constant yields EXACTLY, so every rebuilt spec below is
		// exact.
		int specMode = MeasureSpec.getMode(MeasureSpec.EXACTLY);
		int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
		int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
		realWidth = measuredWidth;
		realHeight = measuredHeight;
		measuredWidth = measuredWidth + addwidth;
		measuredHeight = measuredHeight + addheight;
		RenderState paRenderState = null;
		Insets paPaddingInsets = null;
		Insets paBorderInsets = null;
		// The parent's padding and border are subtracted for percentage sizes; the parent's render
		// state must have a border for its insets to be read.
		if (element != null && element.getParentElement() != null) {
			paRenderState = element.getParentElement().getRenderState();
			paPaddingInsets = paRenderState.getPaddingInsets();
			paBorderInsets = paRenderState.getBorder().insets;
		}
		if (width != null) {
			// lengthType 2 is a percentage of the parent's real size minus margins, padding and
			// border. Example: parent width 400, margins 10+10, padding 5+5 and border 1+1 leave
			// 368, so 50% gives 184 before addwidth. The parent's view must implement Component.
			if (width.lengthType == 2) {
				Component parentView = (Component) element.getParentElement().getView();
				if (paRenderState != null) {
					measuredWidth = (int) ((parentView.getRealWidth() - margin.left - margin.right - paPaddingInsets.left - paPaddingInsets.right
							- paBorderInsets.left - paBorderInsets.right) * (width.value / 100.0));
				} else {
					measuredWidth = (int) (((parentView.getRealWidth()) * (width.value / 100.0)));
				}
			}
			// lengthType 1 is an absolute pixel value.
			if (width.lengthType == 1) {
				measuredWidth = width.value;
			}
			measuredWidth = measuredWidth + addwidth;
			realWidth = measuredWidth;
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(measuredWidth, specMode);
		}
		if (height != null) {
			if (height.lengthType == 2) {
				Component parentView = (Component) element.getParentElement().getView();
				if (paRenderState != null) {
					measuredHeight = (int) ((parentView.getRealHeight() - margin.top - margin.bottom - paPaddingInsets.top - paPaddingInsets.bottom
							- paBorderInsets.top - paBorderInsets.bottom) * (height.value / 100.0));
				} else {
					measuredHeight = (int) ((parentView.getRealHeight()) * (height.value / 100.0));
				}
			}
			if (height.lengthType == 1) {
				measuredHeight = height.value;
			}
			measuredHeight = measuredHeight + addheight;
			realHeight = measuredHeight;
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(measuredHeight, specMode);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		DrawUtil.drawBackground9(this, this.background9, canvas, this.bRadiuss,this.boxShadow);
		DrawUtil.drawBackground(this, this.background, canvas, this.bRadiuss,this.boxShadow);
		// The icon sits 4 px in from the right edge and is centered vertically. Scroll offsets are
		// added so it stays fixed while long text scrolls. It relies on realWidth/realHeight from
		// onMeasure.
		if (element.focus && getText().length() > 0) {
			int vieww = realWidth;
			int viewh = realHeight;
			int viewx = getScrollX();
			int viewy = getScrollY();

			float removeTop = ((viewh - removeBitmap.getHeight()) / 2 + viewy);
			float removeLeft = ((viewx + vieww - 4) - removeBitmap.getWidth());
			canvas.drawBitmap(removeBitmap, removeLeft, removeTop, null);
		}
		super.onDraw(canvas);
		DrawUtil.drawBorder(this, this.border, canvas, this.bRadiuss,this.boxShadow);
	}

	/**
	 * Drops the style references on unbind; applyStyle must run again before the view is measured
	 * or styled.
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

	public Element getBindedElement() {
		return element;
	}

}
