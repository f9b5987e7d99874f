/*
 * Adds a text header and a text footer to a ListView and uses them as status hints. A touch that
 * ends more than PULL_DISTANCE pixels below where it began, while the first row is showing, starts
 * a refresh; tapping the footer starts load-more. The refreshing and loading flags keep the two
 * from overlapping and block repeats until the owner calls stopRefresh or stopLoadMore, which also
 * restore the hint texts. Neither fires until a listener is set.
 */
package com.minelin.cfs.ui.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.minelin.cfs.R;

/**
 * A list that refreshes when it is pulled down at its top and loads more from its footer when it is
 * tapped; the listener does the work and calls stopRefresh/stopLoadMore.
 */
public class XListView extends ListView {

	/** What the list asks of its owner. */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Measured in raw screen pixels, not dp, so the pull needed feels shorter on denser screens.
	 */
	private static final int PULL_DISTANCE = 60;

	private final TextView header;

	private final TextView footer;

	private IXListViewListener listener;

	private boolean pullRefreshEnable = true;

	private boolean pullLoadEnable = true;

	private boolean refreshing;

	private boolean loading;

	/**
	 * -1 means no ACTION_DOWN has been seen, so an up event without a matching down never triggers
	 * a refresh.
	 */
	private float downY = -1;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = hint(context, R.string.xlistview_header_hint_normal);
		footer = hint(context, R.string.xlistview_footer_hint_normal);
		// The header takes adapter position 0, so positions passed to item-click listeners are one
		// higher than the wrapped adapter's positions.
		addHeaderView(header, null, false);
		addFooterView(footer, null, false);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	private static TextView hint(Context context, int text) {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setPadding(0, 24, 0, 24);
		view.setText(text);
		return view;
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
		header.setVisibility(enable ? VISIBLE : GONE);
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footer.setVisibility(enable ? VISIBLE : GONE);
	}

	public void stopRefresh() {
		refreshing = false;
		header.setText(R.string.xlistview_header_hint_normal);
	}

	public void stopLoadMore() {
		loading = false;
		footer.setText(R.string.xlistview_footer_hint_normal);
	}

	private void startLoadMore() {
		// Load-more is refused while a refresh is running, and the reverse check happens on
		// ACTION_UP.
		if (pullLoadEnable && !loading && !refreshing && listener != null) {
			loading = true;
			footer.setText(R.string.xlistview_footer_hint_loading);
			listener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			// Example: a down at raw Y 300 and an up at 380 give 80 > 60 with the first row
			// showing, so a refresh starts; an up at 350 gives 50, so nothing happens.
			if (downY >= 0 && event.getRawY() - downY > PULL_DISTANCE && getFirstVisiblePosition() == 0
					&& pullRefreshEnable && !refreshing && !loading && listener != null) {
				refreshing = true;
				header.setText(R.string.xlistview_header_hint_loading);
				listener.onRefresh();
			}
			downY = -1;
			break;
		default:
			break;
		}
		// The event is always passed on, so normal scrolling and clicks still work.
		return super.onTouchEvent(event);
	}
}
