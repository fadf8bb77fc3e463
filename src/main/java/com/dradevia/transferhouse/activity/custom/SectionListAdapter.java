/*
 * Wraps a ListAdapter whose items are SectionListItem objects: counts, items and ids pass straight
 * through. getView puts each linked row under a section header, and that header is shown only
 * where the section changes. As a scroll listener it feeds the top row's section to a
 * PinnedHeaderListView.
 */
package com.dradevia.transferhouse.activity.custom;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dradevia.transferhouse.R;

/**
 * Shows the linked adapter's SectionListItem rows one for one, each first row of a section under
 * its section letter, and pins the top row's section on a PinnedHeaderListView while scrolling.
 */
public class SectionListAdapter extends BaseAdapter implements OnScrollListener {
	private final LayoutInflater inflater;
	private final ListAdapter linkedAdapter;

	public SectionListAdapter(LayoutInflater inflater, ListAdapter linkedAdapter) {
		this.inflater = inflater;
		this.linkedAdapter = linkedAdapter;
	}

	private String getSection(int position) {
		// Every item of the linked adapter must be a SectionListItem, or this cast throws.
		return ((SectionListItem) linkedAdapter.getItem(position)).section;
	}

	public int getCount() {
		return linkedAdapter.getCount();
	}

	public Object getItem(int position) {
		return linkedAdapter.getItem(position);
	}

	public long getItemId(int position) {
		return linkedAdapter.getItemId(position);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so every call builds a new wrapper and asks the linked adapter
		// for a new row.
		LinearLayout view = (LinearLayout) inflater.inflate(R.layout.list_section, parent, false);
		TextView header = (TextView) view.findViewById(R.id.header);
		String section = getSection(position);
		header.setText(section);
		// Sections A, A, B show headers at positions 0 and 2 only, with 0 handled first so
		// position - 1 never goes below zero.
		header.setVisibility(position == 0 || !section.equals(getSection(position - 1)) ? View.VISIBLE
				: View.GONE);
		view.addView(linkedAdapter.getView(position, null, view));
		return view;
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// Other list types are ignored, and the bound keeps getSection off positions past the
		// linked data.
		if (view instanceof PinnedHeaderListView && firstVisibleItem < getCount()) {
			((PinnedHeaderListView) view).setPinnedHeader(getSection(firstVisibleItem));
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
