/*
 * Shows the signed-in user's subscriptions in a grid, fetched from TradeUrlConfig.MY_SUBSCRIBE
 * with the user's token. onCreate builds the grid and then calls onLoadFromError itself, so the
 * first load and every retry after an error take the same path. AQueryHelper calls onListLoaded
 * with the downloaded file, which refills items and the adapter. Taps read from that same items
 * list.
 */
package com.veldania.souyue.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.liangx.R;
import com.veldania.souyue.module.SuberedItemInfo;
import com.veldania.souyue.trade.activity.AbstractBaseActivity;
import com.veldania.souyue.trade.adapter.EnterEnterpriseAdapter;
import com.veldania.souyue.trade.net.AQueryHelper;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.ui.helper.LoadingHelp;
import com.veldania.souyue.trade.util.ClickUtils;
import com.veldania.souyue.trade.util.TradeFileUtils;
import com.veldania.souyue.utils.SYUserManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The signed-in user's subscriptions (circles, feeds, keyword pages) under the "title" it is handed;
 * a tap opens the subscription's page.
 */
public class MySubscribeListActivity extends AbstractBaseActivity implements AdapterView.OnItemClickListener {

	private final List<SuberedItemInfo> items = new ArrayList<SuberedItemInfo>();
	private EnterEnterpriseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_subscribe_list);
		navi.setTitle(getIntent().getStringExtra("title"));
		adapter = new EnterEnterpriseAdapter(this);
		GridView grid = (GridView) findViewById(R.id.my_subscribe_grid);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(this);
		onLoadFromError(loadingHelp);
	}

	@Override
	public void onLoadFromError(LoadingHelp help) {
		help.onLoading();
		// The callback is named as the string "onListLoaded", so renaming that method breaks the
		// load.
		AQueryHelper.loadOrHistoryData(new AQuery(this), TradeUrlConfig.MY_SUBSCRIBE + "?token=" + SYUserManager.getInstance().getToken(),
				this, "onListLoaded", true);
	}

	public void onListLoaded(String url, File file, AjaxStatus status) {
		try {
			// Any failure here shows the error state. If the reply has no "list", the previous
			// items stay as they were.
			JSONArray list = new JSONObject(TradeFileUtils.readDataFromFile(file)).getJSONArray("list");
			items.clear();
			for (int i = 0; i < list.length(); i++) {
				items.add(new SuberedItemInfo(list.getJSONObject(i)));
			}
			adapter.setData(items, 4);
			loadingHelp.dismiss();
		} catch (Exception e) {
			loadingHelp.onError();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes items, the list that was handed to the adapter.
		ClickUtils.start2Home(items.get(position), this);
	}
}
