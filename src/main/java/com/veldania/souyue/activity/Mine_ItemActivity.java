/*
 * Builds its view in code: one TextView with a profile heading and the name that SYUserManager
 * holds, read once when the activity is created.
 */
package com.veldania.souyue.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.veldania.souyue.utils.SYUserManager;

/**
 * The signed-in user's account page: shows the user's name.
 */
public class Mine_ItemActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("个人资料\n" + SYUserManager.getInstance().getUserName());
		setContentView(text);
	}
}
