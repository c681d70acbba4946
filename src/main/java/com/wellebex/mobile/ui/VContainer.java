/*
 * Vertical scrolling container bound to a DOM element. Child components go into a single inner Box
 * that initComponent creates, so adding children requires bindElement to have run first.
 * applyStyle copies font, color, backgrounds and padding from the element's render state. draw
 * paints background9, then background, then the children. Measuring takes the parent element's
 * view's real width and height, and both touch handlers return false.
 */
package com.wellebex.mobile.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.epc.common.Redirect;
import com.wellebex.mobile.render.Background;
import com.wellebex.mobile.render.Background9;
import com.wellebex.mobile.render.Font;
import com.wellebex.mobile.render.HexColor;
import com.wellebex.mobile.render.Insets;
import com.wellebex.mobile.render.RenderState;
import com.wellebex.mobile.tool.ActivityStore;

public class VContainer extends ScrollView implements Container {

	private Element element;
	/**
	 * Inner Box holding every child component; null before initComponent and after
	 * destoryComponent.
	 */
	private Box contentView;
	private Background background = null;
	private Background9 background9 = null;
	private Insets padding = null;
	private Font font = null;
	private HexColor fontColor = null;
	private int realWidth = 0, realHeight = 0;

	private Handler handler = null;

	@SuppressLint("ResourceAsColor")
	public VContainer(Context context, Handler handler) {
		super(context);
		this.handler = handler;
		this.setBackgroundColor(R.color.transparent);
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
		// Guarded so that binding again does not add a second Box.
		if (contentView == null) {
			contentView = new Box(context, handler);
			this.addView(contentView);
		}
	}

	@Override
	public void destoryComponent() {
		if (contentView != null) {
			contentView.releaseResouces();
		}
		contentView = null;
	}

	@Override
	public void updateComponent() {
		if (handler != null && element != null) {
			// Posted to the handler so the restyle and both invalidates run on its thread. Nothing
			// happens while unbound.
			handler.post(new Runnable() {

				@Override
				public void run() {
					applyStyle();
					invalidate();
					if (contentView != null) {
						contentView.invalidate();
					}
				}
			});
		}
	}

	@Override
	public void bindElement(Element element) {
		this.element = element;
		this.element.bindView(this);
		initComponent(getContext());
		applyStyle();
		this.element.onload();
	}

	@Override
	public void unbindElement() {
		// The element is cleared before the Box is unbound, so a posted update that runs
		// afterwards does nothing.
		element = null;
		if (contentView != null) {
			contentView.unbindElement();
		}
		releaseResouces();
		removeAllViews();
		removeAllViewsInLayout();
	}

	@Override
	public void addComponent(Component com) {
		// Throws if initComponent has not yet created the Box.
		contentView.addView((View) com);
	}

	@Override
	public void addComponent(Component com, int index) {
		contentView.addView((View) com, index);
	}

	@Override
	public void applyStyle() {
		if (element != null) {
			element.refreshRenderState();

			RenderState state = element.getRenderState();
			font = state.getFont();
			fontColor = state.getColor();
			background = state.getBackground();
			background9 = state.getBackground9();
			padding = state.getPaddingInsets();

			int left = 0, top = 0, right = 0, bottom = 0;
			if (padding != null) {
				left = padding.left;
				top = padding.top;
				right = padding.right;
				bottom = padding.bottom;
			}

			this.setPadding(left, top, right, bottom);

			// The render state is released once its values are copied into fields.
			state.release();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		return false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			int widthMode, widthSize, heightSize;

			widthMode = MeasureSpec.getMode(MeasureSpec.EXACTLY);
			widthSize = MeasureSpec.getSize(widthMeasureSpec);
			heightSize = MeasureSpec.getSize(heightMeasureSpec);

			// The size comes entirely from the parent element's view. Any exception, such as a
			// missing parent, is printed only in debug mode and then shown to the user as a load
			// error.
			Component pe = (Component) element.getParentElement().getView();
			widthSize = pe.getRealWidth();
			realWidth = widthSize;
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, widthMode);

			heightSize = pe.getRealHeight();
			realHeight = heightSize;

			heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, widthMode);

			// The measured size is set first; super.onMeasure then measures the Box and may set it
			// again.
			setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), getDefaultSize(
					getSuggestedMinimumHeight(), heightMeasureSpec));

			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} catch (Exception e) {
			if (ActivityStore.debugon) {
				e.printStackTrace();
			}
			Redirect.showErrorMessage(getContext(), "加载出错");
		}
	}

	@Override
	public void draw(Canvas canvas) {
		// background9 is painted first, so background draws over it; the children are drawn on top
		// of both.
		DrawUtil.drawBackground9(this, background9, canvas, null, null);
		DrawUtil.drawBackground(this, background, canvas, null, null);

		dispatchDraw(canvas);
	}

	@Override
	public void releaseResouces() {
		padding = null;
		font = null;
		fontColor = null;
	}

	@Override
	public void removeComponent(Component com) {
		if (contentView != null) {
			contentView.removeView((View) com);
		}
	}
	
	@Override
	public void removeAllComponent() {
		if (contentView != null) {
			contentView.removeAllViews();
		}
	}

	@Override
	public boolean containComponent(Component com) {
		// Throws if the Box has not been created.
		return contentView.indexOfChild((View) com) >= 0;
	}

	@Override
	public Element getBindedElement() {
		return element;
	}
}
