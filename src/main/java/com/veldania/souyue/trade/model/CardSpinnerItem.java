package com.veldania.souyue.trade.model;

/**
 * A choice of the employee form's drop-downs: its id and the text shown.
 */
public class CardSpinnerItem {
	/**
	 * No constructor; callers set both fields directly.
	 */
	public String id;
	public String content;
}
