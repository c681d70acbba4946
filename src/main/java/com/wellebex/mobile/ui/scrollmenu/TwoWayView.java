package com.wellebex.mobile.ui.scrollmenu;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * 滚动菜单的横向列表：适配器的每一项依次横排，可左右滑动
 */
public class TwoWayView extends HorizontalScrollView {
	public static final int SCROLL_STATE_IDLE = 0;
	public static final int SCROLL_STATE_TOUCH_SCROLL = 1;

	public interface OnScrollListener {
		void onScrollStateChanged(TwoWayView view, int scrollState);

		void onScroll(TwoWayView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}

	private LinearLayout row;
	private BaseAdapter adapter;
	private OnScrollListener onScrollListener;

	private DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillRow();
		}

		@Override
		public void onInvalidated() {
			fillRow();
		}
	};

	public TwoWayView(Context context) {
		super(context);
		init(context);
	}

	public TwoWayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(BaseAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		fillRow();
	}

	public void setOnScrollListener(OnScrollListener l) {
		onScrollListener = l;
	}

	private void fillRow() {
		int count = adapter != null ? adapter.getCount() : 0;
		for (int i = 0; i < count; i++) {
			View old = i < row.getChildCount() ? row.getChildAt(i) : null;
			View v = adapter.getView(i, old, row);
			if (v != old) {
				if (old != null) {
					row.removeViewAt(i);
				}
				row.addView(v, i);
			}
		}
		while (row.getChildCount() > count) {
			row.removeViewAt(count);
		}
		notifyScroll();
	}

	private void notifyScroll() {
		if (onScrollListener == null) {
			return;
		}
		int first = -1;
		int visible = 0;
		int left = getScrollX();
		int right = left + getWidth();
		for (int i = 0; i < row.getChildCount(); i++) {
			View v = row.getChildAt(i);
			if (v.getRight() > left && v.getLeft() < right) {
				if (first == -1) {
					first = i;
				}
				visible++;
			}
		}
		onScrollListener.onScroll(this, Math.max(first, 0), visible, row.getChildCount());
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		notifyScroll();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		notifyScroll();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = super.onTouchEvent(ev);
		if (onScrollListener != null) {
			int action = ev.getAction();
			if (action == MotionEvent.ACTION_MOVE) {
				onScrollListener.onScrollStateChanged(this, SCROLL_STATE_TOUCH_SCROLL);
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				onScrollListener.onScrollStateChanged(this, SCROLL_STATE_IDLE);
			}
		}
		return handled;
	}

	@Override
	protected int computeHorizontalScrollOffset() {
		return super.computeHorizontalScrollOffset();
	}

	@Override
	protected int computeHorizontalScrollExtent() {
		return super.computeHorizontalScrollExtent();
	}

	@Override
	protected int computeHorizontalScrollRange() {
		return super.computeHorizontalScrollRange();
	}
}
