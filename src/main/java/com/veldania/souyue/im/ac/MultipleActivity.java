package com.veldania.souyue.im.ac;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The messaging (IM) host: shows the page type it is handed as "fragmentType".
 */
public class MultipleActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		// A missing "fragmentType" extra leaves the text empty. Otherwise the value is shown as it
		// is.
		text.setText(getIntent().getStringExtra("fragmentType"));
		setContentView(text);
	}
}
