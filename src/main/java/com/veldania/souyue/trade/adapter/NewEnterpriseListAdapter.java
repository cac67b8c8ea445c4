/*
 * Fills each enterprise row with its logo, loaded through the shared AQuery, and its short name,
 * industry and summary as text.
 */
package com.veldania.souyue.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.veldania.liangx.R;
import com.veldania.souyue.trade.model.EnterpriseInfo;

/**
 * The followed enterprises' rows: logo, short name, industry and summary.
 */
public class NewEnterpriseListAdapter extends CommonBaseAdapter<EnterpriseInfo> {

	private final Context mContext;
	private final AQuery aQuery;

	public NewEnterpriseListAdapter(Context context, AQuery aQuery) {
		mContext = context;
		this.aQuery = aQuery;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.trade_enter_enterprise_item, parent, false);
		}
		EnterpriseInfo item = getItem(position);
		// Caches the logo in memory and on file, with target width 0 so it is not downsampled. The
		// default company icon shows if the image fails to load.
		aQuery.id(convertView.findViewById(R.id.tv_enter_enterprise_logo)).image(item.logo, true, true, 0, R.drawable.trade_company_deafult_icon);
		((TextView) convertView.findViewById(R.id.tv_enter_enterprise_name)).setText(item.ei_short_name);
		((TextView) convertView.findViewById(R.id.tv_enter_enterprise_category)).setText(item.industry);
		((TextView) convertView.findViewById(R.id.tv_enter_enterprise_describe)).setText(item.summary);
		return convertView;
	}
}
