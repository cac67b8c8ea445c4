/*
 * Binds one of five row designs, picked by an integer flag, to a list whose element type depends
 * on that flag. Flags 1 and 5 give enterprise rows with logo, name and category, flags 2 and 3
 * give image-only store or product tiles, and flag 4 gives circle tiles with an avatar and a short
 * title. setData swaps in the list and flag together and refreshes. getView inflates the flag's
 * layout, caches only that layout's child views in a ViewHolder, then casts the row's item to the
 * flag's type and fills those views, loading images through the shared ImageLoader with per-flag
 * display options.
 */
package com.veldania.souyue.trade.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.veldania.liangx.R;
import com.veldania.souyue.module.SuberedItemInfo;
import com.veldania.souyue.trade.model.EnterpriseInfo;
import com.veldania.souyue.trade.model.EnterpriseProducts;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 该适配器使用复用类型不同 需要扩展参加 flag字段
 * 
 * 店铺收藏2, 品牌关注3,
 * 
 * 自媒体社区模块4,
 * 
 */
public class EnterEnterpriseAdapter extends BaseAdapter
{
	private Bitmap no_pic;
	private Context mContext;
	/**
	 * Raw list: elements must be EnterpriseInfo for flags 1 and 5, EnterpriseProducts.Data for
	 * flags 2 and 3, and SuberedItemInfo for flag 4, or the casts in getView throw
	 * ClassCastException.
	 */
	private List enterpriseInfoList;
	/**
	 * Starts at 1, so a new adapter shows enterprise rows until setData replaces it.
	 */
	private int flag = 1;

	public EnterEnterpriseAdapter(Context context)
	{
		super();
		this.mContext = context;
		this.enterpriseInfoList = new ArrayList();
		// Company rows: the default company icon stands in while loading, for an empty URI and on
		// failure, with memory and disk caching.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.trade_company_deafult_icon)
				.showImageForEmptyUri(R.drawable.trade_company_deafult_icon)
				.showImageOnFail(R.drawable.trade_company_deafult_icon)
				.cacheInMemory(true).cacheOnDisc(true)
				.resetViewBeforeLoading(true).build();
		
		// Store and product tiles use their own placeholder and stretch the image to fill the view
		// exactly.
		options2 = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.trade_enterprise_attention_store_icon)
		.showImageForEmptyUri(R.drawable.trade_enterprise_attention_store_icon)
		.showImageOnFail(R.drawable.trade_enterprise_attention_store_icon)
		.cacheInMemory(true).cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.resetViewBeforeLoading(true).build();
	}
	
	/**
	 * Keeps the caller's list itself, not a copy, so later changes to it show after the next
	 * refresh; passing null makes getCount throw.
	 */
	public void setData(List enterpriseInfoList, int flag){
		this.enterpriseInfoList = enterpriseInfoList;
		this.flag = flag;
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return enterpriseInfoList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return enterpriseInfoList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * Holds views for every layout, but only the fields of the layout inflated for the current
	 * flag are set; the rest stay null.
	 */
	private class ViewHolder
	{
		ImageView tv_enter_enterprise_logo, xqq_img, trade_enterprise_attention_store_icon, trade_enterprise_category_products_icon;
		
		TextView tv_enter_enterprise_name, tv_enter_enterprise_category, tv_enter_enterprise_describe, xqq_title;
		
		RelativeLayout xqq_layout;
	}
	
	/**
	 * options serves flags 1 and 5 and options2 serves flags 2 and 3; flag 4 borrows
	 * GridViewAdapter's circle options.
	 */
	DisplayImageOptions options, options2;

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{

		ViewHolder holder = null;
		if (convertView == null)
		{
			holder = new ViewHolder();

			// The layout is chosen by the flag in force when the row is first built; recycled rows
			// keep their holder and are not inflated again.
			if (flag == 1) {
				convertView = LayoutInflater.from(mContext)
						.inflate(R.layout.trade_enter_enterprise_item, null);
				
				holder.tv_enter_enterprise_logo = (ImageView) convertView.findViewById(R.id.tv_enter_enterprise_logo);
				holder.tv_enter_enterprise_name = (TextView) convertView.findViewById(R.id.tv_enter_enterprise_name);
				holder.tv_enter_enterprise_category = (TextView) convertView.findViewById(R.id.tv_enter_enterprise_category);
				holder.tv_enter_enterprise_describe = (TextView) convertView.findViewById(R.id.tv_enter_enterprise_describe);
			} else if (flag == 2) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.trade_enterprise_attention_store_item, null);
				
				holder.trade_enterprise_attention_store_icon = (ImageView) convertView.findViewById(R.id.trade_enterprise_attention_store_icon);
			} else if (flag == 3) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.trade_enterprise_category_products_item, null);
				
				holder.trade_enterprise_category_products_icon = (ImageView) convertView.findViewById(R.id.trade_enterprise_category_products_icon);
			} else if (flag == 4) { //社交圈子
				convertView = LayoutInflater.from(mContext).inflate(R.layout.trade_socially_gview_item, null);
				holder.xqq_layout = (RelativeLayout) convertView.findViewById(R.id.trade_socially_xqq_layout);
				holder.xqq_img = (ImageView) convertView.findViewById(R.id.trade_socially_xqq_img);
				holder.xqq_title = (TextView) convertView.findViewById(R.id.trade_socially_xqq_txt);
				
				// The circle block is made visible once, at inflation.
				holder.xqq_layout.setVisibility(View.VISIBLE);
			} else if (flag == 5) { //供应商
				convertView = LayoutInflater.from(mContext).inflate( R.layout.trade_enter_enterprise_item, null);
				
				holder.tv_enter_enterprise_logo = (ImageView) convertView.findViewById(R.id.tv_enter_enterprise_logo);
				holder.tv_enter_enterprise_name = (TextView) convertView.findViewById(R.id.tv_enter_enterprise_name);
				holder.tv_enter_enterprise_category = (TextView) convertView.findViewById(R.id.tv_enter_enterprise_category);
				holder.tv_enter_enterprise_describe = (TextView) convertView.findViewById(R.id.tv_enter_enterprise_describe);
			}
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		if (flag == 1) {
			EnterpriseInfo enterpriseInfo = (EnterpriseInfo) enterpriseInfoList.get(position);
			holder.tv_enter_enterprise_name.setText(enterpriseInfo.ei_short_name);
			holder.tv_enter_enterprise_category.setText(enterpriseInfo.ei_category);
			// Flag 1 rows hide the description line, unlike flag 5 rows, which fill it from
			// summary.
			holder.tv_enter_enterprise_describe.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(enterpriseInfo.logo, holder.tv_enter_enterprise_logo, options);
		} else if (flag == 2) {
			EnterpriseProducts.Data enterpriseInfo = (EnterpriseProducts.Data) enterpriseInfoList.get(position);
			ImageLoader.getInstance().displayImage(enterpriseInfo.img, holder.trade_enterprise_attention_store_icon, options2);
		} else if (flag == 3) {
			EnterpriseProducts.Data enterpriseInfo = (EnterpriseProducts.Data) enterpriseInfoList.get(position);
			ImageLoader.getInstance().displayImage(enterpriseInfo.img, holder.trade_enterprise_category_products_icon, options2);
		} else if (flag ==4) {
			SuberedItemInfo item = (SuberedItemInfo) enterpriseInfoList.get(position);
			// Items with no image show the circle default drawable instead of going through the
			// loader.
			if (item.getImage() != null && !"".equals(item.getImage())) {
				ImageLoader.getInstance().displayImage(item.getImage(), holder.xqq_img, GridViewAdapter.getCircleoptions());
			} else {
				holder.xqq_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.qyzc_socially_default_bg));
			}
			
			String name = item.getTitle();
			if (name != null) {
				// Titles longer than four characters are cut, so "ABCDEFG" shows as "ABCD..."; a
				// null title clears the text so a recycled row shows nothing stale.
				if (name.length() > 4) {
					name = name.substring(0, 4) + "...";
				}
				holder.xqq_title.setText(name);
			} else {
				holder.xqq_title.setText("");
			}
		} else if (flag == 5) {
			EnterpriseInfo enterpriseInfo = (EnterpriseInfo) enterpriseInfoList.get(position);
			// Flag 5 reads shortname, industry and summary rather than the ei_ fields used by flag
			// 1.
			holder.tv_enter_enterprise_name.setText(enterpriseInfo.shortname);
			holder.tv_enter_enterprise_category.setText(enterpriseInfo.industry);
			holder.tv_enter_enterprise_describe.setText(enterpriseInfo.summary);
			ImageLoader.getInstance().displayImage(enterpriseInfo.logo, holder.tv_enter_enterprise_logo, options);
		}

		return convertView;
	}


}
