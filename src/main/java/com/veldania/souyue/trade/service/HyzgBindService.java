package com.veldania.souyue.trade.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.veldania.souyue.trade.net.TradeUrlConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Binds the signed-in user (syuid, token) to the industry site (行业中国) in the background: sends
 * the binding with its way ("login"), then stops.
 */
public class HyzgBindService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("way", intent.getStringExtra("way"));
		params.put("token", intent.getStringExtra("token"));
		params.put("syuid", intent.getStringExtra("syuid"));
		new AQuery(this).ajax(TradeUrlConfig.HYZG_BIND, params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				// Stops only for this start, whatever the result, so a later start whose request
				// is still running keeps the service alive.
				stopSelf(startId);
			}
		});
		// Not sticky: a killed service is not restarted with a null intent, which the
		// getStringExtra calls would not survive.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
