/*
 * Lists city entries from the inherited data list by showing each item's `cname`, and marks at
 * most one row as selected. setSelectedPosition only records the index and does not refresh the
 * list, so the caller has to trigger a redraw for the highlight to move.
 */
package com.veldania.souyue.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldania.liangx.R;
import com.veldania.souyue.trade.model.Card_ChongxiaoItem;

public class TradeQyxcCityAdapter extends CommonBaseAdapter<Card_ChongxiaoItem> {
	private Context context;
	/**
	 * -1 never matches a real position, so no row is selected until setSelectedPosition is called.
	 */
	private int selectPos=-1;
	public TradeQyxcCityAdapter(Context context) {
		this.context = context;
	}

	public void setSelectedPosition(int pos) {
		selectPos = pos;
	}
	
	private static class ViewHolder {
		TextView chongxiao;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context)
					.inflate(R.layout.trade_qyzc_selectcitypop, null);
			holder.chongxiao = (TextView) convertView.findViewById(R.id.chongxiao);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.chongxiao.setText(mDatas.get(position).cname);
		// The selected state is cleared explicitly on every other row, because a recycled view
		// would otherwise keep the highlight from the row it showed before.
		if (selectPos == position) {
			holder.chongxiao.setSelected(true);
		} else {
			holder.chongxiao.setSelected(false);
		}
		return convertView;
	}
}
