package com.veldania.souyue.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class Utils {

	/**
	 * The request's params as one encrypted value, sent as "sy_c".
	 */
	public static String encryptPost(String url, Map<String, Object> params) {
		// The whole map becomes one JSON object before it is encrypted.
		return ZSSecret.encrypt(new JSONObject(params).toString());
	}

	public static boolean isIntentSafe(Context context, Intent intent) {
		// True when at least one activity can handle the intent, so starting it will find a
		// handler.
		return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
	}

	/**
	 * The file path of a picture that the media store or a file URI names.
	 */
	public static String getPicPathFromUri(Uri uri, Context context) {
		// A file URI already holds the path. Only other URIs go to the media store.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		String path = null;
		// The path stays null when the resolver gives no cursor or no row.
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static boolean isSDCardExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * The GET URL with its query sent encrypted as "sy_c", the query's values as they stand.
	 */
	public static String encryptWebUrl(String url) {
		// The URL must contain '?', and q is its first index.
		int q = url.indexOf('?');
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		for (String pair : url.substring(q + 1).split("&")) {
			int eq = pair.indexOf('=');
			// A pair without '=' becomes a key with an empty value, and a repeated key keeps its
			// last value. Values are not decoded, so "a=1&b&a=%20" gives {a: "%20", b: ""}.
			params.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
		}
		// The old query is dropped. The encrypted text is escaped again so it fits in the query.
		return url.substring(0, q) + "?sy_c=" + Uri.encode(encryptPost(url, params));
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
