/*
 * Opens a screen that shows one fragment page. startActivity packs the page's class name and an
 * argument bundle into the intent. onCreate reads the bundle's "title" for the bar, makes the back
 * button finish the screen, and builds the page into the content container.
 */
package com.veldania.souyue.trade.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.veldania.liangx.R;
import com.veldania.souyue.bases.BaseActivity;

/**
 * Hosts one attendance page (a fragment) under the title it is handed, with the loading view
 * R.id.load_root that the pages share.
 */
public class Card_CalenderCommonActivity extends BaseActivity {

	/**
	 * The class goes by name because onCreate rebuilds it with Fragment.instantiate, which needs a
	 * public no-argument constructor on the page.
	 */
	public static void startActivity(Context context, Class<? extends Fragment> page, Bundle args) {
		Intent intent = new Intent(context, Card_CalenderCommonActivity.class);
		intent.putExtra("page", page.getName());
		intent.putExtra("args", args);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trade_card_common);
		// The same bundle supplies the bar title and the page's arguments, so callers must put
		// "title" in it.
		Bundle args = getIntent().getBundleExtra("args");
		((TextView) findViewById(R.id.activity_bar_title)).setText(args.getString("title"));
		findViewById(R.id.goBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// On recreation the fragment manager restores the page it added before, so adding it here
		// as well would stack a second copy.
		if (savedInstanceState == null) {
			Fragment page = Fragment.instantiate(this, getIntent().getStringExtra("page"), args);
			getSupportFragmentManager().beginTransaction().add(R.id.card_common_content, page).commit();
		}
	}
}
