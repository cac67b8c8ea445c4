/*
 * Shows a month calendar of attendance status and a list of attendance records for the current
 * card user. queryMonth runs on each resume, on each month change up to today and on each retry
 * from the loader. It posts uid and the calendar's year-month and sends the reply to
 * allStatusSuccess. That callback fills daysList, which drives the calendar marks and day taps,
 * and attenceRecordsList, which backs the list and record taps. Tapping a record or a marked day
 * opens Card_CalenderCommonActivity with a detail fragment.
 */
package com.veldania.souyue.trade.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.liangx.R;
import com.veldania.souyue.trade.activity.Card_CalenderCommonActivity;
import com.veldania.souyue.trade.adapter.Card_ExceptionAdapter;
import com.veldania.souyue.trade.model.CardUser;
import com.veldania.souyue.trade.model.Card_CalendarItem;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.ui.CardLoadingHelper;
import com.veldania.souyue.trade.ui.CustomCalendarView;
import com.veldania.souyue.trade.util.TradeFileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Card_CalenderFragment extends CardBaseFragment implements
		CustomCalendarView.OnItemClickListener, CustomCalendarView.OnLeftOrRightClickListener, AdapterView.OnItemClickListener {

	private ListView exception_listview;
	private CustomCalendarView calendar;// 日历自定义view
	private AQuery aQuery;
	private Card_ExceptionAdapter adapter;
	private View root;
	/**
	 * Captured once in initView. Months and days after this moment are neither queried nor opened.
	 */
	private Date today;
	/**
	 * Replaced with each reply, so OnItemClick looks up a day's status from the last loaded month.
	 */
	private ArrayList<Card_CalendarItem.Days> daysList = new ArrayList<Card_CalendarItem.Days>();
	private ArrayList<Card_CalendarItem.AttenceRecords> attenceRecordsList = new ArrayList<Card_CalendarItem.AttenceRecords>();
	private SimpleDateFormat format;
	private String uid;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.trade_card_calender_fragment, null);
		aQuery = new AQuery(context);
		initView(root);
		return root;
	}

	@SuppressLint("SimpleDateFormat")
	private void initView(View root) {
		CardUser cardUser = CardUser.getCardUser();
		uid = cardUser.uid;
		// Day taps compare this zero-padded yyyy-MM-dd text with each day's daynum, so both must
		// use the same form.
		format = new SimpleDateFormat("yyyy-MM-dd");
		calendar = (CustomCalendarView) root.findViewById(R.id.calendar);
		today = new Date();
		exception_listview = (ListView) root.findViewById(R.id.exception);
		adapter = new Card_ExceptionAdapter(context);
		exception_listview.setAdapter(adapter);
		exception_listview.setOnItemClickListener(this);
		calendar.setOnItemClickListener(this);
		calendar.setOnLeftOrRightClickListener(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Querying on every resume reloads the month after the user returns from a detail screen.
		queryMonth();
	}

	private void queryMonth() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", uid);
		params.put("date", "" + calendar.getCardYearAndmonth());
		postCardData( aQuery,
				TradeUrlConfig.TRADE_CARD_ALLBYMONTH,
				params, "allStatusSuccess");
	}

	public void allStatusSuccess(String url, File cacheFile, AjaxStatus status) {
		if (status.getCode() != 200) {
			netWorkError();
		} else {
			try {
				String json = TradeFileUtils.readDataFromFile(cacheFile);
				// The loader is hidden only for a non-empty body. Parsing still runs either way,
				// and any exception there shows the network error.
				if (!TextUtils.isEmpty(json)) {
					commitLoading.goneLoading();
				}
				Card_CalendarItem calendarItem = new Card_CalendarItem();
				// 日历状态数据
				daysList.clear();
				List<Card_CalendarItem.Days> dataList_days = calendarItem
						.getDaysList(json);
				daysList.addAll(dataList_days);
				calendar.setCardStatus(dataList_days);

				// 列表数据
				attenceRecordsList.clear();
				List<Card_CalendarItem.AttenceRecords> dataList_attence = calendarItem
						.getAttenceRecordsList(json);
				attenceRecordsList.addAll(dataList_attence);
				// Record taps index attenceRecordsList by list position, which relies on the
				// adapter showing these records in the same order.
				adapter.setDatas(attenceRecordsList);
			} catch (Exception e) {
				e.printStackTrace();
				netWorkError();
			}
		}
	}

	@Override
	public void onLeftOrRightClick(Date date) {
		// Old records are cleared at once, so a month after today shows an empty list and sends no
		// request.
		adapter.clearData();
		adapter.notifyDataSetChanged();
		// compareTo includes the time of day, so the date passed must not be later than the moment
		// captured in today.
		if (date.compareTo(today) <= 0) {// 只查询不晚于今天的月份
			queryMonth();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("datas", attenceRecordsList.get(position));
		bundle.putString("title",
				getRes4String(R.string.trade_card_exception_descrip));
		Card_CalenderCommonActivity.startActivity(context,
				Card_ExceptionDescriptionFragment.class, bundle);
	}

	@Override
	public void OnItemClick(Date downDate) {
		// Null dates and dates after today are ignored.
		if (null == downDate || today.compareTo(downDate) < 0) {
			// 判断点击的时间是否大于当前时间
			return;
		}
		String down_date = format.format(downDate);
		int isnormal = 0;
		// If several entries match, the last matching daysList entry wins. With no match, isnormal
		// stays 0 and nothing opens.
		if (daysList != null && daysList.size() > 0) {
			for (int i = 0; i < daysList.size(); i++) {
				if (daysList.get(i).daynum.equals(down_date)) {
					isnormal = daysList.get(i).isnormal;
				}
			}
			// Only status 1 or 2 opens the detail screen; any other value, such as 0, does
			// nothing.
			if (isnormal == 1 || isnormal == 2) {
				itemClickevents(down_date);
			}
		}
	}

	/**
	 * The detail fragment receives only the formatted date string and the title, not the day's
	 * record.
	 */
	private void itemClickevents(String down_date) {
		Bundle bundle = new Bundle();
		bundle.putString("date", down_date);
		bundle.putString("title", getRes4String(R.string.trade_card_detail));
		Card_CalenderCommonActivity.startActivity(context,
				Card_ExceptionDetailFragment.class, bundle);
	}

	@Override
	protected void onLoadingError(CardLoadingHelper loadingHelp) {

		// The retry repeats the query for the month the calendar shows now.
		queryMonth();
	}
}
