package com.veldania.souyue.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldania.liangx.R;
import com.veldania.souyue.trade.model.Card_ChongxiaoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The excuse types to choose from, the chosen one marked.
 */
public class Card_ChongxiaoAdapter extends BaseAdapter {

	private final Context context;
	private List<Card_ChongxiaoItem> datas = new ArrayList<Card_ChongxiaoItem>();
	private int selectedPosition = -1;

	public Card_ChongxiaoAdapter(Context context) {
		this.context = context;
	}

	public void setDatas(List<Card_ChongxiaoItem> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
		notifyDataSetChanged();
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
		TextView view = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.trade_card_chongxiao_item, parent, false));
		view.setText(datas.get(position).cname);
		view.setTextColor(context.getResources().getColor(
				position == selectedPosition ? R.color.trade_card_normal_textcolor : R.color.white));
		return view;
	}
}
