/*
 * Scrolls the container's content view one pixel to the right every 30 ms while liveMark is true,
 * posting each step to the UI handler. setLive must be called before run, or the loop exits at
 * once. stop ends the loop after the current sleep.
 */
package com.wellebex.mobile.tool;

import android.os.Handler;

import com.wellebex.mobile.ui.HScrollContainer;

/**
 * 左右循环滚动的线程，
 * 目前主要用于资讯区域span标签的线程
 */
public class SpanScrollThread implements Runnable {
	private HScrollContainer span;//HScrollContainer控件，必须
	private Handler handler;//UI线程handler
	private boolean liveMark;//生命周期标志

	public SpanScrollThread(HScrollContainer span, Handler handle) {
		super();
		this.span = span;
		this.handler = handle;
	}

	/*停止线程*/
	public void stop() {
		liveMark = false;
	}

	/* 运行前必须调用*/
	public void setLive() {
		liveMark = true;
	}

	public void run() {
		while (liveMark) {
			handler.post(new Runnable() {
				public void run() {
					span.getContentView().scrollBy(1, 0);//核心代码，每次向右滚动一个像素移动
					int scrollDis = span.getContentView().getScrollX();//得到当前滚动距离
					int width = span.getContentView().getMeasuredWidth();//得到内容宽度
					// Once the content has scrolled fully out, it jumps back to a negative offset
					// so that it re-enters from the right. For example, with a content width of
					// 800 and a real width of 500, it jumps to -500. When the real width is at
					// least 800, it jumps to -800.
					if (scrollDis >= width) {//若滚动完了内容，则回到初识位置(左边出现间距)
						if (span.getRealWidth() < width) {
							span.getContentView().scrollTo(-span.getRealWidth(), 0);//在容器宽度比内容区域宽的一种利用：空出宽度-容器宽度的距离（利用滚动条自带功能）
						} else {
							span.getContentView().scrollTo(-width, 0);
						}
					}
				}
			});
			try {
				// A 30 ms pause gives roughly 33 pixels per second. An interrupt is swallowed, so
				// only stop ends the loop.
				Thread.sleep(30);
			} catch (Exception e) {
			}
		}
	}
}
