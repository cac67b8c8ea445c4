package com.veldania.souyue.trade.pedometer.utils;

import android.app.Activity;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.souyue.trade.net.AQueryHelper;
import com.veldania.souyue.trade.net.ILoadData;
import com.veldania.souyue.trade.net.TradeUrlConfig;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class PositionClient implements ILoadData {

	public static Activity act;
	
	/**
	 * One static timer is shared by all instances; stopTimer cancels it and puts a new one in its
	 * place, so polling can start again.
	 */
	public static Timer timer = new Timer();
	/**
	 * Built again from act at each getPosDeatil, so the activity set before it is used.
	 */
	public static AQuery aquery = new AQuery(act);
	
	public void getPosDeatil(){
		aquery = new AQuery(act);
		// 延时100毫秒后每30秒执行一次
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				// 发送请求
				if (aquery != null ) {
					AQueryHelper.loadOrHistoryData(aquery, TradeUrlConfig.ENT_SQUARE_AD_URL, PositionClient.this,false);
				}
			}
		}, 100, 3 * 10 * 1000);
	}

	@Override
	public void onloadOrHistoryDataCallback(String url, File jsonfile,
			AjaxStatus status) {
		
	}

	@Override
	public void loadOrHistoryData() {
		
	}
	
	
	public void stopTimer(){
		timer.cancel();
		timer = new Timer();
	}
}
