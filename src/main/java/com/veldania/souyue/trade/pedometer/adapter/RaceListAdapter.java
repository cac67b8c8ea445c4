/*
 * Inflates trade_ped_race_item rows for the RaceItem entries kept by CommonBaseAdapter. Each row
 * gets its state badge, name, time with place, and participant count. Views the list passes back
 * are reused rather than inflated again.
 */
package com.veldania.souyue.trade.pedometer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldania.liangx.R;
import com.veldania.souyue.trade.adapter.CommonBaseAdapter;
import com.veldania.souyue.trade.pedometer.model.RaceItem;
import com.veldania.souyue.trade.pedometer.utils.PedUtils;

/**
 * The races, a row each: the state badge, name, time and place, and the participants.
 */
public class RaceListAdapter extends CommonBaseAdapter<RaceItem> {

	private final Context context;

	public RaceListAdapter(Context context) {
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView : View.inflate(context, R.layout.trade_ped_race_item, null);
		// active_state is text that is parsed into the int that getRaceStatusBg expects. Text that
		// is not a number throws NumberFormatException while the row is being built.
		RaceItem item = getItem(position);
		((ImageView) row.findViewById(R.id.race_state)).setImageResource(PedUtils.getRaceStatusBg(Integer.parseInt(item.active_state)));
		((TextView) row.findViewById(R.id.race_name)).setText(item.active_name);
		((TextView) row.findViewById(R.id.race_time)).setText(item.active_time + "  " + item.active_address);
		((TextView) row.findViewById(R.id.race_sum)).setText(item.sum + "人参加");
		return row;
	}
}
