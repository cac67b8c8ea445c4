/*
 * Lists branches in the platform's two-line row, with getName on the first line and detail on the
 * second. TradeMapNaviAdapter overrides detail to show the address instead of the phone.
 */
package com.veldania.souyue.trade.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldania.souyue.trade.model.CompanyInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The branches to call: each row shows the branch's name and its phone number.
 */
public class TradeOneTouchCallAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Starts empty, so the list shows nothing before setData.
	 */
	private List<CompanyInfo> items = new ArrayList<CompanyInfo>();

	public TradeOneTouchCallAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the given list by reference and refreshes at once.
	 */
	public void setData(List<CompanyInfo> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public CompanyInfo getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** The row's second line. */
	protected String detail(CompanyInfo item) {
		return item.getTel();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent the first time and reused after that.
			convertView = View.inflate(context, android.R.layout.simple_list_item_2, null);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).getName());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(detail(getItem(position)));
		return convertView;
	}
}
