package com.veldania.souyue.trade.pedometer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldania.souyue.trade.pedometer.model.RaceItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The races, one line each: name, time and place.
 */
public class RaceListAdapter extends BaseAdapter {

	private final Context context;
	private final List<RaceItem> datas = new ArrayList<RaceItem>();

	public RaceListAdapter(Context context) {
		this.context = context;
	}

	public void clearData() {
		datas.clear();
	}

	public List<RaceItem> getDatas() {
		return datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public RaceItem getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = convertView != null ? (TextView) convertView : new TextView(context);
		RaceItem item = getItem(position);
		row.setPadding(24, 24, 24, 24);
		row.setText(item.active_name + "\n" + item.active_time + "  " + item.active_address);
		return row;
	}
}
