/*
 * Lists inquiry contacts with an avatar, a shortened nick and a pending count, and tracks one
 * selected contact. The selection lives in lastContact and lastUid alongside each contact's
 * isSelected flag, which getView turns into background and title colors. addToEnd selects the
 * first contact once data arrives, and setSelected moves the selection by uid. addOneCount and
 * releaseOneCount change the selected contact's count, and releaseOneCount removes the contact at
 * zero and selects a neighbour.
 */
package com.veldania.souyue.trade.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.veldania.liangx.R;
import com.veldania.souyue.trade.model.InquiryContact;
import com.veldania.souyue.trade.util.TradeStringUtil;

import java.util.Iterator;
import java.util.List;

public class InquiryGalleryAdapter extends CommonBaseAdapter<InquiryContact> {
	private LayoutInflater mInflater;
	protected AQuery query;
	private int cselected;
	private int cnormal;
	private int titleselected;

	public InquiryGalleryAdapter(Context c) {
		mInflater = LayoutInflater.from(c);
		query = new AQuery(c);
		// Colors are resolved once here, so getView only applies ints.
		cnormal = c.getResources().getColor(
				R.color.inquiry_reply_user_unselect_bg_color);
		cselected = c.getResources().getColor(
				R.color.inquiry_reply_user_select_bg_color);
		titleselected = c.getResources().getColor(
				R.color.inquiry_contacts_nick_color_selected);
	}

	private InquiryContact lastContact;
	private String lastUid;

	@Override
	public void addToEnd(List<InquiryContact> data) {
		if (data != null) {
			mDatas.addAll(data);
			// The first batch that holds a contact selects item 0.
			if (lastContact == null && !mDatas.isEmpty()) {
				lastContact = getItem(0);
				lastContact.isSelected = true;
				lastUid = lastContact.uid;
			}
			this.notifyDataSetChanged();
		}
	}

	public void setSelected(String uid) {
		// Does nothing when uid is already selected; lastUid must have been set by an earlier
		// addToEnd or selection.
		if (!lastUid.equals(uid)) {
			Iterator<InquiryContact> iterator = mDatas.iterator();
			while (iterator.hasNext()) {
				InquiryContact contact = iterator.next();
				// The same pass drops contacts whose count is 0, selects the one matching uid and
				// clears isSelected on all others.
				if (contact.count == 0) {
					iterator.remove();
				} else if (contact.uid.equals(uid)) {
					contact.isSelected = true;
					lastContact = contact;
					lastUid = lastContact.uid;
				} else
					contact.isSelected = false;
			}
			notifyDataSetChanged();
		}

	}

	/**
	 * Acts on the selected contact only; with no selection it does nothing.
	 */
	public void addOneCount() {
		if (lastContact != null) {
			lastContact.count++;
			notifyDataSetChanged();
		}
	}

	/**
	 * Returns false only when nothing is selected.
	 */
	public boolean releaseOneCount() {
		if (lastContact != null) {
			lastContact.count--;
			// When the count runs out, the next contact is selected, or the previous one if this
			// was the last. Removing the only contact leaves no selection.
			if (lastContact.count <= 0) {
				// Example: with [A, B, C] and B selected, p is 1 and C becomes selected; with C
				// selected, p is 2 and B becomes selected; with only A, selP is -1.
				int p = mDatas.indexOf(lastContact);
				int selP;
				if (p < mDatas.size() - 1) {
					selP = p + 1;
				} else {
					selP = p - 1;
				}
				if (selP < 0) {
					lastContact = null;
				} else {
					lastContact = mDatas.get(selP);
					lastContact.isSelected = true;
					lastUid = lastContact.uid;
				}
				// Removed after the neighbour is fetched, so selP still indexes the list as it
				// was.
				mDatas.remove(p);
			}
			notifyDataSetChanged();
			return true;
		}

		return false;
	}

	public InquiryContact getSelected() {
		return lastContact;
	}

	public String getSelectedUid() {
		return lastUid;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.trade_inquiry_gallery_item,
					parent, false);
			viewHolder = new ViewHolder();
			viewHolder.tv_number = (TextView) convertView
					.findViewById(R.id.tv_number);
			viewHolder.iv_image = (ImageView) convertView
					.findViewById(R.id.iv_image);
			viewHolder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			// Saves the layout's original title colors so unselected rows can restore them after a
			// selected row used titleselected.
			viewHolder.titlenormal = viewHolder.tv_title.getTextColors();
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		InquiryContact contact = getItem(position);
		
		viewHolder.uid = contact.uid;
		viewHolder.tv_number.setText("" + contact.count);

		if (!TextUtils.isEmpty(contact.photo)) {
			query.id(viewHolder.iv_image).image(contact.photo, true, true, 0, R.drawable.trade_def_profile_header);
		} else {
			viewHolder.iv_image.setImageResource(R.drawable.trade_def_profile_header);
		}

		viewHolder.tv_title.setText(TradeStringUtil.truncateStr(contact.nick, 8));
		if (contact.isSelected) {
			convertView.setBackgroundColor(cselected);
			viewHolder.tv_title.setTextColor(titleselected);
		} else {
			convertView.setBackgroundColor(cnormal);
			viewHolder.tv_title.setTextColor(viewHolder.titlenormal);
		}

		return convertView;
	}

	public class ViewHolder {
		ImageView iv_image;
		TextView tv_title;
		TextView tv_number;
		ColorStateList titlenormal;
		public String uid;
	}
}
