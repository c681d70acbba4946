/*
 * A table row view that mirrors the computed style of a bound DOM element. bindElement stores the
 * element and registers this view with it, then applyStyle copies the element's RenderState into
 * fields and sets visibility, gravity and padding. Padding adds together the CSS padding, the
 * border insets and extra room for the box shadow, and that shadow room is also kept in
 * addwidth/addheight. onMeasure uses addwidth/addheight to grow an explicit pixel or percentage
 * width/height by the same amount. draw paints the styles through DrawUtil before the children,
 * and updateComponent re-runs applyStyle later through the handler.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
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

public class Tr extends TableRow implements Container{
	
	protected Element element;

	protected Background background = null;
	protected Background9 background9 = null;
	protected Insets padding = null;
	/**
	 * Starts as zero insets so onMeasure can subtract margins before any style is applied; the
	 * FrameLayout branch of applyStyle never reassigns it, so it keeps its previous value there.
	 */
	protected Insets margin = new Insets(0,0,0,0);
	protected Border border = null;
	/**
	 * Corner radii passed to each DrawUtil call in draw.
	 */
	protected float[][] bRadiuss = null;
	protected Shadow boxShadow = null;
	protected Font font = null;
	protected HexColor fontColor = null;
	protected Length width = null;
	protected Length height = null;
	protected int realWidth = 0;
	protected int realHeight = 0;
	protected int align = -1;//左对齐0，居中1，右对齐2
	protected int valign = -1;//顶对齐0，居中1，底对齐2
	/**
	 * 1 maps to VISIBLE in applyStyle; any other value maps to GONE.
	 */
	protected int visibility = 1;//可见性
	protected Handler handler = null;
	
	private final static String TAG = "Tr";
	
	/**
	 * Left plus right pixels reserved for the box shadow, recomputed on each applyStyle and added
	 * to an explicit width in onMeasure; addheight is the same for top plus bottom.
	 */
	private int addwidth = 0;
	private int addheight = 0;
	
	public Tr(Context context,Handler handler) {
		super(context);
		this.handler = handler;
		// Only the platform background is made transparent; the styled backgrounds are painted by
		// the overridden draw.
		setBackgroundColor(Color.TRANSPARENT);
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
	public void initComponent(Context context) {
		
	}

	@Override
	public void destoryComponent() {
	}

	@Override
	public void updateComponent() {
		// Without both a handler and a bound element the update is dropped; otherwise applyStyle
		// runs later on the handler's thread, not inside this call.
		if (handler!=null&&element!=null) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					applyStyle();
				}
			});
		}
	}

	@Override
	public void bindElement(Element element) {
		this.element = element;
		// The element learns its view first, then styles are applied, and onload fires only after
		// the row is styled.
		this.element.bindView(this);
		initComponent(getContext());
		applyStyle();
		this.element.onload();
	}

	@Override
	public void addComponent(Component component) {
		addView((View)component);
		Element posElement = component.getBindedElement();
		if(posElement!=null){
			// A child whose element has no render state gets -1 and is not recorded.
			int position = posElement!=null?(posElement.getRenderState()==null?-1:posElement.getRenderState().getPosition()):-1;
			//定位类型为1或2的子元素需要记录其组件信息
			if(position == 1||position == 2){
				posElement.ownerDocument.addCompDetails(new ComponentDetails(component));
			}
		}
	}

	@Override
	public void applyStyle() {
		// With no bound element this does nothing.
		if (element!=null) {
			//刷新一次属性值
			element.refreshRenderState();
			//父视图为FrameLayout时不设置布局参数和对齐方式
			if(getParent()!=null&&getParent() instanceof FrameLayout){
				// Under a FrameLayout parent, align, valign, margin and layout params are not
				// read, so gravity and margin keep whatever they had before.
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
				bRadiuss = renderState.getBorderRadius();
				boxShadow = renderState.getBoxShadow();
				
				if (visibility == 1) {
					setVisibility(VISIBLE);
				}else {
					setVisibility(GONE);
				}
				int paddingleft = 0;
				int paddingtop = 0;
				int paddingright = 0;
				int paddingbottom = 0;
				// Reset before recomputing so a shadow removed by a restyle does not leave stale
				// extra size for onMeasure.
				addwidth = 0;
				addheight = 0;
				if (padding!=null) {
					paddingleft = padding.left;
					paddingtop = padding.top;
					paddingright = padding.right;
					paddingbottom = padding.bottom;
				}
				if (border!=null) {
					paddingleft += border.insets.left;
					paddingtop += border.insets.top;
					paddingright += border.insets.right;
					paddingbottom += border.insets.bottom;
				}
				if (boxShadow!=null) {
					// Example: radius 8 and offsetY 3 give halfradius 4 and bottomadd
					// round(4+3)=7; offsetY -3 gives topadd round(4+3)=7 instead. An offset of 0
					// adds nothing on that axis.
					float halfradius = boxShadow.getRadius()/2;
					if (halfradius>0) {
						float shadowoffsetx = boxShadow.getOffsetX();
						float shadowoffsety = boxShadow.getOffsetY();
						int topadd = 0;
						int rightadd = 0;
						int bottomadd = 0;
						int leftadd = 0;
						
						if (shadowoffsety>0) {
							bottomadd = (halfradius+shadowoffsety)>0?Math.round(halfradius+shadowoffsety):0;
						}else if(shadowoffsety!=0){
							topadd = (halfradius-shadowoffsety)>0?Math.round(halfradius-shadowoffsety):0;
						}
						
						if (shadowoffsetx>0) {
							rightadd = (halfradius+shadowoffsetx)>0?Math.round(halfradius+shadowoffsetx):0;
						}else if(shadowoffsetx!=0){
							leftadd = (halfradius-shadowoffsetx)>0?Math.round(halfradius-shadowoffsetx):0;
						}
						addwidth = leftadd+rightadd;
						addheight = topadd+bottomadd;
						paddingleft += leftadd;
						paddingtop += topadd;
						paddingright += rightadd;
						paddingbottom += bottomadd;
					}
				}
				setPadding(paddingleft, paddingtop, paddingright, paddingbottom);
				// Released only after all needed values have been read into fields.
				renderState.release();
			}else {
				// The row asks to fill its parent in both directions; the explicit size is applied
				// later in onMeasure.
				LayoutParams lp = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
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
					setVisibility(VISIBLE);
				}else {
					setVisibility(GONE);
				}
				
				//设置tr元素的对齐属性
				int newGravity = lp.gravity;
				// A horizontal choice keeps only the vertical bits (mask 0x70) before adding its
				// own value. A vertical choice keeps only the horizontal bits (mask 0x07), so the
				// two axes do not overwrite each other. -1 leaves that axis as it was in
				// lp.gravity.
				if (align == 0) {
					newGravity &= 0x70;
					newGravity |= Gravity.LEFT;
				}else if (align == 1) {
					newGravity &= 0x70;
					newGravity |= Gravity.CENTER_HORIZONTAL;//横向居中
				}else if (align == 2) {
					newGravity &= 0x70;
					newGravity |= Gravity.RIGHT;
				}
				if (valign == 0) {
					newGravity &= 0x07;
					newGravity |= Gravity.TOP;
				}else if (valign == 1) {
					newGravity &= 0x07;
					newGravity |= Gravity.CENTER_VERTICAL;//纵向居中
				}else if (valign == 2) {
					newGravity &= 0x07;
					newGravity |= Gravity.BOTTOM;
				}
				// Gravity here positions the row's children inside it.
				setGravity(newGravity);
				int paddingleft = 0;
				int paddingtop = 0;
				int paddingright = 0;
				int paddingbottom = 0;
				addwidth = 0;
				addheight = 0;
				if (padding!=null) {
					paddingleft = padding.left;
					paddingtop = padding.top;
					paddingright = padding.right;
					paddingbottom = padding.bottom;
				}
				if (border!=null) {
					paddingleft += border.insets.left;
					paddingtop += border.insets.top;
					paddingright += border.insets.right;
					paddingbottom += border.insets.bottom;
				}
				if (boxShadow!=null) {
					float halfradius = boxShadow.getRadius()/2;
					if (halfradius>0) {
						float shadowoffsetx = boxShadow.getOffsetX();
						float shadowoffsety = boxShadow.getOffsetY();
						int topadd = 0;
						int rightadd = 0;
						int bottomadd = 0;
						int leftadd = 0;
						
						if (shadowoffsety>0) {
							bottomadd = (halfradius+shadowoffsety)>0?Math.round(halfradius+shadowoffsety):0;
						}else if(shadowoffsety!=0){
							topadd = (halfradius-shadowoffsety)>0?Math.round(halfradius-shadowoffsety):0;
						}
						
						if (shadowoffsetx>0) {
							rightadd = (halfradius+shadowoffsetx)>0?Math.round(halfradius+shadowoffsetx):0;
						}else if(shadowoffsetx!=0){
							leftadd = (halfradius-shadowoffsetx)>0?Math.round(halfradius-shadowoffsetx):0;
						}
						addwidth = leftadd+rightadd;
						addheight = topadd+bottomadd;
						paddingleft += leftadd;
						paddingtop += topadd;
						paddingright += rightadd;
						paddingbottom += bottomadd;
					}
				}
				setPadding(paddingleft, paddingtop, paddingright, paddingbottom);
				renderState.release();
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An explicit width or height becomes an EXACTLY spec; without one, the incoming spec is
		// passed on unchanged.
		int specMode = MeasureSpec.EXACTLY;
		int contentWidth = MeasureSpec.getSize(widthMeasureSpec);
		int contentHeight = MeasureSpec.getSize(heightMeasureSpec);
		// Default real size is the incoming spec size; child rows and cells that size by
		// percentage read these values through getRealWidth/getRealHeight.
		realWidth = contentWidth;
		realHeight = contentHeight;
		contentWidth += addwidth;
		contentHeight += addheight;
		Insets paPaddingInsets = null;
		Insets paBorderInsets = null;
		RenderState paRenderState = null;
		// Parent padding and border insets are subtracted from a percentage size only when a
		// parent element exists.
		if (element != null && element.getParentElement() != null) {
			paRenderState = element.getParentElement().getRenderState();
			paPaddingInsets = paRenderState.getPaddingInsets();
			paBorderInsets = paRenderState.getBorder().insets;
		}
		if (width != null) {
			//类型2为百分比，类型1为像素值
			if (width.lengthType == 2) {
				Component poeElement = (Component) element.getParentElement().getView();
				if (paRenderState != null) {
					contentWidth = (int) Math.round(((double) (poeElement.getRealWidth()
							- margin.left - margin.right - paPaddingInsets.left
							- paPaddingInsets.right - paBorderInsets.left
							- paBorderInsets.right)) * (width.value / 100.0));
				} else {
					contentWidth = (int) Math.round((double) (poeElement
							.getRealWidth()) * (width.value / 100.0));
				}

			}
			// A pixel length is used as is; any other lengthType besides 1 and 2 keeps the spec
			// size.
			if (width.lengthType == 1) {
				contentWidth = width.value;
			}
			contentWidth += addwidth;
			realWidth = contentWidth;
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(contentWidth,
					specMode);
		}

		if (height != null) {
			if (height.lengthType == 2) {
				Component poeElement = (Component) element.getParentElement().getView();
				if (paRenderState != null) {
					contentHeight = (int) Math.round(((double) (poeElement.getRealHeight()
							- margin.top - margin.bottom - paPaddingInsets.top
							- paPaddingInsets.bottom - paBorderInsets.top
							- paBorderInsets.bottom)) * (height.value / 100.0));
				} else {
					contentHeight = (int) Math.round((double) (poeElement
							.getRealHeight()) * (height.value / 100.0));
				}

			}
			if (height.lengthType == 1) {
				contentHeight = height.value;
			}
			contentHeight += addheight;
			// realHeight includes the shadow room, matching the padding set in applyStyle.
			realHeight = contentHeight;
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(contentHeight,
					specMode);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	public void draw(Canvas canvas) {
		// Painted in order nine-patch, plain background, border, then children on top. super.draw
		// is not called, so the platform background and foreground are not drawn.
		DrawUtil.drawBackground9(this, background9, canvas, bRadiuss, boxShadow);
		DrawUtil.drawBackground(this, background, canvas, bRadiuss, boxShadow);
		DrawUtil.drawBorder(this, border, canvas, bRadiuss, boxShadow);
		dispatchDraw(canvas);
	}
	
	@Override
	public void releaseResouces() {
		// background, background9, bRadiuss and boxShadow are not cleared, so draw still uses them
		// after this.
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
		removeView((View)component);
	}

	@Override
	public void removeAllComponent() {
		removeAllViews();
	}

	@Override
	public boolean containComponent(Component component) {
		// indexOfChild is negative when the component is not a direct child of this row.
		int i = indexOfChild((View) component);
		if (i <0) {
			return false;
		}else {
			return true;
		}
	}

	@Override
	public Element getBindedElement() {
		return element;
	}

	@Override
	public void addComponent(Component component, int index) {
		// Inserts at the given index; unlike the single-argument form, it does not check the
		// child's position or record component details.
		addView((View) component, index);
	}

	@Override
	public void unbindElement() {
		// The element is dropped first so updateComponent no longer posts, then style fields are
		// cleared and all children removed.
		element = null;
		releaseResouces();
		removeAllViews();
		removeAllViewsInLayout();
	}
}
