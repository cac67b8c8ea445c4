/*
 * Shows each employee in the shared record row: name in the time slot, department in the text slot
 * and phone in the state slot.
 */
package com.veldania.souyue.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldania.liangx.R;
import com.veldania.souyue.trade.model.YuanGongInfo;

import java.util.List;

/**
 * The company's employees: name, department, phone.
 */
public class CardUserMangerAdapter extends CommonBaseAdapter<YuanGongInfo> {

	private final LayoutInflater inflater;

	public CardUserMangerAdapter(Context context, List<YuanGongInfo> data) {
		inflater = LayoutInflater.from(context);
		mDatas = data;
	}

	/**
	 * Replaces the list by reference without notifying; the caller must call notifyDataSetChanged.
	 */
	public void setData(List<YuanGongInfo> data) {
		mDatas = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are inflated once and reused, so every field is set on each call.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.trade_card_record_item, parent, false);
		}
		YuanGongInfo info = getItem(position);
		((TextView) convertView.findViewById(R.id.card_record_time)).setText(info.uname);
		((TextView) convertView.findViewById(R.id.card_record_text)).setText(info.departmentName);
		((TextView) convertView.findViewById(R.id.card_record_state)).setText(info.tel);
		return convertView;
	}
}
