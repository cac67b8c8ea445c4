/*
 * Builds the paged request URL, parses each JSON response into SociallyAdItem rows for a
 * pull-to-refresh list shown through SociallyTjqzListAdapter, and opens a group's card when a row
 * is tapped.
 */
package com.veldania.souyue.trade.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.veldania.souyue.trade.adapter.CommonBaseAdapter;
import com.veldania.souyue.trade.adapter.SociallyTjqzListAdapter;
import com.veldania.souyue.trade.model.SociallyAdItem;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.utils.IntentUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社交圈推荐群聚列表
 */
public class SociallyTjqzListFragment extends BasePullFragment<SociallyAdItem> {

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SociallyAdItem sociallyAdItem = (SociallyAdItem) parent.getItemAtPosition(position);
		// The item id is a string parsed as a long, so a null or non-numeric id throws here.
		IntentUtil.gotoSecretCricleCard(getActivity(), Long.parseLong(sociallyAdItem.id));
	}
	
	@Override
	protected void initView(View v) {
		// Sets a one-pixel divider between rows.
		pullListView.getRefreshableView().setDividerHeight(1);
	}

	@Override
	public List<SociallyAdItem> getItemList(String result) {
		List<SociallyAdItem> items = new ArrayList<SociallyAdItem>();
		try {
			JSONObject objectAll = new JSONObject(result);
			JSONArray array = null;
			if (objectAll != null) {
				// A missing data or lists key, or a malformed entry, throws JSONException, which
				// is caught below, so the method returns an empty or partially filled list instead
				// of failing.
				JSONObject object = objectAll.getJSONObject("data");
				if (object != null) {
					array = object.getJSONArray("lists");
				}
				if (array != null && array.length() > 0) {
					for (int index = 0; index < array.length(); index++) {
						JSONObject itemObject = array.getJSONObject(index);
						SociallyAdItem sociallyAdItem = SociallyAdItem.newInstanceWithStr(itemObject);
						items.add(sociallyAdItem);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return items;
	}

	@Override
	public String getRequestUrl(int index) {
		// Page size is fixed at 10; for example, index 2 gives
		// SOCIALLY_TJQZ_URL?pi=2&ps=10&ishome=0.
		return TradeUrlConfig.SOCIALLY_TJQZ_URL + "?pi=" + index
				+ "&ps=" + 10 + "&ishome=0";
	}

	@Override
	CommonBaseAdapter<SociallyAdItem> getAdapter() {
		return new SociallyTjqzListAdapter(getActivity());
	}
}
