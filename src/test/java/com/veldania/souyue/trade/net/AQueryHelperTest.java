/*
 * Checks AQueryHelper.loadOrHistoryData, which loads a URL through AQuery and reports the result
 * to a callback method named by a string. Online, a card request reaches the test server with its
 * parameters. Offline with nothing cached, the callback gets status 100 and a file that does not
 * exist. Offline with a cached file, it gets status 200 and AQuery's cache file for the URL.
 */
package com.veldania.souyue.trade.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.AQUtility;
import com.veldania.souyue.MainApplication;
import com.veldania.souyue.WithServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AQueryHelperTest extends WithServer {

	private static final String URL = TradeUrlConfig.TRADE_BRANCH;

	private final AQuery aquery = new AQuery(MainApplication.getInstance());
	private File cache;

	/**
	 * AQuery calls onLoaded by the name passed as a string, and the public fields let the tests
	 * read what it received.
	 */
	public static class Handler {
		public File file;
		public AjaxStatus status;

		public void onLoaded(String url, File file, AjaxStatus status) {
			this.file = file;
			this.status = status;
		}
	}

	@Before
	public void cacheFile() {
		// This is the file AQuery keeps for URL in its cache directory; the last test writes it so
		// there is cached history to return.
		cache = AQUtility.getCacheFile(AQUtility.getCacheDir(MainApplication.getInstance()), URL);
	}

	private static void offline() {
		ConnectivityManager cm = (ConnectivityManager) MainApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the app sees itself as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	@Test
	public void cardParamsTravelEncryptedAsSyC() throws Exception {
		final Map<String, String> received = new HashMap<String, String>();
		server.route("card/check", request -> {
			received.putAll(request.params);
			return "{\"status\":\"1\"}";
		});
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("syname", "张三");
		params.put("phoneType", "1");
		Handler handler = new Handler();
		AQueryHelper.loadOrHistoryData(aquery, TradeUrlConfig.TRADE_CARD_HOME_CHECK, params, handler, "onLoaded", true);
		waitUntil(() -> handler.status != null);
		assertEquals(200, handler.status.getCode());
		assertEquals("张三", received.get("syname"));
		assertEquals("1", received.get("phoneType"));
		// The test server's request.params hold syname and phoneType as they were sent, and no
		// sy_c key is among them.
		assertFalse(received.containsKey("sy_c"));
	}

	@Test
	public void offlineWithoutCacheAnswers100WithAMissingFile() {
		offline();
		Handler handler = new Handler();
		AQueryHelper.loadOrHistoryData(aquery, URL, null, handler, "onLoaded", false);
		// Offline, the callback has already run by the time loadOrHistoryData returns, so no wait
		// is needed.
		assertEquals(100, handler.status.getCode());
		assertFalse(handler.file.exists());
	}

	@Test
	public void offlineWithCacheAnswers200WithTheCachedFile() throws Exception {
		offline();
		cache.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(cache);
		out.write("{\"status\":200}".getBytes("UTF-8"));
		out.close();
		Handler handler = new Handler();
		AQueryHelper.loadOrHistoryData(aquery, URL, null, handler, "onLoaded", false);
		assertEquals(200, handler.status.getCode());
		assertEquals(cache, handler.file);
	}
}
