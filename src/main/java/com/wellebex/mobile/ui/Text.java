/*
 * Renders a bound DOM element as a styled TextView. applyStyle copies the element's computed
 * render state into fields and turns padding, border widths and box-shadow extents into view
 * padding. It then builds spanned text from the element's child nodes (text, br, a, font), or from
 * its value attribute when it has no children. onMeasure sizes the view from fixed or percentage
 * lengths plus the shadow extents applyStyle stored, and onDraw paints background, text, then
 * border. Link spans run their onclick script through the owning document's script executor.
 */
package com.wellebex.mobile.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.Node;
import com.wellebex.mobile.dom.StyledDocument;
import com.wellebex.mobile.render.Background;
import com.wellebex.mobile.render.Background9;
import com.wellebex.mobile.render.Border;
import com.wellebex.mobile.render.Font;
import com.wellebex.mobile.render.HexColor;
import com.wellebex.mobile.render.Insets;
import com.wellebex.mobile.render.Length;
import com.wellebex.mobile.render.RenderState;
import com.wellebex.mobile.render.Shadow;

import java.util.ArrayList;
import java.util.Iterator;

public class Text extends TextView implements Component{
	
	private static final String TAG = "Text";
	
	/**
	 * Null until bindElement and again after unbindElement; applyStyle and updateComponent do
	 * nothing while it is null.
	 */
	protected Element element = null;
	
	protected Background background = null;
	
	protected Background9 background9 = null;
	
	protected Insets padding = null;
	
	/**
	 * Starts as zero insets rather than null so the percentage sizing in onMeasure can subtract
	 * margins even on the FrameLayout path, which never assigns it.
	 */
	protected Insets margin = new Insets(0,0,0,0);
	
	protected Border border = null;
	
	/**
	 * Corner radii handed unchanged to every DrawUtil call in onDraw.
	 */
	protected float[][] bRadiuss = null;
	
	protected Shadow boxShadow = null;
	
	protected Font font = null;
	
	protected HexColor fontColor = null;
	
	protected Length width = null;
	
	protected Length height = null;
	
	/**
	 * Written by onMeasure and exposed through getRealWidth, which child components read as the
	 * base for their own percentage widths.
	 */
	protected int realWidth = 0;
	
	protected int realHeight = 0;
	
	/**
	 * 0, 1 and 2 select left, center and right gravity; -1 or any other value leaves the
	 * horizontal gravity bits untouched. Only read when the parent is not a FrameLayout.
	 */
	protected int align = -1;
	
	protected int valign = -1;
	
	/**
	 * 1 maps to View.VISIBLE; every other value maps to View.GONE, so the view takes no space.
	 */
	protected int visibility = 1;
	
	protected int textAlign = -1;
	
	/**
	 * updateComponent posts applyStyle through it; when null, updateComponent does nothing.
	 */
	private Handler handler = null;
	
	/**
	 * Left plus right shadow extent from the last applyStyle; onMeasure adds it to the width so
	 * the shadow has room outside the content.
	 */
	private int addwidth = 0;
	
	private int addheight = 0;
	
	public Text(Context context, Handler handler) {
		super(context);
		this.handler = handler;
		// A transparent base lets DrawUtil paint backgrounds, radii and shadows itself in onDraw.
		this.setBackgroundColor(Color.TRANSPARENT);
		// Without LinkMovementMethod the ClickableSpan links built in applyStyle would not receive
		// taps.
		this.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * The view is attached to the element before styling so the element can reach it, and onload
	 * fires only after the text and layout have been applied.
	 */
	public void bindElement(Element element) {
		this.element = element;
		this.element.bindView(this);
		this.initComponent(this.getContext());
		applyStyle();
		this.element.onload();
	}
	
	/**
	 * Drops the element first, so later updateComponent or applyStyle calls become no-ops, then
	 * clears the cached style fields.
	 */
	public void unbindElement() {
		this.element = null;
		this.releaseResouces();
	}

	public void initComponent(Context context) {}

	public void destoryComponent() {}

	/**
	 * applyStyle runs later on the handler's looper thread; element is checked again inside
	 * applyStyle because it may be unbound before the runnable runs.
	 */
	public void updateComponent() {
		if(handler != null && element != null){
			handler.post(new Runnable() {
				public void run() {
					applyStyle();
				}
			});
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

	@SuppressLint("NewApi") @Override
	public void applyStyle() {
		if(element != null){
			element.refreshRenderState();
			// Inside a FrameLayout the existing layout params are kept and align, valign and
			// margin are ignored; any other parent gets fresh LinearLayout params carrying gravity
			// and margins.
			if(this.getParent() != null && this.getParent() instanceof FrameLayout){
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
				
				if(visibility == 1){
					this.setVisibility(View.VISIBLE);
				}else{
					this.setVisibility(View.GONE);
				}
				
				// View padding is built up as CSS padding, then border widths, then shadow
				// extents, so the text sits inside the border and the shadow area.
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
				
				// 设置阴影
				if(boxShadow != null){
					// Shadow extent on a side is half the blur radius plus the offset magnitude,
					// only on the side the offset points to. Example: radius 8, offsetY 3 gives
					// halfradius 4 and bottomadd round(7) = 7; offsetY -3 gives topadd 7 instead.
					// A zero offset adds nothing on that axis, and a radius of 2 or less adds
					// nothing at all.
					float halfradius = boxShadow.getRadius() / 2;
					if(halfradius > 0){
						float shadowoffsetx = boxShadow.getOffsetX();
						float shadowoffsety = boxShadow.getOffsetY();
						int topadd = 0;
						int rightadd = 0;
						int bottomadd = 0;
						int leftadd = 0;
						
						if(shadowoffsety > 0){
							if(halfradius + shadowoffsety > 0){
								bottomadd = Math.round(halfradius + shadowoffsety);
							}
						}else if(shadowoffsety == 0){
						}else{
							if(halfradius - shadowoffsety > 0){
								topadd = Math.round(halfradius - shadowoffsety);
							}
						}
						
						if(shadowoffsetx > 0){
							if(halfradius + shadowoffsetx > 0){
								rightadd = Math.round(halfradius + shadowoffsetx);
							}
						}else if(shadowoffsetx == 0){
						}else{
							if(halfradius - shadowoffsetx > 0){
								leftadd = Math.round(halfradius - shadowoffsetx);
							}
						}
						
						// Kept in fields because onMeasure needs these sums to enlarge the
						// measured size.
						addwidth = leftadd + rightadd;
						addheight = topadd + bottomadd;
						
						paddingleft += leftadd;
						paddingtop += topadd;
						paddingright += rightadd;
						paddingbottom += bottomadd;
					}
				}
				
				this.setPadding(paddingleft, paddingtop, paddingright, paddingbottom);
				// Released only after every value has been copied into fields.
				renderState.release();
			}else{
				// -2 is WRAP_CONTENT for both dimensions; these params replace whatever the parent
				// had set.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, -2);
				this.setLayoutParams(lp);
				RenderState renderState = element.getRenderState();
				
				this.visibility = renderState.getVisibility();
				this.align = renderState.getAlign();
				this.valign = renderState.getVAlign();
				this.width = renderState.getWidth();
				this.height = renderState.getHeight();
				this.font = renderState.getFont();
				this.fontColor = renderState.getColor();
				this.padding = renderState.getPaddingInsets();
				this.margin = renderState.getMarginInsets();
				this.background = renderState.getBackground();
				this.background9 = renderState.getBackground9();
				this.border = renderState.getBorder();
				this.bRadiuss = renderState.getBorderRadius();
				this.boxShadow = renderState.getBoxShadow();
				
				if(visibility == 1){
					this.setVisibility(View.VISIBLE);
				}else{
					this.setVisibility(View.GONE);
				}
				
				// 0x70 masks the vertical gravity bits and 0x07 the horizontal ones, so setting
				// one axis keeps the other axis's bits from the earlier step.
				int newGravity = lp.gravity;
				if(align == 0){
					newGravity = (newGravity&0x70) | Gravity.LEFT;
				}else if(align == 1){
					newGravity = (newGravity&0x70) | Gravity.CENTER_HORIZONTAL;
				}else if(align == 2){
					newGravity = (newGravity&0x70) | Gravity.RIGHT;
				}
				if(valign == 0){
					newGravity = (newGravity&0x07) | Gravity.TOP;
				}else if(valign == 1){
					newGravity = (newGravity&0x07) | Gravity.CENTER_VERTICAL;
				}else if(valign == 2){
					newGravity = (newGravity&0x07) | Gravity.BOTTOM;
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
				
				// 设置阴影
				if(boxShadow != null){
					float halfradius = boxShadow.getRadius() / 2;
					if(halfradius > 0){
						float shadowoffsetx = boxShadow.getOffsetX();
						float shadowoffsety = boxShadow.getOffsetY();
						int topadd = 0;
						int rightadd = 0;
						int bottomadd = 0;
						int leftadd = 0;
						
						if(shadowoffsety > 0){
							if(halfradius + shadowoffsety > 0){
								bottomadd = Math.round(halfradius + shadowoffsety);
							}
						}else if(shadowoffsety == 0){
						}else{
							if(halfradius - shadowoffsety > 0){
								topadd = Math.round(halfradius - shadowoffsety);
							}
						}
						
						if(shadowoffsetx > 0){
							if(halfradius + shadowoffsetx > 0){
								rightadd = Math.round(halfradius + shadowoffsetx);
							}
						}else if(shadowoffsetx == 0){
						}else{
							if(halfradius - shadowoffsetx > 0){
								leftadd = Math.round(halfradius - shadowoffsetx);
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
				
				this.setPadding(paddingleft, paddingtop, paddingright, paddingbottom);
				
				// Margins go into the layout params, not padding, so they sit outside the drawn
				// background and border.
				if(margin != null){
					lp.leftMargin = margin.left;
					lp.topMargin = margin.top;
					lp.rightMargin = margin.right;
					lp.bottomMargin = margin.bottom;
				}
				
				renderState.release();
			}
			
			// startpos and endpos bracket the text appended for the current child so spans cover
			// exactly that run.
			SpannableStringBuilder ssBuilder = new SpannableStringBuilder();
			int startpos = 0;
			int endpos = 0;
			ArrayList<Node> childs = element.getChildNodes();
			if(childs.size() > 0){
				Iterator<Node> childIts = childs.iterator();
				while (childIts.hasNext()) {
					Node node = childIts.next();
					startpos = endpos;
					// Node type 1 is an element and 3 is a text node; elements other than br, a
					// and font append nothing.
					if(node.nodeType == 1){
						if ("br".equals(node.nodeName)) {
							String br = "\n";
							ssBuilder.append(br);
							endpos += br.length();
							continue;
						}
						// Only the first child's text is used, trimmed, and the link takes this
						// view's own font and color rather than styles of its own.
						if ("a".equals(node.nodeName)) {
							ArrayList<Node> child = node.getChildNodes();
							if (child.size() > 0) {
								String value = child.get(0).nodeValue;
								if (value != null && value.length() > 0) {
									value = value.trim();
									ssBuilder.append(value);
									endpos += value.length();
									ssBuilder.setSpan(
											new MyLinkSpanable(((Element) node)
													.getAttribute("onclick")),
											startpos, endpos,
											Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
									if (fontColor != null) {
										ssBuilder.setSpan(
												new ForegroundColorSpan(
														fontColor.getRGB()),
												startpos, endpos,
												Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
									}
									if (font != null) {
										// From API level 5 the size is read as dip; on older
										// levels it is plain pixels.
										if (Build.VERSION.SDK_INT >= 5) {
											ssBuilder.setSpan(
													new AbsoluteSizeSpan(
															font.fontSize, true),
													startpos, endpos,
													Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
										} else {
											ssBuilder
													.setSpan(
															new AbsoluteSizeSpan(
																	font.fontSize),
															startpos, endpos,
															Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
										}

										// fontStyle 1 adds bold and 2 adds italic; any other value
										// adds no style span.
										if (font.fontStyle == 1) {
											ssBuilder.setSpan(new StyleSpan(
													Typeface.BOLD), startpos,
													endpos,
													Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
										} else if (font.fontStyle == 2) {
											ssBuilder.setSpan(new StyleSpan(
													Typeface.ITALIC), startpos,
													endpos,
													Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
										}
									}
									
								}
							}
							continue;
						}
						// The font element's render state is refreshed so its own font and color,
						// not this view's, style its text.
						if ("font".equals(node.nodeName)) {
							ArrayList<Node> child = node.getChildNodes();
							if (child.size() > 0) {
								String value = child.get(0).nodeValue;
								if (value != null && value.length() > 0) {
									value = value.trim();
									Element el = (Element) node;
									el.refreshRenderState();
									RenderState fontRenderState = el.getRenderState();
									Font childfont = fontRenderState.getFont();
									HexColor childfontColor = fontRenderState.getColor();
									ssBuilder.append(value);
									endpos += value.length();
									if (childfontColor != null) {
										ssBuilder.setSpan(
												new ForegroundColorSpan(
														childfontColor.getRGB()), startpos, endpos,
												Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
									}
									if (childfont != null) {
										if (Build.VERSION.SDK_INT >= 5) {
											ssBuilder.setSpan(
													new AbsoluteSizeSpan(childfont.fontSize, true), startpos, endpos,
													Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
										} else {
											ssBuilder.setSpan(
													new AbsoluteSizeSpan(childfont.fontSize),
													startpos, endpos,
													Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
										}

										if (childfont.fontStyle == 1) {
											ssBuilder.setSpan(
													new StyleSpan(Typeface.BOLD),
													startpos, endpos,
													Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
										} else if (childfont.fontStyle == 2) {
											ssBuilder.setSpan(
													new StyleSpan(Typeface.ITALIC), startpos, endpos,
													Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
										}
									}
								}
							}
							continue;
						}
					}else if(node.nodeType == 3){
						String nodeValue = node.nodeValue;
						if (nodeValue != null && nodeValue.length() > 0) {
							// Removes each newline together with the whitespace around it, so
							// "Hello\n   world" becomes "Helloworld"; whitespace not touching a
							// newline is kept. endpos is advanced after the replace so spans match
							// the appended length.
							nodeValue = nodeValue.replaceAll("\\s*\n\\s*", "");
							endpos += nodeValue.length();
							ssBuilder.append(nodeValue);
							if (fontColor != null) {
								ssBuilder.setSpan(new ForegroundColorSpan(
										fontColor.getRGB()), startpos, endpos,
										Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
							if (font != null) {
								if (Build.VERSION.SDK_INT >= 5) {
									ssBuilder.setSpan(
											new AbsoluteSizeSpan(font.fontSize,
													true), startpos, endpos,
											Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
								} else {
									ssBuilder.setSpan(new AbsoluteSizeSpan(
											font.fontSize), startpos, endpos,
											Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
								}

								if (font.fontStyle == 1) {
									ssBuilder.setSpan(new StyleSpan(
											Typeface.BOLD), startpos, endpos,
											Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
								} else if (font.fontStyle == 2) {
									ssBuilder.setSpan(new StyleSpan(
											Typeface.ITALIC), startpos, endpos,
											Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
								}
							}
						}
						continue;
					}
				}
			}else{
				// With no child nodes the value attribute supplies the text, trimmed; here the
				// size span is always dip.
				String nodeValue = element.getAttribute("value");
				if (nodeValue != null && nodeValue.length() > 0) {
					nodeValue = nodeValue.trim();
					endpos += nodeValue.length();
					ssBuilder.append(nodeValue);
					if (fontColor != null) {
						ssBuilder.setSpan(new ForegroundColorSpan(
								fontColor.getRGB()), startpos, endpos,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					if (font != null) {
						ssBuilder.setSpan(
								new AbsoluteSizeSpan(font.fontSize, true),
								startpos, endpos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

						if (font.fontStyle == 1) {
							ssBuilder.setSpan(new StyleSpan(Typeface.BOLD),
									startpos, endpos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						} else if (font.fontStyle == 2) {
							ssBuilder.setSpan(new StyleSpan(Typeface.ITALIC),
									startpos, endpos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
				}
			}
			// Replaces any text from an earlier applyStyle call.
			setText(ssBuilder);
		}
	}
	
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec.EXACTLY already carries its mode bits, so mode is EXACTLY and every spec
		// rebuilt below is exact.
		int mode = MeasureSpec.getMode(MeasureSpec.EXACTLY);
		int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
		int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
		
		// With no width or height set, the incoming spec sizes are recorded as the real size and
		// passed on unchanged.
		realWidth = measuredWidth;
		realHeight = measuredHeight;
		
		measuredWidth += addwidth;
		measuredHeight += addheight;
		
		RenderState paRenderState = null;
		Insets paPaddingInsets = null;
		Insets paBorderInsets = null;
		// The parent's padding and border are needed to find the space a percentage is taken from.
		if(element != null && element.getParentElement() != null){
			paRenderState = element.getParentElement().getRenderState();
			paPaddingInsets = paRenderState.getPaddingInsets();
			paBorderInsets = paRenderState.getBorder().insets;
		}
		
		if(width != null){
			// lengthType 2 is a percentage of the parent, 1 is a fixed size
			if(width.lengthType == 2){
				Component parentView = ((Component)this.element.getParentElement().getView());
				if(paRenderState != null){
					measuredWidth = (int)((double)(parentView.getRealWidth() - margin.left - margin.right - paPaddingInsets.left - paPaddingInsets.right - paBorderInsets.left - paBorderInsets.right)*((double)this.width.value/100));
				}else{
					// Without a parent render state the percentage is taken of the parent's whole
					// real width.
					measuredWidth = (int)((double)parentView.getRealWidth()*((double)this.width.value/100));
				}
			}
			if(width.lengthType == 1){
				measuredWidth = this.width.value;
			}
			// The shadow extent is added after the length is resolved, so the requested size stays
			// the content box.
			measuredWidth += addwidth;
			realWidth = measuredWidth;
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(measuredWidth, mode);
		}
		if(height != null){
			// Same calculation as width, using top and bottom margins, padding and border against
			// the parent's real height.
			if(height.lengthType == 2){
				Component parentView = ((Component)this.element.getParentElement().getView());
				if(paRenderState != null){
					measuredHeight = (int)((double)(parentView.getRealHeight() - margin.top - margin.bottom - paPaddingInsets.top - paPaddingInsets.bottom - paBorderInsets.top - paBorderInsets.bottom)*((double)this.height.value/100));
				}else{
					measuredHeight = (int)((double)parentView.getRealHeight()*((double)this.height.value/100));
				}
			}
			if(height.lengthType == 1){
				measuredHeight = this.height.value;
			}
			measuredHeight += addheight;
			realHeight = measuredHeight;
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(measuredHeight, mode);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Background layers go under the text and the border over it; background9 is drawn before the
	 * plain background.
	 */
	protected void onDraw(Canvas canvas) {
		DrawUtil.drawBackground9(this, background9, canvas, bRadiuss, boxShadow);
		DrawUtil.drawBackground(this, background, canvas, bRadiuss, boxShadow);
		super.onDraw(canvas);
		DrawUtil.drawBorder(this, border, canvas, bRadiuss, boxShadow);
	}

	/**
	 * Clears the style fields read by measuring and text building; background, shadow and radii
	 * keep their values.
	 */
	public void releaseResouces(){
		this.margin = null;
		this.padding = null;
		this.border = null;
		this.font = null;
		this.fontColor = null;
		this.width = null;
		this.height = null;
	}
	
	/**
	 * Holds the onclick script text taken from an a element's attribute.
	 */
	class MyLinkSpanable extends ClickableSpan {
		String event = null;

		public MyLinkSpanable(String event) {
			this.event = event;
		}

		/**
		 * The script runs against this view's bound element, not the a node; an empty script or an
		 * unbound view makes the click do nothing.
		 */
		public void onClick(View widget) {
			if (event != null && event.length() > 0 && element != null) {
				((StyledDocument)element.ownerDocument).scriptExecutor.execute(element, event);
			}
		}
	}

	/**
	 * Returns null when no element is bound.
	 */
	@Override
	public Element getBindedElement() {
		return this.element;
	}

}
