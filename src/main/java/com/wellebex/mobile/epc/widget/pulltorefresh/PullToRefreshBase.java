package com.wellebex.mobile.epc.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.epc.listener.OnRollingDirectionListener;

/**
 * 上拉加载: 列表到底后继续上拉, 松开时超过加载栏高度则回调onRefresh
 */
public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

	public static enum Mode {
		DISABLED, PULL_FROM_END
	}

	public static interface OnRefreshListener<V extends View> {
		public void onRefresh(PullToRefreshBase<V> refreshView);
	}

	private T mRefreshableView;
	private View mFooterLayout;
	private TextView mFooterText;
	private View mFooterProgress;
	private Mode mMode = Mode.PULL_FROM_END;
	private boolean mOverScrollEnabled = true;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRollingDirectionListener mRollingDirectionListener;
	private boolean mIsBeingDragged = false;
	private boolean mRefreshing = false;
	private float mInitialY;
	private int mPullDistance = 0;
	private int mTouchSlop;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mFooterLayout = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_vertical, this, false);
		mFooterText = (TextView) mFooterLayout.findViewById(R.id.pull_to_refresh_text);
		mFooterProgress = mFooterLayout.findViewById(R.id.pull_to_refresh_progress);
		addView(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		setPullDistance(0);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * 是否已滚动到底部, 可以开始上拉
	 */
	protected abstract boolean isReadyForPull();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final Mode getMode() {
		return mMode;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public final void setPullToRefreshOverScrollEnabled(boolean enabled) {
		mOverScrollEnabled = enabled;
	}

	public final void setOnRollingDirectionListener(OnRollingDirectionListener listener) {
		mRollingDirectionListener = listener;
	}

	public final void onRefreshComplete() {
		mRefreshing = false;
		setPullDistance(0);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mRollingDirectionListener != null) {
			mRollingDirectionListener.onTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mMode == Mode.DISABLED || !mOverScrollEnabled || mRefreshing) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = ev.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged && mInitialY - ev.getY() > mTouchSlop && isReadyForPull()) {
				mInitialY = ev.getY();
				mIsBeingDragged = true;
			}
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mIsBeingDragged) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			setPullDistance((int) Math.max(0, (mInitialY - ev.getY()) / 2));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			if (mPullDistance >= mFooterLayout.getHeight() && mOnRefreshListener != null) {
				mRefreshing = true;
				setPullDistance(mFooterLayout.getHeight());
				mOnRefreshListener.onRefresh(this);
			} else {
				setPullDistance(0);
			}
			break;
		}
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		translate();
	}

	private void setPullDistance(int distance) {
		mPullDistance = distance;
		translate();
		mFooterProgress.setVisibility(mRefreshing ? View.VISIBLE : View.GONE);
		if (mRefreshing) {
			mFooterText.setText(R.string.pull_to_refresh_from_bottom_refreshing_label);
		} else if (distance > 0 && distance >= mFooterLayout.getHeight()) {
			mFooterText.setText(R.string.pull_to_refresh_from_bottom_release_label);
		} else {
			mFooterText.setText(R.string.pull_to_refresh_from_bottom_pull_label);
		}
	}

	private void translate() {
		mRefreshableView.setTranslationY(-mPullDistance);
		mFooterLayout.setTranslationY(mFooterLayout.getHeight() - mPullDistance);
		mFooterLayout.setVisibility(mPullDistance > 0 ? View.VISIBLE : View.INVISIBLE);
	}
}
