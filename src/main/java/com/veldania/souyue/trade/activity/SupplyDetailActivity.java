/*
 * Loads one product by the intent's "id" and hands its "desc" and "img" to the inherited show
 * method. Errors fall back to the inherited error state, whose retry calls onLoadFromError again.
 */
package com.veldania.souyue.trade.activity;

import android.os.Bundle;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.souyue.trade.net.AQueryHelper;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.ui.helper.LoadingHelp;
import com.veldania.souyue.trade.util.TradeFileUtils;

import java.io.File;

import org.json.JSONObject;

/**
 * 供应详情: the product of the "id" it is handed, its text and picture from the server, under the
 * "title".
 */
public class SupplyDetailActivity extends ADDetailActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The first load goes through the retry hook, so both paths show the loading state and
		// send the same request.
		onLoadFromError(loadingHelp);
	}

	@Override
	public void onLoadFromError(LoadingHelp help) {
		help.onLoading();
		AQueryHelper.loadOrHistoryData(new AQuery(this), TradeUrlConfig.PRODUCT_DETAIL + "?id=" + getIntent().getStringExtra("id"), this,
				"onProductLoaded", true);
	}

	public void onProductLoaded(String url, File file, AjaxStatus status) {
		try {
			JSONObject product = new JSONObject(TradeFileUtils.readDataFromFile(file));
			// Both keys must be present; a missing one throws and shows the error state.
			show(product.getString("desc"), product.getString("img"));
		} catch (Exception e) {
			loadingHelp.onError();
		}
	}
}
