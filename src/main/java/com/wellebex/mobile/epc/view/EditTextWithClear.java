package com.wellebex.mobile.epc.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.wellebex.mobile.epc.R;

/**
 * 带清除按钮的输入框：有焦点且有内容时右侧显示清除图标，点击清空。
 * 布局中的输入框带清除按钮；代码创建的(如HSML的密码框，自己绘制清除图标)不带
 */
public class EditTextWithClear extends EditText {
	private boolean clearEnabled;

	public EditTextWithClear(Context context) {
		super(context);
		init();
	}

	public EditTextWithClear(Context context, AttributeSet attrs) {
		super(context, attrs);
		clearEnabled = true;
		init();
	}

	public EditTextWithClear(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		clearEnabled = true;
		init();
	}

	private void init() {
		addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				showClearButton();
			}
		});
	}

	private void showClearButton() {
		if (!clearEnabled) {
			return;
		}
		boolean show = isFocused() && length() > 0;
		setCompoundDrawablesWithIntrinsicBounds(0, 0, show ? R.drawable.remove : 0, 0);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		showClearButton();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (clearEnabled && event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight()) {
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}
}
