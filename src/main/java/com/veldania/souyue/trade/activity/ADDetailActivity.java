/*
 * Shows a banner's detail from its intent extras: the title in the bar and on the page, the
 * description text, and a picture loaded by URL.
 */
package com.veldania.souyue.trade.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.veldania.liangx.R;
import com.veldania.souyue.trade.ui.helper.LoadingHelp;

/**
 * A banner's detail: the title, text and picture it is handed.
 */
public class ADDetailActivity extends AbstractBaseActivity {

	private TextView desc;
	private ImageView img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The base setContentView creates navi and loadingHelp, so both can be used only after
		// this call.
		setContentView(R.layout.trade_ad_detail);
		String title = getIntent().getStringExtra("title");
		navi.setTitle(title);
		((TextView) findViewById(R.id.ad_detail_title)).setText(title);
		desc = (TextView) findViewById(R.id.ad_detail_desc);
		img = (ImageView) findViewById(R.id.ad_detail_img);
		show(getIntent().getStringExtra("desc"), getIntent().getStringExtra("img"));
	}

	protected void show(String text, String image) {
		// The content comes only from the intent, so the loading view is dismissed at once; AQuery
		// fetches the picture in the background.
		loadingHelp.dismiss();
		desc.setText(text);
		new AQuery(this).id(img).image(image);
	}

	/**
	 * Left empty: the content comes from the intent, so there is no request to retry.
	 */
	@Override
	public void onLoadFromError(LoadingHelp help) {
	}
}
