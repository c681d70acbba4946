/*
 * An EditText that takes its content, length limits and look from a bound DOM element. bindElement
 * attaches the element, then applyStyle copies its attributes and render state into fields,
 * padding, gravity, font and, outside a FrameLayout, LinearLayout params; only after that does the
 * element's onload fire. onMeasure turns the stored width and height (pixels, or a percentage of
 * the parent's real size) into exact measure specs enlarged by the box-shadow extents, and onDraw
 * paints backgrounds, a clear icon, the text and the border through DrawUtil. Touch and focus
 * callbacks keep the element in step: they set hover, re-read drawing styles through refreshStyle,
 * write the text back to the value attribute on blur, and clear the text when the icon is tapped.
 * Length rules from minlen and maxlen are enforced by truncation while typing, by a dialog on blur
 * and by the check methods.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Selection;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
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
 * <ui:TextArea minlen="3" maxlen="10" width="100" height="30" align="left|middle" font="12|bold" color="#f4f4f4" />
 * 
 *         android的view没有align,valign这两个属性,根据父元素是否为FrameLayout决定是否创建
 *         LinearLayout.LayoutParams
 */

public class TextArea extends EditText implements Component {
	private static final String TAG = "Label";

	/**
	 * Set by bindElement and cleared by unbindElement; most methods skip their element work while
	 * it is null, so before binding the view acts as a plain text field.
	 */
	protected Element element;

	protected Background background = null;
	protected Background9 background9 = null;
	protected Insets padding = null;
	/**
	 * Starts as zero insets so onMeasure can subtract margins before any style is applied; only
	 * the non-FrameLayout branch of applyStyle replaces it.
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
	 * Size recorded in onMeasure, including shadow growth when a width or height style exists;
	 * onDraw places the clear icon from it, and getRealWidth/getRealHeight expose it to children
	 * that size themselves by percentage.
	 */
	protected int realWidth = 0;
	protected int realHeight = 0;
	/**
	 * Layout alignment codes from the render state: -1 unset, 0 left or top, 1 centre, 2 right or
	 * bottom; read only when the parent is not a FrameLayout.
	 */
	protected int align = -1;
	protected int valign = -1;
	/**
	 * A value of 1 shows the view; any other value from the render state hides it with View.GONE.
	 */
	protected int visibility = 1;

	/**
	 * Going by the code, 0 aligns text left, 1 centres it and 2 aligns it right; any other value
	 * leaves the gravity unchanged.
	 */
	private int textAlign = -1; // text-align: left|right|center|justify

	/**
	 * A value of -1 means no limit; a failed parse of the attribute also resets it to -1.
	 */
	private int maxlen = -1;
	public int minlen = -1;

	private Handler handler = null;

	/**
	 * Extra pixels the box shadow needs outside the content: left plus right, and top plus bottom.
	 * onMeasure adds them to the measured size.
	 */
	private int addwidth = 0;
	private int addheight = 0;

	/**
	 * Clear icon drawn at the right edge while the field is focused and has text; loaded lazily in
	 * applyStyle and recycled in releaseResouces.
	 */
	private Bitmap removeBitmap;

	private Context context;

	public TextArea(Context context, Handler handler) {
		super(context);
		this.context = context;
		this.handler = handler;
		// Transparent so the platform's default EditText background does not show under what
		// onDraw paints through DrawUtil.
		this.setBackgroundColor(Color.TRANSPARENT);
	}

	@Override
	public void bindElement(Element ele) {
		// The order matters: the element must know this view before styles are read, and onload
		// runs only after applyStyle has configured the field.
		this.element = ele;
		this.element.bindView(this);

		initComponent(getContext());

		// 应用样式
		applyStyle();

		// 执行加载动作
		this.element.onload();
	}

	@Override
	public void unbindElement() {
		// Detaching first makes later style, focus and touch callbacks skip their element work.
		this.element = null;

		// 释放图片资源
		releaseResouces();
	}

	@Override
	public void initComponent(Context con) {
	}

	@Override
	public void destoryComponent() {
	}

	@Override
	public void updateComponent() {
		// Runs the restyle on the handler's thread rather than the caller's; nothing is posted
		// when no handler was given or the view is unbound.
		if (handler != null && element != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					applyStyle();
					TextArea.this.invalidate();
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

	public void clear() {
		if (element != null) {
			// The attribute is cleared at once, while the visible text is cleared later on the
			// handler's thread.
			element.setAttribute("value", "");
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				TextArea.this.setText("");
			}
		});
	}

	@Override
	public void applyStyle() {
		if (element != null) {

			// Reloaded when missing or recycled, so the icon returns after releaseResouces has
			// run.
			if (removeBitmap == null || removeBitmap.isRecycled()) {
				removeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.remove);
			}

			String attrminlen = element.getAttribute("minlen");
			String attrmaxlen = element.getAttribute("maxlen");
			String attrtip = element.getAttribute("tip");
			String attrvalue = element.getAttribute("value");

			// An absent attribute keeps the previous limit; a non-numeric one sets it to -1,
			// meaning no limit.
			if (attrminlen != null) {
				try {
					this.minlen = Integer.parseInt(attrminlen);
				} catch (Exception e) {
					this.minlen = -1;
				}
			}
			if (attrmaxlen != null) {
				try {
					this.maxlen = Integer.parseInt(attrmaxlen);
				} catch (Exception e) {
					this.maxlen = -1;
				}
			}

			if (attrtip != null) {
				this.setHint(attrtip);
			}

			if (attrvalue != null) {
				// A preset value that breaks the length limits is dropped from both the view and
				// the element; for example, value "ab" with minlen 3 leaves both empty.
				if (this.checkValue(attrvalue)) {
					this.setText(attrvalue);
					this.moveCursonToEnd();
				} else {
					element.setAttribute("value", "");
					this.setText("");
				}
			}

			// 处理textarea disable属性
			boolean bdisable = Boolean.parseBoolean(element.getAttribute("disable"));
			// Boolean.parseBoolean gives false for a missing attribute, so the field stays enabled
			// unless disable reads "true" in any letter case; it is re-enabled only if an earlier
			// call had disabled it.
			if (bdisable) {
				this.setFocusable(false);
				this.setEnabled(false);
			} else {
				if (!this.isEnabled() || !this.isFocusable()) {
					this.setEnabled(true);
					this.setFocusable(true);
				}
			}

			// The render state is recomputed before either branch reads it, and each branch
			// releases it when done.
			element.refreshRenderState();

			// Inside a FrameLayout the existing layout params are left alone and align, valign and
			// margin are not read; otherwise fresh wrap-content LinearLayout params carry the
			// margins and gravity.
			if (this.getParent() != null && this.getParent() instanceof FrameLayout) {
				/* 父元素定义了 ，子元素不需要了 */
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
					this.setVisibility(View.VISIBLE);
				} else {
					this.setVisibility(View.GONE);
				}

				// The horizontal and vertical masks share no bits, so this expression always
				// resolves to CENTER_VERTICAL plus LEFT whatever the previous gravity was; the
				// right-aligned case below likewise gives CENTER_VERTICAL plus RIGHT.
				int newTGravity = this.getGravity();
				if (this.textAlign == 0) {
					newTGravity = (newTGravity & Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.CENTER_VERTICAL)
							& Gravity.VERTICAL_GRAVITY_MASK | Gravity.LEFT;
					this.setGravity(newTGravity);
				} else if (this.textAlign == 1) {
					this.setGravity(Gravity.CENTER);
				} else if (this.textAlign == 2) {
					newTGravity = (newTGravity & Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.CENTER_VERTICAL)
							& Gravity.VERTICAL_GRAVITY_MASK | Gravity.RIGHT;
					this.setGravity(newTGravity);
				}

				int paddingleft = 0;
				int paddingtop = 0;
				int paddingright = 0;
				int paddingbottom = 0;

				// 阴影效果
				this.addwidth = 0;
				this.addheight = 0;

				// 这里需要加上清除的图标的宽度
				if (this.padding != null && removeBitmap != null) {
					// Reserves room on the right for the clear icon plus 8 pixels, so a 24-pixel
					// icon adds 32. This changes the right inset of the Insets object held in
					// padding, and the icon space is added only when padding is set.
					this.padding.right += removeBitmap.getWidth() + 8;
					paddingleft = this.padding.left;
					paddingtop = this.padding.top;
					paddingright = this.padding.right;
					paddingbottom = this.padding.bottom;
				}
				// 如果有边框
				if (this.border != null) {
					// 设置偏移量
					paddingleft += this.border.insets.left;
					paddingtop += this.border.insets.top;
					paddingright += this.border.insets.right;
					paddingbottom += this.border.insets.bottom;
				}
				// 如果有阴影，那么需要扩大绘制区域。
				if (this.boxShadow != null) {
					int topadd = 0;
					int rightadd = 0;
					int bottomadd = 0;
					int leftadd = 0;
					// Only the side the shadow is offset toward grows. Radius 6 with offsetY 2
					// gives halfradius 3 and bottomadd round(3+2)=5, and offsetX -2 gives leftadd
					// round(3+2)=5. A zero offset adds nothing on that axis, and a radius of zero
					// or less skips all growth.
					float halfradius = this.boxShadow.getRadius() / 2.0F;
					if (halfradius > 0) {
						float shadowoffsetx = this.boxShadow.getOffsetX();
						float shadowoffsety = this.boxShadow.getOffsetY();

						if (shadowoffsety > 0) {
							if (halfradius + shadowoffsety > 0) {
								bottomadd = Math.round(halfradius + shadowoffsety);
							}
						} else if (shadowoffsety != 0) {
							if (halfradius - shadowoffsety > 0) {
								topadd = Math.round(halfradius - shadowoffsety);
							}
						}

						if (shadowoffsetx > 0) {
							if (halfradius + shadowoffsetx > 0) {
								rightadd = Math.round(halfradius + shadowoffsetx);
							}
						} else if (shadowoffsetx != 0) {
							if (halfradius - shadowoffsetx > 0) {
								leftadd = Math.round(halfradius - shadowoffsetx);
							}
						}
						this.addwidth = leftadd + rightadd;
						this.addheight = topadd + bottomadd;
						paddingleft += leftadd;
						paddingtop += topadd;
						paddingright += rightadd;
						paddingbottom += bottomadd;
					}
				}

				// The final padding is content padding, then border width, then shadow growth, so
				// the text stays inside the painted border and shadow.
				this.setPadding(paddingleft, paddingtop, paddingright, paddingbottom);

				if (this.font != null) {
					this.setTextSize(this.font.fontSize);
					// Fake bold is cleared first so that a change away from bold takes effect;
					// italic switches the typeface instead.
					this.getPaint().setFakeBoldText(false);
					if (this.font.fontStyle == 1) {
						this.getPaint().setFakeBoldText(true);
					} else if (this.font.fontStyle == 2) {
						this.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
					}
				}
				if (this.fontColor != null) {
					this.setTextColor(this.fontColor.getRGB());
				}

				// Called once all values have been copied into fields; the render state is not
				// read again in this call.
				renderState.release();
			} else {
				// A new params object is made on every call, replacing any earlier params and
				// their gravity.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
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
					this.setVisibility(View.VISIBLE);
				} else {
					this.setVisibility(View.GONE);
				}

				int newTGravity = this.getGravity();
				if (this.textAlign == 0) {
					// Because the two masks share no bits, the masked part is always zero and the
					// gravity becomes LEFT alone (or RIGHT below), with no vertical part.
					newTGravity = newTGravity & Gravity.HORIZONTAL_GRAVITY_MASK & Gravity.VERTICAL_GRAVITY_MASK
							| Gravity.LEFT;
					this.setGravity(newTGravity);
				} else if (this.textAlign == 1) {
					this.setGravity(Gravity.CENTER);
				} else if (this.textAlign == 2) {
					newTGravity = newTGravity & Gravity.HORIZONTAL_GRAVITY_MASK & Gravity.VERTICAL_GRAVITY_MASK
							| Gravity.RIGHT;
					this.setGravity(newTGravity);
				}

				// The horizontal align keeps the vertical bits and replaces the horizontal ones;
				// valign then does the reverse, so both settings combine into the params' gravity.
				int newGravity = lp.gravity;
				if (this.align == 0) {
					newGravity = newGravity & Gravity.VERTICAL_GRAVITY_MASK | Gravity.LEFT;
				} else if (this.align == 1) {
					newGravity = newGravity & Gravity.VERTICAL_GRAVITY_MASK | Gravity.CENTER_HORIZONTAL;
				} else if (this.align == 2) {
					newGravity = newGravity & Gravity.VERTICAL_GRAVITY_MASK | Gravity.RIGHT;
				}

				if (this.valign == 0) {
					newGravity = newGravity & Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.TOP;
				} else if (this.valign == 1) {
					newGravity = newGravity & Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.CENTER_VERTICAL;
				} else if (this.valign == 2) {
					newGravity = newGravity & Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.BOTTOM;
				}
				lp.gravity = newGravity;

				int paddingleft = 0;
				int paddingtop = 0;
				int paddingright = 0;
				int paddingbottom = 0;

				// 阴影效果
				this.addwidth = 0;
				this.addheight = 0;

				// 这里需要加上清除的图标的宽度
				if (this.padding != null && removeBitmap != null) {
					// Same icon allowance as in the FrameLayout branch: icon width plus 8 pixels
					// added to the right inset.
					this.padding.right += removeBitmap.getWidth() + 8;
					paddingleft = this.padding.left;
					paddingtop = this.padding.top;
					paddingright = this.padding.right;
					paddingbottom = this.padding.bottom;
				}
				// 如果有边框
				if (this.border != null) {
					// 设置偏移量
					paddingleft += this.border.insets.left;
					paddingtop += this.border.insets.top;
					paddingright += this.border.insets.right;
					paddingbottom += this.border.insets.bottom;
				}
				// 如果有阴影，那么需要扩大绘制区域。
				if (this.boxShadow != null) {
					int topadd = 0;
					int rightadd = 0;
					int bottomadd = 0;
					int leftadd = 0;
					float halfradius = this.boxShadow.getRadius() / 2.0F;
					if (halfradius > 0) {
						float shadowoffsetx = this.boxShadow.getOffsetX();
						float shadowoffsety = this.boxShadow.getOffsetY();

						if (shadowoffsety > 0) {
							if (halfradius + shadowoffsety > 0) {
								bottomadd = Math.round(halfradius + shadowoffsety);
							}
						} else if (shadowoffsety != 0) {
							if (halfradius - shadowoffsety > 0) {
								topadd = Math.round(halfradius - shadowoffsety);
							}
						}

						if (shadowoffsetx > 0) {
							if (halfradius + shadowoffsetx > 0) {
								rightadd = Math.round(halfradius + shadowoffsetx);
							}
						} else if (shadowoffsetx != 0) {
							if (halfradius - shadowoffsetx > 0) {
								leftadd = Math.round(halfradius - shadowoffsetx);
							}
						}
						this.addwidth = leftadd + rightadd;
						this.addheight = topadd + bottomadd;
						paddingleft += leftadd;
						paddingtop += topadd;
						paddingright += rightadd;
						paddingbottom += bottomadd;
					}
				}

				this.setPadding(paddingleft, paddingtop, paddingright, paddingbottom);

				// Margins reach the layout params only in this branch; onMeasure also subtracts
				// them when sizing by percentage.
				if (this.margin != null) {
					lp.leftMargin = this.margin.left;
					lp.topMargin = this.margin.top;
					lp.rightMargin = this.margin.right;
					lp.bottomMargin = this.margin.bottom;
				}
				if (this.font != null) {
					this.setTextSize(this.font.fontSize);
					if (this.font.fontStyle == 1) {
						// Unlike the FrameLayout branch, bold here comes from a bold typeface
						// rather than fake bold on the paint.
						this.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
					}
					if (this.font.fontStyle == 2) {
						this.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
					}
				}
				if (this.fontColor != null) {
					this.setTextColor(this.fontColor.getRGB());
				}
				renderState.release();
			}
		}
	}

	/**
	 * A lighter restyle used on focus and touch. It refreshes the size, background, border, radius
	 * and shadow fields read by onMeasure and onDraw and recomputes addwidth/addheight, but leaves
	 * padding, gravity, font and layout params as applyStyle set them. Both branches do the same
	 * work.
	 */
	public void refreshStyle() {
		if (element != null) {
			element.refreshRenderState();
			if (this.getParent() != null && this.getParent() instanceof FrameLayout) {
				/* 父元素定义了 ，子元素不需要了 */
				RenderState renderState = element.getRenderState();

				this.width = renderState.getWidth();
				this.height = renderState.getHeight();
				this.background = renderState.getBackground();
				this.background9 = renderState.getBackground9();
				this.border = renderState.getBorder();
				this.bRadiuss = renderState.getBorderRadius();
				this.boxShadow = renderState.getBoxShadow();

				// 阴影
				if (this.boxShadow != null) {
					int topadd = 0;
					int rightadd = 0;
					int bottomadd = 0;
					int leftadd = 0;
					// Same shadow arithmetic as applyStyle; for example, radius 4 with offset (3,
					// 0) gives rightadd round(2+3)=5 and no vertical growth.
					float halfradius = this.boxShadow.getRadius() / 2.0F;
					if (halfradius > 0) {
						float shadowoffsetx = this.boxShadow.getOffsetX();
						float shadowoffsety = this.boxShadow.getOffsetY();

						if (shadowoffsety > 0) {
							if (halfradius + shadowoffsety > 0) {
								bottomadd = Math.round(halfradius + shadowoffsety);
							}
						} else if (shadowoffsety != 0) {
							if (halfradius - shadowoffsety > 0) {
								topadd = Math.round(halfradius - shadowoffsety);
							}
						}

						if (shadowoffsetx > 0) {
							if (halfradius + shadowoffsetx > 0) {
								rightadd = Math.round(halfradius + shadowoffsetx);
							}
						} else if (shadowoffsetx != 0) {
							if (halfradius - shadowoffsetx > 0) {
								leftadd = Math.round(halfradius - shadowoffsetx);
							}
						}
						this.addwidth = leftadd + rightadd;
						this.addheight = topadd + bottomadd;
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

				// 阴影
				if (this.boxShadow != null) {
					int topadd = 0;
					int rightadd = 0;
					int bottomadd = 0;
					int leftadd = 0;
					float halfradius = this.boxShadow.getRadius() / 2.0F;
					if (halfradius > 0) {
						float shadowoffsetx = this.boxShadow.getOffsetX();
						float shadowoffsety = this.boxShadow.getOffsetY();

						if (shadowoffsety > 0) {
							if (halfradius + shadowoffsety > 0) {
								bottomadd = Math.round(halfradius + shadowoffsety);
							}
						} else if (shadowoffsety != 0) {
							if (halfradius - shadowoffsety > 0) {
								topadd = Math.round(halfradius - shadowoffsety);
							}
						}

						if (shadowoffsetx > 0) {
							if (halfradius + shadowoffsetx > 0) {
								rightadd = Math.round(halfradius + shadowoffsetx);
							}
						} else if (shadowoffsetx != 0) {
							if (halfradius - shadowoffsetx > 0) {
								leftadd = Math.round(halfradius - shadowoffsetx);
							}
						}
						this.addwidth = leftadd + rightadd;
						this.addheight = topadd + bottomadd;
					}
				}
				renderState.release();
			}

		}
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int before, int after) {
		super.onTextChanged(text, start, before, after);
		if (element != null) {
			// Only limits above 1 truncate. setText calls back into this method, but the shortened
			// text is exactly maxlen long, so it stops after one round. For example, with maxlen
			// 10 a 14-character paste keeps the first 10 characters and shows a toast.
			if (maxlen > 1 && text.length() > maxlen) {
				Toast.makeText(context, context.getResources().getString(R.string.inputmaxlen, maxlen), Toast.LENGTH_SHORT)
						.show();
				setText(text.subSequence(0, maxlen));
				moveCursonToEnd();
			}
		}
	}

	/**
	 * 焦点改变触发的事件
	 */
	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		if (element != null) {
			if (focused) {
				// Focus records this element as the document's last focused one before its onfocus
				// handler runs; refreshStyle then picks up focus-dependent styles.
				element.ownerDocument.setLastFocusElement(element);
				element.onfocus();

				refreshStyle();
			} else {
				String value = this.getText().toString();
				if (value == null)
					value = "";
				// On blur the typed text is written back to the value attribute, which is how
				// typed edits reach the element.
				this.element.setAttribute("value", value);
				// Empty text is never reported. With minlen 3, "ab" shows an error dialog built
				// from a string resource, the minimum and a fixed suffix, but the value is still
				// kept.
				if (this.minlen != -1 && value != null && value.length() >= 1 && value.length() < this.minlen) {
					WellebexInfoDialog.showErrorInfo(element,
							new StringBuilder(String.valueOf(CommTool.getText(R.string.minlen))).append(minlen).append("位")
									.toString(), this, context);
				}
				element.onblur();
				refreshStyle();
			}
		}

	}

	/**
	 * Returns false only when the text is non-empty and shorter than minlen; maxlen is not checked
	 * here, and an unbound view passes.
	 */
	public boolean check() {
		boolean result = true;
		if (element != null) {
			String value = this.getText().toString();
			if (value == null)
				value = "";
			if (this.minlen != -1 && value != null && value.length() >= 1 && value.length() < this.minlen) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * Null or empty passes. Otherwise the length must be at least minlen and at most maxlen, each
	 * check skipped when -1. With minlen 3 and maxlen 10, "ab" fails and "abcdef" passes.
	 */
	public boolean checkValue(String value) {
		if (value == null || value.length() < 1) {
			return true;
		}

		if (minlen == -1 || value.length() >= minlen) {
		} else {
			return false;
		}

		if (maxlen == -1 || value.length() <= maxlen) {
		} else {
			return false;
		}
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The base class handles the cursor and keyboard first; focus is then requested on every
		// event, and returning true consumes all touch events.
		super.onTouchEvent(event);

		this.requestFocus();
		this.requestFocusFromTouch();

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
				// Clearing needs the element's focus flag, non-empty text and a tap inside the
				// icon box: the rightmost icon-wide strip of the measured width, and a band of
				// icon height centred vertically (height 40 with a 20-pixel icon accepts y from 10
				// to 30). onclick runs whether or not the text was cleared.
				element.hover = false;
				// 当获取了焦点，并且有内容才能执行清除
				if (element.focus && this.getText().length() != 0
						&& removeBitmap != null
						&& !removeBitmap.isRecycled() && event.getX() >= this.getMeasuredWidth() - removeBitmap.getWidth()
						&& event.getX() <= this.getMeasuredWidth()
						&& event.getY() >= (this.getMeasuredHeight() - removeBitmap.getHeight()) / 2
						&& event.getY() <= (this.getMeasuredHeight() + removeBitmap.getHeight()) / 2) {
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

	/**
	 * Puts the caret after the last character; used after text is set so that typing continues at
	 * the end.
	 */
	public void moveCursonToEnd() {
		if (this.getText() != null) {
			Selection.setSelection(this.getText(), this.getText().length());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getMode of the EXACTLY constant is EXACTLY, so every spec rebuilt below forces an exact
		// size.
		int specMode = MeasureSpec.getMode(MeasureSpec.EXACTLY);

		int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
		int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);

		// These raw spec sizes stand as the real size when no width or height style exists;
		// otherwise they are replaced below.
		this.realWidth = measuredWidth;
		this.realHeight = measuredHeight;

		// 加上阴影扩展的尺寸
		measuredWidth += this.addwidth;
		measuredHeight += this.addheight;

		RenderState paRenderState = null;
		Insets paPaddingInsets = null;
		Insets paBorderInsets = null;
		// Parent padding and border are fetched only when a parent element exists; percentage
		// sizes subtract them together with this view's margins.
		if (element != null && element.getParentElement() != null) {
			paRenderState = element.getParentElement().getRenderState();
			paPaddingInsets = paRenderState.getPaddingInsets();
			paBorderInsets = paRenderState.getBorder().insets;
		}

		if (this.width != null) {
			// 2: 百分比, 1: 像素
			if (this.width.lengthType == 2) {
				Component parentView = (Component) element.getParentElement().getView();
				if (paRenderState != null) {
					// Percentage of the parent's usable width: a parent real width of 300, margins
					// 10+10, parent padding 5+5 and border 1+1 leave 268, so 50 percent gives 134,
					// and shadow growth is then added.
					measuredWidth = (int) ((parentView.getRealWidth() - this.margin.left - this.margin.right
							- paPaddingInsets.left - paPaddingInsets.right - paBorderInsets.left - paBorderInsets.right) * (this.width.value / 100.0));
				} else {
					measuredWidth = (int) (parentView.getRealWidth() * (this.width.value / 100.0));
				}
			}
			if (this.width.lengthType == 1) {
				// A pixel width is used directly, before the shadow growth is added.
				measuredWidth = this.width.value;
			}
			measuredWidth += this.addwidth;
			this.realWidth = measuredWidth;
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(measuredWidth, specMode);
		}
		if (this.height != null) {
			if (this.height.lengthType == 2) {
				Component parentView = (Component) element.getParentElement().getView();
				if (paRenderState != null) {
					measuredHeight = (int) ((parentView.getRealHeight() - this.margin.top - this.margin.bottom
							- paPaddingInsets.top - paPaddingInsets.bottom - paBorderInsets.top - paBorderInsets.bottom) * (this.height.value / 100.0));
				} else {
					measuredHeight = (int) (parentView.getRealHeight() * (this.height.value / 100.0));
				}
			}
			if (this.height.lengthType == 1) {
				measuredHeight = this.height.value;
			}

			measuredHeight += this.addheight;
			this.realHeight = measuredHeight;
			// The stored real height includes shadow growth, and the exact spec makes the base
			// EditText measure to it.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(measuredHeight, specMode);
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * 绘制背景、清除图标、文本和边框。
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// 绘制九宫格背景
		DrawUtil.drawBackground9(this, background9, canvas, bRadiuss, boxShadow);

		// 绘制背景
		DrawUtil.drawBackground(this, background, canvas, bRadiuss, boxShadow);

		// 当获取了焦点，并且有内容才能显示清除图标
		if (element.focus && this.getText().length() > 0) {

			// The icon sits 4 pixels in from the right edge of the recorded width, centred
			// vertically and shifted by the scroll position so it stays put while text scrolls.
			// With width 200, height 40, a 24-pixel icon and no scroll, it lands at left 172, top
			// 8, and it is painted before the text and border.
			int vieww = this.realWidth;
			int viewh = this.realHeight;

			int viewx = getScrollX();
			int viewy = getScrollY();
			float removeTop = viewy + (viewh - removeBitmap.getHeight()) / 2;
			float removeLeft = viewx + vieww - 4 - removeBitmap.getWidth();
			canvas.drawBitmap(removeBitmap, removeLeft, removeTop, null);
		}

		// Text is drawn after the backgrounds and icon, and the border last so it stays on top.
		super.onDraw(canvas);

		// 绘制边框
		DrawUtil.drawBorder(this, border, canvas, bRadiuss, boxShadow);

	}

	// 释放资源
	@Override
	public void releaseResouces() {
		// Style fields are dropped and the icon bitmap is recycled; applyStyle must run again
		// before the view is styled or can show the icon.
		margin = null;
		padding = null;
		border = null;
		font = null;
		fontColor = null;
		width = null;
		height = null;
		
		if (removeBitmap != null) {
			removeBitmap.recycle();
			removeBitmap = null;
		}
	}

	@Override
	public Element getBindedElement() {
		return this.element;
	}
}
