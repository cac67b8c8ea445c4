/*
 * Fetches the signed-in user's points log and shows each entry as a two-line row. load shows the
 * loading state and requests the log. onLogLoaded builds row maps and binds them through a
 * SimpleAdapter, then shows an empty tip or dismisses the loading view. A retry from the error
 * state calls load again.
 */
package com.veldania.souyue.trade.activity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.liangx.R;
import com.veldania.souyue.net.UrlConfig;
import com.veldania.souyue.trade.net.AQueryHelper;
import com.veldania.souyue.trade.ui.helper.LoadingHelp;
import com.veldania.souyue.trade.util.TradeFileUtils;
import com.veldania.souyue.utils.SYUserManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 积分记录: the signed-in user's points log, newest first.
 */
public class CreditsLogActivity extends AbstractBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trade_credits_log);
		navi.setTitle(R.string.credits_log);
		load();
	}

	private void load() {
		loadingHelp.onLoading();
		// The user name is URL-encoded so spaces or non-ASCII characters survive in the query;
		// pi=1 and ps=50 ask only for the first page of 50 entries.
		AQueryHelper.loadOrHistoryData(new AQuery(this), UrlConfig.credits_log + "userName="
				+ Uri.encode(SYUserManager.getInstance().getUserName()) + "&pi=1&ps=50", this, "onLogLoaded", true);
	}

	public void onLogLoaded(String url, File file, AjaxStatus status) {
		try {
			JSONArray items = new JSONObject(TradeFileUtils.readDataFromFile(file)).getJSONArray("list");
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				Map<String, String> row = new HashMap<String, String>();
				// Two spaces separate the entry's title from its number: title "A" and num "5"
				// give "A  5".
				row.put("title", item.getString("title") + "  " + item.getString("num"));
				row.put("time", item.getString("time"));
				rows.add(row);
			}
			((ListView) findViewById(R.id.credits_log_list)).setAdapter(new SimpleAdapter(this, rows,
					android.R.layout.simple_list_item_2, new String[] { "title", "time" }, new int[] { android.R.id.text1,
							android.R.id.text2 }));
			// The adapter is already set at this point, so an empty log still gets an empty list
			// under the tip.
			if (rows.isEmpty()) {
				loadingHelp.showOtherTipNoProgress(R.string.credits_log_empty);
			} else {
				loadingHelp.dismiss();
			}
		} catch (Exception e) {
			// A failure reading or parsing the file, including an item missing "title", "num" or
			// "time", shows the error state.
			loadingHelp.onError();
		}
	}

	@Override
	public void onLoadFromError(LoadingHelp help) {
		load();
	}
}
