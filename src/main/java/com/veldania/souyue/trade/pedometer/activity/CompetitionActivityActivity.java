package com.veldania.souyue.trade.pedometer.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * A race's detail page: shows the race it is handed ("id", "active_bianhao").
 */
public class CompetitionActivityActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("比赛详情\n" + getIntent().getStringExtra("active_bianhao"));
		setContentView(text);
	}
}
