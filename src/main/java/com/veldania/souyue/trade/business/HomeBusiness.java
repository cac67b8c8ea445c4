/*
 * Lazily created singleton for home-screen actions: it starts the image-loading service, swaps
 * between two title bars, and replaces the fragment in `R.id.home_content`. Both fragment methods
 * first clear the container's views and then commit a replace transaction on the support
 * FragmentManager. They therefore need a FragmentActivity context.
 */
package com.veldania.souyue.trade.business;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import com.veldania.liangx.R;
import com.veldania.souyue.trade.fragment.TradeCarHomeFragment;
import com.veldania.souyue.trade.fragment.TradeHomeFragment;
import com.veldania.souyue.trade.fragment.WarmComponionFragment;
import com.veldania.souyue.trade.fragment.WarmComponionHomeFragment;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.service.LoadImgsService;

public class HomeBusiness {

	private static HomeBusiness sInstance = null;

	/**
	 * Double-checked creation: the unlocked null test skips the lock once the instance exists, and
	 * the test inside the lock stops two threads from each creating one.
	 */
	public static HomeBusiness getInstance() {
		if (sInstance == null) {
			synchronized (HomeBusiness.class) {
				if (sInstance == null) {
					sInstance = new HomeBusiness();
				}
			}
		}
		return sInstance;
	}
	
	public void startLoadIndexImgs(Context context) {
		Intent service = new Intent(context, LoadImgsService.class);
		context.startService(service);
	}
	
	/**
	 * Only the current visibility of `trade_titleView` decides whether anything changes. For
	 * example, with isShow true and trade_titleView VISIBLE, it becomes GONE and titleView
	 * VISIBLE. If trade_titleView is already GONE, neither view is touched. Hiding uses INVISIBLE
	 * for titleView, so it keeps its layout space.
	 */
	public void showTitleBar(boolean isShow, View trade_titleView, View titleView) {
		if(isShow) {
			if(trade_titleView.getVisibility() != View.GONE) {
				trade_titleView.setVisibility(View.GONE);
				titleView.setVisibility(View.VISIBLE);
			}
		} else {
			if(trade_titleView.getVisibility() != View.VISIBLE) {
				trade_titleView.setVisibility(View.VISIBLE);
				titleView.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * Passes every argument to WarmComponionFragment under fixed bundle keys, which the fragment
	 * must read back by the same names; a context that is not a FragmentActivity fails at the
	 * cast.
	 */
	public void changeTradeFragment(Context context, FrameLayout home_content, String type, long interestid, String keyword, String url, String title, int pos){
		home_content.removeAllViews();
		FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		WarmComponionFragment warmComponionFragment = new WarmComponionFragment();
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		bundle.putLong("interest_id", interestid);
		bundle.putString("url", url);
		bundle.putString("title", title);
		bundle.putString("keyword", keyword);
		bundle.putInt("pos", pos);
		warmComponionFragment.setArguments(bundle);
		ft.replace(R.id.home_content, warmComponionFragment);
		// Allows the commit even after the activity has saved its state, instead of throwing; the
		// swap can then be lost if that state is restored.
		ft.commitAllowingStateLoss();
	}
	
	public void changeTradeFragmentNoNav(Context context, FrameLayout home_content, TradeCarHomeFragment carHomeFragment){
		home_content.removeAllViews();
		FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
			// The flags are tested in order and the first true one wins. If none is true, an empty
			// transaction is committed and the container stays empty, because removeAllViews has
			// already run.
			if (TradeUrlConfig.isHomeGrid()) {
				TradeHomeFragment tradeHomeFragment = new TradeHomeFragment();
				ft.replace(R.id.home_content, tradeHomeFragment);
			
			} else if (TradeUrlConfig.isHomeWarm()) {
				WarmComponionHomeFragment warmComponionHomeFragment = new WarmComponionHomeFragment();
				ft.replace(R.id.home_content, warmComponionHomeFragment);
			} else if (TradeUrlConfig.isHomeCar()) {
				TradeCarHomeFragment carHomeFragment1 = new TradeCarHomeFragment();
				ft.replace(R.id.home_content, carHomeFragment1);
			}
		ft.commitAllowingStateLoss();
	}
	
}
