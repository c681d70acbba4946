package com.wellebex.mobile.epc.widget;

import android.view.View;
import android.widget.TextView;

import com.wellebex.mobile.epc.R;

/**
 * 标题栏(epc_main_header): 左侧返回, 标题, 右侧文字或图标; 布局中没有的控件忽略
 */
public class FragmentHeaderMenu {

	private View mHeader;
	private View mLeft;
	private TextView mTitle;
	private TextView mRight;

	public FragmentHeaderMenu(View root) {
		mHeader = root.findViewById(R.id.header);
		mLeft = root.findViewById(R.id.iv_left_layout);
		mTitle = (TextView) root.findViewById(R.id.tv_title);
		mRight = (TextView) root.findViewById(R.id.tv_right);
	}

	public void showHeader(boolean show) {
		if (mHeader != null) {
			mHeader.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	public void toggleLeft(int visibility) {
		if (mLeft != null) {
			mLeft.setVisibility(visibility);
		}
	}

	public void setLeftClickListener(View.OnClickListener listener) {
		if (mLeft != null) {
			mLeft.setOnClickListener(listener);
		}
	}

	public void toggleRight(int visibility) {
		if (mRight != null) {
			mRight.setVisibility(visibility);
		}
	}

	public void setRightClickListener(View.OnClickListener listener) {
		if (mRight != null) {
			mRight.setOnClickListener(listener);
		}
	}

	public void setRightText(int resId) {
		if (mRight != null) {
			mRight.setText(resId);
		}
	}

	public void setRightBG(int resId) {
		if (mRight != null) {
			mRight.setBackgroundResource(resId);
		}
	}

	public void setTitle(int resId) {
		if (mTitle != null) {
			mTitle.setText(resId);
		}
	}

	public void setTitle(String title) {
		if (mTitle != null) {
			mTitle.setText(title);
		}
	}

	public String getTitle() {
		return mTitle != null ? mTitle.getText().toString() : "";
	}
}
