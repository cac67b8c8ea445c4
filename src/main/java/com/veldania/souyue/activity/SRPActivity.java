package com.veldania.souyue.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * A keyword's search-result page: shows the keyword and the SRP id it is handed.
 */
public class SRPActivity extends Activity {

	/** The showPager value of a login that an SRP page asked for. */
	public static final String SRP_ACTIVITY = "SRPActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		// A missing extra shows as the word "null", because joining strings turns a null into that
		// text.
		text.setText(getIntent().getStringExtra("keyword") + "\n" + getIntent().getStringExtra("srpId"));
		setContentView(text);
	}
}
