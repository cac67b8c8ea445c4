/*
 * Uploads the pedometer records that have not yet been sent, using two requests in a chain.
 * getHistoryTime sends the stored user name and id to ask the server for the last upload time, and
 * names lastDateSuccess as the callback. That callback takes the local records not yet sent after
 * that time and, if there are any, wraps them with the user fields and passes them to
 * updateHistory, whose reply goes to updateHistorySuccess. One lazily created instance holds a
 * single AQuery on the application's base context.
 */
package com.veldania.souyue.trade.pedometer.service;

import android.content.Context;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.upyun.api.utils.Base64Coder;
import com.veldania.souyue.MainApplication;
import com.veldania.souyue.trade.net.AQueryHelper;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.pedometer.db.TradeDBUtil;
import com.veldania.souyue.trade.util.TradeFileUtils;
import com.veldania.souyue.utils.SYSharedPreferences;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadHistory {
	private AQuery aquery;
	
	private static UploadHistory instance;
	
	
	
	public UploadHistory(Context con){
		aquery = new AQuery(con);
	}
	
	/**
	 * Builds the shared instance on first use, with the application's base context rather than one
	 * supplied by a caller.
	 */
	public static UploadHistory getInstance(){
		if(instance==null){
			instance = new UploadHistory(MainApplication.getInstance().getBaseContext());
		}

		return instance; 
	}
	/**
	 * 获取上次上传时间
	 */
	public void getHistoryTime() {
		
		// Both values are stored Base64-encoded, so they are decoded before being sent; a missing
		// key decodes the empty default.
		String userName = Base64Coder.decodeString(SYSharedPreferences.getInstance().getString("trade_username", ""));
		String userId = Base64Coder.decodeString(SYSharedPreferences.getInstance().getString("trade_userid", ""));
		// 封装参数
		Map<String, Object> params = new HashMap<String, Object>();
		 
		params.put("syname", userName);
		params.put("userId", userId);
		// The callback is named by the string "lastDateSuccess", so renaming that method means
		// changing this string too.
		AQueryHelper.loadOrHistoryData(aquery, TradeUrlConfig.TRADE_PED_LASTTIME , params , this, "lastDateSuccess", true);
		
	}
	
	/**
	 * 获取最后上传时间成功回调函数
	 */
	public void lastDateSuccess(String url, File jsonfile, AjaxStatus status) {
		// Only status 200 is parsed; any other status ends the chain with no upload.
		if (status.getCode() == 200) {
			String respone = TradeFileUtils.readDataFromFile(jsonfile);
			try {
				JSONObject json = new JSONObject(respone);
				String lastTime = json.getJSONObject("date").getString("lastUptime");
				
				JSONArray array;
				// A lastUptime of "0" passes flag 0 and any other value passes flag 1; both pass
				// the time itself on to getHistoryNoSend.
				if(lastTime.equals("0")){
					array = TradeDBUtil.getInstance().getHistoryNoSend(lastTime ,0);
				}else{
					array = TradeDBUtil.getInstance().getHistoryNoSend(lastTime ,1);
				}
				JSONObject jibuDate = new JSONObject(); 
				// When the query finds nothing, no upload request is made.
				if(array!=null && array.length()>0){
					String userName = Base64Coder.decodeString(SYSharedPreferences.getInstance().getString("trade_username", ""));
					String userId = Base64Coder.decodeString(SYSharedPreferences.getInstance().getString("trade_userid", ""));
					jibuDate.put("content", array);
					jibuDate.put("syname", userName);
					jibuDate.put("userId", userId);
					updateHistory(jibuDate);
				}
			} catch (JSONException e) {
				// A reply without "date" or "lastUptime" ends up here, and nothing is uploaded.
				e.printStackTrace();
			}
		}
	}
	
	public double UPPERTHRESHOLDVALUE = 10.5;
	
	/**
	 * 上传步行记录
	 */
	public void updateHistory(JSONObject jbdata) {
		
		// 封装参数
		Map<String, Object> params = new HashMap<String, Object>();
		
		// The whole record object, with content, syname and userId, goes as the single "jbdata"
		// parameter.
		params.put("jbdata", jbdata);
		AQueryHelper.loadOrHistoryData(aquery, TradeUrlConfig.TRADE_PED_UPLOAD_RECORD , params , this, "updateHistorySuccess", true);
		
	}
	
	/**
	 * 上传步行记录成功回调函数
	 */
	public void updateHistorySuccess(String url, File jsonfile, AjaxStatus status) {
		if (status.getCode() == 200) {
			TradeFileUtils.readDataFromFile(jsonfile);
		}
	}
}
