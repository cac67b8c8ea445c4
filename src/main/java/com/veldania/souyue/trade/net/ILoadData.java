/*
 * Pairs a load request with the callback that receives its url, result file and status.
 */
package com.veldania.souyue.trade.net;

import com.androidquery.callback.AjaxStatus;

import java.io.File;

public interface ILoadData {

	public void loadOrHistoryData();

	public void onloadOrHistoryDataCallback(String url, File file, AjaxStatus status);
}
