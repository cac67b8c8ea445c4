package com.veldania.souyue.trade.model;

/**
 * A named choice of a picker list (an excuse type, a city).
 */
public class Card_ChongxiaoItem {

	public String cname;
}
