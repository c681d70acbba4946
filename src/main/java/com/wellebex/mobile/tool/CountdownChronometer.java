package com.wellebex.mobile.tool;

import android.os.CountDownTimer;

/**
 * 倒计时：每隔countDownInterval调用onTick，结束时调用onFinish
 */
public abstract class CountdownChronometer extends CountDownTimer {

	public CountdownChronometer(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}
}
