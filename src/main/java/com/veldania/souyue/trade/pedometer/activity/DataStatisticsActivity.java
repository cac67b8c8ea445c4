package com.veldania.souyue.trade.pedometer.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The step statistics.
 */
public class DataStatisticsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("数据统计");
		setContentView(text);
	}
}
