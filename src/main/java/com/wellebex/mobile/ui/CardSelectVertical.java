/*
 * A vertical picker that shows one full-height card per element child and snaps the scroll
 * position to whole cards. bindElement strips non-element children and builds one ChildView per
 * child inside a vertical Box. It then starts a background thread that downloads each child's
 * image and applies the style, which also picks the initial card from the value attribute. The
 * selected index lives in positon, and every scroll target is positon times realHeight, driven by
 * the private Scroller through computeScroll. executeItemChangeEvent copies the chosen card's
 * value onto the bound element and runs its change script. childs, imageResources and the cards in
 * contentView all share the same index.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils.TruncateAt;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.TextView;

import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.Node;
import com.wellebex.mobile.dom.StyledDocument;
import com.wellebex.mobile.embed.Embed;
import com.wellebex.mobile.net.NetClient;
import com.wellebex.mobile.net.Request;
import com.wellebex.mobile.net.RequestListener;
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

import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CardSelectVertical extends ScrollView implements Embed {
	private static final String TAG = "paging";
	
	/**
	 * Children of the bound element after clearTextElement has removed every node whose nodeType
	 * is not 1. Index i here matches card i in contentView and slot i in imageResources.
	 */
	public List<Node> childs;
	
	/* 装载子元素的view */
	protected Box contentView;
	
	/* 绑定的element */
	protected Element element;
	
	/**
	 * css的BackGround
	 */
	protected com.wellebex.mobile.render.Background background = null;

	/**
	 * 山寨slice
	 */
	protected Background9 background9 = null;
	
	/**
	 * 绘制handler
	 */
	private Handler handler = null;
	
	/**
	 * css的padding
	 */
	protected Insets padding = null;
	
	/**
	 * css的margin
	 */
	protected Insets margin = new Insets(0, 0, 0, 0);
	
	/**
	 * css的Border
	 */
	protected Border border = null;
	
	/**
	 * Border radii from the render state, passed to DrawUtil for the background, the shadow and
	 * the border.
	 */
	protected float[][] bRadiuss = null;
	
	/**
	 * The shadow's radius and offsets enlarge both the padding and the measured size, through
	 * addwidth and addheight.
	 */
	protected Shadow boxShadow = null;
	
	/**
	 * 字体
	 */
	protected Font font = null;
	
	/**
	 * 字体颜色
	 */
	protected HexColor fontColor = null;
	
	/**
	 * css的宽度
	 */
	protected Length width = null;
	
	/**
	 * css的高度
	 */
	protected Length height = null;
	
	/**
	 * 实际宽度
	 */
	protected int realWidth = 0;
	
	/**
	 * 实际高度
	 */
	protected int realHeight = 0;
	
	/**
	 * Values 0, 1 and 2 become left, center and right gravity in applyStyle; any other value
	 * leaves the horizontal gravity bits as they were.
	 */
	protected int align = -1;
	
	/**
	 * Values 0, 1 and 2 become top, center and bottom gravity; any other value leaves the vertical
	 * bits as they were.
	 */
	protected int valign = -1;
	
	/**
	 * 是否可见
	 */
	protected int visibility = 1;
	
	/**
	 * Taken from the document's renderer context in bindElement, and used to send the image
	 * requests.
	 */
	private NetClient netClient;
	
	/**
	 * Index of the selected child, or -1 before any selection. The scroll offset that matches it
	 * is positon * realHeight.
	 */
	private int positon = -1;
	
	/**
	 * Stays false until the first item change, so the initial selection sets value without running
	 * the onchange script.
	 */
	private boolean nofirst = false;
	
	/** 上下文 */
	private Context context;
	/** Scroller对象 **/
	private Scroller mScroller;
	
	/**
	 * Makes dispatchDraw refresh every card once, after measurement has set realHeight.
	 * initComponent sets it back to true.
	 */
	private boolean firstRefresh = true;
	
	/**
	 * Extra width and height from the box shadow, added to the measured size in onMeasure.
	 */
	private int addwidth = 0;
	
	private int addheight = 0;
	
	/**
	 * One slot per child, holding null until that child's image decodes. Download callbacks write
	 * it from the network side, and the views read it on the UI thread.
	 */
	public List<Bitmap> imageResources;
	
	/**
	 * Attribute names read on each child: the image URL, the two captions, the option value and,
	 * at 157, the script to run when that child becomes selected.
	 */
	private String imgsrc = "imgsrc";
	
	private String caption1 = "caption1";
	
	private String caption2 = "caption2";
	
	private String value = "value";
	
	private String event = "onchange";
	
	/**
	 * 子元素容器
	 */
	class ChildView extends LinearLayout {

		/**
		 * Show the child's caption1 and caption2 attributes, stacked at the bottom of the card.
		 */
		private TextView textTop;
		private TextView textBottom;
		private LinearLayout empty;
		/**
		 * Position of this card in childs. With -1, getView builds placeholder views and adds none
		 * of them.
		 */
		private int index = -1;
		
		public ChildView(Context context) {
			super(context);
		}
		
		/**
		 * Bottom gravity keeps the two captions at the lower edge of the card image.
		 */
		public ChildView(Context context, int index) {
			super(context);
			this.index = index;
			setOrientation(LinearLayout.VERTICAL);
			setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		}
		
		/**
		 * Builds the card: height realHeight, background from imageResources[index], then two
		 * single-line captions that end in an ellipsis. realHeight may still be 0 here, because
		 * bindElement builds the cards before any measure pass; dispatchDraw and refreshView
		 * correct this later.
		 */
		public ChildView getView() {
			if (index >= 0) {
				LayoutParams layoutParams = new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				layoutParams.height = realHeight;
				setLayoutParams(layoutParams);
				
				this.setBackgroundDrawable(new BitmapDrawable(imageResources
						.get(index)));
				
				textTop = new TextView(context);
				LayoutParams layoutParams1 = new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				textTop.setLayoutParams(layoutParams1);
				textTop.setGravity(Gravity.CENTER_HORIZONTAL
						| Gravity.CENTER_VERTICAL);
				textTop.setTextColor(Color.BLACK);
				if (font != null) {
					textTop.setTextSize(font.fontSize);
				}else {
					textTop.setTextSize(12);
				}
				textTop.setSingleLine(true);
				textTop.setEllipsize(TruncateAt.END);
				this.addView(textTop);
				// Both text views share this params object, so the 3-pixel bottom margin applies
				// to textTop as well as textBottom.
				layoutParams1.bottomMargin = 3;

				textBottom = new TextView(context);
				textBottom.setLayoutParams(layoutParams1);
				textBottom.setGravity(Gravity.CENTER_HORIZONTAL
						| Gravity.CENTER_VERTICAL);
				if (font != null) {
					textBottom.setTextSize(font.fontSize);
				}else {
					textBottom.setTextSize(12);
				}
				textBottom.setTextColor(Color.BLACK);
				textBottom.setSingleLine(true);
				textBottom.setEllipsize(TruncateAt.END);
				this.addView(textBottom);
				Element child = (Element)childs.get(index);
				String caption1Text = null;
				String caption2Text = null;
				caption1Text = child.getAttribute(caption1);
				caption2Text = child.getAttribute(caption2);
				// A missing caption attribute leaves the text view's current text as it is.
				if(caption1Text != null) {
					textTop.setText(caption1Text);
				}
				if (caption2Text != null) {
					textBottom.setText(caption2Text);
				}
			}else {
				empty = new LinearLayout(context);
				textTop = new TextView(context);
				textBottom = new TextView(context);
			}
			return this;
		}
		
		public void refreshView() {
			if (index >= 0) {
				LayoutParams layoutParams = new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				// Height and text styling are reapplied only when the measured height differs from
				// realHeight. The background and captions below are always reset, so a newly
				// downloaded bitmap appears.
				if (getMeasuredHeight() != realHeight) {
					layoutParams.height = realHeight;
					setLayoutParams(layoutParams);

					LayoutParams layoutParams1 = new LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);
					textTop.setLayoutParams(layoutParams1);
					textTop.setGravity(Gravity.CENTER_HORIZONTAL
							| Gravity.CENTER_VERTICAL);
					textTop.setTextColor(Color.BLACK);
					if (font != null) {
						textTop.setTextSize(font.fontSize);
					} else {
						textTop.setTextSize(12);
					}
					textTop.setSingleLine(true);
					textTop.setEllipsize(TruncateAt.END);
					
					layoutParams1.bottomMargin = 3;
					textBottom.setTextColor(Color.BLACK);
					textBottom.setLayoutParams(layoutParams1);
					if (font != null) {
						textBottom.setTextSize(font.fontSize);
					} else {
						textBottom.setTextSize(12);
					}
					textBottom.setGravity(Gravity.CENTER_HORIZONTAL
							| Gravity.CENTER_VERTICAL);
					textBottom.setSingleLine(true);
					textBottom.setEllipsize(TruncateAt.END);
				}
				// Wraps the slot's current bitmap; before the download finishes the slot is still
				// null.
				setBackgroundDrawable(new BitmapDrawable(imageResources
						.get(index)));
				Element child = (Element)childs.get(index);
				String caption1Text = null;
				String caption2Text = null;
				caption1Text = child.getAttribute(caption1);
				caption2Text = child.getAttribute(caption2);
				if(caption1Text != null) {
					textTop.setText(caption1Text);
				}
				if (caption2Text != null) {
					textBottom.setText(caption2Text);
				}
			}
		}
		
		/**
		 * Updates only the captions from the child's attributes; refreshSelf and
		 * refreshNextAndPrevious call it after attributes may have changed.
		 */
		public void refreshText() {
			if (index >= 0) {
				Element child = (Element) childs.get(index);
				String caption1Text = null;
				String caption2Text = null;
				caption1Text = child.getAttribute(caption1);
				caption2Text = child.getAttribute(caption2);
				if (caption1Text != null) {
					textTop.setText(caption1Text);
				}
				if (caption2Text != null) {
					textBottom.setText(caption2Text);
				}
			}
		}
	}
	
	/**
	 * 竖向card select
	 * @param context
	 * @param handler
	 */
	public CardSelectVertical(Context context, Handler handler) {
		// The handler is where download callbacks and updateComponent post their UI work.
		super(context);
		this.handler = handler;
		this.context = context;
		setVerticalScrollBarEnabled(false);
		// Separate from ScrollView's own fling. It animates the programmatic moves and the
		// snap-to-card moves.
		mScroller = new Scroller(context);
		imageResources = new ArrayList<Bitmap>();
	}

	@Override
	public void bindElement(Element element) {
		// The order matters. childs must be filtered before initComponent builds cards and before
		// the download thread indexes into it, and netClient must be set before that thread sends
		// requests.
		this.element = element;
    	this.element.bindView(this);
    	this.netClient = element.ownerDocument.getRendererContext().getNetClient();
    	//去掉所有的文本元素
    	clearTextElement();
    	//初始化
		initComponent(getContext());
		//下载资源
		new Thread(new Runnable() {
			public void run() {
				downloadResources();
			}
		}).start();
		//执行渲染，该方法必须在上面设置完初始值后执行
    	applyStyle();
    	this.element.onload();
	}
	
	/**
	 * 移除所有的文本元素
	 */
	public void clearTextElement() {
		//获取所有子元素
		childs = element.getChildNodes();
		//移除所有的文本元素
		Iterator<Node> node = childs.iterator();
		while(node.hasNext()) {
			Node n = node.next();
			if(n.nodeType != 1)
				node.remove();
		}
	}
	
	/**
	 * 下载内部资源
	 */
	public void downloadResources(){
		// Runs on its own thread. For each child whose imgsrc is non-empty, it resolves the URL
		// against the document URL and sends a request. Children without a URL, and requests that
		// throw, leave their slot null.
		if(childs.size() > 0) {
			for (int i = 0; i < childs.size(); i++) {
				final int position = i;
				// A slot is appended even for skipped children, so the list is never shorter than
				// childs and set(position) in onData cannot go past its end.
				imageResources.add(null);
				String imgurl = ((Element) childs.get(i)).getAttribute(imgsrc);
				if (imgurl == null || imgurl.length() < 1) {
					continue;
				}
				try {
					URI tempUri = URI.create(imgurl);
					URI documentURI = element.ownerDocument.url;
					tempUri = documentURI.resolve(tempUri);
					Request request = new Request(tempUri);
					request.method = 0;
					request.contentType = 98;
					request.addListener(new RequestListener() {
						public void onProgress(int progress) {
						}

						public void onData(byte[] data) {
							// After releaseResouces sets the list to null, late responses are
							// dropped.
							if (imageResources != null) {
								imageResources.set(position, BitmapFactory
										.decodeByteArray(data, 0, data.length));
								// The bitmap is decoded on the callback thread, but the card
								// refresh is posted to the handler so the view is touched only
								// there. Only that one card is redrawn.
								handler.post(new Runnable() {
									public void run() {
										if (contentView != null
												&& contentView
														.getChildAt(position) != null) {
											((ChildView) contentView
													.getChildAt(position))
													.refreshView();
										}
									}
								});
							}
						}

						public void onAfData(byte[] data) {
						}

						public void onError(Object e) {
						}
					});
					netClient.sendPacket(request);
				} catch (Exception e) {
				}
			}
		}
	}
	
	/**
	 * 初始化时添加从value属性查找跟value一致的值
	 */
	public void initValue(){
		// Selects the first child whose value attribute equals the element's value. Otherwise it
		// selects child 0, and with no children nothing is selected. A null element value matches
		// no child, because equals(null) is false.
		String initvalue = element.getAttribute("value");
		if(value != null && value.length() >= 1){
			for (int i = 0; i < childs.size(); i++) {
				Element child = (Element)childs.get(i);
				String cardValue = child.getAttribute(value);
				if(cardValue != null && cardValue.equals(initvalue)){
					setSelection(i);
					return;
				}
			}
			if(childs.size() > 0)
				setSelection(0);
		}else{
			if(childs.size() > 0)
				setSelection(0);
		}
	}

	@Override
	public void unbindElement() {
    	//请求onunload
    	if (element != null) element.onunload();
    	// onunload runs first, while element is still set. Clearing element afterwards makes later
    	// applyStyle and updateComponent calls do nothing.
    	if (contentView != null) {
    		contentView.unbindElement();
		}

    	removeAllViews();
    	removeAllViewsInLayout();
    	//开始释绑定element
    	element = null;
    	this.releaseResouces();
	}

	@Override
	public void initComponent(Context context) {
		//重置首次刷新标记
		firstRefresh = true;
		//是否是第一个
		nofirst = false;
		// Cards are built only on the first call. A later call keeps the existing contentView and
		// only resets the two flags above.
		if(contentView == null){
			contentView = new Box(context, handler);
			contentView.setOrientation(LinearLayout.VERTICAL);
			addView(contentView);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			// These params may be replaced in applyStyle when the parent is not a FrameLayout.
			setLayoutParams(lp);
			//加入子元素
			for (int index = 0; index < childs.size(); index++) {
				imageResources.add(null);
				ChildView childV = new ChildView(context, index);
				contentView.addView(childV.getView());
			}
		}
	}

	@Override
	public void destoryComponent() {
	}
	
	@Override
	public void updateComponent() {
		//根据当前收到的状态刷新
    	if (handler != null && element != null) {
    		// Posting lets callers on any thread ask for a restyle; the style is applied and
    		// redrawn on the handler's thread.
    		handler.post(new Runnable() {
    			public void run() {
    				applyStyle();
    				invalidate();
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
	
	/**
	 * scrollview的fling动作是把Scrollview当做一个view来fling，使其fling的时候带动其里面view中的childview
	 */
	@Override
	public void fling(int velocityY) {
		// Slows ScrollView's fling tenfold. For example, 3000 px/s becomes 300, so a flick travels
		// only a short way before ACTION_UP snapping takes over.
		super.fling(velocityY / 10);
	}

	@Override
	public void computeScroll() {
		// The framework calls this while drawing. Each frame moves to the Scroller's current
		// offset and invalidates again until the animation ends.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(),
					mScroller.getCurrY());
			invalidate();
		}
	}

	@Override
	public void applyStyle() {
		if (element != null) {
			// The selection is re-derived from the value attribute on every restyle, before the
			// captions are refreshed.
			initValue();
			
			refreshSelf();
			
			// parseBoolean accepts "true" in any case. The listener that returns true consumes
			// every touch, so onTouchEvent never runs and the card cannot be changed by hand.
			if (Boolean.parseBoolean(element
					.getAttribute("disable"))) {
				setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});
			} else {
				setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return false;
					}
				});
			}

			// Must run before getRenderState so the values read below reflect the current
			// attributes.
			element.refreshRenderState();
			// 父容器为framelayout
			if (getParent() != null && getParent() instanceof FrameLayout) {
				// 布局可见性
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
					setVisibility(android.view.View.VISIBLE);
				} else {
					setVisibility(android.view.View.GONE);
				}

				// 设置padding
				int paddingleft = 0;
				int paddingtop = 0;
				int paddingright = 0;
				int paddingbottom = 0;
				addwidth = 0;
				addheight = 0;
				if(padding != null) {
					paddingleft = padding.left;
					paddingtop = padding.top;
					paddingright = padding.right;
					paddingbottom = padding.bottom;
				}
				if(border != null) {
					paddingleft += border.insets.left;
					paddingtop += border.insets.top;
					paddingright += border.insets.right;
					paddingbottom += border.insets.bottom;
				}
				// The shadow adds space only on the side it falls toward. For example, radius 8
				// with offsetY 3 gives halfradius 4 and bottomadd round(7) = 7. offsetX -2 gives
				// leftadd round(6) = 6. So addwidth is 6 and addheight is 7, and a zero offset
				// adds nothing on that axis.
				if (boxShadow != null) {
					float halfradius = boxShadow.getRadius() / 2.0F;
					if (halfradius > 0) {
						float shadowoffsetx = boxShadow.getOffsetX();
						float shadowoffsety = boxShadow.getOffsetY();
						int topadd = 0, rightadd = 0, bottomadd = 0, leftadd = 0;
						if (shadowoffsety > 0) {
							if (halfradius + shadowoffsety > 0) {
								bottomadd = Math.round(halfradius
										+ shadowoffsety);
							}
						} else if (shadowoffsety != 0) {
							if (halfradius - shadowoffsety > 0) {
								topadd = Math.round(halfradius - shadowoffsety);
							}
						}
						if (shadowoffsetx > 0) {
							if (halfradius + shadowoffsetx > 0) {
								rightadd = Math.round(halfradius
										+ shadowoffsetx);
							}
						} else if (shadowoffsetx != 0) {
							if (halfradius - shadowoffsetx > 0) {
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
				// The final padding is CSS padding plus border insets plus shadow space.
				setPadding(paddingleft, paddingtop, paddingright, paddingbottom);

				// Released once every needed value has been copied into fields.
				renderState.release();
			} else {
				// 设置自身
				
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				setLayoutParams(lp);
				// 设置其他属性
				// 布局可见性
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
					setVisibility(android.view.View.VISIBLE);
				} else {
					setVisibility(android.view.View.GONE);
				}
				// 根据align和valign设置自身gravity
				int newGravity = lp.gravity;
				if (align == 0) {
					newGravity = newGravity & Gravity.VERTICAL_GRAVITY_MASK | Gravity.LEFT;
				} else if (align == 1) {
					newGravity = newGravity & Gravity.VERTICAL_GRAVITY_MASK | Gravity.CENTER_HORIZONTAL;
				} else if (align == 2) {
					newGravity = newGravity & Gravity.VERTICAL_GRAVITY_MASK | Gravity.RIGHT;
				}
				if (valign == 0) {
					newGravity = newGravity & Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.TOP;
				} else if (valign == 1) {
					newGravity = newGravity & Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.CENTER_VERTICAL;
				} else if (valign == 2) {
					newGravity = newGravity & Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.BOTTOM;
				}
				// lp is the object already passed to setLayoutParams, so the gravity and margins
				// set on it here reach the view through that same object.
				lp.gravity = newGravity;

				// 设置padding
				int paddingleft = 0;
				int paddingtop = 0;
				int paddingright = 0;
				int paddingbottom = 0;
				addwidth = 0;
				addheight = 0;
				if(padding != null) {
					paddingleft = padding.left;
					paddingtop = padding.top;
					paddingright = padding.right;
					paddingbottom = padding.bottom;
				}
				if(border != null) {
					paddingleft += border.insets.left;
					paddingtop += border.insets.top;
					paddingright += border.insets.right;
					paddingbottom += border.insets.bottom;
				}
				if (boxShadow != null) {
					float halfradius = boxShadow.getRadius() / 2.0F;
					if (halfradius > 0) {
						float shadowoffsetx = boxShadow.getOffsetX();
						float shadowoffsety = boxShadow.getOffsetY();
						int topadd = 0, rightadd = 0, bottomadd = 0, leftadd = 0;
						if (shadowoffsety > 0) {
							if (halfradius + shadowoffsety > 0) {
								bottomadd = Math.round(halfradius
										+ shadowoffsety);
							}
						} else if (shadowoffsety != 0) {
							if (halfradius - shadowoffsety > 0) {
								topadd = Math.round(halfradius - shadowoffsety);
							}
						}
						if (shadowoffsetx > 0) {
							if (halfradius + shadowoffsetx > 0) {
								rightadd = Math.round(halfradius
										+ shadowoffsetx);
							}
						} else if (shadowoffsetx != 0) {
							if (halfradius - shadowoffsetx > 0) {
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
				setPadding(paddingleft, paddingtop, paddingright, paddingbottom);
				if(margin != null) {
					lp.leftMargin = margin.left;
					lp.topMargin = margin.top;
					lp.rightMargin = margin.right;
					lp.bottomMargin = margin.bottom;
				}
				renderState.release();
			}
			
		}
	}

	/**
	 * 执行选项改变事件
	 * @param nowPos
	 */
	public void executeItemChangeEvent(int nowPos) {
		// Indexes past the last child are ignored, and so is a repeated index. Only a real change
		// updates positon and the element's value, which becomes "" when the child has no value
		// attribute.
		if (nowPos > childs.size() - 1) {
			return;
		}
		if (positon != nowPos) {
			positon = nowPos;
			Element child = (Element)childs.get(positon);
			String selectValue = child.getAttribute(value);
			// 当value属性为空时，给value保护默认值""
			element.setAttribute("value", selectValue==null?"":selectValue);
			//手机调试时
			if(ActivityStore.debugon){
				if (selectValue == null) {
					selectValue = "";
				}
				Log.e("--selectvalue--",selectValue);
			}
			// The script comes from the selected child's onchange attribute, not the bound
			// element's. It runs for every change after the first.
			if (nofirst) {
				//执行onchange事件
				((StyledDocument)element.ownerDocument).scriptExecutor.execute(element, child.getAttribute(event));
			}else {
				nofirst = true;
			}
		}
	}
	
	
	/**
	 * 改变选项
	 * @param pos
	 */
	public void setSelection(int pos) {
		// realHeight is first refreshed from the measured height. If that is still 0, the scroll
		// distance is 0, and onMeasure later re-scrolls to positon.
		realHeight  = getMeasuredHeight();
		if (pos != positon && pos >= 0 && pos < childs.size()) {
			if (positon == -1) {
				// Starts from the top at 2 ms per pixel. For example, pos 2 with realHeight 200
				// scrolls 400 px over 800 ms.
				mScroller.startScroll(0, 0, 0, (pos) * realHeight, realHeight
						* (pos) * 2);
				executeItemChangeEvent(pos);
			}else {
				// Moves from the current card. For example, positon 3 to pos 1 with realHeight 200
				// starts at y 600 and moves -400 px over 800 ms. The animation advances on the
				// next draw, through computeScroll.
				mScroller.startScroll(0, positon * realHeight, 0, (pos - positon) * realHeight, Math.abs(pos - positon) * realHeight * 2);
				executeItemChangeEvent(pos);
			}
		}
	}
	
	/**
	 * 刷新当前view及其前后view
	 */
	public void refreshNextAndPrevious() {
		// Refreshes the captions of the selected card and its neighbours. With positon -1 only the
		// third test passes, so just card 0 is refreshed.
		if (positon > 0) {
			((ChildView) contentView.getChildAt(positon - 1)).refreshText();
		}
		if (positon >= 0) {
			((ChildView) contentView.getChildAt(positon)).refreshText();
		}
		if (positon < childs.size() - 1) {
			((ChildView) contentView.getChildAt(positon + 1)).refreshText();
		}
	}
	
	/**
	 * 刷新自己
	 */
	public void refreshSelf() {
		// Only the selected card's captions are refreshed; nothing happens before the first
		// selection.
		if (positon >= 0) {
			((ChildView) contentView.getChildAt(positon)).refreshText();
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// super runs first, so ScrollView always scrolls with the finger. The selection and snap
		// logic below runs only when the script executor lets the last focused element pass, and
		// only then does this return true.
		boolean ret = false;
        super.onTouchEvent(event);
        requestFocus();
        requestFocusFromTouch();
		Element lastfocus = this.element.ownerDocument.getLastFocusElement();
		StyledDocument document = (StyledDocument)this.element.ownerDocument;
		if (document.scriptExecutor.checkCanPass(lastfocus)) {
	        int action = event.getAction();
	        switch (action) {
	        case MotionEvent.ACTION_DOWN:
	        	
	            break;

	        case MotionEvent.ACTION_UP:
	        	refreshNextAndPrevious();
	        	// 松手后对齐到最近的一项
	        	int scrollPos = getScrollY();
	        	int scrollDis = scrollPos % realHeight;
	        	if (scrollDis > realHeight / 2) {
	        		mScroller.startScroll(0, scrollPos, 0, realHeight - scrollDis, (realHeight - scrollDis) * 2);
				}else {
					mScroller.startScroll(0, scrollPos, 0, -scrollDis, scrollDis * 2);
				}
	        	
	            break;
	        case MotionEvent.ACTION_MOVE:
	        	// While dragging, the selection follows the nearest card. For example, scrollY 530
	        	// with realHeight 200 has remainder 130 > 100, so index 530/200 + 1 = 3 is chosen.
	        	int scrollY = getScrollY();
				int scroll = scrollY % realHeight;
				if (scroll > realHeight / 2) {
					executeItemChangeEvent((scrollY / realHeight) + 1);
				}else {
					executeItemChangeEvent((scrollY / realHeight));	
				}
	           
	            break;
	        }
	        ret = true;
		}
		return ret;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		//定义
		int specMode = MeasureSpec.getMode(MeasureSpec.EXACTLY);
    	int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);   //获取的是父容器的尺寸
    	int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
    	// The parent's offered size becomes the default, before the shadow extra is added.
    	realWidth = measuredWidth;
    	realHeight = measuredHeight;
    	measuredWidth += addwidth;
    	measuredHeight += addheight;
    	//计算宽高
    	RenderState parentRenderState = null;
    	Insets paPaddingInsets = null;
    	Insets paBorderInsets = null;
		// Parent padding and border are read only when a parent element exists; the percentage
		// branches then subtract them.
		if (element != null && element.getParentElement() != null) {
			parentRenderState = element.getParentElement().getRenderState();
			paPaddingInsets = parentRenderState.getPaddingInsets();
			paBorderInsets = parentRenderState.getBorder().insets;
		}
    	//count width
    	Component webcontainer = null;
    	if (width != null) {
			// Type 2 is a percentage of the parent component's real width, minus this view's
			// margins and the parent's padding and border. For example, 400 − 20 − 10 gives 370,
			// and 50% of that is 185. Type 1 is an absolute value. Either result then gets
			// addwidth added.
			if (width.lengthType == 2) {
				webcontainer = (Component)element.getParentElement().getView();
				if (parentRenderState != null) {
					measuredWidth = (int) (((webcontainer.getRealWidth()
							- margin.left - margin.right - paPaddingInsets.left - paPaddingInsets.right - paBorderInsets.left - paBorderInsets.right)
							* (width.value / 100.0)));
				}else {
					measuredWidth = (int) (webcontainer.getRealWidth() * (width.value / 100.0));
				}
			}
			if (width.lengthType == 1) {
				measuredWidth = width.value;
			}
			measuredWidth += addwidth;
			realWidth = measuredWidth;
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(measuredWidth, specMode);
		}
    	//count height
    	if (height != null) {
			if (height.lengthType == 2) {
				webcontainer = (Component)element.getParentElement().getView();
				if (parentRenderState != null) {
					measuredHeight = (int) ((webcontainer.getRealHeight()
							- margin.top - margin.bottom - paPaddingInsets.top - paPaddingInsets.bottom - paBorderInsets.top - paBorderInsets.bottom) * (height.value / 100.0));
				}else {
					measuredHeight = (int) (webcontainer.getRealHeight() * (height.value / 100.0));
				}
			}
			if (height.lengthType == 1) {
				measuredHeight = height.value;
			}
			measuredHeight += addheight;
			// realHeight includes the shadow extra. It is also the card height and the scroll step
			// used by every selection and snap.
			realHeight = measuredHeight;
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(measuredHeight, specMode);
		}
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    	// After a size change, or when setSelection ran before any measurement, the offset no
    	// longer equals positon * realHeight. The view then re-animates from 0 to the selected
    	// card and refreshes its neighbours' captions.
    	if (positon != -1 && getScrollY() != positon * realHeight) {
    		mScroller.startScroll(0, 0, 0, (positon) * realHeight, (positon)
					* realHeight * 2);
			refreshNextAndPrevious();
			invalidate();
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// 画背景
		DrawUtil.drawBackground9(this, background9, canvas,bRadiuss, boxShadow);
		DrawUtil.drawBackground(this, background, canvas,bRadiuss, boxShadow);
		super.onDraw(canvas);
		// 画边框
		DrawUtil.drawBorder(this, border, canvas,
					bRadiuss, boxShadow);
		
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		//第一次绘制的时候需要对子元素进行一次调整
		if (firstRefresh) {
			for (int i = 0; i < childs.size(); i++) {
				((ChildView) contentView.getChildAt(i)).refreshView();
			}
			firstRefresh = false;
		}
		super.dispatchDraw(canvas);
	}
	
	@Override
	public void releaseResouces() {
		//释放属性
		margin = null;
		padding = null;
		border = null;
		font = null;
		fontColor = null;
		width = null;
		height = null;
		//图片资源
		if (imageResources != null) {
			for (Bitmap temp : imageResources) {
				if(temp != null) {
					temp.recycle();
				}
			}
			imageResources.clear();
			imageResources = null;
		}
	}

	@Override
	public ArrayList<Element> getEmbedParams() {
		return null;
	}
	
	@Override
	public Element getBindedElement() {
		return element;
	}

}
