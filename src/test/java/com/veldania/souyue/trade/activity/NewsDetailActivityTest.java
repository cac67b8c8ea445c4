/*
 * Covers the news detail screen, which loads one item by the id in its intent and renders it as
 * HTML in a WebView. The tests check the rendered title, time and body, that links open through a
 * chooser, and the two tips shown for a deleted item and for a failed load. The failed-load test
 * swaps the server's route and then the server itself, so the same screen can fail first and then
 * succeed on retry.
 */
package com.veldania.souyue.trade.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.veldania.liangx.R;
import com.veldania.souyue.WithServer;
import com.veldania.souyue.server.ReplacementServer;
import com.veldania.souyue.trade.net.TradeUrlConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailActivityTest extends WithServer {

	private NewsDetailActivity open(String id) {
		// The id extra is the only input the screen needs here.
		Intent intent = new Intent().putExtra(NewsDetailActivity.ID, id);
		return Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
	}

	private static String tip(NewsDetailActivity activity) {
		return ((TextView) activity.findViewById(R.id.tv_load)).getText().toString();
	}

	@Test
	public void showsTitleTimeAndBodyAndOpensLinksInAChooser() {
		NewsDetailActivity activity = open("2");
		View loading = activity.findViewById(R.id.ll_data_loading);
		waitUntil(() -> loading.getVisibility() == View.GONE);
		assertEquals("资讯详情", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
		WebView web = (WebView) activity.findViewById(R.id.news_webview_text);
		// The shadow keeps the HTML last passed to loadDataWithBaseURL, so the rendered page can
		// be read without a real browser.
		String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("<h2>新版考勤打卡上线</h2>"));
		assertTrue(html.contains("2015-06-08 10:30"));
		assertTrue(html.contains("考勤打卡支持外勤定位"));

		String link = "http://127.0.0.1:8765/news/detail?id=1";
		// Returning true means the WebView does not follow the link itself. Instead the screen
		// starts a chooser whose wrapped intent carries the link.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(Uri.parse(link), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData());
	}

	@Test
	public void aDeletedItemShowsItsTipAndAFailedLoadRetriesOnAClick() throws Exception {
		NewsDetailActivity deleted = open("3");
		// Item "3" is served as deleted, so the screen shows that tip and no page.
		waitUntil(() -> "该资讯已被删除".equals(tip(deleted)));

		// A handler that returns null makes the detail request fail, which leads to the retry tip.
		server.route("news/detail", request -> null);
		NewsDetailActivity failed = open("1");
		waitUntil(() -> "加载失败，点击重试".equals(tip(failed)));
		// A fresh server at the same host serves the normal fixture routes again, so the retry
		// below can succeed.
		server = ReplacementServer.start(TradeUrlConfig.HOST);
		View loading = failed.findViewById(R.id.ll_data_loading);
		// Clicking the loading overlay retries the load. The wait ends when the overlay hides
		// after success.
		loading.performClick();
		waitUntil(() -> loading.getVisibility() == View.GONE);
		assertTrue(shadowOf((WebView) failed.findViewById(R.id.news_webview_text)).getLastLoadDataWithBaseURL().data
				.contains("维尔达尼亚年度总结大会召开"));
	}
}
