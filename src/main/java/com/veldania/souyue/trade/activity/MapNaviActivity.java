/*
 * Shows a place handed in through the intent: the "address" extra as text, and the "latitude" and
 * "longtitude" extras formatted into the point string. The title bar has only a back button.
 */
package com.veldania.souyue.trade.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.veldania.liangx.R;
import com.veldania.souyue.bases.BaseActivity;
import com.veldania.souyue.trade.ui.helper.NaviBarHelper;

/**
 * The place it is handed: its address, and its point as latitude and longitude.
 */
public class MapNaviActivity extends BaseActivity implements NaviBarHelper.OnTopNaviBarClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trade_map_navi_activity);
		NaviBarHelper navi = new NaviBarHelper(this, R.string.trade_map_navi);
		navi.showLeft();
		navi.setListener(this);
		navi.hideRightBtn();
		((TextView) findViewById(R.id.tv_map_navi_address)).setText(getIntent().getStringExtra("address"));
		((TextView) findViewById(R.id.tv_map_navi_point)).setText(getString(R.string.trade_map_navi_point,
				getIntent().getStringExtra("latitude"), getIntent().getStringExtra("longtitude")));
	}

	@Override
	public void onLeftClick(View v) {
		finish();
		// The screen underneath gets no enter animation; this screen leaves with right_out.
		overridePendingTransition(0, R.anim.right_out);
	}

	/**
	 * Required by the listener interface; the right button is hidden in onCreate, so nothing is
	 * done.
	 */
	@Override
	public void onRightClick(View v) {
	}
}
