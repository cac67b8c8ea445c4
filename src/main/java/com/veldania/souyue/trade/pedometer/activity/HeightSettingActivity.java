package com.veldania.souyue.trade.pedometer.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The height setting, the first screen of the pedometer's first setup.
 */
public class HeightSettingActivity extends Activity {

	/** The first-setup screens still open; the setup's last screen finishes them. */
	public static List<Activity> activityStack = new ArrayList<Activity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityStack.add(this);
		TextView text = new TextView(this);
		text.setText("身高设置");
		setContentView(text);
	}

	@Override
	protected void onDestroy() {
		activityStack.remove(this);
		super.onDestroy();
	}
}
