/*
 * Checks two duties of the home screen. Starting the home starts LoadImgsService, which, once run
 * here, downloads the first tile's picture into AQuery's file cache.
 * HomeBusiness.changeTradeFragment puts a page with a title and a web view into the home's content
 * frame.
 */
package com.veldania.souyue.trade.business;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.veldania.liangx.R;
import com.veldania.souyue.WithServer;
import com.veldania.souyue.activity.NewHomeActivity;
import com.veldania.souyue.trade.service.LoadImgsService;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeBusinessTest extends WithServer {

	@Test
	public void theHomeFetchesTheTilesPicturesIntoTheImageCache() throws Exception {
		NewHomeActivity home = Robolectric.buildActivity(NewHomeActivity.class).setup().get();
		Intent service = shadowOf(home).getNextStartedService();
		assertEquals(LoadImgsService.class.getName(), service.getComponent().getClassName());
		// Robolectric does not run started services on its own, so the service is built from the
		// recorded intent and given one start command.
		Robolectric.buildService(LoadImgsService.class, service).create().startCommand(0, 1);
		JSONArray tiles = server.data.getJSONObject("home").getJSONArray("tiles");
		AQuery aq = new AQuery(home);
		// The tile's img URL comes from the same server fixture that the home reads, so a cached
		// file for it shows that the service fetched it.
		waitUntil(() -> aq.getCachedFile(tiles.optJSONObject(0).optString("img")) != null);
	}

	@Test
	public void aWarmHomePageShowsItsTitleOverItsWebPage() {
		NewHomeActivity home = Robolectric.buildActivity(NewHomeActivity.class).setup().get();
		FrameLayout content = (FrameLayout) home.findViewById(R.id.home_content);
		HomeBusiness.getInstance().changeTradeFragment(home, content, "warm", 3001, "跑步", "http://h/warm", "暖心伴侣", 0);
		// The fragment change is not applied at once, so the main looper is drained before the
		// views are read.
		shadowOf(Looper.getMainLooper()).idle();
		// the fragment's view, in the frame that the support library wraps it in
		ViewGroup page = (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		assertEquals("暖心伴侣", ((TextView) page.getChildAt(0)).getText().toString());
		assertEquals("http://h/warm", shadowOf((WebView) page.getChildAt(1)).getLastLoadedUrl());
	}
}
