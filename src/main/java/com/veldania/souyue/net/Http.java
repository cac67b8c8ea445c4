package com.veldania.souyue.net;

import android.content.Context;
import android.net.Uri;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.upyun.api.UploadCallBack;
import com.veldania.souyue.MainApplication;
import com.veldania.souyue.module.MyPoints;
import com.veldania.souyue.module.SRP;
import com.veldania.souyue.module.SRPParam;
import com.veldania.souyue.module.User;
import com.veldania.souyue.module.SubscribeItem;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.utils.SYUserManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Http {

	public static boolean isNetworkAvailable() {
		return !"".equals(TradeUrlConfig.getNetwork());
	}

	/** The screen or helper that the replies are for. */
	private final Object owner;
	/**
	 * AQuery is bound to the application context, so requests are not tied to any one screen's
	 * lifetime.
	 */
	private final AQuery aquery = new AQuery(MainApplication.getInstance());

	public Http(Object owner) {
		this.owner = owner;
	}

	/**
	 * Subscribes the signed-in user to the SRPs of each group, as JSON
	 * [{"groupId","groupName","srps":[{"keyword","srpId"}]}]. The tag and the source are not sent.
	 */
	public void srpSubscribe30(ArrayList<SRPParam> srpParams, Object tag, String from) {
		JSONArray groups = new JSONArray();
		try {
			for (SRPParam param : srpParams) {
				JSONArray srps = new JSONArray();
				for (SRP srp : param.srps()) {
					srps.put(new JSONObject().put("keyword", srp.keyword()).put("srpId", srp.srpId()));
				}
				// JSONObject.put with a null value removes the key. A null group id, name, keyword
				// or srpId is therefore left out, not sent as null.
				groups.put(new JSONObject().put("groupId", param.groupId()).put("groupName", param.groupName()).put("srps", srps));
			}
		} catch (JSONException e) {
			// A JSONException stops the whole call before anything is sent, so no partial list
			// goes out.
			return;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", SYUserManager.getInstance().getToken());
		// The groups go as one JSON string in the form field "srps", next to the token.
		params.put("srps", groups.toString());
		// The plain callback leaves the reply unhandled.
		aquery.ajax(UrlConfig.srp_subscribe30, params, JSONObject.class, new AjaxCallback<JSONObject>());
	}

	/** The user's points → owner.integralSuccess(MyPoints). */
	public void integral(String userName) {
		aquery.ajax(UrlConfig.integral + "userName=" + Uri.encode(userName), JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				// When the request fails (null JSON), nothing is called on the owner.
				if (json != null) {
					success("integralSuccess", new MyPoints(json));
				}
			}
		});
	}

	/** Calls the owner's method of this name with the reply. */
	private void success(String method, Object reply) {
		try {
			// getMethod finds only a public method whose parameter is exactly the reply's runtime
			// class, such as MyPoints or String. Any failure to find or call it is only printed.
			owner.getClass().getMethod(method, reply.getClass()).invoke(owner, reply);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uploads an attendance exception's picture; the callback gets its URL, or "" when it failed.
	 */
	public void uploadCardImages(Object owner, long userId, File image, final int position, final UploadCallBack callBack) {
		Map<String, Object> params = new HashMap<String, Object>();
		// The userId goes as a number, and the File makes AQuery send the picture as a multipart
		// part.
		params.put("userId", userId);
		params.put("file", image);
		aquery.ajax(TradeUrlConfig.CARD_UPLOAD_IMAGE, params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				// position comes back unchanged so the caller can match the URL to its picture. A
				// reply without "url" also gives "".
				callBack.callBack(json == null ? "" : json.optString("url"), position);
			}
		});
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
					// A reply without "url" still reaches the owner, with "".
					success("shortURLSuccess", json.optString("url"));
				}
			}
		});
	}

	/**
	 * Uploads the file like the attendance's pictures; the target gets its URL in
	 * uploadSuccess(String).
	 */
	public void uploadFile(final Object target, long userId, File file) {
		// The position is not passed on: uploadSuccess gets only the URL, which is "" on failure.
		uploadCardImages(target, userId, file, 0, new UploadCallBack() {
			@Override
			public void callBack(String url, int position) {
				try {
					// The target needs a public uploadSuccess(String). If the lookup or call
					// fails, that is only printed.
					target.getClass().getMethod("uploadSuccess", String.class).invoke(target, url);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Logs the user's visit of the kind (5: the home located the phone); no user, no id.
	 */
	public void saveMemberLog(User user, int logType) {
		Map<String, Object> params = new HashMap<String, Object>();
		// With no user, the id goes as "" instead of a number.
		params.put("userid", user == null ? "" : user.userId());
		params.put("logType", logType);
		aquery.ajax(UrlConfig.member_log, params, JSONObject.class, new AjaxCallback<JSONObject>());
	}

	/**
	 * Registers the phone (its device id) for the server's pushes, with the signed-in user.
	 */
	public void addClientId(Context context) {
		Map<String, Object> params = new HashMap<String, Object>();
		// The device id serves as the push client id, and it is "" when the phone gives none.
		params.put("clientId", DeviceInfo.getDeviceId());
		params.put("userid", SYUserManager.getInstance().getUserId());
		aquery.ajax(UrlConfig.client_id, params, JSONObject.class, new AjaxCallback<JSONObject>());
	}

	/**
	 * A page of the user's subscriptions → owner.subscribeListSuccess(List<SubscribeItem>,
	 * AjaxStatus); the list is null when the request failed.
	 */
	public void subscribeList(String token, int page) {
		// The token is URL-encoded. page goes as the pi query value exactly as given.
		aquery.ajax(UrlConfig.subscribe_list + "token=" + Uri.encode(token) + "&pi=" + page, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				JSONArray items = json == null ? null : json.optJSONArray("list");
				// A null list means the request failed or the reply had no "list". An empty list
				// means the user has no subscriptions.
				List<SubscribeItem> list = items == null ? null : new ArrayList<SubscribeItem>();
				for (int i = 0; items != null && i < items.length(); i++) {
					list.add(new SubscribeItem(items.optJSONObject(i).optString("keyword")));
				}
				try {
					// The lookup declares List and AjaxStatus, so the owner's public method must
					// take exactly those types. It is called even when the request failed.
					owner.getClass().getMethod("subscribeListSuccess", List.class, AjaxStatus.class).invoke(owner, list, status);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
