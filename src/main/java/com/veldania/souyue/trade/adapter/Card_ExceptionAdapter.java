/*
 * Binds attendance records into the shared record row through texts, which returns three strings
 * in slot order. Subclasses override texts to show other fields in the same layout.
 */
package com.veldania.souyue.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldania.liangx.R;
import com.veldania.souyue.trade.model.Card_CalendarItem;
import com.veldania.souyue.trade.util.CardExceptionHandle;

import java.util.List;

/**
 * A month's abnormal punches: day and time, what was wrong, the state of its explanation.
 */
public class Card_ExceptionAdapter extends CommonBaseAdapter<Card_CalendarItem.AttenceRecords> {

	private final LayoutInflater inflater;

	public Card_ExceptionAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Keeps the given list itself, not a copy, and refreshes.
	 */
	public void setDatas(List<Card_CalendarItem.AttenceRecords> datas) {
		mDatas = datas;
		notifyDataSetChanged();
	}

	/**
	 * Unlike the base version this does not notify. The list is the one passed to setDatas, so the
	 * caller's list is emptied too.
	 */
	public void clearData() {
		mDatas.clear();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.trade_card_record_item, parent, false);
		}
		String[] texts = texts(getItem(position));
		((TextView) convertView.findViewById(R.id.card_record_time)).setText(texts[0]);
		((TextView) convertView.findViewById(R.id.card_record_text)).setText(texts[1]);
		((TextView) convertView.findViewById(R.id.card_record_state)).setText(texts[2]);
		return convertView;
	}

	/** A row's three texts. */
	protected String[] texts(Card_CalendarItem.AttenceRecords item) {
		// The first slot joins day and time with one space; the other two are texts from
		// CardExceptionHandle for isException and examType.
		return new String[] { item.cardDay + " " + item.cardTime, CardExceptionHandle.getCardException(item.isException),
				CardExceptionHandle.getCardExamType(item.examType) };
	}
}
