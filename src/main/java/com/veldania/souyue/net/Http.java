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

	/** The screen or helper that the replies are for. */
	private final Object owner;
	private final AQuery aquery = new AQuery(MainApplication.getInstance());

	public Http(Object owner) {
		this.owner = owner;
	}

	/**
	 * Asks for a short link to the URL; the owner gets it in shortURLSuccess(String).
	 */
	public void shortURL(String longUrl) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("url", longUrl);
		aquery.ajax(UrlConfig.short_url, params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				if (json != null) {
					invoke(owner, "shortURLSuccess", json.optString("url"));
				}
			}
		});
	}

	/**
	 * Uploads the file (UpYun's part, here the server's); the target gets its URL in
	 * uploadSuccess(String).
	 */
	public void uploadFile(final Object target, long userId, File file) {
		upload(userId, file, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				if (json != null) {
					invoke(target, "uploadSuccess", json.optString("url"));
				}
			}
		});
	}

	/**
	 * Uploads the picture; the callback gets its URL with the position it was given.
	 */
	public void uploadCardImages(Object context, long userId, File file, final int position, final UploadCallBack callBack) {
		upload(userId, file, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				if (json != null) {
					callBack.callBack(json.optString("url"), position);
				}
			}
		});
	}

	private void upload(long userId, File file, AjaxCallback<JSONObject> done) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("file", file);
		aquery.ajax(UrlConfig.upload, params, JSONObject.class, done);
	}

	private static void invoke(Object target, String method, String value) {
		try {
			target.getClass().getMethod(method, String.class).invoke(target, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
