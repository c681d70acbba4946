/*
 * A FrameLayout that renders one bound document element as a box with its own size, padding,
 * background, nine-patch background and border, and hosts child components. bindElement stores the
 * element and calls applyStyle, which copies the element's render state into fields; onMeasure
 * sizes the box from those fields and records realWidth and realHeight; draw paints the
 * decorations. onLayout places ordinary children by FrameLayout gravity, then moves every
 * position-1 component listed by the owner document into this box at a computed offset. When the
 * element has an onslideleft or onslideright attribute, a fast horizontal fling runs that
 * attribute's script.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.wellebex.mobile.dom.Document;
import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.StyledDocument;
import com.wellebex.mobile.hsbrowser.HSRendererContext;
import com.wellebex.mobile.render.Background;
import com.wellebex.mobile.render.Background9;
import com.wellebex.mobile.render.Border;
import com.wellebex.mobile.render.ComponentDetails;
import com.wellebex.mobile.render.Font;
import com.wellebex.mobile.render.HexColor;
import com.wellebex.mobile.render.Insets;
import com.wellebex.mobile.render.Length;
import com.wellebex.mobile.render.RenderState;
import com.wellebex.mobile.tool.ActivityStore;

import java.util.List;

/**
 * Children may read this box's realWidth and realHeight to resolve their own percentage lengths,
 * and every Component passed to the add and remove methods must also be a View.
 */
public class HsmlBox extends FrameLayout implements Container {

	/**
	 * The bound element; null until bindElement and again after unbindElement, and most methods do
	 * nothing while it is null.
	 */
	protected Element element;

	/**
	 * Touch tracking has two states: at rest, or a horizontal drag that onInterceptTouchEvent has
	 * taken over from the children.
	 */
	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;

	/**
	 * 背景
	 */
	protected Background background = null;

	/**
	 * 九宫背景
	 */
	protected Background9 background9 = null;

	/**
	 * 字体
	 */
	protected Font font = null;

	/**
	 * 字体颜色
	 */
	protected HexColor fontColor = null;

	/**
	 * 内填充
	 */
	protected Insets padding = null;

	/**
	 * 边框
	 */
	protected Border border = null;

	/**
	 * 宽度
	 */
	protected Length width = null;

	/**
	 * 高度
	 */
	protected Length height = null;

	/**
	 * 是否可见
	 */
	protected int visibility = 1;

	/**
	 * 真实宽度
	 */
	protected int realWidth = 0;

	/**
	 * 真实高度
	 */
	protected int realHeight = 0;

	/**
	 * 线程通信
	 */
	private Handler handler = null;

	public HsmlBox(Context context, Handler handler) {
		super(context);
		this.handler = handler;
		// applyStyle, reached through bindElement, reads the element's render state; this color is
		// only the view's starting background.
		setBackgroundColor(Color.WHITE);
		// Used by onInterceptTouchEvent as the minimum horizontal travel before a drag counts as a
		// slide.
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		final int count = getChildCount();

		// Child bounds are relative to this view, so the origin is 0,0 and the far edges are this
		// view's own width and height.
		final int parentLeft = 0;
		final int parentRight = right - left;
		final int parentTop = 0;
		final int parentBottom = bottom - top;

		Element bodyElement = null;
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				// If more than one visible child is a VContainer, the last one wins; its element
				// is the body used as the fallback frame for positioned components.
				if (child instanceof VContainer) {
					bodyElement = ((VContainer) child).getBindedElement();
				}
				final ViewGroup.LayoutParams lp = child.getLayoutParams();
				if (lp instanceof LayoutParams) {
					final LayoutParams flp = (LayoutParams) lp;
					final int width = child.getMeasuredWidth();
					final int height = child.getMeasuredHeight();

					int childLeft = parentLeft;
					int childTop;
					final int gravity = flp.gravity;
					// A gravity of -1 means no gravity was set: the child goes to the left edge,
					// ignoring leftMargin, and only topMargin is applied.
					if (gravity != -1) {
						final int horizontalGravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
						final int verticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;

						switch (horizontalGravity) {
						case Gravity.CENTER_HORIZONTAL:
							// Example: parent width 400, child width 100, no margins gives (400 +
							// 0 + 0 - 100) / 2 = 150.
							childLeft = parentLeft
									+ (parentRight - parentLeft
											+ flp.leftMargin + flp.rightMargin - width)
									/ 2;
							break;
						case Gravity.RIGHT:
							// Right-aligned: the child's right edge sits rightMargin pixels inside
							// the parent's right edge.
							childLeft = parentRight - width - flp.rightMargin;
							break;
						case Gravity.LEFT:
						default:
							childLeft = parentLeft + flp.leftMargin;
						}

						switch (verticalGravity) {
						case Gravity.CENTER_VERTICAL:
							childTop = parentTop
									+ (parentBottom - parentTop
											+ flp.topMargin + flp.bottomMargin - height)
									/ 2;
							break;
						case Gravity.BOTTOM:
							childTop = parentBottom - height - flp.bottomMargin;
							break;
						case Gravity.TOP:
						default:
							childTop = parentTop + flp.topMargin;
						}
					} else {
						childTop = parentTop + flp.topMargin;
					}

					child.layout(childLeft, childTop, childLeft + width,
							childTop + height);
				}
			}
		}

		/*
		 * 定位子元素的部分
		 */
		if (element != null && bodyElement != null
				&& element.ownerDocument != null) {
			// This pass runs only when both this box's element and a body child exist; body size
			// is read from the body view's bounds, which the loop above has just set.
			final List<ComponentDetails> posCompDetailsList = element.ownerDocument
					.getPositionComponentsList();
			final int bodyw = bodyElement.getView().getWidth();
			final int bodyh = bodyElement.getView().getHeight();
			final int size = posCompDetailsList.size();
			for (int j = 0; j < size; j++) {
				final ComponentDetails posCompdetails = posCompDetailsList
						.get(j);

				final Component posComponent = posCompdetails.getComponent();
				final View posView = (View) posComponent;
				final Element posElement = posComponent.getBindedElement();
				if (posElement != null) {
					final RenderState rState = posElement.getRenderState();
					final int posType = rState.getPosition();
					final Length posLeft = rState.getLeft();
					final Length posRight = rState.getRight();
					final Length posTop = rState.getTop();
					final Length posBottom = rState.getBottom();
					final int posWidth = posCompdetails.getWidth();
					final int posHeight = posCompdetails.getHeight();
					// Only entries whose position type is 1 are moved; all others are left where
					// the first loop put them.
					if (1 == posType) {
						int rencentPviewtop = 0;
						int rencentPviewleft = 0;
						View recentPosParentView = null;
						// Walks back through the entries listed before this one and takes the
						// first whose element satisfies isPosterity; that entry's view becomes the
						// reference frame.
						for (int k = j - 1; k >= 0; k--) {
							final ComponentDetails prevCompDetails = posCompDetailsList
									.get(k);
							final Element prevBindElement = prevCompDetails
									.getComponent().getBindedElement();
							final int prevElementPosition = prevBindElement
									.getRenderState().getPosition();
							if (posElement.isPosterity(prevBindElement)) {
								recentPosParentView = (View) prevCompDetails
										.getComponent();
								// A type-1 reference contributes its view's left and top; a type-2
								// reference contributes the offsets stored in its details; any
								// other type leaves the origin at 0,0.
								if (prevElementPosition == 1) {
									rencentPviewleft = recentPosParentView
											.getLeft();
									rencentPviewtop = recentPosParentView
											.getTop();
								} else if (prevElementPosition == 2) {
									final int l2Left = prevCompDetails
											.getOffsetleft();
									final int t2Ttop = prevCompDetails
											.getOffsettop();
									rencentPviewtop = t2Ttop;
									rencentPviewleft = l2Left;

								}
								break;
							}
						}
						if (recentPosParentView != null) {
							int lleft;
							// lengthType 1 is used as pixels and any other type as a percentage of
							// the reference view; left takes priority over right, and with neither
							// set the box sits at the reference origin.
							if (posLeft != null) {
								if (posLeft.lengthType == 1) {
									lleft = rencentPviewleft + posLeft.value;
								} else {
									// Example: reference at left 50 and width 400 with left 25%
									// gives 50 + 0.25 * 400 = 150.
									lleft = rencentPviewleft
											+ (int) (posLeft.value / 100.0 * recentPosParentView
													.getWidth());
								}
							} else if (posRight != null) {
								if (posRight.lengthType == 1) {
									// Right-anchored: left edge = origin + reference width - own
									// width - right. Example: origin 0, width 400, own width 100,
									// right 20 gives 280.
									lleft = rencentPviewleft
											+ (recentPosParentView.getWidth()
													- posWidth - posRight.value);
								} else {
									lleft = rencentPviewleft
											+ (recentPosParentView.getWidth()
													- posWidth - (int) (posRight.value / 100.0 * recentPosParentView
													.getWidth()));
								}
							} else {
								lleft = rencentPviewleft;
							}

							int ltop;
							// Vertical placement follows the same rules, with top taking priority
							// over bottom and heights used in place of widths.
							if (posTop != null) {
								if (posTop.lengthType == 1) {
									ltop = rencentPviewtop + posTop.value;
								} else {
									ltop = (int) (rencentPviewtop + posTop.value / 100.0 * recentPosParentView
											.getHeight());
								}
							} else if (posBottom != null) {
								if (posBottom.lengthType == 1) {
									ltop = rencentPviewtop
											+ (recentPosParentView.getHeight()
													- posHeight - posBottom.value);
								} else {
									ltop = (int) (rencentPviewtop + (recentPosParentView
											.getHeight()
											- posHeight - posBottom.value
											/ 100.0
											* recentPosParentView.getHeight()));
								}
							} else {
								ltop = rencentPviewtop;
							}

							// The new layout params record the same offsets as margins, so a later
							// FrameLayout-style layout of this child keeps it at the computed
							// spot.
							final LayoutParams fLayoutParams = new LayoutParams(
									LayoutParams.WRAP_CONTENT,
									LayoutParams.WRAP_CONTENT);
							fLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
							fLayoutParams.leftMargin = lleft;
							fLayoutParams.topMargin = ltop;
							// The view is detached from wherever it currently sits and re-added
							// here using the in-layout variants, which do not request another
							// layout while this pass is running.
							ViewParent parent = posView.getParent();
							if (parent != null) {
								parent = (ViewGroup) parent;
								((ViewGroup) parent).removeViewInLayout(posView);
							}
							addViewInLayout(posView, -1, fLayoutParams);

							// Laid out at once with the width and height stored in the details
							// entry, not its measured size.
							posView.layout(lleft, ltop, lleft + posWidth, ltop
									+ posHeight);
							// After moving, the element's view is refreshed, and for a container
							// every descendant element is refreshed too, since they moved with it.
							posElement.updateView();
							if (posView instanceof Container) {
								final List<Element> els = posElement
										.getDescendantElements(posElement);
								for (final Element el : els) {
									el.updateAllViewInterface();
								}
							}
						} else {
							// Without a matching earlier entry the offsets are resolved against
							// the body view's bounds instead.
							final LayoutParams fLayoutParams = new LayoutParams(
									LayoutParams.WRAP_CONTENT,
									LayoutParams.WRAP_CONTENT);

							fLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;

							int lleft;
							if (posLeft != null) {
								if (posLeft.lengthType == 1) {
									lleft = posLeft.value
											+ bodyElement.getView().getLeft();
								} else {
									// Example: body at left 10 and width 300 with left 50% gives
									// 0.5 * 300 + 10 = 160.
									lleft = (int) (posLeft.value * bodyw
											/ 100.0 + bodyElement.getView().getLeft());
								}
							} else if (posRight != null) {
								if (posRight.lengthType == 1) {
									lleft = bodyw - posRight.value - posWidth
											+ bodyElement.getView().getLeft();
								} else {
									lleft = (int) (bodyw - posRight.value * bodyw
											/ 100.0 - posWidth + bodyElement.getView().getLeft());
								}
							} else {
								lleft = bodyElement.getView().getLeft();
							}

							int ltop;
							if (posTop != null) {
								if (posTop.lengthType == 1) {
									ltop = posTop.value
											+ bodyElement.getView().getTop();
								} else {
									ltop = (int) (posTop.value * bodyh / 100.0 + bodyElement.getView().getTop());
								}
							} else if (posBottom != null) {
								if (posBottom.lengthType == 1) {
									// Bottom-anchored in pixels: body height minus bottom minus
									// own height, shifted by the body's top.
									ltop = bodyh - posBottom.value - posHeight
											+ bodyElement.getView().getTop();
								} else {
									ltop = (int) (bodyh - posBottom.value
											* bodyh / 100.0 - posHeight + bodyElement.getView().getTop());
								}
							} else {
								ltop = bodyElement.getView().getTop();
							}
							fLayoutParams.leftMargin = lleft;
							fLayoutParams.topMargin = ltop;

							ViewParent parent = posView.getParent();

							if (parent != null) {
								parent = (ViewGroup) parent;
								((ViewGroup) parent).removeViewInLayout(posView);
							}

							addViewInLayout(posView, -1, fLayoutParams);

							posView.layout(lleft, ltop, lleft + posWidth, ltop
									+ posHeight);
							posElement.updateView();
							if (posView instanceof Container) {
								final List<Element> els = posElement
										.getDescendantElements(posElement);
								for (final Element el : els) {
									el.updateAllViewInterface();
								}
							}
						}
					}
				}
			}
			// Called only after the loop, since each entry's ancestor lookup reads entries listed
			// before it.
			element.ownerDocument.clear();// 清空document保存的元素
		}

	}

	public int getRealWidth() {
		return realWidth;
	}

	public int getRealHeight() {
		return realHeight;
	}

	/**
	 * Every style field is refreshed from a newly computed render state; visibility 1 shows the
	 * box and any other value makes it GONE, removing it from layout.
	 */
	public void applyStyle() {
		if (element != null) {
			element.refreshRenderState();
			final RenderState renderState = element.getRenderState();
			visibility = renderState.getVisibility();
			width = renderState.getWidth();
			height = renderState.getHeight();
			font = renderState.getFont();
			fontColor = renderState.getColor();
			background = renderState.getBackground();
			background9 = renderState.getBackground9();
			border = renderState.getBorder();
			padding = renderState.getPaddingInsets();
			if (visibility == 1) {
				setVisibility(View.VISIBLE);
			} else {
				setVisibility(View.GONE);
			}
			int paddingleft = 0;
			int paddingtop = 0;
			int paddingright = 0;
			int paddingbottom = 0;
			if (padding != null) {
				paddingleft = padding.left;
				paddingtop = padding.top;
				paddingright = padding.right;
				paddingbottom = padding.bottom;
			}
			// Border widths are added to the padding so children start inside the border. Example:
			// padding left 8 and border left 2 give a left padding of 10.
			if (border != null) {
				paddingleft += border.insets.left;
				paddingtop += border.insets.top;
				paddingright += border.insets.right;
				paddingbottom += border.insets.bottom;
			}
			setPadding(paddingleft, paddingtop, paddingright, paddingbottom);
			// Called only after every value has been read from the render state.
			renderState.release();// 释放
		}
	}

	public Element getBindedElement() {
		return element;
	}

	public void updateComponent() {
		if (handler != null && element != null) {
			// Styling and repainting run in a Runnable posted to the given Handler, so they
			// execute on that Handler's thread; nothing is posted without both a handler and an
			// element.
			handler.post(new Runnable() {
				public void run() {
					applyStyle();
					invalidate();
				}
			});
		}
	}

	public void initComponent(Context context) {
	}

	/**
	 * Order matters: the element must be stored before initComponent, an empty hook here that
	 * subclasses can fill, and before applyStyle, which reads it.
	 */
	public void bindElement(Element element) {
		this.element = element;
		this.element.bindView(this);
		initComponent(getContext());
		applyStyle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 固定为EXACTLY模式
		int specMode = MeasureSpec.getMode(MeasureSpec.EXACTLY);
		// With no width or height style, the parent's spec is passed on as it is; otherwise a new
		// spec in EXACTLY mode carries the computed size.
		int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
		int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
		realWidth = measuredWidth;
		realHeight = measuredHeight;
		if (width != null) {
			// lengthType 2 is a percentage of the parent component's realWidth and needs a parent
			// element whose view is a Component. Example: parent realWidth 360 and width 50 give
			// round(180.0) = 180.
			if (width.lengthType == 2) {
				Component parentView = ((Component) (element.getParentElement()
						.getView()));
				measuredWidth = (int) Math.round(parentView.getRealWidth()
						* (width.value / 100.0));
			}
			// lengthType 1 is a fixed pixel size.
			if (width.lengthType == 1) {
				measuredWidth = width.value;
			}
			// Stored so that children of this box can resolve their own percentages against it.
			realWidth = measuredWidth;
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(measuredWidth,
					specMode);
		}

		if (height != null) {
			if (height.lengthType == 2) {
				Component parentView = ((Component) (element.getParentElement()
						.getView()));
				measuredHeight = (int) Math.round(parentView.getRealHeight()
						* (height.value / 100.0));
			}
			if (height.lengthType == 1) {
				measuredHeight = height.value;
			}
			realHeight = measuredHeight;
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(measuredHeight,
					specMode);
		}
		measureHsmlBox(widthMeasureSpec, heightMeasureSpec);
	}

	//为了在子元素定位时不与FrameLayout耦合
	@SuppressWarnings("deprecation")
	public void measureHsmlBox(int widthMeasureSpec, int heightMeasureSpec) {
		// Any exception while measuring shows an error prompt instead of propagating; the stack
		// trace is printed only when the debug flag is on.
		try {
			int count = getChildCount();
			int maxHeight = 0;
			int maxWidth = 0;
			// Each visible child is measured against the given specs with no space already used,
			// and the largest child size seen so far, plus margins, becomes the content size.
			for (int i = 0; i < count; i++) {
				final View child = getChildAt(i);
				if (child.getVisibility() != GONE) {
					measureChildWithMargins(child, widthMeasureSpec, 0,
							heightMeasureSpec, 0);
					maxWidth = Math.max(maxWidth, child.getMeasuredWidth());
					maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
					final ViewGroup.LayoutParams lp = child.getLayoutParams();
					if (lp instanceof LayoutParams) {
						final LayoutParams flp = (LayoutParams) lp;
						maxWidth += flp.leftMargin + flp.rightMargin;
						maxHeight += flp.topMargin + flp.bottomMargin;
					}
				}
			}

			// Check against our minimum height and width
			maxHeight = Math.max(maxHeight, getSuggestedMinimumHeight());
			maxWidth = Math.max(maxWidth, getSuggestedMinimumWidth());

			// Check against our foreground's minimum height and width
			final Drawable drawable = getForeground();
			if (drawable != null) {
				maxHeight = Math.max(maxHeight, drawable.getMinimumHeight());
				maxWidth = Math.max(maxWidth, drawable.getMinimumWidth());
			}

			// resolveSize keeps an EXACTLY size as given, caps the content size at an AT_MOST
			// limit, and uses the content size when the spec is UNSPECIFIED.
			setMeasuredDimension(resolveSize(maxWidth, widthMeasureSpec),
					resolveSize(maxHeight, heightMeasureSpec));
		} catch (Exception e) {
			HSRendererContext.showPrompt("加载出错", getContext());
			if (ActivityStore.debugon) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Painting order is nine-patch background, then plain background, then border, then children,
	 * so children appear above all three; super.draw is not called here.
	 */
	public void draw(Canvas canvas) {
		// 画九宫背景
		DrawUtil.drawBackground9(this, background9, canvas, null, null);
		// 画背景
		DrawUtil.drawBackground(this, background, canvas, null, null);
		// 画边框
		DrawUtil.drawBorder(this, border, canvas, null, null);
		dispatchDraw(canvas);
	}

	/**
	 * Clears the border, font, color and size styles; both backgrounds and padding are kept, and
	 * unbindElement clears the padding itself.
	 */
	public void releaseResouces() {
		border = null;
		font = null;
		fontColor = null;
		width = null;
		height = null;
	}

	public void unbindElement() {
		element = null;
		padding = null;
		releaseResouces();
	}

	public void destoryComponent() {
	}

	/**
	 * Each Component is cast to View, so one that is not a View throws ClassCastException.
	 */
	public void addComponent(Component component) {
		addView((View) component);
	}

	public void addComponent(Component component, int index) {
		addView((View) component, index);
	}

	public void removeComponent(Component component) {
		removeView((View) component);
	}

	public void removeAllComponent() {
		removeAllViews();
	}

	/**
	 * True only when the component is a direct child of this box.
	 */
	public boolean containComponent(Component component) {
		return (indexOfChild((View) component) >= 0);
	}

	/**
	 * 手势滑动部分
	 */
	private float mLastMotionX;
	private float mLastMotionY;

	private int mTouchState = TOUCH_STATE_REST;

	private VelocityTracker mVelocityTracker;

	private int mTouchSlop;

	/**
	 * Fling threshold in pixels per second, matching the 1000 ms unit given to
	 * computeCurrentVelocity.
	 */
	private static final int SNAP_VELOCITY = 600;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The tracker is created on first use and recycled after ACTION_UP, so each gesture starts
		// with fresh velocity data.
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);

		final int action = event.getAction();
		final float x = event.getX();
		final float y = event.getY();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = x;
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// These deltas are used only by this check: a move of under 200 px horizontally and
			// over 10 px vertically leaves the last position unchanged.
			int deltaX = (int) (mLastMotionX - x);
			int deltaY = (int) (mLastMotionY - y);

			if (Math.abs(deltaX) < 200 && Math.abs(deltaY) > 10) {
				break;
			}
			mLastMotionY = y;
			mLastMotionX = x;

			break;
		case MotionEvent.ACTION_UP:
			final VelocityTracker velocityTracker = mVelocityTracker;
			// Example: a finger moving 300 px right in 0.25 s gives 1200 px/s, above 600, so
			// onslideright runs; a negative value beyond -600 runs onslideleft.
			velocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) velocityTracker.getXVelocity();
			if (velocityX > SNAP_VELOCITY) {
				scrollRight();
			} else if (velocityX < -SNAP_VELOCITY) {
				scrollLeft();
			}

			if (mVelocityTracker != null) {
				mVelocityTracker.recycle();
				mVelocityTracker = null;
			}
			mTouchState = TOUCH_STATE_REST;
			break;
		case MotionEvent.ACTION_CANCEL:
			mTouchState = TOUCH_STATE_REST;
			break;
		}
		// Every event is consumed, so after taking ACTION_DOWN or an intercepted move this view
		// keeps receiving the rest of the gesture.
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		// Without a slide attribute, interception falls back to FrameLayout's behavior and
		// children get events as usual.
		if (!isNeedSlide())
			return super.onInterceptTouchEvent(ev);

		final int action = ev.getAction();
		// Once a slide has started, every further move is intercepted without checking again.
		if ((action == MotionEvent.ACTION_MOVE)
				&& (mTouchState != TOUCH_STATE_REST)) {
			return true;
		}
		final float x = ev.getX();
		final float y = ev.getY();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = x;
			mLastMotionY = y;

			mTouchState = TOUCH_STATE_REST;
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			mTouchState = TOUCH_STATE_REST;
			break;

		case MotionEvent.ACTION_MOVE: {
			// The last position is set only on ACTION_DOWN here, so xDiff measures total
			// horizontal travel from the touch-down point.
			final int xDiff = (int) Math.abs(mLastMotionX - x);
			if (xDiff > mTouchSlop) {
				mTouchState = TOUCH_STATE_SCROLLING;
			}

			break;
		}
		}

		// Returning true moves the rest of the gesture from the children to onTouchEvent.
		return mTouchState != TOUCH_STATE_REST;
	}

	private void scrollRight() {
		String eventString = null;
		Document ownerDocument = null;
		if (element != null) {
			ownerDocument = element.ownerDocument;
			eventString = element.getAttribute("onslideright");
		}
		// The script runs only when the element, its owner document and the onslideright attribute
		// all exist; the document must be a StyledDocument to reach its script executor.
		if (element != null && ownerDocument != null && eventString != null) {
			((StyledDocument) ownerDocument).scriptExecutor.execute(element,
					eventString);
		}
	}

	private void scrollLeft() {
		String eventString = null;
		Document ownerDocument = null;
		if (element != null) {
			ownerDocument = element.ownerDocument;
			eventString = element.getAttribute("onslideleft");
		}
		// Same rules as scrollRight, but using the onslideleft attribute.
		if (element != null && ownerDocument != null && eventString != null) {
			((StyledDocument) ownerDocument).scriptExecutor.execute(element,
					eventString);
		}
	}

	private boolean isNeedSlide() {

		String lefteventString = null;
		String righteventString = null;
		if (element != null) {
			lefteventString = element.getAttribute("onslideleft");
		}
		if (element != null) {
			righteventString = element.getAttribute("onslideright");
		}

		// Sliding is enabled when either attribute is non-empty; an empty string counts the same
		// as a missing attribute.
		return !TextUtils.isEmpty(lefteventString)
				|| !TextUtils.isEmpty(righteventString);
	}
}
