/*
 * Shows each choice's content in a one-TextView row and highlights the row at selectedPosition.
 */
package com.veldania.souyue.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldania.liangx.R;
import com.veldania.souyue.trade.model.CardSpinnerItem;

import java.util.List;

/**
 * The choices of one of the employee form's drop-downs; the chosen one shows selected.
 */
public class CardSpinnerAdapter extends CommonBaseAdapter<CardSpinnerItem> {

	private final Context context;
	/**
	 * Starts at 0, so the first row shows selected until setSelectedPosition is called.
	 */
	private int selectedPosition;

	public CardSpinnerAdapter(Context context, List<CardSpinnerItem> items) {
		this.context = context;
		mDatas = items;
	}

	/**
	 * Does not notify; call notifyDataSetChanged so visible rows update.
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.trade_qyzc_selectcitypop, parent, false);
		}
		((TextView) convertView).setText(getItem(position).content);
		// Every row is compared, recycled ones included, so a stale highlight is cleared.
		convertView.setSelected(position == selectedPosition);
		return convertView;
	}
}
