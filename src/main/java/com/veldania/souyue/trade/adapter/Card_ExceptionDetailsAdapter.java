/*
 * Reuses the exception adapter's row and list handling, changing only which three texts a row
 * shows.
 */
package com.veldania.souyue.trade.adapter;

import android.content.Context;

import com.veldania.souyue.trade.model.Card_CalendarItem;
import com.veldania.souyue.trade.util.CardExceptionHandle;

/**
 * A day's punches: time, place, and whether it was normal.
 */
public class Card_ExceptionDetailsAdapter extends Card_ExceptionAdapter {

	public Card_ExceptionDetailsAdapter(Context context) {
		super(context);
	}

	@Override
	protected String[] texts(Card_CalendarItem.AttenceRecords item) {
		// Time, place, then the exception text, in slot order; no day is shown.
		return new String[] { item.cardTime, item.position, CardExceptionHandle.getCardException(item.isException) };
	}
}
