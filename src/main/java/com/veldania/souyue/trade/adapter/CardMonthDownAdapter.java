/*
 * Shows each month's txtDate in a one-TextView row and marks the row selected from the item's own
 * isSelected flag.
 */
package com.veldania.souyue.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldania.liangx.R;
import com.veldania.souyue.trade.model.CardExceptionMonthItem;

import java.util.List;

/**
 * The months of the exception lists' picker; the chosen one shows selected.
 */
public class CardMonthDownAdapter extends CommonBaseAdapter<CardExceptionMonthItem> {

	private final Context context;

	public CardMonthDownAdapter(Context context, List<CardExceptionMonthItem> months) {
		this.context = context;
		// The list is kept, not copied, so changing the flags in it and calling
		// notifyDataSetChanged moves the highlight.
		mDatas = months;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The layout's root is the TextView itself, hence the cast of the whole row below.
			convertView = LayoutInflater.from(context).inflate(R.layout.trade_qyzc_selectcitypop, parent, false);
		}
		((TextView) convertView).setText(getItem(position).txtDate);
		convertView.setSelected(getItem(position).isSelected);
		return convertView;
	}
}
