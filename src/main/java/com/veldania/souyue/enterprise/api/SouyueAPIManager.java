/*
 * Gives the enterprise modules the sign-in state and an enterprise-keyword subscription call.
 * Sign-in state comes from SYUserManager, and a non-null user means signed in. subscribeAddEntWord
 * checks the network first. It then posts the user's id and token, with the keyword and mall id,
 * through AQuery. The ids in the reply's body are turned into a string list for the
 * OnSubscribeResult listener.
 */
package com.veldania.souyue.enterprise.api;

import android.os.Handler;
import android.os.Looper;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.veldania.souyue.MainApplication;
import com.veldania.souyue.module.User;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.net.HttpJsonResponse;
import com.veldania.souyue.net.UrlConfig;
import com.veldania.souyue.utils.SYUserManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The platform's API as the enterprise modules see it.
 */
public class SouyueAPIManager {

	public static boolean isLogin() {
		return getUserInfo() != null;
	}

	/**
	 * The signed-in user, or null.
	 */
	public static User getUserInfo() {
		return SYUserManager.getInstance().getUser();
	}

	/**
	 * Built eagerly, so every caller gets the same instance; it holds no other state.
	 */
	private static final SouyueAPIManager instance = new SouyueAPIManager();

	public static SouyueAPIManager getInstance() {
		return instance;
	}

	/**
	 * Subscribes the signed-in user to an enterprise's keyword, which issues the user's member card
	 * of its mall; the result is heard on the main thread, with the subscriptions' ids.
	 */
	public void subscribeAddEntWord(String keyword, String mallId, final OnSubscribeResult listener) {
		// Even without a network, the error is posted to the main looper, so the listener hears it
		// later and on the main thread, not inside this call.
		if (!Http.isNetworkAvailable()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					listener.onSubscribeError(new AjaxStatus(AjaxStatus.NETWORK_ERROR, "network error"));
				}
			});
			return;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", SYUserManager.getInstance().getUserId());
		params.put("token", SYUserManager.getInstance().getToken());
		params.put("keyword", keyword);
		params.put("mall_id", mallId);
		new AQuery(MainApplication.getInstance()).ajax(UrlConfig.subscribe_ent_word, params, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json, AjaxStatus status) {
						// Success needs head.status to be 200. A null reply, a missing head or any
						// other status goes to onSubscribeError with AQuery's status, not the
						// server's.
						JSONObject head = json == null ? null : json.optJSONObject("head");
						if (head == null || head.optInt("status") != 200) {
							listener.onSubscribeError(status);
							return;
						}
						// Each entry of body.ids is read as a string, in server order; for example
						// ids [12,"a7"] become ["12","a7"].
						List<String> ids = new ArrayList<String>();
						JSONArray array = json.optJSONObject("body").optJSONArray("ids");
						for (int i = 0; i < array.length(); i++) {
							ids.add(array.optString(i));
						}
						listener.onSubscribeSuccess(ids, new HttpJsonResponse(json));
					}
				});
	}

	public interface OnSubscribeResult {
		void onSubscribeSuccess(List<String> ids, HttpJsonResponse response);

		void onSubscribeError(AjaxStatus status);
	}
}
