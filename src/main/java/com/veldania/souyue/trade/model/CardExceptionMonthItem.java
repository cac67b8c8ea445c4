package com.veldania.souyue.trade.model;

/**
 * A month of the exception lists' month picker: its text ("2015年 03 月"), year and month ("03").
 */
public class CardExceptionMonthItem {
	public String txtDate;
	public String mYear;
	public String mMonth;
	/**
	 * The one picker field that changes after construction when a month is chosen.
	 */
	public boolean isSelected;

	public CardExceptionMonthItem(String txtDate, String mYear, String mMonth, boolean isSelected) {
		this.txtDate = txtDate;
		this.mYear = mYear;
		this.mMonth = mMonth;
		this.isSelected = isSelected;
	}
}
