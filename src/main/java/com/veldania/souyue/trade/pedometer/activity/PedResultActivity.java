package com.veldania.souyue.trade.pedometer.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * A race's results: shows the race and team it is handed ("active_id", "team_id").
 */
public class PedResultActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("比赛结果\n" + getIntent().getStringExtra("active_id") + " " + getIntent().getStringExtra("team_id"));
		setContentView(text);
	}
}
