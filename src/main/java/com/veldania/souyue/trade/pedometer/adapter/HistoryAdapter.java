/*
 * Turns StepItem sessions into single TextView rows, with the mode icon drawn left of the text.
 * CommonBaseAdapter holds the items in mDatas. The constructor appends to it directly, while
 * setDatas clears it and passes the new items to addToEnd.
 */
package com.veldania.souyue.trade.pedometer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldania.liangx.R;
import com.veldania.souyue.trade.adapter.CommonBaseAdapter;
import com.veldania.souyue.trade.pedometer.model.StepItem;
import com.veldania.souyue.trade.pedometer.utils.PedUtils;

import java.util.List;

/**
 * The saved sessions, one line each: date, mode (icon and word), time, distance, steps and kcal.
 */
public class HistoryAdapter extends CommonBaseAdapter<StepItem> {

	private final Context context;

	public HistoryAdapter(Context context, List<StepItem> items) {
		this.context = context;
		mDatas.addAll(items);
	}

	public void setDatas(List<StepItem> items) {
		mDatas.clear();
		addToEnd(items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view can be cast to TextView because this adapter only ever creates
		// TextViews. Every property is set again below, so a reused row keeps nothing from its old
		// item.
		TextView row = convertView != null ? (TextView) convertView : new TextView(context);
		StepItem item = getItem(position);
		// The result is read at indexes 0 and 1, so convertTime must give at least two parts for
		// the row to be built.
		String[] when = PedUtils.convertTime(item.date);
		row.setPadding(24, 24, 24, 24);
		row.setCompoundDrawablePadding(16);
		// Only racetype 1 counts as running. Any other value, including 0, gets the walking icon
		// and the word 步行.
		row.setCompoundDrawablesWithIntrinsicBounds(item.racetype == 1 ? R.drawable.trade_ped_mode_run : R.drawable.trade_ped_mode_walk, 0, 0, 0);
		row.setText(when[0] + " " + when[1] + "  " + (item.racetype == 1 ? "跑步" : "步行") + "  " + PedUtils.getFormatTime(item.time, 1) + "  "
				+ PedUtils.getFormatDistanceHis(item.distance) + "公里  " + item.step + "步  " + PedUtils.getScaleNum(item.calory, 1) + "大卡");
		return row;
	}
}
