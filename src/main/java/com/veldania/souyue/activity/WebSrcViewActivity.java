/*
 * Shows one web page in a full-screen WebView built in code; with no sourceUrl extra the view
 * stays blank.
 */
package com.veldania.souyue.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * A web page: loads the "sourceUrl" it is handed.
 */
public class WebSrcViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		String url = getIntent().getStringExtra("sourceUrl");
		if (url != null) {
			webView.loadUrl(url);
		}
	}
}
