/*
 * Shows the enterprise's news titles in a list. load marks the tip as loading and requests the
 * first page. onNewsLoaded then fills the shared news list and a title adapter in the same order.
 * A tap on a row opens NewsDetailActivity with that item's id. When the reply can't be parsed, the
 * tip turns into a retry prompt, and tapping it calls load again.
 */
package com.veldania.souyue.trade.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.liangx.R;
import com.veldania.souyue.trade.activity.NewsDetailActivity;
import com.veldania.souyue.trade.model.News;
import com.veldania.souyue.trade.net.AQueryHelper;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.ui.helper.IntentHelper;
import com.veldania.souyue.trade.util.TradeFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 资讯列表: the enterprise's newest news from the server; a tap opens the detail.
 */
public class TradeNewsFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {

	private ListView list;
	private TextView tip;
	/**
	 * Index i here matches row i of the adapter; onItemClick relies on that pairing.
	 */
	private final List<News> news = new ArrayList<News>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.trade_news_fragment, container, false);
		list = (ListView) root.findViewById(R.id.news_list);
		tip = (TextView) root.findViewById(R.id.news_list_tip);
		list.setOnItemClickListener(this);
		tip.setOnClickListener(this);
		load();
		return root;
	}

	private void load() {
		tip.setText(R.string.trade_loading);
		tip.setVisibility(View.VISIBLE);
		// The query is fixed at pi=1 and ps=20 with the configured IGID, and the method named
		// onNewsLoaded receives the reply.
		AQueryHelper.loadOrHistoryData(new AQuery(getActivity()), TradeUrlConfig.NEWS_LIST + "?igid=" + TradeUrlConfig.IGID
				+ "&pi=1&ps=20", this, "onNewsLoaded", true);
	}

	public void onNewsLoaded(String url, File file, AjaxStatus status) {
		try {
			JSONArray items = new JSONObject(TradeFileUtils.readDataFromFile(file)).getJSONArray("list");
			List<String> titles = new ArrayList<String>();
			// Cleared only once the reply's list was found, then refilled with one entry per array
			// item while titles grows in step.
			news.clear();
			for (int i = 0; i < items.length(); i++) {
				news.add(News.newInstance(items.getJSONObject(i)));
				titles.add(news.get(i).tit);
			}
			list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, titles));
			// The tip is hidden only after the adapter has been replaced.
			tip.setVisibility(View.GONE);
		} catch (Exception e) {
			// The tip stays visible with the retry text, and its click listener calls load again.
			tip.setText(R.string.load_retry);
		}
	}

	@Override
	public void onClick(View v) {
		load();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
		// position indexes news directly, since both were filled in the same order.
		intent.putExtra(NewsDetailActivity.ID, news.get(position).id);
		IntentHelper.startActivityWithAnim(getActivity(), intent);
	}
}
