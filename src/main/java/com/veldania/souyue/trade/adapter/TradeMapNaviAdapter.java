package com.veldania.souyue.trade.adapter;

import android.content.Context;

import com.veldania.souyue.trade.model.CompanyInfo;

/**
 * The branches to find on the map: each row shows the branch's name and its address.
 */
public class TradeMapNaviAdapter extends TradeOneTouchCallAdapter {

	public TradeMapNaviAdapter(Context context) {
		super(context);
	}

	@Override
	protected String detail(CompanyInfo item) {
		return item.getAddress();
	}
}
