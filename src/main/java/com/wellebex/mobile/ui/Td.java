/*
 * A table cell view bound to a DOM element: bindElement attaches the element and then calls
 * applyStyle, which refreshes the element's render state and copies its style values into fields.
 * From those values it sets visibility and a padding made of CSS padding, border insets and the
 * extent of the box shadow. When the parent is not a FrameLayout, it also sets TableRow layout
 * params (colspan, weight) and gravity. onMeasure replaces the incoming sizes with absolute or
 * percentage lengths from the style, and draw paints the backgrounds and border before the
 * children. updateComponent re-runs applyStyle through the handler, and unbindElement detaches the
 * element and clears the style fields.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TableRow;

import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.render.Background;
import com.wellebex.mobile.render.Background9;
import com.wellebex.mobile.render.Border;
import com.wellebex.mobile.render.ComponentDetails;
import com.wellebex.mobile.render.Font;
import com.wellebex.mobile.render.HexColor;
import com.wellebex.mobile.render.Insets;
import com.wellebex.mobile.render.Length;
import com.wellebex.mobile.render.RenderState;
import com.wellebex.mobile.render.Shadow;

/**
 * 表格布局的tr元素，相应的td元素的实现类
 */
public class Td extends LinearLayout implements Container {

	private static final String TAG = "Td";

	protected Element element;
	protected Background background = null;
	protected Background9 background9 = null;
	protected Insets padding = null;
	/**
	 * Zero by default because onMeasure subtracts margin.left and margin.right from the parent
	 * width in the percentage path, yet only the table-row branch of applyStyle assigns a margin.
	 */
	protected Insets margin = new Insets(0, 0, 0, 0);
	protected Border border = null;
	protected float[][] bRadiuss = null;
	protected Shadow boxShadow = null;
	protected Font font = null;
	protected HexColor fontColor = null;
	protected Length width = new Length("100%");
	protected Length height = null;
	/**
	 * Measured size without the shadow extent at first, then replaced by the styled size plus
	 * shadow; child views sizing by percentage read it through getRealWidth and getRealHeight.
	 */
	protected int realWidth = 0;
	protected int realHeight = 0;
	/**
	 * -1 matches none of the align or valign cases, so gravity keeps its layout-param value.
	 */
	protected int align = -1;
	protected int valign = -1;
	protected int visibility = 1;
	protected Handler handler = null;
	/**
	 * Horizontal and vertical pixels taken by the box shadow, recomputed on each applyStyle and
	 * added to the measured size.
	 */
	private int addwidth = 0;
	private int addheight = 0;

	public Td(Context context, Handler handler) {
		super(context);
		this.handler = handler;
		// The view's own background is transparent, and draw paints style backgrounds itself
		// through DrawUtil.
		setBackgroundColor(Color.TRANSPARENT);
	}

	public int getRealWidth() {
		return realWidth;
	}

	public int getRealHeight() {
		return realHeight;
	}

	public void initComponent(Context context) {

	}

	public void destoryComponent() {

	}

	/**
	 * Does nothing until both a handler and an element are set; otherwise it posts applyStyle to
	 * the handler's thread.
	 */
	public void updateComponent() {
		if (handler != null && element != null) {
			handler.post(new Runnable() {
				public void run() {
					applyStyle();
				}
			});
		}
	}

	/**
	 * The element must know its view before applyStyle runs, and onload fires only after the style
	 * has been applied.
	 */
	public void bindElement(Element element) {
		this.element = element;
		this.element.bindView(this);
		initComponent(getContext());
		applyStyle();
		this.element.onload();
	}

	public void unbindElement() {
		// Clearing the element first turns any applyStyle already posted by updateComponent into a
		// no-op, since applyStyle checks for a null element.
		element = null;

		releaseResouces();
		removeAllViews();
		removeAllViewsInLayout();
	}

	/**
	 * Only children whose render state has position 1 or 2 get registered with the owner document;
	 * a child with no render state counts as -1 and is not registered.
	 */
	public void addComponent(Component component) {
		addView((View) component);
		Element posElement = component.getBindedElement();
		if (posElement != null) {
			int position;
			if (posElement.getRenderState() == null)
				position = -1;
			else
				position = posElement.getRenderState().getPosition();
			// absolute (1) or fixed (2) positioned children are tracked by the document
			if (position == 1
					|| position == 2)
				posElement.ownerDocument.addCompDetails(new ComponentDetails(
						component));
		}
	}

	/**
	 * Inserts at the given index and, unlike the single-argument overload, registers no positioned
	 * children with the document.
	 */
	public void addComponent(Component component, int index) {
		addView((View) component, index);
	}

	public void applyStyle() {
		if (element != null) {
			// Refreshed first so the getters below read current style values.
			element.refreshRenderState();

			// Under a FrameLayout the cell keeps its layout params, alignment and margin, and
			// hides with GONE rather than INVISIBLE.
			if (getParent() != null
					&& getParent() instanceof FrameLayout) {
				RenderState renderState = element.getRenderState();

				visibility = renderState.getVisibility();
				width = renderState.getWidth();
				height = renderState.getHeight();
				padding = renderState.getPaddingInsets();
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

				// Example: padding 4 and border 1 on the bottom, shadow radius 6 and offsetY 2
				// give r 3 and bottomd round(5) = 5, so the bottom padding is 10 and addheight is
				// 5.
				int left = 0, top = 0, right = 0, bottom = 0;
				addwidth = 0;
				addheight = 0;
				if (padding != null) {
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
					float r = boxShadow.getRadius() / 2;// 模糊半径的一半
					if (r > 0) {
						float dx = boxShadow.getOffsetX();
						float dy = boxShadow.getOffsetY();
						int leftd = 0, topd = 0, rightd = 0, bottomd = 0;
						if (dy > 0) {// 向下阴影
							bottomd = (r + dy) > 0 ? Math.round(r + dy) : 0;
						} else if (dy != 0) {// 向上阴影
							// An upward offset grows the top side by r plus its magnitude, e.g. r
							// 3 and dy -2 give topd 5.
							topd = (r - dy) > 0 ? Math.round(r - dy) : 0;
						}

						if (dx > 0) {// 向右阴影
							rightd = (r + dx) > 0 ? Math.round(r + dx) : 0;
						} else if (dx != 0) {// 向左阴影
							leftd = (r - dx) > 0 ? Math.round(r - dx) : 0;
						}

						addwidth = rightd + leftd;
						addheight = topd + bottomd;

						left += leftd;
						top += topd;
						right += rightd;
						bottom += bottomd;
					}
				}
				setPadding(left, top, right, bottom);

				// Released only after every value needed has been copied into fields.
				renderState.release();
				renderState = null;
			} else {
				TableRow.LayoutParams lp = new TableRow.LayoutParams(
						TableRow.LayoutParams.FILL_PARENT,
						TableRow.LayoutParams.FILL_PARENT);
				// A colspan that is not a number makes Integer.valueOf throw
				// NumberFormatException.
				if (element.getAttribute("colspan") != null) {
					lp.span = Integer.valueOf(element.getAttribute("colspan"));
				}
				// With equal weights, cells in a row share the row's leftover width evenly.
				lp.weight = 1;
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

				if (visibility == 1) {
					setVisibility(View.VISIBLE);
				} else {
					setVisibility(View.INVISIBLE);
				}

				int gravity = lp.gravity;

				// horizontal alignment: 0 left, 1 center, 2 right
				if (align == 0) {
					// 0x70 keeps the vertical gravity bits while the horizontal bits become
					// Gravity LEFT (0x03), CENTER_HORIZONTAL (0x01) or RIGHT (0x05).
					gravity = (gravity & 0x70) | 0x03;
				} else if (align == 1) {
					gravity = (gravity & 0x70) | 0x01;
				} else if (align == 2) {
					gravity = (gravity & 0x70) | 0x05;
				}

				// vertical alignment: 0 top, 1 middle, 2 bottom
				if (valign == 0) {
					// 0x07 keeps the horizontal bits while the vertical bits become Gravity TOP
					// (0x30), CENTER_VERTICAL (0x10) or BOTTOM (0x50).
					gravity = (gravity & 0x07) | 0x30;
				} else if (valign == 1) {
					gravity = (gravity & 0x07) | 0x10;
				} else if (valign == 2) {
					gravity = (gravity & 0x07) | 0x50;
				}

				setGravity(gravity);

				int left = 0, top = 0, right = 0, bottom = 0;
				addwidth = 0;
				addheight = 0;
				if (padding != null) {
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
					float r = boxShadow.getRadius() / 2;// 模糊半径的一半
					if (r > 0) {
						float dx = boxShadow.getOffsetX();
						float dy = boxShadow.getOffsetY();
						int leftd = 0, topd = 0, rightd = 0, bottomd = 0;
						if (dy > 0) {// 向下阴影
							bottomd = (r + dy) > 0 ? Math.round(r + dy) : 0;
						} else if (dy != 0) {// 向上阴影
							topd = (r - dy) > 0 ? Math.round(r - dy) : 0;
						}

						if (dx > 0) {// 向右阴影
							rightd = (r + dx) > 0 ? Math.round(r + dx) : 0;
						} else if (dx != 0) {// 向左阴影
							leftd = (r - dx) > 0 ? Math.round(r - dx) : 0;
						}

						addwidth = rightd + leftd;
						addheight = topd + bottomd;

						left += leftd;
						top += topd;
						right += rightd;
						bottom += bottomd;
					}
				}
				setPadding(left, top, right, bottom);

				renderState.release();
				renderState = null;
			}

		}
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int w = 0, h = 0;
		// The argument is the EXACTLY constant itself, so mode is always EXACTLY, and every spec
		// rebuilt below is exact.
		int mode = View.MeasureSpec.getMode(MeasureSpec.EXACTLY);
		w = View.MeasureSpec.getSize(widthMeasureSpec);
		h = View.MeasureSpec.getSize(heightMeasureSpec);

		realWidth = w;
		realHeight = h;

		w += addwidth;
		h += addheight;

		RenderState paRenderState = null;
		Insets paPaddingInsets = null;
		Insets paBorderInsets = null;
		Component parentView = null;
		if (element != null) {
			Element pElement = element.getParentElement();
			if (pElement != null) {

				paRenderState = element.getParentElement()
						.getRenderState();
				paPaddingInsets = paRenderState.getPaddingInsets();
				paBorderInsets = paRenderState.getBorder().insets;
			}
		}
		if (width != null) {
			// length type 2: percentage of the parent
			if (width.lengthType == 2) {
				parentView = (Component) element.getParentElement().getView();
				if (paRenderState != null) {
					// Example: parent realWidth 300, margins 5 and 5, parent padding 10 and 10,
					// parent border 1 and 1, and width 50% give round(268 × 0.5) = 134, before the
					// shadow width is added.
					w = (int) Math.round((parentView.getRealWidth()
							- margin.left
							- margin.right
							-paPaddingInsets.left
							- paPaddingInsets.right
							- paBorderInsets.left
							- paBorderInsets.right)
							* (width.value / 100.0));
				}
				else {
					w = (int) Math.round(parentView.getRealWidth()
							* (width.value / 100.0));
				}
			}
			// length type 1: absolute value
			if (width.lengthType == 1) {
				w = width.value;
			}
			// The shadow extent sits inside the padding, so adding it keeps the styled size for
			// the content and border.
			w += addwidth;
			realWidth = w;
			widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(w, mode);
		}

		if (height != null) {
			if (height.lengthType == 2) {
				parentView = (Component) element.getParentElement().getView();
				if (paRenderState != null) {
					h = (int) Math.round((parentView.getRealHeight()
							- margin.top
							- margin.bottom
							- paPaddingInsets.top
							- paPaddingInsets.bottom
							- paBorderInsets.top
							- paBorderInsets.bottom)
							* (height.value / 100.0));
				}
				else {
					h = (int) Math.round(parentView.getRealHeight()
							* (height.value / 100.0));
				}
			}
			if (height.lengthType == 1) {
				h = height.value;
			}
			h += addheight;
			realHeight = h;
			heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(h, mode);
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * super.draw is not called, so the View's own background and onDraw are skipped: the
	 * nine-patch, then the background, then the border are painted, and dispatchDraw draws the
	 * children on top.
	 */
	@Override
	public void draw(Canvas canvas) {
		DrawUtil.drawBackground9(this, background9, canvas, bRadiuss,
				boxShadow);
		DrawUtil.drawBackground(this, background, canvas, bRadiuss, boxShadow);
		DrawUtil.drawBorder(this, border, canvas, bRadiuss, boxShadow);
		dispatchDraw(canvas);
	}

	/**
	 * background, background9, bRadiuss and boxShadow are left set, so draw keeps using them after
	 * this runs.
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

	@Override
	public void removeComponent(Component component) {
		removeView((View) component);
	}

	@Override
	public void removeAllComponent() {
		removeAllViews();
	}

	@Override
	public boolean containComponent(Component component) {
		// indexOfChild returns -1 for a view that is not a direct child.
		return indexOfChild((View) component) >= 0;
	}

	@Override
	public Element getBindedElement() {
		return element;
	}
}
