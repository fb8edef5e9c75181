/*
 * A list with a pull-down header and a tappable footer. Touch events track the pull from where the
 * finger went down. A release at least PULL_DISTANCE below that point, while the first row shows,
 * starts a refresh; reaching the last row at rest or tapping the footer starts a load. The
 * refreshing and loading flags keep each from starting again, and a load also waits for a refresh
 * to end. The flags stay set until the owner calls onRefreshFinish or onLoadFinish.
 */
package com.alrenix.record.view.pulllistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的列表。列表头是一个下拉提示（所以数据从第 1 行开始），
 * 列表尾是“加载更多”。
 */
public class PullListView extends ListView implements AbsListView.OnScrollListener, View.OnClickListener {

	public interface PullListViewListener {
		void onPullRefresh();

		void onPullLoadMore();
	}

	/** 下拉超过这个距离（像素）松手后刷新 */
	private static final int PULL_DISTANCE = 120;

	private final TextView headerText;
	private final TextView footerText;
	private PullListViewListener listener;
	private boolean refreshEnable = true;
	private boolean loadEnable;
	private boolean refreshing;
	private boolean loading;
	/**
	 * A value of -1 means no press has been seen; release resets it, so a move without a down
	 * never shows the header.
	 */
	private float downY = -1;

	public PullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LinearLayout header = new LinearLayout(context);
		headerText = label(context, "下拉刷新");
		headerText.setVisibility(GONE);
		header.addView(headerText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// The header and footer are not selectable, and the header counts as position 0 of the
		// list.
		addHeaderView(header, null, false);
		LinearLayout footer = new LinearLayout(context);
		footerText = label(context, "加载更多");
		footerText.setVisibility(GONE);
		footerText.setOnClickListener(this);
		footer.addView(footerText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	private static TextView label(Context context, String text) {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setPadding(0, 24, 0, 24);
		view.setText(text);
		return view;
	}

	public void setPullListener(PullListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		refreshEnable = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		loadEnable = enable;
		footerText.setVisibility(enable ? VISIBLE : GONE);
	}

	/** 显示刷新中，并通知监听者刷新 */
	public void startOnRefresh() {
		refreshing = true;
		headerText.setText("正在刷新...");
		headerText.setVisibility(VISIBLE);
		if (listener != null) {
			listener.onPullRefresh();
		}
	}

	public void onRefreshFinish() {
		refreshing = false;
		headerText.setVisibility(GONE);
	}

	public void onLoadFinish() {
		loading = false;
		footerText.setText("加载更多");
	}

	private void startLoadMore() {
		if (!loadEnable || loading || refreshing) {
			return;
		}
		loading = true;
		footerText.setText("正在加载...");
		if (listener != null) {
			listener.onPullLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (refreshEnable && !refreshing && getFirstVisiblePosition() == 0 && downY >= 0
					&& ev.getY() - downY > 0) {
				// For example, a 150 px pull shows the release prompt and an 80 px pull shows the
				// pull prompt.
				headerText.setText(ev.getY() - downY >= PULL_DISTANCE ? "松开刷新" : "下拉刷新");
				headerText.setVisibility(VISIBLE);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean pulled = refreshEnable && !refreshing && getFirstVisiblePosition() == 0 && downY >= 0
					&& ev.getY() - downY >= PULL_DISTANCE;
			// Reset before the refresh starts, so the next gesture needs a fresh down.
			downY = -1;
			if (pulled) {
				startOnRefresh();
			} else if (!refreshing) {
				headerText.setVisibility(GONE);
			}
			break;
		}
		// The event is always passed on, so normal scrolling still works during a pull.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the header and footer, so the last position is the footer row.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onClick(View v) {
		startLoadMore();
	}
}
