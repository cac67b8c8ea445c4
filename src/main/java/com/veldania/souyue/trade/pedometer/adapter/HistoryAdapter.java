package com.veldania.souyue.trade.pedometer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldania.souyue.trade.pedometer.model.StepItem;
import com.veldania.souyue.trade.pedometer.utils.PedUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved sessions, one line each: date, steps, distance and kcal.
 */
public class HistoryAdapter extends BaseAdapter {

	private final Context context;
	private final List<StepItem> datas = new ArrayList<StepItem>();

	public HistoryAdapter(Context context, List<StepItem> items) {
		this.context = context;
		datas.addAll(items);
	}

	public void clearData() {
		datas.clear();
		notifyDataSetChanged();
	}

	public void addToEnd(List<StepItem> items) {
		datas.addAll(items);
		notifyDataSetChanged();
	}

	public void setDatas(List<StepItem> items) {
		datas.clear();
		addToEnd(items);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public StepItem getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = convertView != null ? (TextView) convertView : new TextView(context);
		StepItem item = getItem(position);
		row.setPadding(24, 24, 24, 24);
		row.setText(item.date + "  " + item.step + "步  " + PedUtils.getFormatDistanceHis(item.distance) + "公里  "
				+ Math.round(item.calory) + "大卡");
		return row;
	}
}
