package com.wellebex.mobile.tool;

import android.os.Handler;

import com.wellebex.mobile.ui.Paging;

/**
 * 倒数计时，用于自动翻页事件
 */
public class CountThread implements Runnable {
	// 子执行线程存活标志
	private boolean liveMark;
	// handler
	private Handler handler;
	// paging
	private Paging paging;

	public CountThread(Paging paging, Handler handle) {
		this.paging = paging;
		this.handler = handle;
	}

	/**
	 * 子线程工作停止
	 */
	public void stop() {
		liveMark = false;
	}

	/**
	 * 子线程工作开始
	 */
	public void setLive() {
		liveMark = true;
	}

	@Override
	public void run() {
		while (liveMark && paging.count.get() >= 0) {
			try {
				// sleep 1s
				Thread.sleep(1000);
				// count-1
				paging.countSub();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// 到达count为0的时候，自动翻页
			if (paging.count.get() < 1) {
				handler.post(new Runnable() {
					public void run() {
						// 滑动到下一个图
						paging.setSelection(paging.getNext());
						// count初始化
						paging.setCount();
					}
				});
			}
		}
	}
}
