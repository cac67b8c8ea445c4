/*
 * Renders grid tiles for SociallyAdItem entries in one of two styles chosen at construction. Flag
 * 0 shows a media block with logo and name, and flag 1 shows a circle block with a round logo,
 * name, and member and article counts. Both blocks live in one inflated layout, and the flag
 * decides which is visible. Two lazily built static display-option sets hold the placeholders for
 * each style; they are shared across instances and are also handed to other adapters through their
 * getters. Large counts are shortened by checkNumber before display.
 */
package com.veldania.souyue.trade.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.veldania.liangx.R;
import com.veldania.souyue.trade.model.SociallyAdItem;

import java.text.DecimalFormat;
import java.util.List;

public class GridViewAdapter extends BaseAdapter {
	private List<SociallyAdItem> json_list = null;
	private Context context;

	private int flag = 0;

	public GridViewAdapter(Context _context, List<SociallyAdItem> _list,
			int _flag) {
		this.json_list = _list;
		this.context = _context;
		this.flag = _flag;
		// Calls both getters so the static options exist before getView reads the fields directly.
		getCircleoptions();
		getCircleoptions1();
	}

	/**
	 * Built on the first getter call and then reused by every instance and every caller of the
	 * getter.
	 */
	public static DisplayImageOptions Circleoptions;

	public static DisplayImageOptions Circleoptions1;

	public static DisplayImageOptions getCircleoptions() {
		if (Circleoptions == null) {

			// Circle style: one default drawable serves the stub, empty, failed and loading
			// states, with memory and disk caching, drawn through a rounded bitmap displayer.
			Circleoptions = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.trade_socially_cicle_default)
					.showImageForEmptyUri(
							R.drawable.trade_socially_cicle_default)
					.showImageOnFail(R.drawable.trade_socially_cicle_default)
					.showImageOnLoading(
							R.drawable.trade_socially_cicle_default)
					.cacheInMemory(true).cacheOnDisc(true)
					.displayer(new RoundedBitmapDisplayer(150)).build();
		}

		return Circleoptions;
	}

	public static DisplayImageOptions getCircleoptions1() {
		if (Circleoptions1 == null) {

			// Media tiles get a carousel-style placeholder and no rounded displayer.
			Circleoptions1 = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.qyzc_carousel_default)
					.showImageForEmptyUri(R.drawable.qyzc_carousel_default)
					.showImageOnFail(R.drawable.qyzc_carousel_default)
					.showImageOnLoading(R.drawable.qyzc_carousel_default)
					.cacheInMemory(true).cacheOnDisc(true)
					.build();
		}

		return Circleoptions1;
	}

	@Override
	public int getCount() {
		return json_list.size();
	}

	@Override
	public Object getItem(int position) {
		return json_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.trade_socially_gview_item, null);
			holder.tjqz_layout = (RelativeLayout) convertView.findViewById(R.id.layout_bg);//社交圈子 
			holder.tjqz_img = (ImageView) convertView.findViewById(R.id.trade_tjqz_img); //社交圈子LOGO
			holder.tjqz_title = (TextView) convertView.findViewById(R.id.trade_tjqz_title);    //社交圈子名称
			holder.tjqz_content = (TextView) convertView.findViewById(R.id.trade_tjqz_content); //文章数量
			holder.tjqz_vip = (TextView) convertView.findViewById(R.id.trade_tjqz_mvp); //会员数量  
			
			holder.tcrm_layout = (LinearLayout) convertView.findViewById(R.id.trade_socially_tcrm_layout); //自媒体
			holder.tcrm_img = (ImageView) convertView.findViewById(R.id.trade_socially_tcrm_img);
			holder.tcrm_title = (TextView) convertView.findViewById(R.id.trade_socially_tcrm_txt);
			
			// Visibility is fixed at inflation; any flag other than 0 shows the circle block, but
			// only flag 1 fills it below.
			if (flag == 0) {
				holder.tcrm_layout.setVisibility(View.VISIBLE);
				holder.tjqz_layout.setVisibility(View.GONE);
			} else {
				holder.tjqz_layout.setVisibility(View.VISIBLE);
				holder.tcrm_layout.setVisibility(View.GONE);
			}
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		if (json_list != null && json_list.size() > 0) {
			SociallyAdItem model = json_list.get(position);
			if (model != null) {
				ImageLoader imgloader = ImageLoader.getInstance();
				if (flag == 0) { // 自媒体社区
					// An empty or null logo shows the media default drawable rather than calling
					// the loader.
					if (!TextUtils.isEmpty(model.logo)) {
						imgloader.displayImage(model.logo, holder.tcrm_img, Circleoptions1);
					} else{
						holder.tcrm_img.setImageDrawable(context.getResources().getDrawable(R.drawable.trade_socially_tcrm_default));
					}
					
					holder.tcrm_title.setText(model.name);
				} else if (flag == 1) { // 圈子
					if (model.logo != null && !"".equals(model.logo)) {
						imgloader.displayImage(model.logo, holder.tjqz_img, Circleoptions);
					} else {
						holder.tjqz_img.setImageDrawable(context.getResources().getDrawable(R.drawable.trade_socially_cicle_default));
					}
					
					holder.tjqz_title.setText(model.name);
					// Blank counts clear the text; otherwise the label is followed by
					// checkNumber's result, so a ucount of "2500000" shows as 会员：250.0万.
					holder.tjqz_vip.setText((model.ucount != null && !"".equals(model.ucount)) ? "会员：" + checkNumber(model.ucount) : "");
					holder.tjqz_content.setText((model.mcount != null && !"".equals(model.mcount)) ? "文章：" + checkNumber(model.mcount) : "");
				}
			}
		}
		return convertView;
	}

	private static class ViewHolder {
		TextView tcrm_title;
		ImageView tcrm_img;
		LinearLayout tcrm_layout;
		
		TextView tjqz_title;
		ImageView tjqz_img;
		RelativeLayout tjqz_layout;
		TextView tjqz_content;
		TextView tjqz_vip;
	}
	
	/**
	 * Shortens counts above one million to units of ten thousand with one decimal: "2345678"
	 * becomes 234.5678, formatted as "234.6" plus 万. Values up to 1000000 are returned unchanged,
	 * and text that does not parse as an int, including numbers beyond int range, is returned as
	 * given.
	 */
	private String checkNumber(String number) {
		try {
			DecimalFormat df = new DecimalFormat("#.0");
			number = Integer.parseInt(number) > 1000000 ? df.format(Integer.parseInt(number) / 10000.0) + "万" : number;
		} catch (NumberFormatException e) {
		}
		return number;
	}
}
