package com.veldania.souyue.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldania.liangx.R;
import com.veldania.souyue.trade.model.Card_CalendarItem;
import com.veldania.souyue.trade.util.CardExceptionHandle;

import java.util.ArrayList;
import java.util.List;

/**
 * A month's abnormal punches: day and time, what was wrong, the state of its explanation.
 */
public class Card_ExceptionAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private List<Card_CalendarItem.AttenceRecords> datas = new ArrayList<Card_CalendarItem.AttenceRecords>();

	public Card_ExceptionAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void setDatas(List<Card_CalendarItem.AttenceRecords> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	public void clearData() {
		datas.clear();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.trade_card_record_item, parent, false);
		}
		Card_CalendarItem.AttenceRecords item = datas.get(position);
		((TextView) convertView.findViewById(R.id.card_record_time)).setText(item.cardDay + " " + item.cardTime);
		((TextView) convertView.findViewById(R.id.card_record_text)).setText(CardExceptionHandle.getCardException(item.isException));
		((TextView) convertView.findViewById(R.id.card_record_state)).setText(CardExceptionHandle.getCardExamType(item.examType));
		return convertView;
	}
}
