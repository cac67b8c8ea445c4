/*
 * Builds a month grid in code: a header row with two arrows and a title, a row of weekday names,
 * then 42 day cells in six rows of seven. month always holds the first day of the month shown.
 * showMonth numbers the cells from that day's weekday and clears their colours. setCardStatus then
 * paints the days of that month from server data. The arrows move month, redraw, and report the
 * new first day. A tap on a numbered cell reports that day's date.
 */
package com.veldania.souyue.trade.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldania.liangx.R;
import com.veldania.souyue.trade.model.Card_CalendarItem;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * A month grid: arrows to the month before and after, each day coloured by its attendance status
 * (setCardStatus), a tap on a day handed to the listener.
 */
public class CustomCalendarView extends LinearLayout implements View.OnClickListener {

	public interface OnItemClickListener {
		void OnItemClick(Date date);
	}

	public interface OnLeftOrRightClickListener {
		void onLeftOrRightClick(Date date);
	}

	/**
	 * Indexed by Days.isnormal; setCardStatus accepts only 1 to 3, so index 0 is never used. Those
	 * entries are colour resource ids, resolved with getResources().getColor.
	 */
	private static final int[] STATUS_COLORS = { Color.TRANSPARENT, R.color.trade_card_day_normal,
			R.color.trade_card_day_exception, R.color.trade_card_day_missing };

	/** the first day of the month shown */
	private final Calendar month = Calendar.getInstance();
	private final TextView title;
	/**
	 * 42 cells give six weeks, enough for a 31-day month that starts on the last column.
	 */
	private final TextView[] cells = new TextView[42];
	private final View left, right;
	private OnItemClickListener itemListener;
	private OnLeftOrRightClickListener leftOrRightListener;

	public CustomCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LinearLayout header = row();
		left = cell(header, "<");
		title = cell(header, "");
		right = cell(header, ">");
		left.setOnClickListener(this);
		right.setOnClickListener(this);
		LinearLayout weekdays = row();
		for (String day : new String[] { "日", "一", "二", "三", "四", "五", "六" }) {
			cell(weekdays, day);
		}
		for (int i = 0; i < cells.length; i++) {
			// Cells 0, 7, 14 and so on each open a new row; every other cell joins the row of the
			// cell before it.
			cells[i] = cell(i % 7 == 0 ? row() : (LinearLayout) cells[i - 1].getParent(), "");
			cells[i].setOnClickListener(this);
		}
		// month must sit on day 1 before showMonth, because offset reads this day's weekday as the
		// first cell's column.
		month.set(Calendar.DAY_OF_MONTH, 1);
		showMonth();
	}

	private LinearLayout row() {
		LinearLayout row = new LinearLayout(getContext());
		addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return row;
	}

	private TextView cell(LinearLayout row, String text) {
		TextView cell = new TextView(getContext());
		cell.setText(text);
		cell.setGravity(Gravity.CENTER);
		cell.setPadding(0, 12, 0, 12);
		row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return cell;
	}

	/** The month shown, as yyyy-MM. */
	public String getCardYearAndmonth() {
		return new SimpleDateFormat("yyyy-MM").format(month.getTime());
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		itemListener = listener;
	}

	public void setOnLeftOrRightClickListener(OnLeftOrRightClickListener listener) {
		leftOrRightListener = listener;
	}

	/** Colours the days of the month shown by their status (Days.isnormal). */
	public void setCardStatus(List<Card_CalendarItem.Days> days) {
		String shown = getCardYearAndmonth();
		for (Card_CalendarItem.Days day : days) {
			// startsWith on the shown "yyyy-MM" drops days of other months, and the range check
			// keeps isnormal a valid index into STATUS_COLORS.
			if (day.daynum != null && day.daynum.startsWith(shown) && day.isnormal > 0 && day.isnormal < STATUS_COLORS.length) {
				// The characters from index 8 of daynum are taken as the day number. If the month
				// starts on a Wednesday, offset is 3, so day 8 goes to cell 3 + 8 − 1 = 10: the
				// second row, fourth column.
				TextView cell = cells[offset() + Integer.parseInt(day.daynum.substring(8)) - 1];
				cell.setBackgroundColor(getResources().getColor(STATUS_COLORS[day.isnormal]));
			}
		}
	}

	/** the cell of the month's first day */
	private int offset() {
		// DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so a Sunday start gives column 0,
		// which matches the "日" heading first.
		return month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
	}

	private void showMonth() {
		title.setText(new SimpleDateFormat("yyyy年MM月").format(month.getTime()));
		int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int i = 0; i < cells.length; i++) {
			// With offset 3, cells 0 to 2 get days −2 to 0 and stay blank, and cell 3 shows 1.
			int day = i - offset() + 1;
			cells[i].setText(day >= 1 && day <= days ? String.valueOf(day) : "");
			cells[i].setBackgroundColor(Color.TRANSPARENT);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == left || v == right) {
			// Adding a month to the first day always lands on the first day of the next or
			// previous month, so offset stays correct.
			month.add(Calendar.MONTH, v == left ? -1 : 1);
			showMonth();
			if (leftOrRightListener != null) {
				leftOrRightListener.onLeftOrRightClick(month.getTime());
			}
		} else if (itemListener != null && ((TextView) v).length() > 0) {
			// Works on a clone so that setting the day does not move month off the first.
			Calendar day = (Calendar) month.clone();
			day.set(Calendar.DAY_OF_MONTH, Integer.parseInt(((TextView) v).getText().toString()));
			itemListener.OnItemClick(day.getTime());
		}
	}
}
