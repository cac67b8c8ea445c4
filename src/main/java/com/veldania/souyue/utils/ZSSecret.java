/*
 * Encrypts a string with one of two native routines, picked by whether the string parses as a JSON
 * object.
 */
package com.veldania.souyue.utils;

import com.veldania.souyue.DontObfuscateInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class ZSSecret implements DontObfuscateInterface
{

	/**
	 * secret加密，JSON字符串与普通字符串分别处理
	 */
	public static String encrypt(String _str){
		String str_en = "";
		JSONObject json;
		try {
			json = new JSONObject(_str);
			// The object is re-serialized, so ens receives normalized JSON rather than the
			// caller's original text.
			str_en = ens(json.toString());
		} catch (JSONException e) {
			str_en = enjs(_str);
		}
		return str_en;
	}

	
	/**
	 * 加载库文件
	 */
	static {
		System.loadLibrary("encrypt");
	}
	
	public static native String enjs(String plain);
	public static native String ens(String plain);
}
