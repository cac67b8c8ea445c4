/*
 * Checks the paged pull-to-refresh lists of recommended circles and followed enterprises. Each
 * list runs as a fragment in a bare FragmentActivity. pull scrolls to one end of the list and
 * drags there, either to load the next page or to refresh. coverAndReturn replaces the fragment
 * and pops it back, so its view is made again. Pages hold ten rows, and the pull header sits at
 * position 0, so row counts subtract one.
 */
package com.veldania.souyue.trade.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.veldania.liangx.R;
import com.veldania.souyue.WithServer;
import com.veldania.souyue.activity.SRPActivity;
import com.veldania.souyue.im.ac.MultipleActivity;
import com.veldania.souyue.module.User;
import com.veldania.souyue.trade.ui.pulltorefresh.library.PullToRefreshListView;
import com.veldania.souyue.utils.SYUserManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PullListsTest extends WithServer {

	private FragmentActivity host;
	private PullToRefreshListView pullView;
	private ListView list;

	/** Adds the list to a plain host, as a screen that shows it would. */
	private void open(BasePullFragment<?> fragment) {
		host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// executePendingTransactions makes sure the fragment's view exists before pullListView is
		// read.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		pullView = fragment.pullListView;
		list = pullView.getRefreshableView();
	}

	/** Scrolls to the list's end (or start) and drags the finger up (or down) there. */
	private void pull(boolean up) {
		// Scrolling 200 pixels once per row is enough to reach the end, or the start.
		for (int i = 0; i < list.getCount(); i++) {
			list.scrollListBy(up ? 200 : -200);
		}
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		pullView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 300, 0));
		// A down at y 300 with an up at 100 is an upward drag, which loads more at the end. An up
		// at 500 is a downward drag, which refreshes from the start.
		pullView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, up ? 100 : 500, 0));
	}

	/** Another screen goes over the list and back (the back key): the list's view is made again. */
	private void coverAndReturn(BasePullFragment<?> fragment) {
		host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new Fragment()).addToBackStack(null).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		host.getSupportFragmentManager().popBackStackImmediate();
		// The view was made again, so the pull view and the list are read anew; the old references
		// point at the discarded view.
		pullView = fragment.pullListView;
		list = pullView.getRefreshableView();
	}

	private void waitForRows(int rows) {
		waitUntil(() -> list.getCount() - 1 == rows);
	}

	/** The text of a row's view (rows from 1: the pull header comes first). */
	private String row(int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void recommendedCirclesRefreshPageOnAndEnd() throws Exception {
		JSONObject socially = server.data.getJSONObject("socially_lists");
		JSONArray circles = socially.getJSONArray("circles");
		for (int i = 5; i <= 12; i++) {
			// Adds circles 5 to 12, with ids 3005 to 3012 (zero-padded below 10). That makes 12
			// circles in all, a page of ten plus two.
			circles.put(new JSONObject().put("id", "30" + (i < 10 ? "0" : "") + i).put("name", "圈子" + i).put("ucount", "1"));
		}
		SociallyTjqzListFragment fragment = new SociallyTjqzListFragment();
		open(fragment);
		waitForRows(10);
		assertEquals("跑步爱好者", row(1, R.id.trade_tjqz_title));
		assertEquals("会员：1280", row(1, R.id.trade_tjqz_mvp));

		// a failed pull-up keeps the rows and asks for the same page next time
		socially.put("circles", "broken");
		pull(true);
		waitUntil(() -> fragment.currentPage == 1);
		socially.put("circles", circles);
		pull(true);
		waitForRows(12);
		assertEquals("圈子12", row(12, R.id.trade_tjqz_title));

		pull(true);
		waitUntil(() -> "已加载全部".equals(ShadowToast.getTextOfLatestToast()));
		// The last pull found nothing more, so the toast shows and the 12 rows stay.
		assertEquals(12, list.getCount() - 1);

		circles.getJSONObject(0).put("name", "晨跑团");
		pull(false);
		// A downward pull reloads from the first page, which brings the list back to ten rows and
		// shows the changed name.
		waitUntil(() -> list.getCount() - 1 == 10 && "晨跑团".equals(row(1, R.id.trade_tjqz_title)));

		list.performItemClick(null, 2, 0);
		Intent card = shadowOf(host).getNextStartedActivity();
		assertEquals(MultipleActivity.class.getName(), card.getComponent().getClassName());
		// Row 2 is the second circle, and its id 3002 is passed as a long extra.
		assertEquals(3002L, card.getLongExtra("interest_id", 0));
	}

	@Test
	public void followedEnterprisesAreTheSubscribedOnesPagedByTen() throws Exception {
		JSONArray enterprises = server.data.getJSONObject("socially_lists").getJSONArray("enterprises");
		JSONArray srps = server.data.getJSONObject("login").getJSONArray("users").getJSONObject(0).put("token", "t1").getJSONArray("srps");
		srps.put(new JSONObject().put("keyword", "茶友会").put("srpId", "9"));
		for (int i = 4; i <= 12; i++) {
			enterprises.put(new JSONObject().put("srpid", "50" + i).put("ei_short_name", "企业" + i).put("ei_name", "企业" + i + "@企业"));
		}
		for (int i = 1; i < 12; i++) {
			// The user follows the enterprises at indexes 1 to 11 by their ei_name. The one at
			// index 0 is not followed, and 茶友会 names no enterprise, so 11 rows are expected.
			srps.put(new JSONObject().put("keyword", enterprises.getJSONObject(i).getString("ei_name")).put("srpId", "s" + i));
		}
		SYUserManager.getInstance().setUser(new User(1000, "维尔达尼亚", "维尔达尼亚", "t1", "1", ""));
		open(new AttentionEnterpriseListFragment());
		waitForRows(10);
		assertEquals("青禾茶业", row(1, R.id.tv_enter_enterprise_name));
		assertEquals("高山绿茶种植与加工", row(1, R.id.tv_enter_enterprise_describe));

		pull(true);
		waitForRows(11);
		// The second page holds the one remaining enterprise, and row 11 is 企业12, the last one
		// added.
		assertEquals("企业12", row(11, R.id.tv_enter_enterprise_name));
		pull(true);
		waitUntil(() -> "已加载全部".equals(ShadowToast.getTextOfLatestToast()));

		enterprises.getJSONObject(1).put("ei_short_name", "青禾");
		pull(false);
		waitUntil(() -> list.getCount() - 1 == 10 && "青禾".equals(row(1, R.id.tv_enter_enterprise_name)));

		list.performItemClick(null, 1, 0);
		Intent srp = shadowOf(host).getNextStartedActivity();
		assertEquals(SRPActivity.class.getName(), srp.getComponent().getClassName());
		// The SRP page gets the enterprise's full ei_name and its own srpid, 5002, not the
		// subscription's s1.
		assertEquals("青禾茶业@企业", srp.getStringExtra("keyword"));
		assertEquals("5002", srp.getStringExtra("srpId"));
	}

	@Test
	public void aListShownAgainStartsOnItsFirstPage() throws Exception {
		JSONArray circles = server.data.getJSONObject("socially_lists").getJSONArray("circles");
		for (int i = 5; i <= 12; i++) {
			circles.put(new JSONObject().put("id", "30" + i).put("name", "圈子" + i).put("ucount", "1"));
		}
		SociallyTjqzListFragment fragment = new SociallyTjqzListFragment();
		open(fragment);
		waitForRows(10);
		pull(true);
		waitForRows(12);
		coverAndReturn(fragment);
		// The list comes back on its first page of ten, not with the twelve rows it had loaded
		// before.
		waitForRows(10);
		assertEquals("跑步爱好者", row(1, R.id.trade_tjqz_title));
	}

	@Test
	public void followedEnterprisesShownAgainAreTheCurrentSubscriptions() throws Exception {
		JSONArray srps = server.data.getJSONObject("login").getJSONArray("users").getJSONObject(0).put("token", "t1").getJSONArray("srps");
		srps.put(new JSONObject().put("keyword", "远航物流@企业").put("srpId", "5001"));
		srps.put(new JSONObject().put("keyword", "青禾茶业@企业").put("srpId", "5002"));
		SYUserManager.getInstance().setUser(new User(1000, "维尔达尼亚", "维尔达尼亚", "t1", "1", ""));
		AttentionEnterpriseListFragment fragment = new AttentionEnterpriseListFragment();
		open(fragment);
		waitForRows(2);
		// the user no longer follows the first
		srps.remove(0);
		// The list that is read again follows the current srps, so only 青禾茶业 remains.
		coverAndReturn(fragment);
		waitForRows(1);
		assertEquals("青禾茶业", row(1, R.id.tv_enter_enterprise_name));
	}
}
