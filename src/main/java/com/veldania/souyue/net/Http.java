package com.veldania.souyue.net;

import android.net.Uri;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.veldania.souyue.MainApplication;
import com.veldania.souyue.module.MyPoints;
import com.veldania.souyue.trade.net.TradeUrlConfig;

import org.json.JSONObject;

public class Http {

	public static boolean isNetworkAvailable() {
		return !"".equals(TradeUrlConfig.getNetwork());
	}

	/** The screen or fragment whose XSuccess methods get the replies. */
	private Object owner;

	public Http(Object owner) {
		this.owner = owner;
	}

	/** The user's points → owner.integralSuccess(MyPoints). */
	public void integral(String userName) {
		new AQuery(MainApplication.getInstance()).ajax(UrlConfig.integral + "userName=" + Uri.encode(userName), JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json, AjaxStatus status) {
						if (json != null) {
							success("integralSuccess", new MyPoints(json));
						}
					}
				});
	}

	private void success(String method, Object reply) {
		try {
			owner.getClass().getMethod(method, reply.getClass()).invoke(owner, reply);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
