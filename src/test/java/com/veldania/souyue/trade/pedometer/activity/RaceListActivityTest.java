/*
 * Tests the race list as it pages, refreshes and filters against the server's "ped/raceList"
 * route. Each test opens the list in open() and waits for the first page. Pulls are simulated as
 * raw down and up touch events on the pull-to-refresh view. Results are read back through the
 * adapter that the header wrapper holds. Failure tests swap the route for a bad reply, wait for
 * the retry view, then start a new server so the same pull can succeed. Filter tests drive the
 * popup's radio options and its OK and cancel buttons.
 */
package com.veldania.souyue.trade.pedometer.activity;

import static com.veldania.souyue.trade.pedometer.PedTestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.veldania.liangx.R;
import com.veldania.souyue.WithServer;
import com.veldania.souyue.server.ReplacementServer;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.pedometer.adapter.RaceListAdapter;
import com.veldania.souyue.trade.pedometer.model.RaceItem;
import com.veldania.souyue.trade.ui.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RaceListActivityTest extends WithServer {

	/**
	 * Set anew before each test, once the first page has loaded.
	 */
	private RaceListActivity list;
	private PullToRefreshListView pull;

	@Before
	public void open() {
		list = Robolectric.buildActivity(RaceListActivity.class).setup().get();
		pull = (PullToRefreshListView) list.findViewById(R.id.pull_lv);
		waitUntil(() -> adapter().getCount() > 0);
	}

	private RaceListAdapter adapter() {
		// The list view wraps the adapter in a HeaderViewListAdapter because it has header or
		// footer views. Unwrapping reaches the RaceListAdapter that holds the data.
		return (RaceListAdapter) ((HeaderViewListAdapter) pull.getRefreshableView().getAdapter()).getWrappedAdapter();
	}

	private List<String> names() {
		List<String> names = new ArrayList<String>();
		for (RaceItem race : adapter().getDatas()) {
			names.add(race.active_name);
		}
		return names;
	}

	/** A finger drawn down (positive) or up the list. */
	private void pull(float distance) {
		// The up event lands 100 ms later at y = 300 + distance. A negative distance is a pull up,
		// which loads the next page, and a positive one is a pull down, which refreshes.
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 300, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 100, 300 + distance, 0));
	}

	@Test
	public void racesShowWithTheirStateAndPullingUpPagesUntilAnEmptyPage() {
		assertEquals(Arrays.asList("绿城健步走", "百日万步接力", "春季越野跑"), names());
		View row = adapter().getView(0, null, pull.getRefreshableView());
		// The first race is running, so its row shows the running-state icon and its participant
		// count.
		assertEquals(R.drawable.trade_ped_racestatus_racing,
				shadowOf(((ImageView) row.findViewById(R.id.race_state)).getDrawable()).getCreatedFromResId());
		assertEquals("2人参加", ((TextView) row.findViewById(R.id.race_sum)).getText().toString());

		pull(-200);
		// A pull up adds the second page, taking the list from 3 to 5 names.
		waitUntil(() -> names().size() == 5);
		assertEquals("城市定向赛", names().get(4));
		// The selection moves to the end so the next pull up starts from the bottom. That pull
		// then gets an empty page, a toast, and no new rows.
		pull.getRefreshableView().setSelection(5);
		shadowOf(Looper.getMainLooper()).idle();
		pull(-200);
		waitUntil(() -> "已加载全部".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(5, names().size());
		// Scrolling back to the top lets the pull down refresh. The refresh replaces both pages
		// with the first page's 3 names.
		pull.getRefreshableView().scrollListBy(-1000);
		shadowOf(Looper.getMainLooper()).idle();
		pull(200);
		waitUntil(() -> names().size() == 3);

		// The started detail screen carries the race's id and its serial number as extras.
		pull.getRefreshableView().performItemClick(null, 2, 0);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(CompetitionActivityActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("2", detail.getStringExtra("id"));
		assertEquals("JB2015002", detail.getStringExtra("active_bianhao"));
	}

	private boolean failed() {
		// The list counts as failed only while the load view is shown with its tap-to-retry text.
		return list.findViewById(R.id.load_root).isShown() && "加载失败，点击重试".equals(text(list, R.id.tv_load));
	}

	@Test
	public void anUnreadableListFailsAndLeavesTheListFreeToPullAgain() throws Exception {
		// A reply that is not JSON makes the refresh fail.
		server.route("ped/raceList", request -> "系统繁忙");
		pull(200);
		waitUntil(this::failed);
		// A new server at the same host drops the bad route, and the list still accepts a pull
		// down.
		server = ReplacementServer.start(TradeUrlConfig.HOST);
		pull(200);
		waitUntil(() -> names().size() == 3);
	}

	@Test
	public void aPageThatFailedComesWithTheNextPullUp() throws Exception {
		// A null reply makes loading the second page fail. The next pull up asks for that same
		// page again rather than skipping it.
		server.route("ped/raceList", request -> null);
		pull(-200);
		waitUntil(this::failed);
		server = ReplacementServer.start(TradeUrlConfig.HOST);
		pull(-200);
		waitUntil(() -> names().size() == 5);
		assertEquals("城市定向赛", names().get(4));
	}

	private View option(int id) {
		// The filter options live in the latest popup window, so each lookup reads the popup that
		// is open now.
		return shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	private void choose(int... ids) {
		// Each call opens the menu first, clicks the options in the given order, then lets the
		// resulting reload run.
		list.findViewById(R.id.trade_ped_titlebar_menu).performClick();
		for (int id : ids) {
			option(id).performClick();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theFilterAppliesTheCheckedOption() {
		// Running, then OK, keeps only the two running races.
		choose(R.id.raceteam_racing, R.id.raceteam_ok);
		waitUntil(() -> names().equals(Arrays.asList("绿城健步走", "百日万步接力")));

		// staged, then back to the applied one: only that one stays checked, and it stays applied
		choose(R.id.raceteam_end, R.id.raceteam_racing);
		assertTrue(((RadioButton) option(R.id.raceteam_racing)).isChecked());
		assertFalse(((RadioButton) option(R.id.raceteam_end)).isChecked());
		option(R.id.raceteam_ok).performClick();
		assertFalse(list.findViewById(R.id.load_root).isShown());
		// a choice cancelled is not applied later
		choose(R.id.raceteam_perparing, R.id.raceteam_cancel);
		choose(R.id.raceteam_ok);
		assertFalse(list.findViewById(R.id.load_root).isShown());
		choose(R.id.raceteam_end, R.id.raceteam_ok);
		waitUntil(() -> names().equals(Arrays.asList("郑东新区街跑赛", "城市定向赛")));
		// After the ended filter is applied, its option stays checked when the popup is opened
		// again.
		assertTrue(((RadioButton) option(R.id.raceteam_end)).isChecked());
	}
}
