/*
 * getCard checks the network first. It then posts user_id and mall_id to UrlConfig.ent_card
 * through AQuery bound to the application context, and turns the head/body reply into a Card for
 * onSuccess or a message for onFailure.
 */
package com.veldania.souyue.ent.http;

import android.os.Handler;
import android.os.Looper;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.veldania.souyue.MainApplication;
import com.veldania.souyue.ent.http.async.ObjectHttpListener;
import com.veldania.souyue.ent.model.Card;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.net.UrlConfig;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The ent module's requests; replies come as {"head": {"status", "msg"}, "body"}.
 */
public class HttpHelper {

	/**
	 * The user's member card of the mall; the listener hears on the main thread.
	 */
	public static void getCard(long userId, long mallId, final ObjectHttpListener<Card> listener) {
		if (!Http.isNetworkAvailable()) {
			// The offline failure is posted rather than called directly, so the listener hears it
			// after getCard has returned, just as it would with a real reply.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					listener.onFailure(new Exception("network error"), null);
				}
			});
			return;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		params.put("mall_id", mallId);
		new AQuery(MainApplication.getInstance()).ajax(UrlConfig.ent_card, params, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json, AjaxStatus status) {
						JSONObject head = json == null ? null : json.optJSONObject("head");
						if (head == null || head.optInt("status") != 200) {
							// With no head at all, meaning no reply or no "head" key, the message
							// comes from AjaxStatus; otherwise it is the server's msg. The same
							// string is passed as both the error and the content.
							String msg = head == null ? status.getMessage() : head.optString("msg");
							listener.onFailure(new Exception(msg), msg);
						} else {
							listener.onSuccess(new Card(json.optJSONObject("body")));
						}
					}
				});
	}
}
