/*
 * Backs a list with the caller's MineListInfo list, keeping the reference it was given rather than
 * a copy of its own. Each row is a plain TextView with the item's image id as its left drawable
 * and the item's title as its text. An item's position also serves as its id.
 */
package com.veldania.souyue.trade.pedometer.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldania.souyue.module.MineListInfo;

import java.util.List;

/**
 * The profile's rows: an icon and a title each.
 */
public class MyProfileAdapter extends BaseAdapter {

	private final Context context;
	private final List<MineListInfo> datas;

	public MyProfileAdapter(Context context, List<MineListInfo> datas) {
		this.context = context;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public MineListInfo getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views can be cast to TextView, since getView only ever returns TextViews. The
		// drawable and text are set on every call, so a reused row never shows the previous item's
		// icon.
		TextView row = convertView != null ? (TextView) convertView : new TextView(context);
		row.setPadding(24, 24, 24, 24);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setCompoundDrawablePadding(16);
		row.setCompoundDrawablesWithIntrinsicBounds(getItem(position).getImgId(), 0, 0, 0);
		row.setText(getItem(position).getTitle());
		return row;
	}
}
