package com.veldania.souyue.trade.adapter;

import android.content.Context;

import com.veldania.souyue.trade.model.Card_ChongxiaoItem;

import java.util.List;

/**
 * The excuse types to choose from, the chosen one marked: the picker list of TradeQyxcCityAdapter.
 */
public class Card_ChongxiaoAdapter extends TradeQyxcCityAdapter {

	public Card_ChongxiaoAdapter(Context context) {
		super(context);
	}

	public void setDatas(List<Card_ChongxiaoItem> datas) {
		// This replaces the whole list and redraws at once.
		mDatas = datas;
		notifyDataSetChanged();
	}
}
