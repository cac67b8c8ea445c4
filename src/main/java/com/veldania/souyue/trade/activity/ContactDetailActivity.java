/*
 * Loads one company's detail and shows it as tabs over a single text view. onCreate builds the tab
 * adapter and indicator, then starts the load through onLoadFromError, the same method the retry
 * uses. onCorpLoaded turns the response's "navs" array into tab pages, fills the adapter and shows
 * the first page's content. A tab tap then swaps the text to that page's content.
 */
package com.veldania.souyue.trade.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.liangx.R;
import com.veldania.souyue.module.NavigationBar;
import com.veldania.souyue.trade.adapter.ContactTabNavAdapter;
import com.veldania.souyue.trade.net.AQueryHelper;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.ui.helper.LoadingHelp;
import com.veldania.souyue.trade.util.TradeFileUtils;
import com.veldania.souyue.ui.indicator.TabPageIndicator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 企业名录详情: the company of the "igid" it is handed, a tab bar of its pages and the picked page.
 */
public class ContactDetailActivity extends AbstractBaseActivity implements TabPageIndicator.OnTabSelectedItemListener {

	private ContactTabNavAdapter tabs;
	/**
	 * One view is shared by all tabs; only its text changes.
	 */
	private TextView content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trade_contact_detail);
		navi.setTitle(getIntent().getStringExtra("title"));
		content = (TextView) findViewById(R.id.contact_detail_content);
		tabs = new ContactTabNavAdapter(this);
		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.contact_detail_tabs);
		indicator.setOrientation(LinearLayout.HORIZONTAL);
		indicator.setViewAdapter(tabs);
		indicator.setOnTabSelectedItemListener(this);
		// The first load runs through the retry hook, so both paths show the loading state and
		// send the same request.
		onLoadFromError(loadingHelp);
	}

	@Override
	public void onLoadFromError(LoadingHelp help) {
		help.onLoading();
		AQueryHelper.loadOrHistoryData(new AQuery(this), TradeUrlConfig.CORP_DETAIL + "?igid=" + getIntent().getStringExtra("igid"), this,
				"onCorpLoaded", true);
	}

	/**
	 * Found by the name "onCorpLoaded" passed to AQueryHelper, so its name and parameters must
	 * stay as they are. A read or parse failure, a missing "navs", or an entry without "title" or
	 * "content" ends in the error state.
	 */
	public void onCorpLoaded(String url, File file, AjaxStatus status) {
		try {
			JSONArray navs = new JSONObject(TradeFileUtils.readDataFromFile(file)).getJSONArray("navs");
			List<NavigationBar> list = new ArrayList<NavigationBar>();
			for (int i = 0; i < navs.length(); i++) {
				list.add(new NavigationBar(navs.getJSONObject(i).getString("title"), navs.getJSONObject(i).getString("content")));
			}
			tabs.addNavs(list);
			tabs.notifyDataSetChanged();
			// An empty "navs" makes get(0) throw, which the catch turns into the error state.
			content.setText(list.get(0).content());
			loadingHelp.dismiss();
		} catch (Exception e) {
			loadingHelp.onError();
		}
	}

	@Override
	public void onTabSelectedItem(View itemView, int position) {
		tabs.onTabSelectedItem(itemView, position);
		// The adapter's item at the tapped position supplies the text, so tab order and adapter
		// order must match.
		content.setText(tabs.getItem(position).content());
	}
}
