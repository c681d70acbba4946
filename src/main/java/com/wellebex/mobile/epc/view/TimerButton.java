package com.wellebex.mobile.epc.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

import com.wellebex.mobile.epc.R;

/**
 * 获取短信验证码的倒计时按钮
 */
public class TimerButton extends Button {

	private int mTimeCount = 60;
	private CharSequence mText;
	private CountDownTimer mTimer;

	public TimerButton(Context context) {
		super(context);
	}

	public TimerButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TimerButton);
		mTimeCount = a.getInt(R.styleable.TimerButton_timecount, mTimeCount);
		a.recycle();
	}

	/**
	 * 开始倒计时: 倒计时期间不可点击并显示剩余秒数
	 */
	public void onTimerStart() {
		mText = getText();
		super.setEnabled(false);
		mTimer = new CountDownTimer(mTimeCount * 1000L, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				setText((millisUntilFinished / 1000) + "秒");
			}

			@Override
			public void onFinish() {
				mTimer = null;
				setText(mText);
				TimerButton.super.setEnabled(true);
			}
		};
		mTimer.start();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled && mTimer == null);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mTimer != null) {
			mTimer.cancel();
		}
	}
}
