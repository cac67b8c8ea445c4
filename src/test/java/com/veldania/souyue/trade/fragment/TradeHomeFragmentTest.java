/*
 * Checks the trade home fragment shown inside NewHomeActivity. The tests cover its notice bar,
 * quick navigation, tiles, search field and the banner carousel in the ViewPager. Each test starts
 * once the banners and tiles have loaded from the test server. The carousel test advances the main
 * looper's clock so that the pager's timed slides run.
 */
package com.veldania.souyue.trade.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.veldania.liangx.R;
import com.veldania.souyue.WithServer;
import com.veldania.souyue.activity.NewHomeActivity;
import com.veldania.souyue.activity.SRPActivity;
import com.veldania.souyue.trade.activity.ADDetailActivity;
import com.veldania.souyue.trade.activity.CommonNaviActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TradeHomeFragmentTest extends WithServer {

	private NewHomeActivity home;
	private ViewPager pager;

	@Before
	public void openHome() {
		home = Robolectric.buildActivity(NewHomeActivity.class).setup().get();
		pager = (ViewPager) home.findViewById(R.id.index_flipper);
		// The banner adapter and the tile container fill asynchronously, and the tests need both
		// of them.
		waitUntil(() -> pager.getAdapter().getCount() > 0 && tiles().getChildCount() > 0);
	}

	private ViewGroup tiles() {
		return (ViewGroup) home.findViewById(R.id.trade_home_tiles);
	}

	@Test
	public void showsTheBannersNoticesQuickNavAndTilesAndOpensATappedBanner() {
		waitUntil(() -> home.findViewById(R.id.textview_notice_layout).getVisibility() == View.VISIBLE);
		assertTrue(text(home.getWindow().getDecorView(), R.id.TextViewNotice).startsWith("新版考勤打卡已上线"));
		ViewGroup nav = (ViewGroup) home.findViewById(R.id.layout);
		assertEquals(4, nav.getChildCount());
		assertEquals("更多", text(nav.getChildAt(3), R.id.textView1));
		// There are five tile rows. The first tile in the third row opens the company directory
		// list, which is identified by the corplist string as its type extra.
		assertEquals(5, tiles().getChildCount());
		ViewGroup row = (ViewGroup) tiles().getChildAt(2);
		assertEquals("企业名录", text(row.getChildAt(0), R.id.tv_items));

		row.getChildAt(0).performClick();
		Intent list = shadowOf(home).getNextStartedActivity();
		assertEquals(CommonNaviActivity.class.getName(), list.getComponent().getClassName());
		assertEquals(home.getString(R.string.corplist), list.getStringExtra("type"));

		// The first banner's view carries the tag 0. Tapping it opens the ad detail, which is
		// built here to check the title and text it shows.
		pager.findViewWithTag(0).performClick();
		Intent detail = shadowOf(home).getNextStartedActivity();
		assertEquals(ADDetailActivity.class.getName(), detail.getComponent().getClassName());
		ADDetailActivity ad = Robolectric.buildActivity(ADDetailActivity.class, detail).setup().get();
		assertEquals("维尔达尼亚十周年庆典", text(ad.getWindow().getDecorView(), R.id.ad_detail_title));
		assertEquals("十周年庆典将于7月1日举行，欢迎各位同仁参加。", text(ad.getWindow().getDecorView(), R.id.ad_detail_desc));
	}

	/** Five seconds on: the pager slides to the next banner, and the frames that end the slide run. */
	private void slide() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		pager.computeScroll();
		pager.computeScroll();
	}

	@Test
	public void theCarouselLoopsOverTheFirstFiveBanners() {
		ViewGroup dots = (ViewGroup) home.findViewById(R.id.index_point_linear);
		assertEquals(5, dots.getChildCount());
		// the last banner, the five, then the first again
		assertEquals(7, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		// Each slide moves the pager one item on, from 1 to 2 and so on up to 5.
		for (int page = 2; page <= 5; page++) {
			slide();
			assertEquals(page, pager.getCurrentItem());
		}
		// past the fifth: the copy of the first, then back to the first itself
		slide();
		assertEquals(1, pager.getCurrentItem());
		// With the pager back on item 1, the first dot is highlighted and the fifth is not.
		assertEquals(R.drawable.trade_point_high, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.trade_point, shadowOf(dots.getChildAt(4).getBackground()).getCreatedFromResId());
	}

	@Test
	public void searchOpensTheKeywordsPageAndClearEmptiesTheField() {
		EditText search = (EditText) home.findViewById(R.id.trade_search_text);
		search.setText("茶叶");
		// The clear button shows once the field has text.
		assertEquals(View.VISIBLE, home.findViewById(R.id.trade_search_clear).getVisibility());
		home.findViewById(R.id.trade_search_clear).performClick();
		assertEquals("", search.getText().toString());

		search.setText("  ");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// A keyword made only of spaces starts no page.
		assertEquals(null, shadowOf(home).getNextStartedActivity());
		search.setText("茶叶");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Intent srp = shadowOf(home).getNextStartedActivity();
		assertEquals(SRPActivity.class.getName(), srp.getComponent().getClassName());
		assertEquals("茶叶", srp.getStringExtra("keyword"));
		// A search that starts the page also empties the field.
		assertEquals("", search.getText().toString());
	}
}
