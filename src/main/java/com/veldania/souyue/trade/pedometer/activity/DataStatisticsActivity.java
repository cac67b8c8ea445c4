package com.veldania.souyue.trade.pedometer.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.veldania.liangx.R;
import com.veldania.souyue.trade.pedometer.db.TradeDBUtil;
import com.veldania.souyue.trade.pedometer.model.StepItem;
import com.veldania.souyue.trade.pedometer.view.DataView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The step statistics (数据统计): today by four-hour blocks, the week by day, the month by week and
 * the year by eight weeks, from TradeDBUtil's statistic queries, drawn by DataView.
 */
public class DataStatisticsActivity extends Activity implements RadioGroup.OnCheckedChangeListener {

	private DataView chart;
	private TextView total;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trade_ped_statistics);
		TextView title = (TextView) findViewById(R.id.activity_bar_title);
		title.setVisibility(View.VISIBLE);
		title.setText("数据统计");
		chart = (DataView) findViewById(R.id.ped_stat_chart);
		total = (TextView) findViewById(R.id.ped_stat_total);
		RadioGroup span = (RadioGroup) findViewById(R.id.ped_stat_span);
		// The listener goes on before check(), so that checking the day button draws the first
		// chart through onCheckedChanged.
		span.setOnCheckedChangeListener(this);
		span.check(R.id.ped_stat_day);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		TradeDBUtil db = TradeDBUtil.getInstance();
		List<StepItem> items;
		DataView.StepType type;
		if (checkedId == R.id.ped_stat_week) {
			type = DataView.StepType.week;
			// The list is reversed so that the newest item comes last, because DataView takes the
			// oldest first.
			items = newestLast(db.selectByWeekfromStatistic(0));
		} else if (checkedId == R.id.ped_stat_month) {
			// the four weeks end at the axis' last four marks; the first mark, four weeks ago, has none
			type = DataView.StepType.month;
			items = newestLast(db.selectByMonthfromStatistic(4, 0));
			items.add(0, new StepItem());
		} else if (checkedId == R.id.ped_stat_year) {
			type = DataView.StepType.year;
			items = newestLast(db.selectByYearfromStatistic());
		} else {
			// its first item, at 0时, is empty; each block's steps stand at the block's end
			type = DataView.StepType.day;
			// This list is not reversed. It is charted in the order it comes.
			items = db.selectByDayfromStatisticTwo();
		}
		List<Integer> steps = new ArrayList<Integer>();
		int sum = 0;
		for (StepItem item : items) {
			steps.add(item.step);
			sum += item.step;
		}
		chart.setData(type, steps);
		// The total covers every bar of the chosen span.
		total.setText("共" + sum + "步");
	}

	/**
	 * Reverses the given list in place and returns that same list, so the caller's list is changed
	 * too.
	 */
	private static List<StepItem> newestLast(List<StepItem> items) {
		Collections.reverse(items);
		return items;
	}

	public void onBackPressClick(View view) {
		finish();
	}
}
