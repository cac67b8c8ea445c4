/*
 * Builds a row of up to four clickable tiles, each showing an image and a title from a SoDuKuItem,
 * and passes tile clicks to one registered listener. The constructor keeps at most the first four
 * items. getView inflates the container and adds one equal-weight tile per item through
 * getLinearLayout. Each tile's clickable layout carries its item as a tag, so the listener can map
 * the clicked view back to its data. A static factory supplies a fixed list of four shortcut
 * items.
 */
package com.veldania.souyue.trade.ui.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.veldania.liangx.R;
import com.veldania.souyue.trade.model.SoDuKuItem;
import com.veldania.souyue.trade.net.TradeUrlConfig;

import java.util.ArrayList;
import java.util.List;

public class HomeViewHelper implements OnClickListener {

	private List<SoDuKuItem> lists = new ArrayList<SoDuKuItem>();
	private Activity mActivity = null;
	private View root;
	private View sub_root;
	private LinearLayout root_layout = null;
	private LinearLayout sublayout = null;

	private ImageView imgView = null;
	private TextView txtView = null;
	private onMyViewClickLinisner listener = null;

	private AQuery query;

	public HomeViewHelper(Activity activity, List<SoDuKuItem> _lists) {
		mActivity = activity;
		lists = _lists;
		if (lists != null && lists.size() > 4) {
			// subList returns a view over the first four elements of the caller's list, so six
			// items become indices 0 to 3 and later changes to the caller's list show through.
			lists = lists.subList(0, 4);
		}

		// One AQuery bound to the activity is reused for every tile's image load.
		query = new AQuery(mActivity);
	}

	public interface onMyViewClickLinisner {

		void onHomeViewHelper(View v);
	}

	public void setOnMyViewClickLinisner(onMyViewClickLinisner listener) {
		this.listener = listener;
	}

	/**
	 * Each call inflates a new root and builds every tile again, replacing the root and
	 * root_layout fields.
	 */
	public View getView() {
		root = mActivity.getLayoutInflater().inflate(
				R.layout.trade_homeviewhelper_bg, null);

		root_layout = (LinearLayout) root.findViewById(R.id.layout);

		if (lists != null && lists.size() > 0) {
			for (SoDuKuItem item : lists) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				// Every tile has the same base size and weight 1, so they share the layout's
				// length equally; four items get a quarter each.
				params.weight = 1;
				root_layout.addView(getLinearLayout(item), params);
			}
		}
		return root;
	}

	@SuppressLint("NewApi")
	private View getLinearLayout(SoDuKuItem item) {

		// The tile view fields are overwritten on every call, so after getView they refer only to
		// the last tile built.
		sub_root = mActivity.getLayoutInflater().inflate(
				R.layout.trade_homeviewhelper_sub, null);

		sublayout = (LinearLayout) sub_root.findViewById(R.id.mainweixin);
		imgView = (ImageView) sub_root.findViewById(R.id.imageView1);
		txtView = (TextView) sub_root.findViewById(R.id.textView1);

		// With an empty or null URL the image view keeps whatever the layout gives it. Otherwise
		// AQuery loads the image with memory and file caching, no target width and no fallback id.
		// The default drawable's bitmap is shown until the image fades in, so that drawable must
		// be a BitmapDrawable.
		if (!TextUtils.isEmpty(item.img)) {
			query.id(imgView)
					.image(item.img,
							true,
							true,
							0,
							0,
							((BitmapDrawable) mActivity
									.getResources()
									.getDrawable(
											R.drawable.trade_socially_tcrm_default))
									.getBitmap(), AQuery.FADE_IN);
		}
		sublayout.setOnClickListener(this);
		// The item is the tag, so onClick's view leads straight back to the tapped item.
		sublayout.setTag(item);

		txtView.setText(item.title);

		return sub_root;
	}

	/**
	 * The empty state set matches every state and the first matching entry wins, so it must be
	 * added after the pressed-and-enabled entry or the pressed drawable would never show.
	 */
	private StateListDrawable setNewSelector(Drawable pressed, Drawable normal) {
		StateListDrawable mStateListDrawable = new StateListDrawable();
		mStateListDrawable.addState(new int[] {
				android.R.attr.state_pressed, android.R.attr.state_enabled },
				pressed);
		mStateListDrawable.addState(new int[] {}, normal);
		return mStateListDrawable;
	}

	/**
	 * Passes on the tapped tile layout, whose tag holds its SoDuKuItem.
	 */
	@Override
	public void onClick(View v) {

		listener.onHomeViewHelper(v);
	}

	/**
	 * Returns four new items with ids 1 to 4. The type of each item decides which other fields are
	 * filled: srp and srpid for srpword_qyzc, streetname for street, and neturl for interactive.
	 */
	public static List<SoDuKuItem> getSociallyKsdhData() {

		List<SoDuKuItem> intrestList = new ArrayList<SoDuKuItem>();
		SoDuKuItem item = new SoDuKuItem();
		item.id = "1";
		item.type = "srpword_qyzc";
		item.title = "易物";
		item.srp = TradeUrlConfig.SOCIALLY_KSDH_YW_SRP_WD;
		item.srpid = TradeUrlConfig.SOCIALLY_KSDH_YW_SRPID;// 易物srpid
		intrestList.add(item);
		SoDuKuItem item1 = new SoDuKuItem();
		item1.id = "2";
		item1.type = "street";
		item1.title = "商街";
		item1.streetname = "移动商街";
		intrestList.add(item1);
		SoDuKuItem item2 = new SoDuKuItem();
		item2.id = "3";
		item2.title = "活动";
		item2.type = "srpword_qyzc";
		item2.srp = TradeUrlConfig.SOCIALLY_KSDH_HD_SRP_WD;
		item2.srpid = TradeUrlConfig.SOCIALLY_KSDH_HD_SRPID;
		item2.srpcolumn = TradeUrlConfig.SOCIALLY_KSDH_HD_MD5;
		intrestList.add(item2);
		SoDuKuItem item3 = new SoDuKuItem();
		item3.id = "4";
		item3.title = "更多";
		item3.type = "interactive";
		item3.neturl = TradeUrlConfig.SOCIALLY_KSDH_MORE_URL;
		intrestList.add(item3);
		return intrestList;
	}
}
