/*
 * Shows a pull-to-refresh list of enterprises that match those subscribed keywords of the user
 * which contain "@". initView asks Http for the subscription list. The subscribeListSuccess
 * callback joins the kept keywords into key and then starts the first load. From there
 * BasePullFragment builds each page URL from key through getRequestUrl, parses replies with
 * getItemList, and opens the search-result screen for a tapped item.
 */
package com.veldania.souyue.trade.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.androidquery.callback.AjaxStatus;
import com.veldania.souyue.activity.SRPActivity;
import com.veldania.souyue.module.SubscribeItem;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.trade.adapter.CommonBaseAdapter;
import com.veldania.souyue.trade.adapter.NewEnterpriseListAdapter;
import com.veldania.souyue.trade.model.EnterpriseInfo;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.ui.helper.IntentHelper;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.souyue.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttentionEnterpriseListFragment extends BasePullFragment<EnterpriseInfo> {

	/**
	 * Serves only as a parser: getItemList calls getEnterpriseList on it.
	 */
	private EnterpriseInfo enterpriseInfo = new EnterpriseInfo();
	private String key = "";
	private Http http;
	private String token;
	private List<SubscribeItem> keywordList;
	
	@Override
	protected void initView(View root) {
		super.initView(root);
		pullListView.getRefreshableView().setDividerHeight(0);
		http = new Http(this);
		token = SYUserManager.getInstance().getToken();
		keywordList = new ArrayList<SubscribeItem>();
		// Reset here so that a recreated view builds the keyword string afresh instead of
		// appending to an old one.
		key = "";
		getSubscribeList();
	}
	
	private void getSubscribeList() {
		http.subscribeList(token, 1);
	}

	public void subscribeListSuccess(List<SubscribeItem> subscriptions,AjaxStatus status){
		if(subscriptions!=null){
			for(SubscribeItem item : subscriptions){
				// Only keywords containing "@" are kept for the enterprise query.
				if(item.keyword().indexOf("@")!=-1){
					keywordList.add(item);
				}
			}
			// Example: kept keywords "a@x" and "b@y" give key "a@x|||b@y". With none kept, key
			// stays empty.
			for (int i = 0; i < keywordList.size(); i++) {
				if("".equals(key)){
					key = keywordList.get(i).keyword();
				}else{
					key += "|||"+keywordList.get(i).keyword();
				}
			}
		}
		// Runs even when subscriptions is null, so the list still loads, with an empty key.
		loadData(currentPage, PULL_DOWN);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Cleared before super so the base class skips its own first load. Loading waits for the
		// subscription callback, so key is ready before the first URL is built.
		loadData = false;
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		EnterpriseInfo enterpriseInfo = (EnterpriseInfo) parent
				.getItemAtPosition(position);
		Intent intent = new Intent(getActivity(), SRPActivity.class);
		intent.putExtra("keyword", enterpriseInfo.ei_name);
		intent.putExtra("srpId", enterpriseInfo.srpid);
		IntentHelper.startActivityWithAnim(getActivity(), intent);
	}

	@Override
	public List<EnterpriseInfo> getItemList(String info) {
		List<EnterpriseInfo> list = new ArrayList<EnterpriseInfo>();
		try {
			JSONObject jsonObj = new JSONObject(info);
			// A code other than "1", or malformed JSON, yields an empty list.
			if (jsonObj.getString("code").equals("1")) {
				JSONArray jsonArray = jsonObj.getJSONArray("data");
				list = enterpriseInfo.getEnterpriseList(jsonArray);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	@Override
	public String getRequestUrl(int page_num) {
		return Utils.encryptWebUrl(TradeUrlConfig.ENTERPRISEBYNAME
				+ "?isEncryption=1&sign=vendor.example&source=CA" + "&enterpriseName=" + key + "&pagenum="
				+ page_num + "&pagesize=10") ;
	}

	@Override
	CommonBaseAdapter<EnterpriseInfo> getAdapter() {
		return new NewEnterpriseListAdapter(mContext, aQuery);
	}

}
