/*
 * Supplies a ListView with a text header as the refreshable view. It reports pull readiness from
 * the list's scroll position and switches the header text while a refresh runs. setAdapter and
 * setOnItemClickListener pass straight through to the inner list.
 */
package com.veldania.souyue.trade.ui.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A pull-to-refresh ListView. Its first row is the pull header, so item positions start at 1.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private TextView header;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView list = new ListView(context);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setPadding(0, 16, 0, 16);
		header.setText("下拉刷新");
		// The header is added as not selectable, but it still takes position 0 in the list.
		list.addHeaderView(header, null, false);
		return list;
	}

	@Override
	protected boolean isReadyForPullDown() {
		ListView list = getRefreshableView();
		// The list must show its first row with that row's top not scrolled above the padding; an
		// empty list counts as ready.
		return list.getFirstVisiblePosition() == 0 && (list.getChildCount() == 0 || list.getChildAt(0).getTop() >= list.getPaddingTop());
	}

	@Override
	protected boolean isReadyForPullUp() {
		ListView list = getRefreshableView();
		// getCount includes the header, so a list holding only the header is always ready.
		return list.getLastVisiblePosition() >= list.getCount() - 1;
	}

	@Override
	protected void onRefreshing(boolean refreshing) {
		// Only the header text changes to show the refresh state.
		header.setText(refreshing ? "正在刷新…" : "下拉刷新");
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}
}
