package com.veldania.souyue.trade.activity;

import android.app.Activity;
import android.view.View;

import com.veldania.liangx.R;
import com.veldania.souyue.trade.ui.helper.LoadingHelp;
import com.veldania.souyue.trade.ui.helper.NaviBarHelper;

/**
 * A screen with the title bar and the loading view (R.id.ll_data_loading) in its layout; a click on
 * the error view calls onLoadFromError, the back button finishes.
 */
public abstract class AbstractBaseActivity extends Activity implements LoadingHelp.LoadingClickListener,
		NaviBarHelper.OnTopNaviBarClickListener {

	protected NaviBarHelper navi;
	protected LoadingHelp loadingHelp;

	@Override
	public void setContentView(int layoutResID) {
		// The helpers are built after the layout is set, since they look up its views. Only
		// setContentView(int) gives a screen its navi and loadingHelp, and a layout without
		// R.id.ll_data_loading hands LoadingHelp null.
		super.setContentView(layoutResID);
		navi = new NaviBarHelper(this, "");
		navi.showLeft();
		navi.hideRightBtn();
		navi.setListener(this);
		loadingHelp = new LoadingHelp(findViewById(R.id.ll_data_loading), this);
	}

	@Override
	public void onLeftClick(View v) {
		finish();
	}

	@Override
	public void onRightClick(View v) {
	}
}
