/*
 * Feeds a TabPageIndicator with one tab view per NavigationBar, each showing the bar's title in
 * fixed colors over a transparent background. When a tab is selected, it widens the view under the
 * title to fit the measured text. The nav list is filled once through addNavs and emptied through
 * clearNavs, and both getView and the selection callback read it by position.
 */
package com.veldania.souyue.trade.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.veldania.liangx.R;
import com.veldania.souyue.MainApplication;
import com.veldania.souyue.module.NavigationBar;
import com.veldania.souyue.ui.indicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class ContactTabNavAdapter extends BaseAdapter implements TabPageIndicator.OnTabSelectedItemListener
{
	private Context mContext;
	/**
	 * Filled only while empty, so a second addNavs call before clearNavs is ignored; addNavs
	 * itself does not call notifyDataSetChanged.
	 */
	private List<NavigationBar> navs = new ArrayList<NavigationBar>();

	public ContactTabNavAdapter(Context context)
	{
		this.mContext = context;
	}

	public void addNavs(List<NavigationBar> nav)
	{
		if (nav != null && navs.size() == 0)
		{
			navs.addAll(nav);
		}
	}

	public void clearNavs()
	{
		if (navs != null)
		{
			navs.clear();
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return navs.size();
	}

	@Override
	public NavigationBar getItem(int position)
	{
		return navs.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.trade_contact_nav_bar_item, null);
		}
	
		convertView.findViewById(R.id.view_separate).setBackgroundResource(R.drawable.trade_home_top_item_bottom_bg_corp);
		TextView title	= (TextView) convertView.findViewById(R.id.navi_title);
		title.setTextColor(MainApplication.getInstance().getResources().getColor(R.color.company_nav_text_color));
		title.setBackgroundColor(MainApplication.getInstance().getResources().getColor(R.color.transparent));
		title.setText(navs.get(position).title());
		// The tag holds the title text, so code holding the tab view can read its title back.
		convertView.setTag(navs.get(position).title());
		return convertView;
	}

	@Override
	public void onTabSelectedItem(View itemView, int position)
	{
		// Expects the tab view to be a FrameLayout whose first child is the title TextView and
		// whose second child is the bar under it; any other structure fails these casts.
		FrameLayout parent = (FrameLayout) itemView;
		TextView textView = (TextView) parent.getChildAt(0);
		View bottomView = parent.getChildAt(1);
		FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) bottomView.getLayoutParams();

		Rect bounds = new Rect();
		Paint textPaint = textView.getPaint();

		String text = textView.getText().toString();
		textPaint.getTextBounds(text, 0, text.length(), bounds);

		// This is the width of the text's pixel bounds, measured with the title's own paint; a
		// title measuring 80 px gives a bar of 100 px. An empty title measures 0 and leaves the
		// bar as it was.
		int width = bounds.width();

		if (width > 0)
		{
			flp.width = width + 20;
			bottomView.setLayoutParams(flp);
		}
	}
}
