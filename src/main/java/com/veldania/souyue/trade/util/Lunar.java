/*
 * Converts a Gregorian day with ICU's ChineseCalendar, keeps its lunar month, day and leap flag,
 * and spells them in Chinese numerals.
 */
package com.veldania.souyue.trade.util;

import com.ibm.icu.util.ChineseCalendar;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * A day's date in the Chinese lunar calendar, e.g. 闰四月初八.
 */
public class Lunar {

	public static final SimpleDateFormat chineseDateFormat = new SimpleDateFormat("yyyy年MM月dd日");

	private static final String[] MONTHS = { "正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊" };
	private static final String[] DIGITS = { "一", "二", "三", "四", "五", "六", "七", "八", "九", "十" };

	private final int month;
	private final int day;
	private final boolean leap;

	public Lunar(Calendar cal) {
		ChineseCalendar lunar = new ChineseCalendar(cal.getTime());
		// ICU counts months from 0, so 1 is added to index MONTHS.
		month = lunar.get(ChineseCalendar.MONTH) + 1;
		day = lunar.get(ChineseCalendar.DAY_OF_MONTH);
		leap = lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
	}

	@Override
	public String toString() {
		String days;
		// Days 1 to 10 become 初一 to 初十; for example, day 8 gives 初八.
		if (day <= 10) {
			days = "初" + DIGITS[day - 1];
		} else if (day < 20) {
			// Days 11 to 19 become 十一 to 十九.
			days = "十" + DIGITS[day - 11];
		} else if (day == 20) {
			days = "二十";
		} else if (day < 30) {
			// Days 21 to 29 use 廿: day 23 gives 廿三.
			days = "廿" + DIGITS[day - 21];
		} else {
			// Only day 30 reaches here, because lunar months have at most 30 days.
			days = "三十";
		}
		return (leap ? "闰" : "") + MONTHS[month - 1] + "月" + days;
	}
}
