package com.veldania.souyue.ui.indicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * A vertical list of tabs, one a row of its adapter; a tapped tab shows selected and is handed to
 * the listener. The tabs follow the adapter's changes and keep the selected one; notifyDataSetChanged
 * builds them anew with the first selected.
 */
public class TabPageIndicator extends LinearLayout {

	public interface OnTabSelectedItemListener {
		void onTabSelectedItem(View itemView, int position);
	}

	private BaseAdapter adapter;
	private OnTabSelectedItemListener listener;
	private int selected;

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setViewAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				build();
			}
		});
		build();
	}

	public void setOnTabSelectedItemListener(OnTabSelectedItemListener listener) {
		this.listener = listener;
	}

	public void notifyDataSetChanged() {
		selected = 0;
		build();
	}

	private void build() {
		removeAllViews();
		if (selected >= adapter.getCount()) {
			selected = 0;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			View tab = adapter.getView(i, null, this);
			tab.setSelected(i == selected);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					getChildAt(selected).setSelected(false);
					selected = position;
					v.setSelected(true);
					if (listener != null) {
						listener.onTabSelectedItem(v, position);
					}
				}
			});
			addView(tab);
		}
	}
}
