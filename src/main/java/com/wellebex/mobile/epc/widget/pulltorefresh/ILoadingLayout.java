package com.wellebex.mobile.epc.widget.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Define an interface for a "Loading Layout". This is the View that is seen as someone pulls on a {@link PullToRefreshBase}
 * 
 */
public interface ILoadingLayout{

	// 重置刷新或者下拉前的提示文字: "Pull Down To Refresh" or "Pull Up To Load More"
	public abstract void setPullLabel(CharSequence pullLabel);

	// 设置可以释放刷新时的提示文字: "Release To Refresh" or "Release To Load More"
	public abstract void setReleaseLabel(CharSequence pullLabel);

	// 更新刷新时最新的提示时间文字: "Updated: Moments ago"
	public abstract void setLastUpdatedLabel(CharSequence label);

	// 设置加载数据时提示文字: "Loading..."
	public abstract void setRefreshingLabel(CharSequence refreshingLabel);
	
	//设置零件刷新时动画
	public abstract void setLoadingDrawable(Drawable drawable);
	
	//设置字体样式
	public void setTextTypeface(Typeface tf);
}
