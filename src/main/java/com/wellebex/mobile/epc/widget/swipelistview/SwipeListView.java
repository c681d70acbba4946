package com.wellebex.mobile.epc.widget.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.wellebex.mobile.epc.R;

/**
 * 左滑露出行的背面(删除)的列表. 行布局需有swipelist_frontview和swipelist_backview
 */
public class SwipeListView extends ListView {

	public static final int SWIPE_MODE_NONE = 0;
	public static final int SWIPE_MODE_LEFT = 3;
	public static final int SWIPE_ACTION_REVEAL = 0;

	private int mSwipeMode = SWIPE_MODE_LEFT;
	private float mOffsetLeft = 0;
	private boolean mOpenOnLongPress = false;
	private SwipeListViewListener mListener;
	private int mTouchSlop;

	private float mDownX;
	private float mDownY;
	private View mDownView;
	private int mDownPosition;
	private boolean mSwiping = false;
	private View mOpenedView;
	private int mOpenedPosition = INVALID_POSITION;

	public SwipeListView(Context context) {
		this(context, null);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setSwipeMode(int swipeMode) {
		mSwipeMode = swipeMode;
	}

	/**
	 * 只支持REVEAL(0)
	 */
	public void setSwipeActionLeft(int swipeActionLeft) {
	}

	/**
	 * 打开后前视图左侧保留的宽度
	 */
	public void setOffsetLeft(float offsetLeft) {
		mOffsetLeft = offsetLeft;
	}

	public void setSwipeOpenOnLongPress(boolean openOnLongPress) {
		mOpenOnLongPress = openOnLongPress;
	}

	public void setSwipeListViewListener(SwipeListViewListener listener) {
		mListener = listener;
	}

	public void closeOpenedItems() {
		if (mOpenedView != null) {
			mOpenedView.animate().translationX(0);
			int position = mOpenedPosition;
			mOpenedView = null;
			mOpenedPosition = INVALID_POSITION;
			if (mListener != null) {
				mListener.onClosed(position, false);
			}
		}
	}

	private float openOffset() {
		return mOffsetLeft > 0 ? getWidth() - mOffsetLeft : getWidth();
	}

	private void open(View front, int position) {
		if (mOpenedView != front) {
			closeOpenedItems();
		}
		front.animate().translationX(-openOffset());
		mOpenedView = front;
		mOpenedPosition = position;
		if (mListener != null) {
			mListener.onOpened(position, false);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mSwiping = false;
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDownView = null;
			mDownPosition = pointToPosition((int) mDownX, (int) mDownY);
			View child = mDownPosition == INVALID_POSITION ? null : getChildAt(mDownPosition - getFirstVisiblePosition());
			if (child != null) {
				mDownView = child.findViewById(R.id.swipelist_frontview);
				bindFrontView(mDownView, mDownPosition);
			}
			if (mOpenedView != null && mOpenedView != mDownView) {
				closeOpenedItems();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mDownX;
			if (mSwipeMode != SWIPE_MODE_NONE && mDownView != null && Math.abs(dx) > mTouchSlop
					&& Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
				mSwiping = true;
				requestDisallowInterceptTouchEvent(true);
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mSwiping) {
			return super.onTouchEvent(ev);
		}
		float start = mDownView == mOpenedView ? -openOffset() : 0;
		float translation = Math.max(-openOffset(), Math.min(0, start + ev.getX() - mDownX));
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			mDownView.setTranslationX(translation);
			if (mListener != null) {
				mListener.onMove(mDownPosition, translation);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mSwiping = false;
			if (translation < -openOffset() / 2) {
				open(mDownView, mDownPosition);
			} else {
				if (mOpenedView != mDownView) {
					mDownView.animate().translationX(0);
				}
				closeOpenedItems();
			}
			break;
		}
		return true;
	}

	private void bindFrontView(final View front, final int position) {
		if (front == null) {
			return;
		}
		front.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onClickFrontView(position);
				}
			}
		});
		if (mOpenOnLongPress) {
			front.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (mSwipeMode != SWIPE_MODE_NONE) {
						open(front, position);
					}
					return true;
				}
			});
		}
	}
}
