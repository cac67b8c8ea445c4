/*
 * Picks one of three list sources from the "BrandNaviFragment" argument, loads it and fills the
 * ListView. The tip text view serves as both loading indicator and retry button. onCreateView
 * builds the URL and calls onClick to start the first load. onListLoaded parses the response's
 * "data" array into an adapter chosen by the same kind, then hides the tip.
 */
package com.veldania.souyue.trade.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.liangx.R;
import com.veldania.souyue.trade.adapter.EnterEnterpriseAdapter;
import com.veldania.souyue.trade.model.EnterpriseInfo;
import com.veldania.souyue.trade.model.EnterpriseProducts;
import com.veldania.souyue.trade.net.AQueryHelper;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.util.TradeFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The list that the argument "BrandNaviFragment" names: 1 the business news of the section "cid",
 * 2 the products of the category "cid", 3 the company directory. A tap on the tip retries.
 */
public class CommonNaviFragment extends Fragment implements View.OnClickListener {

	private ListView list;
	private TextView tip;
	private int kind;
	private String url;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.trade_common_navi_fragment, container, false);
		list = (ListView) root.findViewById(R.id.common_navi_list);
		tip = (TextView) root.findViewById(R.id.common_navi_tip);
		tip.setOnClickListener(this);
		kind = getArguments().getInt("BrandNaviFragment");
		String cid = "?cid=" + getArguments().getString("cid");
		// 1 gives INFO_LIST?cid=..., 2 gives PRODUCT_LIST?cid=..., and any other value gives
		// CORP_LIST with no cid.
		url = kind == 1 ? TradeUrlConfig.INFO_LIST + cid : kind == 2 ? TradeUrlConfig.PRODUCT_LIST + cid : TradeUrlConfig.CORP_LIST;
		// The first load goes through the same handler as a tap on the tip.
		onClick(tip);
		return root;
	}

	@Override
	public void onClick(View v) {
		tip.setText(R.string.trade_loading);
		tip.setVisibility(View.VISIBLE);
		// The fragment is the callback handler, found by the name "onListLoaded", so that method
		// must stay public with its signature.
		AQueryHelper.loadOrHistoryData(new AQuery(getActivity()), url, this, "onListLoaded", true);
	}

	public void onListLoaded(String url, File file, AjaxStatus status) {
		try {
			JSONArray data = new JSONObject(TradeFileUtils.readDataFromFile(file)).getJSONArray("data");
			// For news, only each entry's "tit" is shown, one line per row.
			if (kind == 1) {
				List<String> titles = new ArrayList<String>();
				for (int i = 0; i < data.length(); i++) {
					titles.add(data.getJSONObject(i).getString("tit"));
				}
				list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, titles));
			} else {
				// A new adapter is built on each load, so a reload replaces rows rather than
				// appending.
				EnterEnterpriseAdapter adapter = new EnterEnterpriseAdapter(getActivity());
				if (kind == 2) {
					List<EnterpriseProducts.Data> products = new ArrayList<EnterpriseProducts.Data>();
					// Each parsed window's dataList is flattened into one product list.
					for (EnterpriseProducts window : new EnterpriseProducts().parseActiveInfoList(data)) {
						products.addAll(window.windowContent.dataList);
					}
					adapter.setData(products, 3);
				} else {
					adapter.setData(new EnterpriseInfo().getEnterpriseList(data), 1);
				}
				list.setAdapter(adapter);
			}
			tip.setVisibility(View.GONE);
		} catch (Exception e) {
			// The tip stays visible with the retry text; tapping it runs onClick again with the
			// same URL.
			tip.setText(R.string.load_retry);
		}
	}
}
