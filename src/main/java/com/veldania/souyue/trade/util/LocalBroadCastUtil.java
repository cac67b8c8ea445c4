/*
 * Sends two fixed actions through LocalBroadcastManager, so only receivers registered with it in
 * this app's process get them.
 */
package com.veldania.souyue.trade.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * In-app notices of a sign-in, for the news home.
 */
public class LocalBroadCastUtil {

	/**
	 * Receivers must register with LocalBroadcastManager for these exact strings; the broadcast
	 * intents carry no extras.
	 */
	public static final String ACTION_LOGIN_TO_NEWS_HOME = "com.veldania.souyue.loginToNewsHome";
	public static final String ACTION_LOGIN_SUCCESS_TO_NEWS_HOME = "com.veldania.souyue.loginSuccessToNewsHome";

	public static void sendLoginToNewsHome(Context context) {
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_LOGIN_TO_NEWS_HOME));
	}

	public static void sendLoginSuccessToNewsHome(Context context) {
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_LOGIN_SUCCESS_TO_NEWS_HOME));
	}
}
