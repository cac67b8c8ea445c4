/*
 * Binds explained exceptions into the shared record row. Day and time go on the first line, name
 * and excuse on the second, and the approval state is looked up in STATES.
 */
package com.veldania.souyue.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldania.liangx.R;
import com.veldania.souyue.trade.model.CardHandleExceptionItem;

import java.util.List;

/**
 * The explained exceptions that a manager decides on: day and time, who and why, the decision.
 */
public class CardHandleExceptionAdapter extends CommonBaseAdapter<CardHandleExceptionItem> {

	/** cardStatus 0, 1, 2 */
	private static final String[] STATES = { "待审批", "已同意", "已拒绝" };

	private final LayoutInflater inflater;

	public CardHandleExceptionAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Keeps the given list itself and does not notify, so the caller must call
	 * notifyDataSetChanged afterwards.
	 */
	public void setDatas(List<CardHandleExceptionItem> datas) {
		mDatas = datas;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.trade_card_record_item, parent, false);
		}
		// cardStatus is parsed as an index into STATES, so "1" shows 已同意; it must be "0", "1" or
		// "2".
		CardHandleExceptionItem item = getItem(position);
		((TextView) convertView.findViewById(R.id.card_record_time)).setText(item.cardDay + " " + item.cardTime);
		((TextView) convertView.findViewById(R.id.card_record_text)).setText(item.name + "  " + item.chongxiao);
		((TextView) convertView.findViewById(R.id.card_record_state)).setText(STATES[Integer.parseInt(item.cardStatus)]);
		return convertView;
	}
}
