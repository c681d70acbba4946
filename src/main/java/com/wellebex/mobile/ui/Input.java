/*
 * A single-line text field bound to a document element: applyStyle turns the element's attributes
 * (type, minlen, maxlen, tip, value, disable, voice) and its render state into keyboard type,
 * length filters, padding, gravity, font and colours. The entered text is checked against per-type
 * rules (mobile, card, email, digital) plus an optional regex in three variants: unFoucsCheck on
 * blur shows an error dialog, check tests the current text, and checkValue screens a value
 * attribute before it is shown. onDraw paints a clear icon when focused with text and a microphone
 * icon when empty with voice on, and onTouchEvent hit-tests those icons to clear the text or open
 * a speech dialog that appends results. onMeasure resolves absolute or percentage sizes from the
 * parent and adds the box-shadow extents that applyStyle and refreshStyle store in addwidth and
 * addheight.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.telephony.PhoneNumberUtils;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.epc.R;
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
import com.wellebex.mobile.tool.CommTool;
import com.wellebex.mobile.ui.plus.WellebexInfoDialog;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class Input extends EditText implements Component {
	private static final String TAG = "Input";

	private Context context;
	protected Element element;
	protected Background background = null;
	protected Background9 background9 = null;
	protected Insets padding = null;
	protected Insets margin = new Insets(0, 0, 0, 0);
	protected Border border = null;
	
	/**
	 * Per-corner border radii, passed unchanged to every DrawUtil call in onDraw.
	 */
	protected float[][] bRadiuss = null;
	protected Shadow boxShadow = null;	
	protected Font font = null;
	protected HexColor fontColor = null;
	protected Length width = null;
	protected Length height = null;

	/**
	 * Size settled in onMeasure; onDraw places the icons from it, and child elements with
	 * percentage sizes read it through getRealWidth and getRealHeight.
	 */
	protected int realWidth = 0;
	protected int realHeight = 0;

	/**
	 * Horizontal placement used only when the parent is not a FrameLayout: 0 left, 1 centre, 2
	 * right; any other value keeps the layout params' gravity.
	 */
	protected int align = -1;

	/**
	 * Vertical counterpart of align: 0 top, 1 centre, 2 bottom.
	 */
	protected int valign = -1;
	
	/**
	 * 1 makes the view VISIBLE; applyStyle turns every other value into GONE.
	 */
	protected int visibility = 1;

	/**
	 * Text alignment inside the field: 0 left, 1 centred, 2 right; other values leave the current
	 * gravity alone.
	 */
	private int textAlign = -1;

	
	/**
	 * Length limits from the minlen and maxlen attributes; -1 means no limit, and a value that
	 * does not parse also resets to -1.
	 */
	public int minlen = -1;
	public int maxlen = -1;
	
	private Handler handler = null;
	/**
	 * Set from the voice attribute; Boolean.parseBoolean gives false for a missing or non-"true"
	 * value.
	 */
	private boolean voiceinputsupported = false;
	private Bitmap removeBitmap;
	private Bitmap microphonebitmap;
	
	/**
	 * Extra width and height taken up by the box shadow; onMeasure adds them to the measured size.
	 */
	private int addwidth = 0;
	private int addheight = 0;
	/**
	 * Shared by all three validators and overwritten on each call, so it only holds the pattern
	 * compiled most recently.
	 */
	private Pattern pattern;

	/**
	 * The handler is what clear and updateComponent post UI work to. A transparent background lets
	 * onDraw paint the element's own background, and long text is cut with an ellipsis at the end.
	 */
	public Input(Context context, Handler handler) {
		super(context);
		this.handler = handler;
		this.context = context;
		setBackgroundColor(0);
		setSingleLine();
		setEllipsize(TextUtils.TruncateAt.END);
	}

	/**
	 * Order matters: the element must be stored and linked to this view before applyStyle reads
	 * its attributes, and onload fires only once styling is done.
	 */
	@Override
	public void bindElement(Element element) {
		this.element = element;
		this.element.bindView(this);
		initComponent(getContext());
		applyStyle();
		this.element.onload();
	}

	public Element getBindedElement() {
		return element;
	}

	/**
	 * Recycles both icon bitmaps; if the view is bound again, applyStyle decodes them afresh
	 * because it checks isRecycled.
	 */
	public void unbindElement() {
		element = null;
		releaseResouces();
	}

	/**
	 * Runs when focus is lost. The value attribute is written first, so the element keeps even
	 * text that fails. Empty text is never checked. The first failing rule shows an error dialog
	 * and returns; a minlen of 0 or 1 is never enforced here.
	 */
	public void unFoucsCheck(String textinput) {
		if (textinput == null) {
			textinput = "";
		}

		element.setAttribute("value", textinput);

		if (textinput != null && textinput.length() > 0) {
			if (minlen > 1 && textinput.length() < minlen) {
				WellebexInfoDialog.showErrorInfo(element, CommTool.getText(R.string.minlen) + minlen + "位", this, context);

			} else {
				String type = element.getAttribute("type");
				if (type != null) {
					if (type.equals("mobile")) {
						boolean isphone = PhoneNumberUtils.isGlobalPhoneNumber(textinput);

						if (!isphone) {
							WellebexInfoDialog.showErrorInfo(element,  CommTool.getText(R.string.phoneAlertMsg), this, context);

							return;
						}

						// Besides passing the library phone check, the number must be exactly 11
						// characters and start with '1', e.g. "12345678901" passes and
						// "22345678901" fails.
						if (!textinput.startsWith("1") || textinput.length() != 11) {
							WellebexInfoDialog.showErrorInfo(element, CommTool.getText(R.string.phoneAlertMsg), this, context);

							return;
						}

					} else if (type.equals("card")) {
						// A card value must have 15 digits, or 18 characters where only the last
						// may be 'x' or 'X'; e.g. "12345678901234567X" passes, while
						// "1234567890123456X7" fails at index 16.
						char[] arrs = textinput.toCharArray();

						if (arrs.length != 15 && arrs.length != 18) {
							WellebexInfoDialog.showErrorInfo(element, CommTool.getText(R.string.cardAlertMsg), this, context);

							return;
						}

						if (arrs.length == 15) {
							for (char cc : arrs) {
								if (!Character.isDigit(cc)) {
									WellebexInfoDialog.showErrorInfo(element, CommTool.getText(R.string.cardAlertMsg), this, context);

									return;
								}
							}
						} else if (arrs.length == 18) {
							// only the last of 18 characters may be 'x' or 'X'
							for (int i = 0; i < arrs.length; i++) {
								char c = arrs[i];
								if (!Character.isDigit(c)) {
									if (i < arrs.length - 1) {
										WellebexInfoDialog.showErrorInfo(element, CommTool.getText(R.string.cardAlertMsg), this, context);

										return;
									} else if (c == 'x' || c == 'X') {

									} else {
										WellebexInfoDialog.showErrorInfo(element, CommTool.getText(R.string.cardAlertMsg), this, context);

										return;
									}
								}
							}
						}

					} else if (type.equals("email")) {
						final String emailPattern = "^(\\w)+(\\.\\w+)*@(\\w)+((\\.\\w{2,3}){1,3})$";

						pattern = Pattern.compile(emailPattern);
						if (!isValidInput(pattern, textinput)) {
							WellebexInfoDialog.showErrorInfo(element, CommTool.getText(R.string.emailAlertMsg), this, context);
							return;
						}
					}
					else if (type.equals("digital"))
					{
						// Character.isDigit also accepts digits from other Unicode scripts, not
						// only 0–9.
						char[] arrs = textinput.toCharArray();
						for (char cc : arrs) {
							if (!Character.isDigit(cc)) {
								WellebexInfoDialog.showErrorInfo(element, CommTool.getText(R.string.digitalMsg), this, context);
								return;
							}
						}
					}
				}

				// The regex is tested even after a type check has passed; a regex that does not
				// compile is skipped, so it never blocks input.
				String regex = element.getAttribute("regex");
				if (regex != null) {
					try {
						pattern = Pattern.compile(regex);
						if (!isValidInput(pattern, textinput)) {
							WellebexInfoDialog.showErrorInfo(element, CommTool.getText(R.string.regexAlertMsg), this, context);
						}
					} catch (PatternSyntaxException e) {
					}
				}

			}
		}
	}

	/**
	 * Same rules as unFoucsCheck, but it returns false instead of showing a dialog and reads the
	 * field's current text. Empty text and an unbound view both count as valid, and a minlen of 1
	 * is enforced here.
	 */
	public boolean check() {
		if (element != null)
		{
			String textinput = getText().toString();

			if (textinput == null) {
				textinput = "";
			}

			if (textinput != null && textinput.length() > 0) {
				if (minlen != -1 && textinput.length() < minlen) {
					return false;
				} else {
					String type = element.getAttribute("type");
					if (type != null) {
						if (type.equals("mobile")) {
							boolean isphone = PhoneNumberUtils.isGlobalPhoneNumber(textinput);
							if (!isphone) {
								return false;

							}
							if (!textinput.startsWith("1") || textinput.length() != 11) {
								return false;
							}
						} else if (type.equals("card")) {
							char[] arrs = textinput.toCharArray();
							if (arrs.length != 15 && arrs.length != 18) {
								return false;
							}

							if (arrs.length == 15) {
								for (char cc : arrs) {
									if (!Character.isDigit(cc)) {
										return false;
									}
								}
							} else if (arrs.length == 18) {
								for (int i = 0; i < arrs.length; i++) {
									char c = arrs[i];
									if (!Character.isDigit(c)) {
										if (i < arrs.length - 1) {
											return false;
										} else if (c == 'x' || c == 'X') {
										} else {
											return false;
										}
									}
								}
							}
						} else if (type.equals("email")) {
							final String emailPattern = "^(\\w)+(\\.\\w+)*@(\\w)+((\\.\\w{2,3}){1,3})$";
							pattern = Pattern.compile(emailPattern);
							if (!isValidInput(pattern, textinput)) {
								return false;
							}
						} 
						else if (type.equals("digital"))
						{
							char[] arrs = textinput.toCharArray();
							for (char cc : arrs) {
								if (!Character.isDigit(cc)) {
									return false;
								}
							}
						}
					}

					String regex = element.getAttribute("regex");
					if (regex != null) {
						try {
							pattern = Pattern.compile(regex);
							if (!isValidInput(pattern, textinput)) {

								return false;

							}
						} catch (PatternSyntaxException e) {
						}
					}
				}
			}
		}
		return true;
	}

	/**
	 * Used by applyStyle to decide whether a value attribute may be shown; unlike check it also
	 * rejects text longer than maxlen. Non-empty input needs a bound element, since the type is
	 * read from it.
	 */
	public boolean checkValue(String textinput) {
		if (textinput != null && textinput.length() > 0) {
			if ((minlen != -1 && textinput.length() < minlen) || (maxlen != -1 && textinput.length() > maxlen)) {
				return false;
			} else {
				String type = element.getAttribute("type");
				if (type != null) {
					if (type.equals("mobile")) {
						boolean isphone = PhoneNumberUtils.isGlobalPhoneNumber(textinput);
						if (!isphone) {
							return false;
						}
						if (!textinput.startsWith("1") || textinput.length() != 11) {
							return false;
						}
					} else if (type.equals("card")) {
						char[] arrs = textinput.toCharArray();
						if (arrs.length != 15 && arrs.length != 18) {
							return false;
						}

						if (arrs.length == 15) {
							for (char cc : arrs) {
								if (!Character.isDigit(cc)) {
									return false;
								}
							}
						} else if (arrs.length == 18) {
							for (int i = 0; i < arrs.length; i++) {
								char c = arrs[i];
								if (!Character.isDigit(c)) {
									if (i < arrs.length - 1) {
										return false;
									} else if (c == 'x' || c == 'X') {
									} else {
										return false;
									}
								}
							}
						}
					} else if (type.equals("email")) {
						final String emailPattern = "^(\\w)+(\\.\\w+)*@(\\w)+((\\.\\w{2,3}){1,3})$";
						pattern = Pattern.compile(emailPattern);
						if (!isValidInput(pattern, textinput)) {
							return false;
						}
					}
					else if (type.equals("digital"))
					{
						char[] arrs = textinput.toCharArray();
						for (char cc : arrs) {
							if (!Character.isDigit(cc)) {
								return false;
							}
						}
					}
				}

				String regex = element.getAttribute("regex");
				if (regex != null) {
					try {
						pattern = Pattern.compile(regex);
						if (!isValidInput(pattern, textinput)) {
							return false;
						}
					} catch (PatternSyntaxException e) {
					}
				}
			}
		}

		return true;

	}

	/**
	 * matches() must cover the whole string, so a pattern that fits only part of the text fails.
	 */
	public boolean isValidInput(Pattern p, String textInput) {
		Matcher m = p.matcher(textInput);
		return m.matches();
	}

	@Override
	public void initComponent(Context context) {
	}

	@Override
	public void destoryComponent() {

	}

	/**
	 * The attribute is cleared at once, while the visible text is cleared later on the handler's
	 * thread; the handler must not be null here.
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
	 * Restyling is posted through the handler and skipped entirely when either the handler or the
	 * element is missing.
	 */
	@Override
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

	@SuppressWarnings("deprecation")
	@Override
	public void applyStyle() {
		if (element != null) {

			// Sets the soft keyboard from the type. Card and mobile also replace every input
			// filter with an 18- or 11-character cap; an unknown type gets plain text, and a
			// missing type leaves the current setting.
			String type = element.getAttribute("type");
			if (type != null) {
				if (type.equals("email")) {
					setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
				} else if (type.equals("card")) {
					setInputType(InputType.TYPE_CLASS_TEXT);
					setFilters(new InputFilter[] { new InputFilter.LengthFilter(18) });
				} else if (type.equals("mobile")) {
					setInputType(InputType.TYPE_CLASS_PHONE);
					setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
				} else if (type.equals("digital"))
				{
					setInputType(InputType.TYPE_CLASS_NUMBER);
				} else {
					setInputType(InputType.TYPE_CLASS_TEXT);
				}
			}

			// The icons are decoded on first use and again after releaseResouces has recycled
			// them.
			if (removeBitmap == null || removeBitmap.isRecycled()) {
				removeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.remove);
			}

			if (microphonebitmap == null || microphonebitmap.isRecycled()) {
				microphonebitmap = BitmapFactory.decodeResource(getResources(), R.drawable.microphone);
			}

			voiceinputsupported = Boolean.parseBoolean(element.getAttribute("voice"));

			String attrminlen = element.getAttribute("minlen");
			String attrmaxlen = element.getAttribute("maxlen");
			String tip = element.getAttribute("tip");

			if (attrminlen != null) {
				try {
					minlen = Integer.parseInt(attrminlen);
				} catch (Exception ex) {
					minlen = -1;
				}
			}
			if (attrmaxlen != null) {
				try {
					maxlen = Integer.parseInt(attrmaxlen);
				} catch (Exception ex) {
					maxlen = -1;
				}
			}
			if (tip != null) {
				setHint(tip);
			}

			// A valid value is shown with the cursor at its end; an invalid one is wiped from both
			// the element and the field. setText here also triggers onTextChanged and its maxlen
			// cut.
			String valueStr = element.getAttribute("value");
			if (valueStr != null) {
				if (checkValue(valueStr)) {
					setText(valueStr);
					moveCursonToEnd();
				} else {
					element.setAttribute("value", "");
					setText("");

				}
			}



			// A disabled element can neither be focused nor edited; otherwise both flags are
			// switched back on only if one of them is currently off.
			if (Boolean.parseBoolean(element.getAttribute("disable"))) {
				setFocusable(false);
				setEnabled(false);
			}
			else if(!isEnabled() || !isFocusable())
			{
				setEnabled(true);
				setFocusable(true);
			}

			// The render state is rebuilt before it is read, so the latest attribute and
			// hover/focus state go into the style.
			element.refreshRenderState();

			// With a FrameLayout parent the caller's layout params are kept, and align, valign and
			// margin are not applied; any other parent gets fresh LinearLayout params in the else
			// branch.
			if (this.getParent() != null && this.getParent() instanceof FrameLayout) {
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
					setVisibility(View.VISIBLE);
				} else {
					setVisibility(View.GONE);
				}
				int gravity = getGravity();
				if (textAlign == 0) {
					// & binds tighter than |, so the expression is (((g & 7) | 16) & 112) | 3; the
					// & 112 drops the horizontal bits, and the result is always CENTER_VERTICAL |
					// LEFT (19), whatever g was.
					gravity = ((gravity & 7) | Gravity.CENTER_VERTICAL) & 112 | Gravity.LEFT;
					setGravity(gravity);
				} else if (textAlign == 1) {
					setGravity(Gravity.CENTER);
				} else if (textAlign == 2) {
					gravity = ((gravity & 7) | Gravity.CENTER_VERTICAL) & 112 | Gravity.RIGHT;
					setGravity(gravity);
				}


				int left = 0;
				int top = 0;
				int right = 0;
				int bottom = 0;
				
				// Reset on every pass, so a shadow that is removed stops adding size in onMeasure.
				addwidth = 0; 
				addheight = 0; 
				
				// leave room on the right for the clear or microphone icon
				if (padding != null && removeBitmap != null) {
					// Adds the clear icon's width plus 8 to the right padding. With voice on, the
					// extra becomes just the microphone width: e.g. a 30-wide clear icon and a
					// 40-wide microphone give +38, then +2, so +40 in all. With no padding or no
					// clear icon, the render-state padding is not applied at all.
					padding.right = padding.right + removeBitmap.getWidth() + 8;
					if(voiceinputsupported && microphonebitmap != null && !microphonebitmap.isRecycled())
					{
						padding.right = padding.right +  microphonebitmap.getWidth()-removeBitmap.getWidth()-8 ;
					}
					left = padding.left;
					top = padding.top;
					right = padding.right;
					bottom = padding.bottom;
	
				}
				// Border widths are added so the text starts inside the painted border.
				if (border != null) {
					left += border.insets.left;
					top += border.insets.top;
					right += border.insets.right;
					bottom += border.insets.bottom;
				}
	
				// Uses half the blur radius r. A positive offset adds offset + r on that side; a
				// negative one adds r - offset on the opposite side; a zero offset adds nothing.
				// E.g. radius 8, offsetY -3, offsetX 2 gives r = 4, extraTop 7 and extraRight 6.
				if (boxShadow != null) {
					float radius = boxShadow.getRadius();
					radius /= 2;
					if (radius > 0) {
						float offsetX = boxShadow.getOffsetX();
						float offsetY = boxShadow.getOffsetY();
						int extraTop = 0;
						int extraRight = 0;
						int extraBottom = 0;
						int extraLeft = 0;
						if (offsetY > 0) {
							if (offsetY + radius > 0) {
								extraBottom = Math.round(offsetY + radius);
							}
						} else if (offsetY != 0) {
							if (radius - offsetY > 0) {
								extraTop = Math.round(radius - offsetY);
							}
						}
						
						if (offsetX > 0) {
							if (offsetX + radius > 0) {
								extraRight = Math.round(offsetX + radius);
							}
						} else if (offsetX != 0) {
							if (radius - offsetX > 0) {
								extraLeft = Math.round(radius - offsetX);
							}
						}
						
						addwidth = extraLeft+extraRight;
						addheight = extraTop+extraBottom;
						
						left += extraLeft;
						top += extraTop;
						right += extraRight;
						bottom += extraBottom;
					}
				}
				// The final padding is the sum of the padding, icon space, border and shadow
				// extents worked out above.
				setPadding(left, top, right, bottom);
				if (font != null) {
					// Fake bold is cleared first so that a later style without bold does not keep
					// it; italic goes through the typeface instead.
					setTextSize(font.fontSize);
					getPaint().setFakeBoldText(false);
					if (font.fontStyle == 1) {
						TextPaint tp = getPaint();
						tp.setFakeBoldText(true);
					} else if (font.fontStyle == 2) {
						setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
					}
				}
				if (fontColor != null) {

					setTextColor(fontColor.getRGB());
				}
				// The render state is released once every value needed has been copied into
				// fields.
				renderState.release();
			} else {
				// A view outside a FrameLayout is sized by its content through wrap_content
				// params; margins and gravity are written into this same params object further
				// down.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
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
				
				if (visibility == 1) {
					setVisibility(View.VISIBLE);
				} else {
					setVisibility(View.GONE);
				}
				int gravity = getGravity();
				if (textAlign == 0) {
					gravity = ((gravity & 7) | Gravity.CENTER_VERTICAL) & 112 | Gravity.LEFT;
					setGravity(gravity);
				} else if (textAlign == 1) {
					setGravity(Gravity.CENTER);
				} else if (textAlign == 2) {
					gravity = ((gravity & 7) | Gravity.CENTER_VERTICAL) & 112 | Gravity.RIGHT;
					setGravity(gravity);
				}
				// Starts from the new params' gravity. & 112 keeps the vertical bits while align
				// sets the horizontal part, and & 7 keeps the horizontal bits while valign sets
				// the vertical part; -1 leaves a side as it was.
				int computedGravity = lp.gravity;

				if (align == 0) {
					computedGravity = (computedGravity & 112) | Gravity.LEFT;
				} else if (align == 1) {
					computedGravity = (computedGravity & 112) | Gravity.CENTER_HORIZONTAL;
				} else if (align == 2) {
					computedGravity = (computedGravity & 112) | Gravity.RIGHT;
				}
				if (valign == 0) {
					computedGravity = (computedGravity & 7) | Gravity.TOP;
				} else if (valign == 1) {
					computedGravity = (computedGravity & 7) | Gravity.CENTER_VERTICAL;
				} else if (valign == 2) {
					computedGravity = (computedGravity & 7) | Gravity.BOTTOM;
				}
				lp.gravity = computedGravity;

				int left = 0;
				int top = 0;
				int right = 0;
				int bottom = 0;
				
				addwidth = 0; 
				addheight = 0; 

				if (padding != null && removeBitmap != null) {
					padding.right = padding.right + removeBitmap.getWidth() + 8;
					if(voiceinputsupported && microphonebitmap != null && !microphonebitmap.isRecycled())
					{
						padding.right = padding.right +  microphonebitmap.getWidth()-removeBitmap.getWidth()-8 ;
					}
					left = padding.left;
					top = padding.top;
					right = padding.right;
					bottom = padding.bottom;

				}

				
				if (border != null) {
					left += border.insets.left;
					top += border.insets.top;
					right += border.insets.right;
					bottom += border.insets.bottom;
				}


				if (boxShadow != null) {
					float radius = boxShadow.getRadius();
					radius /= 2;
					if (radius > 0) {
						
						float offsetX = boxShadow.getOffsetX();
						float offsetY = boxShadow.getOffsetY();
						
						int extraTop = 0;
						int extraRight = 0;
						int extraBottom = 0;
						int extraLeft = 0;
						if (offsetY > 0) {
							if (offsetY + radius > 0) {
								extraBottom = Math.round(offsetY + radius);
							}
						} else if (offsetY != 0) {
							if (radius - offsetY > 0) {
								extraTop = Math.round(radius - offsetY);
							}
						}
						
						if (offsetX > 0) {
							if (offsetX + radius > 0) {
								extraRight = Math.round(offsetX + radius);
							}
						} else if (offsetX != 0) {
							if (radius - offsetX > 0) {
								extraLeft = Math.round(radius - offsetX);
							}
						}
						addwidth = extraLeft+extraRight;
						addheight = extraTop+extraBottom;
						left += extraLeft;
						top += extraTop;
						right += extraRight;
						bottom += extraBottom;
					}
				}
				setPadding(left, top, right, bottom);
				
				// Margins come from the render state here; onMeasure also subtracts them when it
				// resolves percentage sizes.
				if (margin != null) {
					lp.leftMargin = margin.left;
					lp.topMargin = margin.top;
					lp.rightMargin = margin.right;
					lp.bottomMargin = margin.bottom;
				}
				
				if (font != null) {
					setTextSize(font.fontSize);
					// Unlike the FrameLayout branch, bold here uses the typeface, and nothing
					// resets it once set.
					if (font.fontStyle == 1) {
						setTypeface(Typeface.DEFAULT, Typeface.BOLD);
					} else if (font.fontStyle == 2) {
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
	 * Cheaper restyle used on focus and touch. It refreshes size, backgrounds, border, radii and
	 * shadow, but not padding, font, colours or gravity. Both branches do the same work, and
	 * addwidth and addheight change only when the shadow radius is positive, otherwise they keep
	 * their last values.
	 */
	public void refreshStyle(){
		if (element != null) {
			element.refreshRenderState();
			if (this.getParent() != null && this.getParent() instanceof FrameLayout) {
				RenderState renderState = element.getRenderState();
				width = renderState.getWidth();
				height = renderState.getHeight();
				background = renderState.getBackground();
				background9 = renderState.getBackground9();
				border = renderState.getBorder();
				
				bRadiuss = renderState.getBorderRadius();
				boxShadow = renderState.getBoxShadow();
				// Same half-radius shadow extents as in applyStyle, stored for onMeasure but not
				// turned into padding here.
				if (boxShadow != null) {
					float radius = boxShadow.getRadius();
					radius /= 2;
					if (radius > 0) {
						float offsetX = boxShadow.getOffsetX();
						float offsetY = boxShadow.getOffsetY();
						int extraTop = 0;
						int extraRight = 0;
						int extraBottom = 0;
						int extraLeft = 0;
						if (offsetY > 0) {
							if (offsetY + radius > 0) {
								extraBottom = Math.round(offsetY + radius);
							}
						} else if (offsetY != 0) {
							if (radius - offsetY > 0) {
								extraTop = Math.round(radius - offsetY);
							}
						}
						
						if (offsetX > 0) {
							if (offsetX + radius > 0) {
								extraRight = Math.round(offsetX + radius);
							}
						} else if (offsetX != 0) {
							if (radius - offsetX > 0) {
								extraLeft = Math.round(radius - offsetX);
							}
						}
						
						addwidth = extraLeft+extraRight;
						addheight = extraTop+extraBottom;
						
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
					if (boxShadow != null) {
						float radius = boxShadow.getRadius();
						radius /= 2;
						if (radius > 0) {
							float offsetX = boxShadow.getOffsetX();
							float offsetY = boxShadow.getOffsetY();
							int extraTop = 0;
							int extraRight = 0;
							int extraBottom = 0;
							int extraLeft = 0;
							if (offsetY > 0) {
								if (offsetY + radius > 0) {
									extraBottom = Math.round(offsetY + radius);
								}
							} else if (offsetY != 0) {
								if (radius - offsetY > 0) {
									extraTop = Math.round(radius - offsetY);
								}
							}
							
							if (offsetX > 0) {
								if (offsetX + radius > 0) {
									extraRight = Math.round(offsetX + radius);
								}
							} else if (offsetX != 0) {
								if (radius - offsetX > 0) {
									extraLeft = Math.round(radius - offsetX);
								}
							}
							addwidth = extraLeft+extraRight;
							addheight = extraTop+extraBottom;
						}
					}
				renderState.release();
			}
			
		}
	}

	
	/**
	 * Cuts text longer than maxlen and shows a toast; a maxlen of 0 or 1 is ignored. E.g. with
	 * maxlen 6, pasting 8 characters keeps the first 6. The setText call re-enters this method
	 * with exactly maxlen characters, so the cut happens only once.
	 */
	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		if (element != null) {
			if (maxlen > 1 && text.length() > maxlen)
			{
				Toast.makeText(context, context.getResources().getString(R.string.inputmaxlen, maxlen), Toast.LENGTH_SHORT).show();
				setText(text.subSequence(0, maxlen));
				moveCursonToEnd();
			}
		}
	}

	/**
	 * Puts a collapsed selection, which is the cursor, after the last character.
	 */
	public void moveCursonToEnd() {
		if (getText() != null)
			Selection.setSelection(getText(), getText().length());
	}

	/**
	 * On gaining focus the element is recorded as the document's last focused element before
	 * onfocus fires. On losing focus the text is written to value and validated, with a dialog on
	 * error, before onblur fires, so blur handlers see the final value.
	 */
	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		if (focused) {
			if (element != null){
				element.ownerDocument.setLastFocusElement(element);
				element.onfocus();
				refreshStyle();
			}
		} else {
			if (element != null) {
				String text = this.getText().toString();
				if (text == null) {
					text = "";
				}
				element.setAttribute("value", text);

				unFoucsCheck(text);

				element.onblur();
				refreshStyle();
			}

		}
	}
	
	/**
	 * Requests focus on every event and always returns true, so each touch is consumed here. DOWN
	 * and UP toggle the element's hover flag and restyle.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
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
				// The hit area is a strip as wide as the icon at the right edge, centred
				// vertically: e.g. in a 300×60 view a 40×40 microphone reacts to x 260–300 and y
				// 10–50. The microphone counts only while the field is empty and focused.
				if (element.focus && getText().length() == 0 && voiceinputsupported && microphonebitmap != null && !microphonebitmap.isRecycled()
						&& event.getX() >= getMeasuredWidth() - microphonebitmap.getWidth() && event.getX() <= getMeasuredWidth() && event.getY() >= (getMeasuredHeight() - microphonebitmap.getHeight()) / 2
						&& event.getY() <= (getMeasuredHeight() + microphonebitmap.getHeight()) / 2) {

					voiceReconizer();

				}
				// The clear icon counts only while the field has text and focus; a tap on it
				// empties both the attribute and the field before onclick fires.
				if (element.focus && getText().length() != 0 && removeBitmap != null && !removeBitmap.isRecycled() && event.getX() >= getMeasuredWidth() - removeBitmap.getWidth() && event.getX() <= getMeasuredWidth()
						&& event.getY() >= (getMeasuredHeight() - removeBitmap.getHeight()) / 2 && event.getY() <= (getMeasuredHeight() + removeBitmap.getHeight()) / 2) {
					element.setAttribute("value", "");
					setText("");
				}
				element.onclick();
			}
			refreshStyle();
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_CANCEL:
			break;
		}
		return true;
	}

	/**
	 * Opens the speech dialog with the "sms" engine at 16 kHz. Each batch of results is appended
	 * to the field with the cursor moved to the end, so the maxlen cut in onTextChanged still
	 * applies. The full text is gathered across callbacks and printed when recognition ends, or
	 * the error details are printed.
	 */
	public void voiceReconizer() {
		RecognizerDialogListener recognizerListener = new RecognizerDialogListener() {
			StringBuffer totaltextbuffer = new StringBuffer();

			@Override
			public void onResults(ArrayList<RecognizerResult> results, boolean isLast) {
				StringBuilder builder = new StringBuilder();
				for (RecognizerResult recognizerResult : results) {
					builder.append(recognizerResult.text);
				}
				Input.this.append(builder);
				Input.this.setSelection(Input.this.length());
				totaltextbuffer.append(builder);
			}

			@Override
			public void onEnd(SpeechError error) {
				if (error != null) {
					System.out.println("error code: " + error.getErrorCode() + "desc:" + error.getErrorDesc() + "type:" + error.getErrorType());
				} else {
					System.out.println("totaltextbuffer end : " + totaltextbuffer);
				}
			}
		};

		// The recognizer dialog takes its settings as a key=value string.
		String param = "appid=" + "YOUR_APP_ID";
		RecognizerDialog dialog = new RecognizerDialog(context, param);
		dialog.setEngine("sms", null, null);
		dialog.setSampleRate(SpeechConfig.RATE.rate16k);

		dialog.setListener(recognizerListener);
		dialog.show();
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getMode on the EXACTLY constant yields EXACTLY, and this mode is used for both rebuilt
		// specs, so a width or height set by style becomes a fixed size.
		int widthmode = View.MeasureSpec.getMode(View.MeasureSpec.EXACTLY);

		int widthsize = View.MeasureSpec.getSize(widthMeasureSpec);
		int heightsize = View.MeasureSpec.getSize(heightMeasureSpec);

		// Without a style width or height, the sizes the parent offered are recorded and passed on
		// unchanged.
		realWidth = widthsize;
		realHeight = heightsize;

		widthsize += addwidth;
		heightsize += addheight;


		RenderState paRenderState = null;
		Insets paPaddingInsets = null;
		Insets paBorderInsets = null;

		// Percentage sizes need the parent element's padding and border, and the parent's view
		// must implement Component so its real size can be read.
		if (element != null && element.getParentElement() != null) {
			paRenderState = element.getParentElement().getRenderState();
			paPaddingInsets = paRenderState.getPaddingInsets();
			paBorderInsets = paRenderState.getBorder().insets;
		}

		if (width != null) {
			// 2: percentage of the parent, 1: absolute value
			if (width.lengthType == 2) {
				Component parentView = (Component) element.getParentElement().getView();
				if (paRenderState != null) {
					// E.g. a parent 400 wide, margins 10+10, parent padding 5+5 and border 1+1
					// leave 368; at 50% that gives 184, and a shadow addwidth of 6 makes realWidth
					// 190.
					widthsize = (int) ((parentView.getRealWidth() - margin.left - margin.right - paPaddingInsets.left
							- paPaddingInsets.right - paBorderInsets.left - paBorderInsets.right) * (width.value / 100.0));
				} else {
					widthsize = (int) (parentView.getRealWidth() * (width.value / 100.0));
				}
			}
			if (width.lengthType == 1) {
				widthsize = width.value;
			}
			widthsize += addwidth; 
			realWidth = widthsize;
			widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(widthsize, widthmode);
		}

		if (height != null) {
			if (height.lengthType == 2) {
				Component parentView = (Component) element.getParentElement().getView();
				if (paRenderState != null) {
					heightsize = (int) ((parentView.getRealHeight() - margin.top - margin.bottom - paPaddingInsets.top
							- paPaddingInsets.bottom - paBorderInsets.top - paBorderInsets.bottom) * (height.value / 100.0));
				} else {
					heightsize = (int) (parentView.getRealHeight() * (height.value / 100.0));
				}
			}
			if (height.lengthType == 1) {
				heightsize = height.value;
			}
			heightsize += addheight; 
			realHeight = heightsize;

			heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(heightsize, widthmode);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}

	/**
	 * Paint order: 9-patch background, plain background, icons, the text through super, then the
	 * border on top.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		DrawUtil.drawBackground9(this, background9, canvas, bRadiuss, boxShadow);
		DrawUtil.drawBackground(this, background, canvas, bRadiuss, boxShadow);
		if (element.focus && getText().length() > 0) {
			int viewwidth = realWidth;
			int viewheight = realHeight;
			int sx = getScrollX();
			int sy = getScrollY();

			float drawy = (viewheight - removeBitmap.getHeight()) / 2 + sy;
			// The scroll offset is added so the icon stays at the right edge while long text
			// scrolls: e.g. realWidth 300, scrollX 50 and a 30-wide icon draw at x 316, 4 px in
			// from the edge.
			float drawx = sx + viewwidth - 4 - removeBitmap.getWidth();

			canvas.drawBitmap(removeBitmap, drawx, drawy, null);

		}
		if (getText().length() == 0 && voiceinputsupported && microphonebitmap != null) {
			int viewwidth = realWidth;
			int viewheight = realHeight;
			int sx = getScrollX();
			int sy = getScrollY();

			float drawy = (viewheight - microphonebitmap.getHeight()) / 2 + sy;
			// The microphone sits flush with the right edge and is vertically centred, matching
			// the hit area in onTouchEvent.
			float drawx = sx + viewwidth - microphonebitmap.getWidth();

			canvas.drawBitmap(microphonebitmap, drawx, drawy, null);
		}
		super.onDraw(canvas);
		DrawUtil.drawBorder(this, border, canvas, bRadiuss, boxShadow);
	}

	/**
	 * Recycling the bitmaps frees their pixel memory; applyStyle decodes new ones if the view is
	 * styled again.
	 */
	public void releaseResouces() {
		margin = null;
		padding = null;
		border = null;

		font = null;
		fontColor = null;

		width = null;
		height = null;

		if (microphonebitmap != null) {
			microphonebitmap.recycle();
			microphonebitmap = null;
		}

		if (removeBitmap != null) {
			removeBitmap.recycle();
			removeBitmap = null;
		}
	}

	/**
	 * Maps a strength score to one of four labels: exactly 0 gives "", below 6 the first label, 6
	 * up to 8 the second, 8 up to 12 the third, and 12 or more the fourth. E.g. 7.5 gives the
	 * second. A negative score fails every range test and also gets the fourth label.
	 */
	public static final String getStrengthWord(double passwordStrength) {
		String pwdStrength = null;
		String pwdStrengthVL = Base.getContext().getResources().getString(R.string.pwdStrength0);
		String pwdStrengthL = Base.getContext().getResources().getString(R.string.pwdStrength1);
		String pwdStrengthM = Base.getContext().getResources().getString(R.string.pwdStrength2);
		String pwdStrengthS = Base.getContext().getResources().getString(R.string.pwdStrength3);

		if (0.0 == passwordStrength) {
			pwdStrength = "";
		} else {
			if (0.0 < passwordStrength && passwordStrength < 6.0) {
				pwdStrength = pwdStrengthVL;
			} else if (6.0 <= passwordStrength && passwordStrength < 8.0) {
				pwdStrength = pwdStrengthL;
			} else if (8.0 <= passwordStrength && passwordStrength < 12.0) {
				pwdStrength = pwdStrengthM;
			} else {
				pwdStrength = pwdStrengthS;
			}

			pwdStrength += "";
		}

		return pwdStrength;
	}

}
