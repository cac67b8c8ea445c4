/*
 * Shows one day's attendance records in a list. The day comes from the "date" argument, and every
 * onResume posts it with the current user's uid to the by-day endpoint, so returning to the screen
 * refreshes the list. The reply handler parses the cached response into records and gives them to
 * the adapter. A non-200 status or a parsing exception shows the network-error state, and its
 * retry repeats the same query.
 */
package com.veldania.souyue.trade.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.liangx.R;
import com.veldania.souyue.trade.adapter.Card_ExceptionDetailsAdapter;
import com.veldania.souyue.trade.model.CardUser;
import com.veldania.souyue.trade.model.Card_CalendarItem;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.ui.CardLoadingHelper;
import com.veldania.souyue.trade.util.TradeFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("InflateParams")
public class Card_ExceptionDetailFragment extends CardBaseFragment {

	private View root;
	/**
	 * Read in onAttach; it stays null when no arguments were passed and is then sent as a null
	 * "day".
	 */
	private String date;
	private List<Card_CalendarItem.AttenceRecords> detailsItemList = new ArrayList<Card_CalendarItem.AttenceRecords>();
	private AQuery aQuery;
	private ListView content;
	private Card_ExceptionDetailsAdapter adapter;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Bundle bundle = getArguments();
		if (null != bundle) {
			date = bundle.getString("date");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.trade_card_exception_detail, null);
		initView();
		return root;
	}

	private void initView() {
		aQuery = new AQuery(context);
		content = (ListView) findView(root, R.id.content);
		adapter = new Card_ExceptionDetailsAdapter(context);
		content.setAdapter(adapter);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private void queryDay(String date) {
		final Map<String, Object> params = new HashMap<String, Object>();
		// CardUser.getCardUser() is dereferenced here without a null check.
		params.put("uid", CardUser.getCardUser().uid);
		params.put("day", date);
		postCardData(aQuery, TradeUrlConfig.TRADE_CARD_ALLBYDAY, params,
				"todayStatusSuccess");
	}

	@Override
	public void onResume() {
		super.onResume();
		queryDay(date);
	}

	public void todayStatusSuccess(String url, File cacheFile, AjaxStatus status) {
		if (status.getCode() == 200) {
			try {
				String json = TradeFileUtils.readDataFromFile(cacheFile);
				if (!TextUtils.isEmpty(json)) {
					commitLoading.goneLoading();
				}
				Card_CalendarItem calendarItem = new Card_CalendarItem();
				detailsItemList = calendarItem.getExcptionDetailsItemList(json);
				// An empty result leaves the adapter as it was, so earlier rows stay on screen.
				if (detailsItemList.size() > 0) {
					adapter.setDatas(detailsItemList);
				}
			} catch (Exception e) {
				e.printStackTrace();
				netWorkError();
			}
		} else {
			netWorkError();
		}
	}

	@Override
	protected void onLoadingError(CardLoadingHelper loadingHelp) {
		queryDay(date);
	}

}
