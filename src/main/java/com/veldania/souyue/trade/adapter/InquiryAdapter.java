/*
 * Shows inquiry messages as list rows with a title, sender logo, company name, formatted time and
 * content, using the item list kept by CommonBaseAdapter. Each row's ViewHolder also carries the
 * message's ids, so code holding the row view can read them from its tag.
 */
package com.veldania.souyue.trade.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.veldania.liangx.R;
import com.veldania.souyue.trade.model.InquiryMsg;
import com.veldania.souyue.trade.ui.CharTextView;
import com.veldania.souyue.trade.util.TradeStringUtil;

public class InquiryAdapter extends CommonBaseAdapter<InquiryMsg>
{
	private LayoutInflater mInflate;
	protected AQuery query;

	public InquiryAdapter(Context ctx)
	{
		mInflate = LayoutInflater.from(ctx);
		query = new AQuery(ctx);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			// Inflated against parent without attaching, so the row's layout params come from the
			// list.
			convertView = mInflate.inflate(R.layout.trade_inquiry_for_me_item,
					parent, false);
			ViewHolder holder = new ViewHolder();
			holder.c_title = (CharTextView) convertView
					.findViewById(R.id.tv_group_title);
			holder.c_profile = (ImageView) convertView
					.findViewById(R.id.c_profile);
			holder.c_name = (TextView) convertView.findViewById(R.id.c_name);
			holder.c_time = (TextView) convertView.findViewById(R.id.c_time);
			holder.c_comment = (TextView) convertView
					.findViewById(R.id.c_comment);

			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		InquiryMsg msg = getItem(position);
		holder.c_name.setText(msg.companyName);

		holder.c_time.setText(TradeStringUtil.convertDate(msg.time));

		// Rows with no logo path get the default header directly; otherwise AQuery loads the logo
		// with memory and file caching, falls back to the default header and fades the image in.
		if (TextUtils.isEmpty(msg.logoPath))
		{
			holder.c_profile
					.setImageResource(R.drawable.trade_def_profile_header);
		} else
		{
			query.id(holder.c_profile)
					.image(msg.logoPath, true, true, 0,
							R.drawable.trade_def_profile_header, null, AQuery.FADE_IN);
		}
		holder.c_comment.setText(msg.content);
		holder.c_title.setChars(msg.title);
		// 设置点击信息
		holder.formatMsgId = msg.formatMsgId;
		holder.receiverUid = msg.receiver;
		holder.senderUid = msg.sender;
		holder.publishUid = msg.uid;
		holder.igid = msg.igid;
		return convertView;
	}

	/**
	 * Public, with public id fields, so other classes can read a clicked row's message ids from
	 * the view tag; the view fields stay package-private.
	 */
	public static class ViewHolder
	{
		CharTextView c_title;
		TextView c_time;
		ImageView c_profile;
		TextView c_name;
		TextView c_comment;
		public String formatMsgId;
		public String receiverUid;
		public String senderUid;
		public String publishUid;
		public String igid;
	}
}
