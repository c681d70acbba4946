/*
 * A TextView that shows a bound Element and styles itself from that element's RenderState.
 * bindElement ties the element to this view and runs applyStyle, which copies visibility, sizes,
 * font, colours, padding, border and shadow into fields and into the view. onMeasure later reads
 * those fields to turn fixed or percentage lengths into exact sizes, and onDraw paints
 * backgrounds, text and border with the same values. updateComponent re-runs applyStyle through
 * the handler passed to the constructor.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Handler;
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

public class UText extends TextView implements Component {

	private static final String TAG = "Text";

	protected Element element;

	protected Background background = null;

	protected Background9 background9 = null;

	protected Insets padding = null;

	/**
	 * Starts as an empty inset so onMeasure can read margin sides before any style is applied;
	 * applyStyle may replace it and releaseResouces sets it to null.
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
	 * Last measured size, kept for child components: onMeasure reads the parent view's
	 * getRealWidth and getRealHeight to resolve percentage lengths.
	 */
	protected int realWidth = 0;
	protected int realHeight = 0;

	/**
	 * Codes 0, 1 and 2 select left, centre and right (top, centre and bottom for valign); -1 means
	 * none, and only the non-FrameLayout branch of applyStyle reads align and valign.
	 */
	protected int align = -1;
	private int textAlign = -1;
	protected int valign = -1;

	/**
	 * 1 maps to View.VISIBLE and any other value maps to View.GONE in applyStyle.
	 */
	protected int visibility = 1;

	private Handler handler = null;

	/**
	 * Extra pixels that applyStyle reserves for the box shadow; onMeasure adds them to the
	 * resolved width and height.
	 */
	private int addwidth = 0;
	private int addheight = 0;

	public UText(Context context, Handler handler) {
		super(context);
		this.handler = handler;
		// Colour 0 is fully transparent, so the view's own background stays clear and the styled
		// background comes only from onDraw.
		this.setBackgroundColor(0);
	}

	@Override
	public void bindElement(Element element) {
		this.element = element;
		// The element learns its view before initComponent and applyStyle run, and onload fires
		// only after the style is in place.
		this.element.bindView(this);
		initComponent(getContext());
		applyStyle();
		this.element.onload();
	}

	@Override
	public void unbindElement() {
		if (this.element != null) {
			// onunload still sees the element linked to this view; afterwards the reference is
			// cleared and the cached style fields are dropped.
			this.element.onunload();
		}
		this.element = null;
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
		// Nothing is posted when no handler or no element is bound; otherwise applyStyle and
		// invalidate run later on the handler's thread, not in the caller.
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

	@Override
	public void applyStyle() {
		if (this.element == null) {
			return;
		}
		// A null "value" attribute leaves the current text unchanged rather than clearing it.
		String valueStr = this.element.getAttribute("value");
		if (valueStr != null) {
			this.setText(valueStr);
		}

		// Refreshing first makes the getters below return the element's current style.
		this.element.refreshRenderState();
		// Inside a FrameLayout the existing layout params are kept, and align, valign and margin
		// are not read; every other parent gets new LinearLayout params in the else branch.
		if (this.getParent() != null && this.getParent() instanceof FrameLayout) {
			RenderState renderState = this.element.getRenderState();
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
				this.setVisibility(View.VISIBLE);
			} else {
				this.setVisibility(View.GONE);
			}
			int newTGravity = this.getGravity();
			if (textAlign == 0) {
				// Java binds & before |, so this works out to CENTER_VERTICAL | LEFT whatever the
				// current gravity: the horizontal bits kept by the first mask are removed by the
				// vertical mask.
				newTGravity = (newTGravity & Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.CENTER_VERTICAL)
						& Gravity.VERTICAL_GRAVITY_MASK | Gravity.LEFT;
				this.setGravity(newTGravity);
			} else if (textAlign == 1) {
				this.setGravity(Gravity.CENTER);
			} else if (textAlign == 2) {
				newTGravity = (newTGravity & Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.CENTER_VERTICAL)
						& Gravity.VERTICAL_GRAVITY_MASK | Gravity.RIGHT;
				this.setGravity(newTGravity);
			}
			// Text inset is the sum of CSS padding, border width and shadow room per side, so text
			// never overlaps the border or the shadow drawn by DrawUtil.
			int paddingleft = 0;
			int paddingtop = 0;
			int paddingright = 0;
			int paddingbottom = 0;
			// Reset on every pass so a removed shadow stops enlarging the measured size.
			addwidth = 0;
			addheight = 0;
			if (padding != null) {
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
				// The shadow extends half its radius plus its offset toward the side it is cast;
				// e.g. radius 8, offsetX 3, offsetY -2 give halfradius 4, rightadd 7, leftadd 0,
				// topadd 6, bottomadd 0, so addwidth is 7 and addheight 6.
				float halfradius = boxShadow.getRadius() / 2.0F;
				if (halfradius > 0) {
					int rightadd;
					int bottomadd;
					int leftadd = 0;
					int topadd = 0;

					float shadowoffsetx = boxShadow.getOffsetX();
					float shadowoffsety = boxShadow.getOffsetY();
					if (shadowoffsety > 0) {
						if (halfradius + shadowoffsety > 0) {
							bottomadd = Math.round(halfradius + shadowoffsety);
						} else {
							bottomadd = 0;
						}
						topadd = 0;
					} else if (shadowoffsety == 0) {
						bottomadd = 0;
						topadd = 0;
					} else {
						bottomadd = 0;
						if (halfradius - shadowoffsety > 0) {
							topadd = Math.round(halfradius - shadowoffsety);
						} else {
							topadd = 0;
						}
					}
					if (shadowoffsetx > 0) {
						if (halfradius + shadowoffsetx > 0) {
							rightadd = Math.round(halfradius + shadowoffsetx);
						} else {
							rightadd = 0;
						}
						leftadd = 0;
					} else if (shadowoffsetx == 0) {
						rightadd = 0;
						leftadd = 0;
					} else {
						rightadd = 0;
						if (halfradius - shadowoffsetx > 0) {
							leftadd = Math.round(halfradius - shadowoffsetx);
						} else {
							leftadd = 0;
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
			this.setPadding(paddingleft, paddingtop, paddingright,
					paddingbottom);
			if (font != null) {
				this.setTextSize(font.fontSize);
				// Cleared first so a font that is no longer style 1 loses the fake bold from an
				// earlier pass.
				this.getPaint().setFakeBoldText(false);
				if (font.fontStyle == 1) {
					this.getPaint().setFakeBoldText(true);
				} else if (font.fontStyle == 2) {
					this.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
				}
			}
			if (fontColor != null) {
				this.setTextColor(fontColor.getRGB());
			}
			// Called only after every value has been read from the render state.
			renderState.release();
		} else {
			// WRAP_CONTENT is the default size; explicit widths and heights are applied later as
			// exact measure specs in onMeasure.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			this.setLayoutParams(lp);
			RenderState renderState = this.element.getRenderState();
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
				this.setVisibility(View.VISIBLE);
			} else {
				this.setVisibility(View.GONE);
			}

			int newTGravity = this.getGravity();
			if (textAlign == 0) {
				newTGravity = (newTGravity & Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.CENTER_VERTICAL)
						& Gravity.VERTICAL_GRAVITY_MASK | Gravity.LEFT;
				this.setGravity(newTGravity);
			} else if (textAlign == 1) {
				this.setGravity(Gravity.CENTER);
			} else if (textAlign == 2) {
				newTGravity = (newTGravity & Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.CENTER_VERTICAL)
						& Gravity.VERTICAL_GRAVITY_MASK | Gravity.RIGHT;
				this.setGravity(newTGravity);
			}
			// align keeps the vertical bits of lp.gravity and replaces the horizontal ones; valign
			// then keeps the horizontal bits and replaces the vertical ones, so both choices
			// survive together.
			int newGravity = lp.gravity;
			if (align == 0) {
				newGravity = (lp.gravity & Gravity.FILL_VERTICAL)
						| Gravity.LEFT;
			} else if (align == 1) {
				newGravity = (lp.gravity & Gravity.FILL_VERTICAL)
						| Gravity.CENTER_HORIZONTAL;
			} else if (align == 2) {
				newGravity = (lp.gravity & Gravity.FILL_VERTICAL)
						| Gravity.RIGHT;
			}

			if (valign == 0) {
				newGravity = (newGravity & Gravity.FILL_HORIZONTAL)
						| Gravity.TOP;
			} else if (valign == 1) {
				newGravity = (newGravity & Gravity.FILL_HORIZONTAL)
						| Gravity.CENTER_VERTICAL;
			} else if (valign == 2) {
				newGravity = (newGravity & Gravity.FILL_HORIZONTAL)
						| Gravity.BOTTOM;
			}
			lp.gravity = newGravity;
			int paddingleft = 0;
			int paddingtop = 0;
			int paddingright = 0;
			int paddingbottom = 0;
			addwidth = 0;
			addheight = 0;
			if (padding != null) {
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
				float halfradius = boxShadow.getRadius() / 2.0F;
				if (halfradius > 0) {
					int rightadd;
					int bottomadd;
					int leftadd = 0;
					int topadd = 0;

					float shadowoffsetx = boxShadow.getOffsetX();
					float shadowoffsety = boxShadow.getOffsetY();
					if (shadowoffsety > 0) {
						if (halfradius + shadowoffsety > 0) {
							bottomadd = Math.round(halfradius + shadowoffsety);
						} else {
							bottomadd = 0;
						}
						topadd = 0;
					} else if (shadowoffsety == 0) {
						bottomadd = 0;
						topadd = 0;
					} else {
						bottomadd = 0;
						if (halfradius - shadowoffsety > 0) {
							topadd = Math.round(halfradius - shadowoffsety);
						} else {
							topadd = 0;
						}
					}
					if (shadowoffsetx > 0) {
						if (halfradius + shadowoffsetx > 0) {
							rightadd = Math.round(halfradius + shadowoffsetx);
						} else {
							rightadd = 0;
						}
						leftadd = 0;
					} else if (shadowoffsetx == 0) {
						rightadd = 0;
						leftadd = 0;
					} else {
						rightadd = 0;
						if (halfradius - shadowoffsetx > 0) {
							leftadd = Math.round(halfradius - shadowoffsetx);
						} else {
							leftadd = 0;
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
			this.setPadding(paddingleft, paddingtop, paddingright,
					paddingbottom);
			if (font != null) {
				this.setTextSize(font.fontSize);
				this.getPaint().setFakeBoldText(false);
				if (font.fontStyle == 1) {
					this.getPaint().setFakeBoldText(true);
				} else if (font.fontStyle == 2) {
					this.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
				}
			}
			if (fontColor != null) {
				this.setTextColor(fontColor.getRGB());
			}
			// Margins go only into the LinearLayout params; onMeasure also subtracts them when
			// resolving percentage sizes.
			if (margin != null) {
				lp.leftMargin = margin.left;
				lp.topMargin = margin.top;
				lp.rightMargin = margin.right;
				lp.bottomMargin = margin.bottom;
			}
			// Called after margins are copied, once all values have been read from the render
			// state.
			renderState.release();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int specMode = MeasureSpec.getMode(MeasureSpec.EXACTLY);

		// Before any override, realWidth and realHeight hold the sizes offered by the parent;
		// percentage children see these if no explicit length is set.
		int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
		int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);

		realWidth = measuredWidth;
		realHeight = measuredHeight;

		measuredWidth += addwidth;
		measuredHeight += addheight;

		Component parentView;
		RenderState paRenderState = null;
		Insets paPaddingInsets = null;
		Insets paBorderInsets = null;
		// Parent insets are read only when a parent element exists; percentage sizes then use the
		// parent's content area instead of its full size.
		if (element != null && element.getParentElement() != null) {
			paRenderState = this.element.getParentElement().getRenderState();
			paPaddingInsets = paRenderState.getPaddingInsets();
			paBorderInsets = paRenderState.getBorder().insets;
		}
		if (this.width != null) {
			// 2: percentage of the parent's content width, 1: pixels
			if (width.lengthType == 2) {
				parentView = (Component) element.getParentElement().getView();
				if (paRenderState != null) {
					// E.g. parent realWidth 400, margins 10 + 10, parent padding 5 + 5, no parent
					// border, value 50: (400 - 30) * 0.5 = 185, then addwidth is added below.
					measuredWidth = (int) (((parentView.getRealWidth()
							- margin.left - margin.right - paPaddingInsets.left
							- paPaddingInsets.right - paBorderInsets.left - paBorderInsets.right)) * (width.value / 100.0));
				} else {
					measuredWidth = (int) (parentView.getRealWidth() * (width.value / 100.0));
				}
			}
			if (width.lengthType == 1) {
				measuredWidth = width.value;
			}
			// The shadow allowance is added on top of the resolved length, so the text area keeps
			// the requested size while padding absorbs the shadow.
			measuredWidth += addwidth;
			// Stored before super.onMeasure so children measured afterwards can base percentages
			// on this size.
			realWidth = measuredWidth;
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(measuredWidth,
					specMode);
		}

		if (this.height != null) {
			// Height follows the same rules as width, using the top and bottom margins and insets.
			if (height.lengthType == 2) {
				parentView = (Component) element.getParentElement().getView();
				if (paRenderState != null) {
					measuredHeight = (int) ((parentView.getRealHeight()
							- margin.top - margin.bottom - paPaddingInsets.top - paPaddingInsets.bottom
							- paBorderInsets.top - paBorderInsets.bottom) * (height.value / 100.0));
				} else {
					measuredHeight = (int) (parentView.getRealHeight() * (height.value / 100.0));
				}
			}
			if (height.lengthType == 1) {
				measuredHeight = height.value;
			}
			measuredHeight += addheight;
			realHeight = measuredHeight;
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(measuredHeight,
					specMode);
		}
		// When width or height is null, the parent's original spec for that dimension is passed
		// through unchanged.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Paint order matters: nine-patch, then plain background, then the text from TextView,
		// then the border last so it sits above the text.
		DrawUtil.drawBackground9(this, this.background9, canvas, this.bRadiuss,
				this.boxShadow);
		DrawUtil.drawBackground(this, this.background, canvas, this.bRadiuss,
				this.boxShadow);
		super.onDraw(canvas);
		DrawUtil.drawBorder(this, this.border, canvas, this.bRadiuss,
				this.boxShadow);
	}

	/**
	 * Only style fields are cleared; applyStyle reassigns them on the next bind.
	 */
	public void releaseResouces() {
		this.margin = null;
		this.padding = null;
		this.border = null;
		this.font = null;
		this.fontColor = null;
		this.width = null;
		this.height = null;
	}

	public Element getBindedElement() {
		return this.element;
	}

}
