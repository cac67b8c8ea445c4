package com.veldania.souyue.net;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.upyun.api.UploadCallBack;
import com.veldania.souyue.MainApplication;
import com.veldania.souyue.trade.net.TradeUrlConfig;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Http {

	public static boolean isNetworkAvailable() {
		return !"".equals(TradeUrlConfig.getNetwork());
	}

	public Http(Object owner) {
	}

	/**
	 * Uploads an attendance exception's picture; the callback gets its URL, or "" when it failed.
	 */
	public void uploadCardImages(Object owner, long userId, File image, final int position, final UploadCallBack callBack) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("file", image);
		new AQuery(MainApplication.getInstance()).ajax(TradeUrlConfig.CARD_UPLOAD_IMAGE, params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				callBack.callBack(json == null ? "" : json.optString("url"), position);
			}
		});
	}
}
