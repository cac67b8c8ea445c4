/*
 * Exercises the points wall: its points line, an app download started from its web page, the
 * points log and the exchange page. firstLink fetches the same ad list the wall's page would show,
 * so the test downloads a link the server really offers. download then feeds that link to the
 * WebView's download listener, as a tap in the page would. The assertions then follow the download
 * through its notification, the install intent and the points the server credits. The sign-in
 * state set by open decides whether the exchange opens or asks for login.
 */
package com.veldania.souyue.trade.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.veldania.liangx.R;
import com.veldania.souyue.WithServer;
import com.veldania.souyue.activity.WebSrcViewActivity;
import com.veldania.souyue.module.User;
import com.veldania.souyue.net.UrlConfig;
import com.veldania.souyue.trade.model.IntergralParmeter;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.utils.SYUserManager;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IntegralWallActivityTest extends WithServer {

	/**
	 * With signedIn false this method sets no user.
	 */
	private IntegralWallActivity open(boolean signedIn) {
		if (signedIn) {
			SYUserManager.getInstance().setUser(new User(7, "zhangsan", "张三", "tok7", "1", ""));
		}
		return Robolectric.buildActivity(IntegralWallActivity.class, NewsListActivityTest.fromHomeMenu("积分墙")).setup().get();
	}

	/** The wall's ad list, posted with the form the wall posts; its first download link. */
	private static String firstLink(IntegralWallActivity wall) throws Exception {
		// Posts to the ad list endpoint directly, using the same form body the wall builds for
		// itself, so the returned HTML matches what the wall would load.
		HttpURLConnection http = (HttpURLConnection) new URL(TradeUrlConfig.HOST_INTEGRALWALL + "cmunionad/adlist").openConnection();
		http.setDoOutput(true);
		OutputStream out = http.getOutputStream();
		out.write(new IntergralParmeter(wall).getParameters().getBytes("UTF-8"));
		out.close();
		// The "\\A" delimiter makes Scanner return the whole body in one token. Only the first
		// href is used.
		Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(new Scanner(http.getInputStream(), "UTF-8").useDelimiter("\\A").next());
		assertTrue(link.find());
		return link.group(1);
	}

	private static void download(IntegralWallActivity wall, String url) {
		DownloadListener listener = shadowOf((WebView) wall.findViewById(R.id.webView2)).getDownloadListener();
		// The apk MIME type makes this an app download. The empty user agent and disposition and
		// the zero length stand for values a page would usually supply.
		listener.onDownloadStart(url, "", "", "application/vnd.android.package-archive", 0);
	}

	@Test
	public void showsThePointsAndDownloadsAnApkToInstallIt() throws Exception {
		IntegralWallActivity wall = open(true);
		TextView points = (TextView) wall.findViewById(R.id.tv_jifen);
		// The points arrive asynchronously and are shown with grouping, so 1200 reads "1,200".
		waitUntil(() -> "您目前有：1,200积分".equals(points.getText().toString()));

		download(wall, firstLink(wall));
		NotificationManager notifications = (NotificationManager) wall.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("开始下载天气通.apk", shadowOf(notifications).getAllNotifications().get(0).tickerText.toString());
		// The download runs off the main thread. The install intent marks that it finished.
		waitUntil(() -> shadowOf(wall).peekNextStartedActivity() != null);
		Intent install = shadowOf(wall).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// the file name is the link's last path segment, URL-decoded
		assertEquals("天气通.apk", apk.getName());
		assertEquals(20480, apk.length());
		// The download's notification is removed once the file is saved.
		assertEquals(0, shadowOf(notifications).size());
		// The server credits 50 points for the download: 1200 + 50 = 1250. It also appends a
		// message as the user's second entry.
		assertEquals(1250, server.data.getJSONObject("integral").getJSONObject("points").getInt("zhangsan"));
		assertEquals("下载天气通获得50积分", server.data.getJSONObject("msg").getJSONArray("zhangsan").getJSONObject(1).getString("content"));
	}

	@Test
	public void aLinkWhoseNameLeavesTheStorageFolderIsRefused() throws Exception {
		IntegralWallActivity wall = open(true);
		// The name segment "..%2Fevil.apk" decodes to "../evil.apk", which would place the file
		// outside the user's folder. The wall must refuse it, show a failure toast and start no
		// install.
		download(wall, "http://x/click?plat_app_name=" + TradeUrlConfig.HOST + "integralwall/apk/zhangsan/..%2Fevil.apk");
		waitUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("下载失败了", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(wall).getNextStartedActivity());
	}

	@Test
	public void opensThePointsLogAndTheExchangePageWithTheToken() {
		IntegralWallActivity wall = open(true);
		wall.findViewById(R.id.tv_jifen_jilu).performClick();
		Intent log = shadowOf(wall).getNextStartedActivity();
		// The log screen is built from the intent the click started, so it gets whatever extras
		// the wall passed.
		CreditsLogActivity logScreen = Robolectric.buildActivity(CreditsLogActivity.class, log).setup().get();
		ListView list = (ListView) logScreen.findViewById(R.id.credits_log_list);
		waitUntil(() -> list.getAdapter() != null);
		ListAdapter rows = list.getAdapter();
		assertEquals("每日签到  +10", ((Map<?, ?>) rows.getItem(0)).get("title"));

		wall.findViewById(R.id.tv_getzsb).performClick();
		Intent exchange = shadowOf(wall).getNextStartedActivity();
		assertEquals(WebSrcViewActivity.class.getName(), exchange.getComponent().getClassName());
		// The exchange URL is the base with "token=" and the current user's token appended, here
		// "tok7".
		assertEquals(UrlConfig.credits_exchange + "token=tok7", exchange.getStringExtra("sourceUrl"));
	}

	@Test
	public void signedOutTheExchangeAsksForSignInFirst() {
		IntegralWallActivity wall = open(false);
		wall.findViewById(R.id.tv_getzsb).performClick();
		// Without a user the exchange click starts the login screen instead of the exchange page.
		assertEquals("com.veldania.souyue.activity.LoginActivity", shadowOf(wall).getNextStartedActivity().getComponent().getClassName());
	}
}
