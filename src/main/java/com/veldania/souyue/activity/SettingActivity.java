/*
 * Shows a plain text view with the settings title in place of a layout; it has no options or
 * state.
 */
package com.veldania.souyue.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The app's settings page.
 */
public class SettingActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("设置");
		setContentView(text);
	}
}
