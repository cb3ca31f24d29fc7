package com.velvilia.tran.pullrefresh.internal;

import android.view.View;

/**
 * A simple interface that allows us to call a View's setEmptyView() method for
 * our EmptyView class, wherever it is in the View hierarchy.
 */
public interface EmptyViewMethodAccessor {

	/**
	 * Called with the view to show as this View's empty view.
	 */
	public void setEmptyView(View emptyView);

	public void setEmptyViewInternal(View emptyView);
}
