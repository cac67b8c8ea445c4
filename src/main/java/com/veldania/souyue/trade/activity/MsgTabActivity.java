/*
 * Inflates trade_im_layout and leaves everything else to the layout: the tab and fragment
 * callbacks it implements do nothing, and checkLogin always returns false.
 */
package com.veldania.souyue.trade.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.veldania.liangx.R;
import com.veldania.souyue.fragment.MsgTabFragment;
import com.veldania.souyue.fragment.MyFragmentTabHost;

public class MsgTabActivity extends FragmentActivity implements
		MyFragmentTabHost.OnTabClickListener,MsgTabFragment.NotifyMainListener
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trade_im_layout);
	}
	
	/**
	 * Takes a View so that a layout can use it as a click handler; it behaves like the back key.
	 */
	public void onBackPressClick(View view)
	{
		onBackPressed();
	}

	@Override
	public void setCurrentTabByTag(String tag)
	{
	}

	@Override
	public void setCurrentTabByIndex(int index)
	{
	}

	@Override
	public boolean checkLogin(String loginMsg)
	{
		return false;
	}

	@Override
	public void setTabViewBageTips(int index, int count)
	{		
	}

	@Override
	public void showRedNum(int newMsgNum)
	{			
	}

}
