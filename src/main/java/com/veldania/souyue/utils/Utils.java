package com.veldania.souyue.utils;

import android.os.Environment;

import java.util.Map;

import org.json.JSONObject;

public class Utils {

	/**
	 * The request's params as one encrypted value, sent as "sy_c".
	 */
	public static String encryptPost(String url, Map<String, Object> params) {
		return ZSSecret.encrypt(new JSONObject(params).toString());
	}

	public static boolean isSDCardExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
