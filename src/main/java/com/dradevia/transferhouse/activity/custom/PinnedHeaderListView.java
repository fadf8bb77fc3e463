/*
 * Overlays a copy of the list_section header on the list's top edge. setPinnedHeader sets its
 * text, measures it at the list's width, lays it out and invalidates. dispatchDraw then paints it
 * after the rows, so it covers the first row.
 */
package com.dradevia.transferhouse.activity.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ListView;
import android.widget.TextView;

import com.dradevia.transferhouse.R;

/**
 * ListView that keeps the section letter of its top row pinned at its top; the adapter's onScroll
 * tells it which section that is.
 */
public class PinnedHeaderListView extends ListView {
	private View headerView;
	private TextView headerText;
	private boolean headerVisible = false;

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The list serves only as the source of layout params; the header is never attached as a
		// child and is drawn by hand.
		headerView = LayoutInflater.from(context).inflate(R.layout.list_section, this, false);
		headerText = (TextView) headerView.findViewById(R.id.header);
	}

	public void setPinnedHeader(String section) {
		headerText.setText(section);
		// A null section hides the overlay on the next draw.
		headerVisible = section != null;
		// The width is exact to fill the list, and the height is unspecified so the text decides
		// it.
		headerView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerView.layout(0, 0, getWidth(), headerView.getMeasuredHeight());
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (headerVisible) {
			// This runs after super.dispatchDraw, so the header lands on top of the rows rather
			// than under them.
			drawChild(canvas, headerView, getDrawingTime());
		}
	}
}
