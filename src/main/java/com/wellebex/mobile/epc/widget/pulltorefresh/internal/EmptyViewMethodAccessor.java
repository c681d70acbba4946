package com.wellebex.mobile.epc.widget.pulltorefresh.internal;

import android.view.View;

/**
 * Simple Interface which contains some methods to do with handling of Empty Views in AdapterViews. You should only use
 * this as a last resort, it's always better to let the library handle any empty views for you, since it can handle the
 * complexities more easily.
 * 
 */
public interface EmptyViewMethodAccessor {

	/**
	 * Calls upto {@link AdapterView#setEmptyView(View)}.
	 * 
	 * @param emptyView - Empty View to be used
	 */
	public void setEmptyView(View emptyView);

	/**
	 * Should only be used when required to make calls upto the AdapterView
	 * implementation of {@link AdapterView#setEmptyView(View)}.
	 * 
	 * <p>
	 * <strong>Note:</strong> In most cases you should call
	 * {@link #setEmptyView(View)}. The only time you should call this method is when calling upto the AdapterViews
	 * implementation.
	 * </p>
	 * 
	 * @param emptyView - Empty View to be used
	 */
	void setEmptyViewInternal(View emptyView);
}
