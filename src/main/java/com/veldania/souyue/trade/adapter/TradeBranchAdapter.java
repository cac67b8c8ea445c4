/*
 * Shows a list of company entries, each with name, address, phone and an optional logo fetched
 * through AQuery. setData swaps the backing list and refreshes the rows, and getView binds each
 * row through a ViewHolder. Tapping a row's address opens MapNaviActivity with the address and
 * coordinates. Tapping its phone opens a MyDialog holding the number. The click listeners read
 * `items` when they fire, not when the row was bound, so they always see the list most recently
 * passed to setData.
 */
package com.veldania.souyue.trade.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;
import com.veldania.liangx.R;
import com.veldania.souyue.trade.activity.MapNaviActivity;
import com.veldania.souyue.trade.model.CompanyInfo;
import com.veldania.souyue.trade.view.MyDialog;

import java.util.ArrayList;
import java.util.List;

public class TradeBranchAdapter extends BaseAdapter {

	/**
	 * Starts as an empty list so getCount returns 0 before setData is first called; setData later
	 * replaces the reference itself.
	 */
	private List<CompanyInfo> items;
	private AQuery query;
	/**
	 * Decoded once in the constructor and reused as the loading placeholder for every row.
	 */
	private Bitmap no_pic;
	private ImageOptions options = new ImageOptions();
	/**
	 * Holds only the most recently opened dialog; each phone tap overwrites it with a new
	 * instance.
	 */
	private MyDialog myDialog;
	private Context context;

	public TradeBranchAdapter(Context context) {
		this.context = context;
		items = new ArrayList<CompanyInfo>();
		query = new AQuery(context);
		no_pic = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.trade_branch_logo_icon);
		options.round = 15;
	}

	/**
	 * Stores the caller's list reference rather than a copy, so later changes the caller makes to
	 * that list show up on the next redraw.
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
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A fresh row is inflated and its child views looked up once, then cached in the tag;
		// recycled rows skip the lookups by reading that tag back.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.trade_branch_adapter_layout, null);
			holder.tv_trade_branch_company_name = (TextView) convertView
					.findViewById(R.id.tv_trade_branch_company_name);
			holder.tv_trade_branch_adapter_address = (TextView) convertView
					.findViewById(R.id.tv_trade_branch_adapter_address);
			holder.iv_branch_adapter_company_logo = (ImageView) convertView
					.findViewById(R.id.iv_branch_adapter_company_logo);
			holder.tv_trade_branch_adapter_phone_num = (TextView) convertView
					.findViewById(R.id.tv_trade_branch_adapter_phone_num);
			holder.ll_trade_branch_adapter_address = (LinearLayout) convertView
					.findViewById(R.id.ll_trade_branch_adapter_address);
			holder.ll_trade_branch_adapter_phone = (LinearLayout) convertView
					.findViewById(R.id.ll_trade_branch_adapter_phone);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_trade_branch_company_name.setText(items.get(position)
				.getName());
		holder.tv_trade_branch_adapter_address.setText(items.get(position)
				.getAddress());
		holder.tv_trade_branch_adapter_phone_num.setText(items.get(position)
				.getTel());
		// A null or empty logo URL hides the image entirely (GONE) so the row collapses. VISIBLE
		// must be set again here because a recycled row may still be hidden from an earlier item.
		if (!TextUtils.isEmpty(items.get(position).getLogo())) {
			holder.iv_branch_adapter_company_logo.setVisibility(View.VISIBLE);
			// Loads with memory and file cache on, no target width and no fallback resource;
			// no_pic shows while the image loads.
			query.id(holder.iv_branch_adapter_company_logo).image(
					items.get(position).getLogo(), true, true, 0, 0, no_pic, AQuery.FADE_IN);
		} else
			holder.iv_branch_adapter_company_logo.setVisibility(View.GONE);

		// Listeners are reattached on every bind so that a recycled view acts on its current
		// position, not the one it was first built for.
		holder.ll_trade_branch_adapter_address
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								MapNaviActivity.class);
						intent.putExtra("address", items.get(position)
								.getAddress());
						// The extra keys, including the "longtitude" spelling, must match the keys
						// MapNaviActivity reads.
						intent.putExtra("latitude", items.get(position).getLat());
						intent.putExtra("longtitude", items.get(position)
								.getLng());
						context.startActivity(intent);
					}
				});

		holder.ll_trade_branch_adapter_phone
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A new dialog is built on each tap with the tapped row's number.
						myDialog = new MyDialog(context);
						myDialog.setPhoneNum(items.get(position).getTel());
						myDialog.show();
					}
				});
		return convertView;
	}

	static class ViewHolder {
		TextView tv_trade_branch_company_name;
		TextView tv_trade_branch_adapter_address;
		ImageView iv_branch_adapter_company_logo;
		TextView tv_trade_branch_adapter_phone_num;
		LinearLayout ll_trade_branch_adapter_address,
				ll_trade_branch_adapter_phone;
	}

}
