/*
 * Drives the pedometer event's entry screen end to end under Robolectric, against the test server
 * that WithServer provides. The test opens the home screen, clicks the last menu entry, and builds
 * the event screen from the intent that click queued. After that, each tap clicks one view and
 * reads the next started intent, so every assertion checks where one tile leads. The two ranking
 * pages are fetched from their URLs so their order can be checked. The gauge is tapped twice, once
 * signed out and once after a login, because its target depends on that state.
 */
package com.veldania.souyue.trade.pedometer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.veldania.liangx.R;
import com.veldania.souyue.WithServer;
import com.veldania.souyue.activity.NewHomeActivity;
import com.veldania.souyue.activity.SRPActivity;
import com.veldania.souyue.activity.WebSrcViewActivity;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.pedometer.PedTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StepIndexActivityTest extends WithServer {

	@Before
	public void setUp() throws Exception {
		// Resets pedometer state before each test so that no login or stored data carries over
		// from an earlier test.
		PedTestSupport.fresh();
	}

	/**
	 * Each call consumes one queued intent from the shadow, so a tap that started nothing returns
	 * null and an assertion on it fails with a NullPointerException.
	 */
	private static Intent tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void theMenuOpensTheEventWhoseTilesOpenItsPagesAndWhoseGaugeThePedometer() throws Exception {
		NewHomeActivity home = Robolectric.buildActivity(NewHomeActivity.class).setup().get();
		ListView menu = (ListView) home.findViewById(R.id.home_menu_list);
		// The pedometer entry is expected to be the last item, so its position is the adapter
		// count minus one; with five items it is 4.
		int ped = menu.getAdapter().getCount() - 1;
		assertEquals("计步", menu.getAdapter().getItem(ped));
		menu.performItemClick(null, ped, ped);
		// The event screen is built from the exact intent the menu click queued, so any extras the
		// menu put on it reach the screen.
		StepIndexActivity index = Robolectric.buildActivity(StepIndexActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		assertEquals("百日万步", ((TextView) index.findViewById(R.id.activity_bar_title)).getText().toString());

		Intent page = tap(index, R.id.eventApplyLayout);
		assertEquals(WebSrcViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(TradeUrlConfig.PED_DEFAULT_SIGNUP_URL, page.getStringExtra("sourceUrl"));
		// The ranking URL is fetched from the test server with a null second argument, and the
		// three names must appear in the body in the asserted order.
		String rank = PedTestSupport.fetch(tap(index, R.id.eventRanklist).getStringExtra("sourceUrl"), null);
		assertTrue(rank.indexOf("王五") < rank.indexOf("张三") && rank.indexOf("张三") < rank.indexOf("李四"));
		String units = PedTestSupport.fetch(tap(index, R.id.eventRanklist1).getStringExtra("sourceUrl"), null);
		// The unit ranking must show the first department with its total, ahead of the second
		// department.
		assertTrue(units.contains("研发部 269000步") && units.indexOf("研发部") < units.indexOf("市场部"));
		Intent srp = tap(index, R.id.honor_roll_view);
		assertEquals(SRPActivity.class.getName(), srp.getComponent().getClassName());
		assertEquals("百日万步光荣榜", srp.getStringExtra("keyword"));
		assertEquals("百日万步问答", tap(index, R.id.eventExplain).getStringExtra("keyword"));

		// While signed out, the gauge leads to login, with showPager set to "ped" to mark where
		// the login came from.
		Intent login = tap(index, R.id.step_gauge_tool);
		assertEquals("com.veldania.souyue.activity.LoginActivity", login.getComponent().getClassName());
		assertEquals("ped", login.getStringExtra("showPager"));
		// After this login the same tap opens the pedometer home, carrying the event name as its
		// keyword.
		PedTestSupport.login(1001, "zhangsan", "1");
		Intent pedometer = tap(index, R.id.step_gauge_tool);
		assertEquals(PedHomeActivity.class.getName(), pedometer.getComponent().getClassName());
		assertEquals("百日万步", pedometer.getStringExtra("keyword"));
	}
}
