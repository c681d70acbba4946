/*
 * Mirrors a DOM element's computed style onto an Android TableLayout and hosts child components.
 * bindElement links the element and the view, then applyStyle copies RenderState values into
 * fields and turns padding, border insets and box-shadow overhang into view padding. When the
 * parent is not a FrameLayout, applyStyle also sets wrap-content layout params, gravity and
 * margins. onMeasure turns the stored width and height lengths into exact measure specs, using the
 * parent component's real size for percentages. draw paints backgrounds and border through
 * DrawUtil before the children, and updateComponent reposts applyStyle onto the handler's thread.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TableLayout;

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

public class Table extends TableLayout implements Container {
	private static final String TAG = "Table";
	
	protected Element element;
	protected Background background = null;
	protected Background9 background9 = null;
	protected Insets padding = null;
	protected Insets margin = new Insets(0, 0, 0, 0);
	protected Border border = null;
	/**
	 * Border corner radii from the RenderState, handed unchanged to every DrawUtil call in draw.
	 */
	protected float[][] bRadiuss = null;
	protected Shadow boxShadow = null;
	protected Font font = null;
	protected HexColor fontColor = null;
	protected Length width = null;
	protected Length height = null;
	/**
	 * Pixel size fixed in onMeasure; child components read it through getRealWidth and
	 * getRealHeight to resolve their own percentage lengths.
	 */
	protected int realWidth = 0;
	protected int realHeight = 0;
	/**
	 * -1 means unset; 0, 1 and 2 select left, center and right (or top, center and bottom) in
	 * applyStyle.
	 */
	protected int align = -1;
	protected int valign = -1;
	/**
	 * 1 shows the view; any other value makes it GONE, so it takes no layout space.
	 */
	protected int visibility = 1;
	protected Handler handler = null;
	/**
	 * Extra pixels the box shadow spills outside the box, set in applyStyle and added to the size
	 * in onMeasure.
	 */
	private int addwidth = 0;
	private int addheight = 0;

	public Table(Context context, Handler handler) {
		super(context);
		this.handler = handler;
		setBackgroundColor(Color.TRANSPARENT);
		setChildrenDrawingCacheEnabled(true);
	}
	
	@Override
	public int getRealWidth() {
		return this.realWidth;
	}

	@Override
	public int getRealHeight() {
		return this.realHeight;
	}

	@Override
	public void initComponent(Context context) {
	}

	@Override
	public void destoryComponent() {
	}

	@Override
	public void updateComponent() {
		// Without a handler or a bound element there is nothing to restyle, so the call is
		// dropped.
		if (this.handler == null || this.element == null) {
			return;
		}
		this.handler.post(new Runnable() {
			public void run() {
				Table.this.applyStyle();
			}
		});
	}

	/**
	 * The element must know its view before applyStyle runs, and onload fires only after the first
	 * style pass.
	 */
	@Override
	public void bindElement(Element element) {
		this.element = element;
		this.element.bindView(this);
		initComponent(getContext());
		applyStyle();
		this.element.onload();
	}

	/**
	 * Once element is null, applyStyle and updateComponent do nothing until another element is
	 * bound.
	 */
	@Override
	public void unbindElement() {
		this.element = null;
		releaseResouces();
		removeAllViews();
		removeAllViewsInLayout();
	}

	@Override
	public void addComponent(Component component) {
		addView((View) component);

		// A child whose render position is 1 or 2 is registered with its document as
		// ComponentDetails. A missing RenderState counts as -1, so that child is not registered.
		Element posElement = component.getBindedElement();
		if (posElement != null) {
			int position = -1;
			if (posElement.getRenderState() == null) {
				position = -1;
			} else {
				position = posElement.getRenderState().getPosition();
			}
			if (position == 1 || position == 2) {
				posElement.ownerDocument.addCompDetails(new ComponentDetails(
						component));
			}
		}
	}

	/**
	 * Unlike the other overload, this one never registers position 1 or 2 children with the
	 * document.
	 */
	@Override
	public void addComponent(Component component, int index) {
		addView((View) component, index);
	}

	/**
	 * 设置RenderState
	 */
	public void applyStyle() {
		if (element != null) {
			element.refreshRenderState();
			// Inside a FrameLayout only visibility and padding are applied; layout params, gravity
			// and margins are left as they are.
			if (getParent()!=null && getParent() instanceof FrameLayout) {
				RenderState render = element.getRenderState();
				visibility = render.getVisibility();

				width = render.getWidth();
				height = render.getHeight();

				font = render.getFont();
				fontColor = render.getColor();

				background = render.getBackground();
				background9 = render.getBackground9();
				border = render.getBorder();
				padding = render.getPaddingInsets();
				bRadiuss = render.getBorderRadius();
				boxShadow = render.getBoxShadow();

				if (visibility == 1) {
					this.setVisibility(View.VISIBLE);
				} else {
					this.setVisibility(View.GONE);
				}
				int paddingleft = 0, paddingtop = 0, paddingright = 0, paddingbottom = 0;
				addwidth = 0;
				addheight = 0;
				if (padding != null) {
					paddingleft = padding.left;
					paddingtop = padding.top;
					paddingright = padding.right;
					paddingbottom = padding.bottom;
				}
				if (border != null) {
					paddingleft += border.insets.left;
					paddingtop += border.insets.top;
					paddingright += border.insets.right;
					paddingbottom += border.insets.bottom;
				}
				if (boxShadow != null) {
					// Example: radius 8 and offsetY 3 give halfradius 4 and bottomadd
					// round(4+3)=7. With offsetY -3, topadd is 7 instead. An offset of 0 adds no
					// padding on either side of that axis.
					float halfradius = boxShadow.getRadius() / 2.0F;
					// 如果阴影有模糊半径
					if (halfradius > 0) {
						float shadowoffsetx = boxShadow.getOffsetX();
						float shadowoffsety = boxShadow.getOffsetY();
						int topadd = 0, rightadd = 0, bottomadd = 0, leftadd = 0;
						if (shadowoffsety > 0) {
							if (halfradius + shadowoffsety > 0) {
								bottomadd = Math.round(halfradius
										+ shadowoffsety);
							} else {
								bottomadd = 0;
							}
						} else if (shadowoffsety != 0) {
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
						} else if (shadowoffsetx != 0) {
							if (halfradius - shadowoffsetx > 0) {
								leftadd = Math.round(halfradius - shadowoffsetx);
							} else {
								leftadd = 0;
							}
						}
						// Kept in fields so onMeasure can grow the measured size by the same
						// overhang that was added to the padding.
						addwidth = leftadd + rightadd;
						addheight = topadd + bottomadd;
						paddingleft += leftadd;
						paddingtop += topadd;
						paddingright += rightadd;
						paddingbottom += bottomadd;
					}
				}
				setPadding(paddingleft, paddingtop, paddingright, paddingbottom);
				// The RenderState is released once its values have been copied into fields.
				render.release();
			} else {
				// Fresh wrap-content params replace any earlier ones on each pass, so margins and
				// gravity are rebuilt from scratch.
				LayoutParams layout = new TableLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				setLayoutParams(layout);
				
				RenderState render = element.getRenderState();
				
				visibility = render.getVisibility();
				align = render.getAlign();
				valign = render.getVAlign();
				
				width = render.getWidth();
				height = render.getHeight();
				padding = render.getPaddingInsets();
				margin = render.getMarginInsets();
				
				font = render.getFont();
				fontColor = render.getColor();
				
				background = render.getBackground();
				background9 = render.getBackground9();
				border = render.getBorder();
				bRadiuss = render.getBorderRadius();
				boxShadow = render.getBoxShadow();
				
				if (visibility == 1) {
					this.setVisibility(View.VISIBLE);
				} else {
					this.setVisibility(View.GONE);
				}
				
				// 112 and 7 are the vertical and horizontal masks of android.view.Gravity. 3, 1
				// and 5 are LEFT, CENTER_HORIZONTAL and RIGHT; 48, 16 and 80 are TOP,
				// CENTER_VERTICAL and BOTTOM. Example: starting from -1, align 2 gives 112|5=117,
				// then valign 1 gives (117&7)|16=21.
				int newGravity = layout.gravity;
				if (align == 0) {
					newGravity = (newGravity & 112) | 3;
				} else if (align == 1) {
					newGravity = (newGravity & 112) | 1;
				} else if (align == 2) {
					newGravity = (newGravity & 112) | 5;
				}
				if (valign == 0) {
					newGravity = (newGravity & 7) | 48;
				} else if (valign == 1) {
					newGravity = (newGravity & 7) | 16;
				} else if (valign == 2) {
					newGravity = (newGravity & 7) | 80;
				}
				layout.gravity = newGravity;
				setGravity(newGravity);
				
				int paddingleft = 0,paddingtop = 0,paddingright = 0, paddingbottom = 0;
				addwidth = 0;
				addheight = 0;
				if (padding != null) {
					paddingleft = padding.left;
					paddingtop = padding.top;
					paddingright = padding.right;
					paddingbottom = padding.bottom;
				}
				if (border != null) {
					paddingleft += border.insets.left;
					paddingtop += border.insets.top;
					paddingright += border.insets.right;
					paddingbottom += border.insets.bottom;
				}
				if (boxShadow != null) {
					float halfradius = boxShadow.getRadius()/2.0F;
					//如果阴影有模糊半径
					if(halfradius>0){
						float shadowoffsetx = boxShadow.getOffsetX();
						float shadowoffsety = boxShadow.getOffsetY();
						int topadd = 0,rightadd = 0, bottomadd = 0, leftadd = 0;
						if (shadowoffsety > 0) {
							if(halfradius+shadowoffsety>0){
								bottomadd = Math.round(halfradius+shadowoffsety);
							}else{
								bottomadd = 0;
							}
						} else if (shadowoffsety != 0) {
							if(halfradius-shadowoffsety>0){
								 topadd = Math.round(halfradius-shadowoffsety);
							}else{
								topadd = 0;
							}
						}
						if (shadowoffsetx > 0) {
							if(halfradius + shadowoffsetx>0){
								rightadd = Math.round(halfradius + shadowoffsetx);
							}else{
								rightadd = 0;
							}
						} else if (shadowoffsetx != 0) {
							if(halfradius - shadowoffsetx>0){
								leftadd = Math.round(halfradius - shadowoffsetx);
							}else{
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
				setPadding(paddingleft, paddingtop, paddingright, paddingbottom);
				// These params are already attached to the view, so the margins take effect at its
				// next layout. A null margin leaves them at zero.
				if (margin != null) {
					layout.leftMargin = margin.left;
					layout.topMargin = margin.top;
					layout.rightMargin = margin.right;
					layout.bottomMargin = margin.bottom;
				}
				render.release();
			}
		}
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Both axes are forced to EXACTLY whenever a size is computed here.
		int lWidth = MeasureSpec.EXACTLY;
		int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
		int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);

		this.realWidth = measuredWidth;
		this.realHeight = measuredHeight;
		
		RenderState paRenderState = null;
		Insets paPaddingInsets = null;
		Insets paBorderInsets = null;
		// Parent padding and border are subtracted only for non-root elements that have a parent
		// element.
		if(element!=null){
			if ("hsml".equals(element.nodeName)) {
				// the root element has no parent insets to subtract
			} else {
				if (element.getParentElement() != null) {
					paRenderState = element.getParentElement().getRenderState();
					paPaddingInsets = paRenderState.getPaddingInsets();
					paBorderInsets = paRenderState.getBorder().insets;
				}
			}	
		}

		if (width != null) {
			// 2: percentage of the parent
			if (width.lengthType == 2) {
				Component parent = (Component) element.getParentElement()
						.getView();
				if (paRenderState != null) {
					// Example: parent real width 500, margins 10+10, parent padding 5+5 and no
					// parent border give (500-30)*50/100=235 for 50%.
					measuredWidth =  (int) Math.round((parent
							.getRealWidth()
							- margin.left - margin.right
							- paPaddingInsets.left
							- paPaddingInsets.right
							- paBorderInsets.left - paBorderInsets.right)
							* (this.width.value / 100.0));
				} else {
					measuredWidth = (int) Math.round(parent.getRealWidth()
							* (this.width.value / 100.0));
				}
			}
			// 1: absolute pixels
			if (width.lengthType == 1) {
				measuredWidth = this.width.value;
			}
			// The shadow overhang is already inside the padding, so adding it here keeps the
			// content area at the declared size.
			measuredWidth += addwidth;
			this.realWidth = measuredWidth;
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(measuredWidth, lWidth);
		}else{
			// With no width, the table fills the parent's inner width less its own margins.
			// Without a parent RenderState the incoming spec is kept.
			if(paRenderState!=null){
				Component parent = (Component) element.getParentElement()
				.getView();
				this.realWidth = parent.getRealWidth()+addwidth-margin.left-margin.right-paPaddingInsets.left
				- paPaddingInsets.right -paBorderInsets.left - paBorderInsets.right;
				widthMeasureSpec = MeasureSpec.makeMeasureSpec(this.realWidth, lWidth);
			}
		}

		// Height follows the width rules, but with no height set the incoming spec is always left
		// unchanged.
		if (height != null) {
			if (height.lengthType == 2) {
				Component parent = (Component) element.getParentElement()
						.getView();
				if (paRenderState != null) {
					measuredHeight =  (int) Math.round((parent
							.getRealHeight()
							- margin.top - margin.bottom
							- paPaddingInsets.top
							- paPaddingInsets.bottom
							- paBorderInsets.top - paBorderInsets.bottom)
							* (this.height.value / 100.0));
				} else {
					measuredHeight =  (int) Math.round(parent
							.getRealHeight()
							* (this.height.value / 100.0));
				}
			}
			if (height.lengthType == 1) {
				measuredHeight = this.height.value;
			}
			measuredHeight += addheight;
			this.realHeight = measuredHeight;
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(measuredHeight, lWidth);
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Nine-patch background, plain background and border are painted first, then children on top.
	 * super.draw is not called, so View's own background drawing is skipped.
	 */
	public void draw(Canvas canvas) {
		DrawUtil.drawBackground9(this, this.background9,canvas, bRadiuss, boxShadow);
		DrawUtil.drawBackground(this, this.background,canvas, bRadiuss, boxShadow);
		DrawUtil.drawBorder(this, this.border, canvas, bRadiuss, boxShadow);
		dispatchDraw(canvas);
	}

	/**
	 * 释放RenderState引用的资源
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
		// Only detaches the view; a document registration made in addComponent is not undone here.
		removeView((View) component);
	}

	/**
	 * 移除所有组件
	 */
	public void removeAllComponent() {
		removeAllViews();
	}

	/**
	 * 是否存在该组件
	 */
	public boolean containComponent(Component component) {
		// indexOfChild returns -1 for views that are not direct children, so nested components
		// count as absent.
		return indexOfChild((View) component) >= 0;
	}

	/**
	 * 获得从属的Element
	 */
	public Element getBindedElement() {
		return this.element;
	}

}
