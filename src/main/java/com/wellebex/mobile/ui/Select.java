/*
 * A drop-down select box built on a single-line text field that reflects a DOM element.
 * bindElement fills an adapter with the element's child elements, and applyStyle works out the
 * selected caption, hint, padding, gravity, font and layout parameters from the element and its
 * render state. Lifting a finger opens a single-choice dialog over the adapter. Picking an item
 * writes its value back into the element, shows its caption, and fires the element's onselect and
 * the item's onclick. onMeasure resolves pixel or percent sizes against the parent view, and
 * onDraw paints the background and border around the text through DrawUtil.
 */
package com.wellebex.mobile.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.Node;
import com.wellebex.mobile.dom.StyledDocument;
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

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 选择框组件
 */
public class Select extends EditText implements Component, DialogInterface.OnClickListener {
	private static final String TAG = "Select";

	// 元素
	protected Element element;

	// 背景
	protected Background background = null;
	/**
	 * Nine-patch background, drawn in onDraw before the plain background.
	 */
	protected Background9 background9 = null;
	// padding
	protected Insets padding = null;
	/**
	 * Starts as zero insets. Only the non-FrameLayout branch of applyStyle replaces it, and
	 * onMeasure subtracts it when resolving percent sizes.
	 */
	protected Insets margin = new Insets(0, 0, 0, 0);
	// 边框
	protected Border border = null;
    // 圆角
    protected float[][] bRadiuss = null;
    // 阴影
    protected Shadow boxShadow = null;
	// 字体
	protected Font font = null;
	protected HexColor fontColor = null;
	// 布局
	protected Length width = null;
	protected Length height = null;
	// 实际宽高
	protected int realWidth = 0;
	/**
	 * Size recorded by onMeasure, including shadow space when a width or height is set.
	 * getRealWidth and getRealHeight expose it, and onMeasure calls the same getters on the
	 * parent's view to resolve percentages.
	 */
	protected int realHeight = 0;

	/**
	 * 0, 1 and 2 map to left, center and right (align) or top, center and bottom (valign) inside
	 * the parent. -1 leaves the layout gravity alone. Used only when the parent is not a
	 * FrameLayout.
	 */
	protected int align = -1;
	protected int valign = -1;
	// 可见性
	protected int visibility = 1;
	/**
	 * 0, 1 and 2 map to left, center and right text gravity. Any other value leaves the current
	 * gravity untouched.
	 */
	private int textAlign = -1;
	// handler
	private Handler handler = null;
	/**
	 * Parsed from the "disable" attribute. When true, touches are swallowed without effect and
	 * focus changes fire neither onfocus nor onblur.
	 */
	private boolean disabled = false;
	/**
	 * True when applyStyle finds a child whose value equals the element's value.
	 */
	private boolean hasdefault = false;

	/**
	 * Used as both the hint and the dialog title. It starts empty rather than null, so
	 * performClick sets an empty title when no tip attribute exists.
	 */
	private String tip = "";
	/**
	 * Position among the element's nodeType-1 children, which is the same order the adapter holds
	 * them in. -1 opens the dialog with nothing checked.
	 */
	private int selectIndex = -1;
	protected Context context;
	/**
	 * Dialog currently open. onClick clears it, and onTouchEvent uses it to avoid opening a second
	 * dialog.
	 */
	private AlertDialog mPopup;
	private ElementAdapter eAdapter;
	// 阴影宽高
	private int addwidth = 0;
	/**
	 * Extra pixels taken by the box shadow. applyStyle computes them and onMeasure adds them to
	 * the measured size.
	 */
	private int addheight = 0;

	/**
	 * The cursor is hidden and the view background made transparent so only DrawUtil's painting
	 * shows. Single-line mode with end ellipsis cuts long captions.
	 */
	public Select(Context context, Handler handler) {
		super(context);
		this.handler = handler;
		this.context = context;
		this.setCursorVisible(false);
		this.setBackgroundColor(Color.TRANSPARENT);
		this.setSingleLine();
		this.setEllipsize(TextUtils.TruncateAt.END);
	}

	/**
	 * Order matters here. The element is bound first, then the adapter is filled with nodeType-1
	 * children in document order. applyStyle needs that same element and child order to compute
	 * selectIndex, and onload fires last, after the view has been styled.
	 */
	@Override
	public void bindElement(Element element) {
		this.element = element;
		this.element.bindView(this);
		this.initComponent(this.getContext());
		ElementAdapter elementAdapter = new ElementAdapter(getContext(),
				this.element,
				R.layout.simple_spinner_dropdown_item);
		eAdapter = elementAdapter;
		ArrayList<Node> items = this.element.getChildNodes();
		Iterator<Node> it = items.iterator();

		while (it.hasNext()) {
			Element itemEl = (Element) it.next();
			if (itemEl.nodeType == 1) {
				elementAdapter.add(itemEl);
			}
		}
		this.applyStyle();
		this.element.onload();
	}

	/**
	 * The element is dropped before style references are released, so later updateComponent calls
	 * do nothing.
	 */
	@Override
	public void unbindElement() {
		this.element = null;
		this.releaseResouces();
	}

	/**
	 * The value attribute changes at once, while the text changes later on the handler. The text
	 * becomes a single space rather than empty, so the hint stays hidden until applyStyle next
	 * clears the text.
	 */
	public void clear() {
		this.element.setAttribute("value", "");
		this.handler.post(new Runnable() {
			@Override
			public void run() {
				Select.this.setText(" ");
			}
		});
	}

	@Override
	public void initComponent(Context context) {

	}

	@Override
	public void destoryComponent() {

	}

	/**
	 * Both restyle and redraw are posted through the handler. Nothing happens when there is no
	 * handler or no bound element.
	 */
	@Override
	public void updateComponent() {
		if (this.handler != null && this.element != null) {
			this.handler.post(new Runnable() {
				@Override
				public void run() {
					Select.this.applyStyle();
					Select.this.invalidate();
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
	 * First works out the selection from the "value" attribute, then reads the render state and
	 * applies styling. The styling path differs depending on whether the parent is a FrameLayout.
	 * The method runs again on every touch and on every focus change.
	 */
	@Override
	public void applyStyle() {
		if (this.element != null) {
			this.disabled = Boolean.parseBoolean(this.element
					.getAttribute("disable"));
			ArrayList<Node> items = element.getChildNodes();
			String ownValue = this.element.getAttribute("value");
			// id counts only nodeType-1 children, including those without a caption, so it matches
			// adapter positions. Example: children A (value "x"), a text node, and B (value "y"),
			// with element value "y", give selectIndex 1 and B's caption. If several children
			// match, the last one wins.
			int id = 0;
			this.hasdefault = false;
			this.selectIndex = -1;
			if (ownValue != null && ownValue.length() > 0) {
				Iterator<Node> it = items.iterator();
				while (it.hasNext()) {
					Element itemEl = (Element) it.next();
					if (itemEl.nodeType == 1) {
						String caption = itemEl.getAttribute("caption");
						if (caption != null) {
							if (ownValue.equals(itemEl.getAttribute("value"))) {
								this.hasdefault = true;
								this.selectIndex = id;
								this.setText(caption);
							}
						}
						id++;
					}
				}

			}
			// With no match, the text is emptied so the tip hint shows instead.
			if (!this.hasdefault){
				this.setText("");
			}
			String attrtip = this.element.getAttribute("tip");
			// The tip only changes when the attribute is non-empty, so an earlier tip stays if the
			// attribute is later removed.
			if (attrtip != null && attrtip.length() > 0) {
				this.tip = attrtip;
				this.setHint(this.tip);
			}
			// 根据RenderState进行样式处理
			this.element.refreshRenderState();
			// Inside a FrameLayout, no layout params, margin, align or valign are set, and bold is
			// drawn by fake-bolding the paint. Otherwise new LinearLayout params are built on each
			// call.
			if (this.getParent() != null
					&& this.getParent() instanceof FrameLayout) {
                RenderState renderState = this.element.getRenderState();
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
                // For left or right, the first step keeps the horizontal bits and forces vertical
                // centering. The second step keeps the vertical bits and sets the side, so the
                // result is vertical center plus that side.
                int newTGravity = this.getGravity();
                if (this.textAlign == 0) {
                    newTGravity = (newTGravity & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.CENTER_VERTICAL;
                    newTGravity = (newTGravity & Gravity.VERTICAL_GRAVITY_MASK) | Gravity.LEFT;
                    this.setGravity(newTGravity);
                } else if (this.textAlign == 1) {
                    this.setGravity(Gravity.CENTER);
                } else if (this.textAlign == 2) {
                    newTGravity = (newTGravity & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.CENTER_VERTICAL;
                    newTGravity = (newTGravity & Gravity.VERTICAL_GRAVITY_MASK) | Gravity.RIGHT;
                    this.setGravity(newTGravity);
                }
                // The total padding is the style padding plus the border insets plus the shadow
                // space. This keeps the text inside the border and the shadow that DrawUtil draws.
                int paddingleft = 0;
                int paddingtop = 0;
                int paddingright = 0;
                int paddingbottom = 0;
                this.addwidth = 0;
                this.addheight = 0;
                if (padding != null) {
                    paddingleft = padding.left;
                    paddingtop  = padding.top;
                    paddingright = padding.right;
                    paddingbottom = padding.bottom;
                }
                if (this.border != null) {
                    paddingleft += this.border.insets.left;
                    paddingtop += this.border.insets.top;
                    paddingright += this.border.insets.right;
                    paddingbottom += this.border.insets.bottom;
                }
                // Shadow space is half the blur radius plus the offset, added only on the side the
                // offset points to; a zero offset adds nothing on that axis. Example: radius 8,
                // offsetX 3, offsetY -2 gives halfradius 4, rightadd round(7)=7, topadd
                // round(6)=6, addwidth 7 and addheight 6.
                if (this.boxShadow!= null) {
                    float halfradius = this.boxShadow.getRadius()/2;
                    if (halfradius > 0) {
                        float shadowoffsetx = this.boxShadow.getOffsetX();
                        float shadowoffsety = this.boxShadow.getOffsetY();
                        int topadd = 0;
                        int rightadd = 0;
                        int bottomadd = 0;
                        int leftadd = 0;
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
                // Fake bold is reset on every call and set again only for style 1. Style 2
                // switches to the italic default typeface.
                if (this.font != null) {
                    this.setTextSize(this.font.fontSize);
                    this.getPaint().setFakeBoldText(false);
                    if (this.font.fontStyle == 1) {
                        this.getPaint().setFakeBoldText(true);
                    } else if (this.font.fontStyle == 2) {
                        setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
                    }
                }
                if (this.fontColor != null) {
                    this.setTextColor(this.fontColor.getRGB());
                }
                // Released only after every value needed from it has been read.
                renderState.release();
			} else {
				// These wrap-content params replace any params the parent gave this view, on every
				// call.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
				this.setLayoutParams(lp);
                RenderState renderState = this.element.getRenderState();
                this.visibility = renderState.getVisibility();
                this.align = renderState.getAlign();
                this.valign = renderState.getVAlign();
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
                this.textAlign = renderState.getTextAlign();
                if (this.visibility == 1) {
                    this.setVisibility(View.VISIBLE);
                } else {
                    this.setVisibility(View.GONE);
                }
                int newTGravity = this.getGravity();
                if (this.textAlign == 0) {
                    newTGravity = (newTGravity & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.CENTER_VERTICAL;
                    newTGravity = (newTGravity & Gravity.VERTICAL_GRAVITY_MASK) | Gravity.LEFT;
                    this.setGravity(newTGravity);
                } else if (this.textAlign == 1) {
                    this.setGravity(Gravity.CENTER);
                } else if (this.textAlign == 2) {
                    newTGravity = (newTGravity & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.CENTER_VERTICAL;
                    newTGravity = (newTGravity & Gravity.VERTICAL_GRAVITY_MASK) | Gravity.RIGHT;
                    this.setGravity(newTGravity);
                }
                // align rewrites only the horizontal bits and valign only the vertical bits, so
                // each keeps the other axis as set.
                int newGravity = lp.gravity;
                if (this.align == 0) {
                    newGravity = (newGravity & Gravity.VERTICAL_GRAVITY_MASK) | Gravity.LEFT;
                } else if (this.align == 1) {
                    newGravity = (newGravity & Gravity.VERTICAL_GRAVITY_MASK) | Gravity.CENTER_HORIZONTAL;
                } else if (this.align == 2) {
                    newGravity = (newGravity & Gravity.VERTICAL_GRAVITY_MASK) | Gravity.RIGHT;
                }
                if (this.valign == 0) {
                    newGravity = (newGravity & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.TOP;
                } else if (this.valign == 1) {
                    newGravity = (newGravity & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.CENTER_VERTICAL;
                } else if (this.valign == 2) {
                    newGravity = (newGravity & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.BOTTOM;
                }
                lp.gravity = newGravity;
                int paddingleft = 0;
                int paddingtop = 0;
                int paddingright = 0;
                int paddingbottom = 0;
                this.addwidth = 0;
                this.addheight = 0;
                if (padding != null) {
                    paddingleft = padding.left;
                    paddingtop  = padding.top;
                    paddingright = padding.right;
                    paddingbottom = padding.bottom;
                }
                if (this.border != null) {
                    paddingleft += this.border.insets.left;
                    paddingtop += this.border.insets.top;
                    paddingright += this.border.insets.right;
                    paddingbottom += this.border.insets.bottom;
                }
                if (this.boxShadow!= null) {
                    float halfradius = this.boxShadow.getRadius()/2;
                    if (halfradius > 0) {
                        float shadowoffsetx = this.boxShadow.getOffsetX();
                        float shadowoffsety = this.boxShadow.getOffsetY();
                        int topadd = 0;
                        int rightadd = 0;
                        int bottomadd = 0;
                        int leftadd = 0;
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
                // Margins go into the layout params only when the render state supplied them.
                if (this.margin != null) {
                    lp.leftMargin = this.margin.left;
                    lp.topMargin = this.margin.top;
                    lp.rightMargin = this.margin.right;
                    lp.bottomMargin = this.margin.bottom;
                }
                // In this branch bold comes from a real bold typeface instead of fake bold.
                if (this.font != null) {
                    this.setTextSize(this.font.fontSize);
                    if (this.font.fontStyle == 1) {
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
	 * Returns true for every event, so even a disabled select consumes touches. Down and up toggle
	 * element.hover and restyle. On up, the dialog opens only if none is showing, and only after
	 * hiding input for the last focused element and getting true from the script executor's
	 * checkElment for it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!this.disabled) {
			this.requestFocus();
			this.requestFocusFromTouch();
			int eventAction = event.getAction();
			switch (eventAction) {
			case MotionEvent.ACTION_DOWN:
				if (this.element != null) {
					this.element.hover = true;
				}
				this.applyStyle();
				break;
			case MotionEvent.ACTION_UP:

				if (this.element != null) {
					this.element.hover = false;
				}
				this.applyStyle();

				if (this.mPopup == null || this.mPopup != null
						&& !this.mPopup.isShowing()) {
					Element lastFocus = this.element.ownerDocument
							.getLastFocusElement();
					((StyledDocument) this.element.ownerDocument).scriptExecutor
							.hideInput(lastFocus);
					if (((StyledDocument) this.element.ownerDocument).scriptExecutor
							.checkElment(lastFocus)) {
						this.performClick();
					}
				}
				break;
			default:
				break;
			}
		}
		return true;
	}

	/**
	 * Focus gained fires onfocus and focus lost fires onblur, each followed by a restyle. Both are
	 * skipped while disabled.
	 */
	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		if (focused) {
			if (!this.disabled) {
				if (this.element != null) {
					this.element.onfocus();
				}
				this.applyStyle();
			}
		} else {
			if (!this.disabled) {
				if (this.element != null) {
					this.element.onblur();
				}
				this.applyStyle();
			}
		}
	}

	/**
	 * Sizes given in the element's style become EXACTLY specs. Example: parent real width 300,
	 * margins 10+10, parent padding 5+5, parent border 1+1, width 50% gives (300-20-10-2)*0.5 =
	 * 134, plus addwidth. Without a width or height, the incoming spec is passed through and
	 * realWidth or realHeight keeps the spec size.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int specMode = MeasureSpec.EXACTLY;
		int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
		int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);

		// 记录实际的宽度和高度
		this.realWidth = measuredWidth;
		this.realHeight = measuredHeight;
        measuredWidth += this.addwidth;
        measuredHeight += this.addheight;
		RenderState paRenderState = null;
		Insets paPaddingInsets = null;
		Insets paBorderInsets = null;
		// Parent padding and border are subtracted only when the element has a parent element.
		// Otherwise the percentage applies to the parent view's whole real size.
		if (this.element != null
				&& this.element.getParentElement() != null) {
            paRenderState = this.element.getParentElement().getRenderState();
            paPaddingInsets = paRenderState.getPaddingInsets();
            paBorderInsets = paRenderState.getBorder().insets;
		}
		Component parentView;
		if (width != null) {
			// 2: 百分比, 1: 像素
			if (width.lengthType == 2) {
				parentView = (Component) this.element.getParentElement().getView();
				if (paRenderState != null) {
                    measuredWidth = (int) ((parentView.getRealWidth()
                            - this.margin.left - this.margin.right
                            - paPaddingInsets.left - paPaddingInsets.right
                            - paBorderInsets.left - paBorderInsets.right) * (this.width.value / 100.0));
				} else {
                    measuredWidth = (int) (parentView.getRealWidth() * (this.width.value / 100.0));
				}
			}
			if (width.lengthType == 1) {
				measuredWidth = width.value;
			}
            measuredWidth += this.addwidth;
			this.realWidth = measuredWidth;
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(measuredWidth, specMode);
		}

		if (this.height != null) {
			if (this.height.lengthType == 2) {
				parentView = (Component) this.element.getParentElement().getView();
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

		// The super call measures the text with the possibly replaced exact specs.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Layering runs from back to front: nine-patch background, then plain background, then the
	 * text from super, then the border on top. Each DrawUtil call receives the same corner radii
	 * and shadow.
	 */
	@Override
	protected void onDraw(Canvas canvas) {

		DrawUtil.drawBackground9(this, this.background9, canvas,
                this.bRadiuss, this.boxShadow);
		DrawUtil.drawBackground(this, this.background, canvas,
                this.bRadiuss, this.boxShadow);

		super.onDraw(canvas);
		DrawUtil.drawBorder(this, this.border, canvas,
                this.bRadiuss, this.boxShadow);
	}

	/**
	 * Drops the margin, padding, border, font, size and adapter references. The backgrounds, radii
	 * and shadow are kept for drawing.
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

		this.eAdapter = null;

	}

	/**
	 * The dialog opens only when no OnClickListener handled the click. It lists the adapter's
	 * items with selectIndex checked, and this view receives the choice. Opening the dialog counts
	 * as handled.
	 */
	@Override
	public boolean performClick() {

		boolean handled = super.performClick();

		if (!handled) {
			handled = true;
			Context context = getContext();
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			if (this.tip != null) {
				builder.setTitle(this.tip);
			}
			this.mPopup = builder.setSingleChoiceItems(this.eAdapter,
					this.selectIndex, this).show();
		}

		return handled;
	}

	/**
	 * which is an adapter position, so it is stored as selectIndex to check that item next time.
	 * The dialog is dismissed and mPopup cleared so a later tap can open a new one. The value,
	 * caption and onselect apply only while an element is bound, but the item's onclick fires
	 * regardless.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.selectIndex = which;
		Element itemEl = (Element) this.eAdapter
				.getItem(which);
		dialog.dismiss();
		this.mPopup = null;
		if (this.element != null) {
			this.element.setAttribute("value", itemEl.getAttribute("value"));
			this.setText(itemEl.getAttribute("caption"));
			this.element.onselect();
		}
		itemEl.onclick();
	}

	@Override
	public Element getBindedElement() {
		return this.element;
	}

}
