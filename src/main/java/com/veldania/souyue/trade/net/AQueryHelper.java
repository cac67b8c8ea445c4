/*
 * Fetches a url as a file through AQuery and falls back on AQuery's file cache, keyed by the url
 * alone. Each loadOrHistoryData variant looks for the cached file and checks network state. With
 * no cache it fetches when online, or reports status 100 with the missing file when offline. With
 * a cache it reports the cached file with status 200 when offline, and fetches again when online.
 * The listener variant calls ILoadData. The others reach a named public method on the handler by
 * reflection through invokeRealCallback. The third variant first swaps params for an encrypted
 * form on some hosts.
 */
package com.veldania.souyue.trade.net;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.AQUtility;
import com.veldania.souyue.MainApplication;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.platform.CommonStringsApi;
import com.veldania.souyue.platform.ConfigApi;
import com.veldania.souyue.utils.Utils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class AQueryHelper
{

	/**
	 * Two hours in milliseconds: 1000 * 60 * 60 * 2 = 7,200,000.
	 */
	public final static long DEFAULT_CACHE_TIME = 1000 * 60 * 60 * 2;

	/**
	 * A file counts as expired once DEFAULT_CACHE_TIME has passed since it was last modified.
	 */
	public static boolean isCacheExpire(String url)
	{
		File cacheDir = AQUtility.getCacheDir(MainApplication.getInstance());
		File sourceFile = AQUtility.getCacheFile(cacheDir, url);
		boolean isRealFileExists = sourceFile.exists();
		boolean fileExpire = true;
		if (!isRealFileExists)
		{
			fileExpire = true;
		} else
		{
			// A file modified at time T counts as fresh until T + 7,200,000; one millisecond later
			// this returns true.
			fileExpire = System.currentTimeMillis() > sourceFile.lastModified() + DEFAULT_CACHE_TIME;
		}
		return fileExpire;
	}

	/**
	 * refresh(true) makes AQuery skip its cached copy, and fileCache(true) makes it store the
	 * response in the same cache file this method checks next time. Whenever the network is up, a
	 * request is sent whether or not a cache file exists, and the handler gets AQuery's result and
	 * status.
	 */
	public static void loadOrHistoryData(final AQuery aquery, final String url, final ILoadData handler, boolean forceLoad)
	{
		File cacheDir = AQUtility.getCacheDir(MainApplication.getInstance());
		File sourceFile = AQUtility.getCacheFile(cacheDir, url);
		boolean isRealFileExists = sourceFile.exists();
		boolean fileExpire = true;
		boolean isNetworkAvailable = Http.isNetworkAvailable();
		if (!isRealFileExists)
		{
			if (isNetworkAvailable)
			{
				aquery.ajax(url, null, File.class, new AjaxCallback<File>() {
					@Override
					public void callback(String url, File object, AjaxStatus status) {
						handler.onloadOrHistoryDataCallback(url, object, status);
					}
				}.refresh(true).fileCache(true));
			} else
			{
				// Offline with no cache: the handler gets a File that does not exist and code 100,
				// so it must check the status or exists() before reading.
				AjaxStatus notnetwork = new AjaxStatus(100, null);
				handler.onloadOrHistoryDataCallback(url, sourceFile, notnetwork);
			}

		} else
		{
			fileExpire = System.currentTimeMillis() > sourceFile.lastModified();
			if (isNetworkAvailable)
			{
				if (forceLoad)
				{
					aquery.ajax(url, null, File.class, new AjaxCallback<File>() {
						@Override
						public void callback(String url, File object, AjaxStatus status) {
							handler.onloadOrHistoryDataCallback(url, object, status);
						}
					}.refresh(true).fileCache(true));
				} else
				{

					aquery.ajax(url, null, File.class, new AjaxCallback<File>() {
						@Override
						public void callback(String url, File object, AjaxStatus status) {
							handler.onloadOrHistoryDataCallback(url, object, status);
						}
					}.refresh(true).fileCache(true));
				}
			} else
			{
				// Offline with a cache: the stored file is passed on with code 200, as if it had
				// just loaded.
				AjaxStatus cachedStatus = new AjaxStatus(200, null);
				handler.onloadOrHistoryDataCallback(url, sourceFile, cachedStatus);
			}

		}
	}

	/**
	 * Same branches as the listener version, except for an online call with a cache and no
	 * forceLoad.
	 */
	public static void loadOrHistoryData(final AQuery aquery, final String url, final Object handler, final String callbackName, boolean forceLoad)
	{

		File cacheDir = AQUtility.getCacheDir(MainApplication.getInstance());
		File sourceFile = AQUtility.getCacheFile(cacheDir, url);
		boolean isRealFileExists = sourceFile.exists();
		boolean fileExpire = true;
		boolean isNetworkAvailable = Http.isNetworkAvailable();
		if (!isRealFileExists)
		{
			if (isNetworkAvailable)
			{
				aquery.ajax(url, null, File.class, new AjaxCallback<File>() {
					@Override
					public void callback(String url, File object, AjaxStatus status) {
						invokeRealCallback(handler, callbackName, url, object, status);
					}
				}.refresh(true).fileCache(true));
			} else
			{
				AjaxStatus notnetwork = new AjaxStatus(100, null);
				invokeRealCallback(handler, callbackName, url, sourceFile, notnetwork);
			}

		} else
		{
			fileExpire = System.currentTimeMillis() > sourceFile.lastModified();
			if (isNetworkAvailable)
			{
				if (forceLoad)
				{
					aquery.ajax(url, null, File.class, new AjaxCallback<File>() {
						@Override
						public void callback(String url, File object, AjaxStatus status) {
							invokeRealCallback(handler, callbackName, url, object, status);
						}
					}.refresh(true).fileCache(true));
				} else
				{
					// Here the handler method runs twice: first at once with the cached file and
					// 200, then again when the network reply arrives. It must accept both calls,
					// in that order.
					AjaxStatus cachedStatus = new AjaxStatus(200, null);
					invokeRealCallback(handler, callbackName, url, sourceFile, cachedStatus);
					aquery.ajax(url, null, File.class, new AjaxCallback<File>() {
						@Override
						public void callback(String url, File object, AjaxStatus status) {
							invokeRealCallback(handler, callbackName, url, object, status);
						}
					}.refresh(true).fileCache(true));
				}
			} else
			{
				AjaxStatus cachedStatus = new AjaxStatus(200, null);
				invokeRealCallback(handler, callbackName, url, sourceFile, cachedStatus);
			}

		}
	}

	/**
	 * Replaces the caller's map with a new one holding only sy_c. If encryptPost throws or returns
	 * null, the exception is dropped and an empty map is returned, so the request goes out with no
	 * parameters.
	 */
	private static Map<String, Object> encryptCard(String url, Map<String, Object> params)
	{
		Map<String, Object> param = new HashMap<String, Object>();
		String encrypt = null;
		try
		{
			encrypt = Utils.encryptPost(url, params);
		} catch (Exception e)
		{
		}
		if (encrypt != null)
		{
			param.put("sy_c", encrypt);
		}
		return param;

	}

	public static void loadOrHistoryData(final AQuery aquery, final String url, Map<String, Object> params, final Object handler, final String callbackName,
	        boolean forceLoad)
	{
		// Only urls containing one of these three TradeUrlConfig values get their params
		// encrypted; all others are sent as given.
		if (url.contains(TradeUrlConfig.HOST_CARD) || url.contains(TradeUrlConfig.TRADE_PED_LASTTIME)
		        || url.contains(TradeUrlConfig.TRADE_PED_UPLOAD_RECORD))
		{
			params = encryptCard(url, params);
		}
		File cacheDir = AQUtility.getCacheDir(MainApplication.getInstance());
		// The cache file is looked up by url alone, so requests to one url with different params
		// share a single cache file.
		File sourceFile = AQUtility.getCacheFile(cacheDir, url);
		boolean isRealFileExists = sourceFile.exists();
		boolean fileExpire = true;
		boolean isNetworkAvailable = Http.isNetworkAvailable();
		if (!isRealFileExists)
		{
			if (isNetworkAvailable)
			{
				aquery.ajax(url, params, File.class, new AjaxCallback<File>() {
					@Override
					public void callback(String url, File object, AjaxStatus status) {
						invokeRealCallback(handler, callbackName, url, object, status);
					}
				}.refresh(true).fileCache(true));
			} else
			{
				AjaxStatus notnetwork = new AjaxStatus(100, null);
				invokeRealCallback(handler, callbackName, url, sourceFile, notnetwork);
			}

		} else
		{
			fileExpire = System.currentTimeMillis() > sourceFile.lastModified();
			if (isNetworkAvailable)
			{
				if (forceLoad)
				{
					aquery.ajax(url, params, File.class, new AjaxCallback<File>() {
						@Override
						public void callback(String url, File object, AjaxStatus status) {
							invokeRealCallback(handler, callbackName, url, object, status);
						}
					}.refresh(true).fileCache(true));
				} else
				{
					AjaxStatus cachedStatus = new AjaxStatus(200, null);
					invokeRealCallback(handler, callbackName, url, sourceFile, cachedStatus);
					aquery.ajax(url, params, File.class, new AjaxCallback<File>() {
						@Override
						public void callback(String url, File object, AjaxStatus status) {
							invokeRealCallback(handler, callbackName, url, object, status);
						}
					}.refresh(true).fileCache(true));
				}
			} else
			{
				AjaxStatus cachedStatus = new AjaxStatus(200, null);
				invokeRealCallback(handler, callbackName, url, sourceFile, cachedStatus);
			}
		}
	}

	/**
	 * Adds the two app keys only when ConfigApi.isSouyue() is false, and changes params in place.
	 */
	private static void addAppMap(Map<String, Object> params)
	{
		if (!ConfigApi.isSouyue())
		{
			params.put("super_appname", CommonStringsApi.APP_NAME);
			params.put("super_igid", CommonStringsApi.IG_ID);
		}
	}

	/**
	 * The handler needs a public method with the signature (String, File, AjaxStatus); getMethod
	 * does not find non-public ones. Lookup and invoke failures are logged, not raised.
	 */
	public static void invokeRealCallback(Object handler, String callbackName, String url, File object, AjaxStatus status)
	{
		try
		{
			// The method is looked up on the handler's runtime class each time. A null handler
			// raises a NullPointerException here, which the catch below prints like any other
			// failure.
			Method javabeanCallbackMethod = handler.getClass().getMethod(callbackName, String.class, File.class, AjaxStatus.class);
			javabeanCallbackMethod.invoke(handler, url, object, status);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
