/*
 * Declares two callbacks with the same signatures as AbsListView.OnScrollListener, covering scroll
 * position and scroll-state changes.
 */
package com.dradevia.transferhouse.activity.custom;

import android.widget.AbsListView;

public interface CustomListViewonScrollStateInter {
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount);
	public void onScrollStateChanged(AbsListView view, int scrollState);
}
