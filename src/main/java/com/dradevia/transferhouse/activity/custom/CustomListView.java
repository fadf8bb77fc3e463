/*
 * Hides the header above the first row with a negative top padding equal to its measured height.
 * onTouchEvent turns a vertical drag that starts while the header row is on screen into one of the
 * four states and a matching padding, and changeHeaderViewByState sets the tip text, the progress
 * bar and the padding for that state. A release in RELEASE_TO_REFRESH goes through reLoadData,
 * which stays in REFRESHING and ignores drags until a caller invokes onRefreshComplete.
 */
package com.dradevia.transferhouse.activity.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradevia.transferhouse.R;

/**
 * ListView with a pull-to-refresh header as its one header view: pulling the list down past the
 * header and releasing it, or reLoadData(), shows the refreshing state and calls onRefresh.
 */
public class CustomListView extends ListView {
	public interface OnRefreshListener {
		public void onRefresh();
	}

	/**
	 * REFRESHING blocks the drag code in onTouchEvent, so only onRefreshComplete leaves it.
	 */
	private static final int DONE = 0, PULL_TO_REFRESH = 1, RELEASE_TO_REFRESH = 2, REFRESHING = 3;
	private OnRefreshListener refreshListener;
	private View headView;
	private TextView tipsTextview, lastUpdatedTextView;
	private ProgressBar progressBar;
	private int headContentHeight;
	private int state = DONE;
	/**
	 * A value of -1 means no pull is being tracked; ACTION_DOWN on a later row and the end of each
	 * gesture both set it.
	 */
	private float startY = -1;

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headView = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, null);
		tipsTextview = (TextView) headView.findViewById(R.id.pull_to_refresh_text);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.pull_to_refresh_updated_at);
		progressBar = (ProgressBar) headView.findViewById(R.id.pull_to_refresh_progress);
		// A spec of 0 is UNSPECIFIED with size 0, so the header measures at its natural height,
		// which becomes the hidden offset.
		headView.measure(0, 0);
		headContentHeight = headView.getMeasuredHeight();
		// Passing false makes the header row unselectable, so it never counts as a list item
		// click.
		addHeaderView(headView, null, false);
		// The state is DONE here, so this sets the padding to -headContentHeight and the header
		// starts hidden.
		changeHeaderViewByState();
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A pull only starts when the header row is on screen.
			startY = getFirstVisiblePosition() == 0 ? event.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (startY >= 0 && state != REFRESHING) {
				// Only half the finger travel counts, and integer division truncates: a drag from
				// y 10 to y 1000 gives (990) / 2 = 495.
				int pulled = (int) (event.getY() - startY) / 2;
				state = pulled >= headContentHeight ? RELEASE_TO_REFRESH
						: pulled > 0 ? PULL_TO_REFRESH : DONE;
				changeHeaderViewByState();
				if (state != DONE) {
					// Padding runs from -headContentHeight at pulled 0 up to 0 when pulled equals
					// headContentHeight, where the header is fully shown. DONE is skipped because
					// changeHeaderViewByState already hid it.
					headView.setPadding(0, pulled - headContentHeight, 0, 0);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			startY = -1;
			// A short pull snaps back through onRefreshComplete, while REFRESHING is left alone so
			// a running refresh keeps its header.
			if (state == RELEASE_TO_REFRESH) {
				reLoadData();
			} else if (state == PULL_TO_REFRESH) {
				onRefreshComplete();
			}
			break;
		}
		// The event always reaches ListView, so normal scrolling and item clicks still work during
		// a pull.
		return super.onTouchEvent(event);
	}

	public void reLoadData() {
		state = REFRESHING;
		changeHeaderViewByState();
		// Scrolls to the header row so the refreshing indicator is visible even when the refresh
		// is started from code.
		setSelection(0);
		// Without a listener the header stays in REFRESHING until onRefreshComplete is called.
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	public void onRefreshComplete() {
		state = DONE;
		changeHeaderViewByState();
	}

	public void onRefreshComplete(CharSequence lastUpdated) {
		lastUpdatedTextView.setText(lastUpdated);
		lastUpdatedTextView.setVisibility(View.VISIBLE);
		onRefreshComplete();
	}

	/**
	 * PULL_TO_REFRESH leaves the padding as the touch code set it, so the header follows the
	 * finger.
	 */
	private void changeHeaderViewByState() {
		progressBar.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		if (state == RELEASE_TO_REFRESH) {
			tipsTextview.setText(R.string.pull_to_refresh_release_label);
		} else if (state == REFRESHING) {
			tipsTextview.setText(R.string.pull_to_refresh_refreshing_label);
			headView.setPadding(0, 0, 0, 0);
		} else {
			tipsTextview.setText(R.string.pull_to_refresh_pull_label);
			if (state == DONE) {
				headView.setPadding(0, -headContentHeight, 0, 0);
			}
		}
	}
}
