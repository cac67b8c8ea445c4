/*
 * Fills each recommended circle's row with its logo and name, plus member and article counts when
 * they are present.
 */
package com.veldania.souyue.trade.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldania.liangx.R;
import com.veldania.souyue.trade.model.SociallyAdItem;
import com.veldania.souyue.utils.MyImageLoader;

/**
 * The recommended circles' rows: logo, name, member and article counts.
 */
public class SociallyTjqzListAdapter extends CommonBaseAdapter<SociallyAdItem> {

	private final Context mContext;

	public SociallyTjqzListAdapter(Context context) {
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.trade_socially_gview_item, parent, false);
			// Set only at inflation; recycled rows keep the visible background.
			convertView.findViewById(R.id.layout_bg).setVisibility(View.VISIBLE);
		}
		SociallyAdItem item = getItem(position);
		ImageView logo = (ImageView) convertView.findViewById(R.id.trade_tjqz_img);
		// An empty logo gets the default drawable explicitly, so a recycled row does not keep
		// another circle's picture.
		if (TextUtils.isEmpty(item.logo)) {
			logo.setImageResource(R.drawable.trade_socially_cicle_default);
		} else {
			MyImageLoader.imageLoader.displayImage(item.logo, logo, GridViewAdapter.getCircleoptions());
		}
		((TextView) convertView.findViewById(R.id.trade_tjqz_title)).setText(item.name);
		((TextView) convertView.findViewById(R.id.trade_tjqz_mvp)).setText(TextUtils.isEmpty(item.ucount) ? "" : "会员：" + item.ucount);
		((TextView) convertView.findViewById(R.id.trade_tjqz_content)).setText(TextUtils.isEmpty(item.mcount) ? "" : "文章：" + item.mcount);
		return convertView;
	}
}
