/*
 * Tests the session history list, the detail of one session with its map, and the share flow,
 * against the test server from WithServer. Rows are saved straight into the pedometer database,
 * each keyed by a session flag; walk writes three route points of one session. The history list
 * shows each session as the difference between its last and first rows. The detail screen receives
 * that derived item through the stepItem extra, shows its figures and route markers, and shares it
 * through a short link whose page and picture are fetched back from the server.
 */
package com.veldania.souyue.trade.pedometer.activity;

import static com.veldania.souyue.trade.pedometer.PedTestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.veldania.liangx.R;
import com.veldania.souyue.WithServer;
import com.veldania.souyue.circle.model.Posts;
import com.veldania.souyue.im.ac.IMShareActivity;
import com.veldania.souyue.trade.pedometer.PedTestSupport;
import com.veldania.souyue.trade.pedometer.db.TradeDBUtil;
import com.veldania.souyue.trade.pedometer.model.StepItem;
import com.veldania.souyue.trade.ui.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HistoryRecordActivityTest extends WithServer {

	@Before
	public void setUp() throws Exception {
		PedTestSupport.fresh();
		PedTestSupport.login(1001, "zhangsan", "1");
	}

	/** A row of a session at a point of its route. */
	private static void row(String flag, String time, int step, float km, float kcal, long millis, int over, String lat, String lng) {
		// All rows fall on 2015-05-13; the flag groups rows into a session, and the tests give a
		// session's first row over 0 and its last row over 2.
		StepItem item = new StepItem();
		item.date = "2015-05-13 " + time;
		item.step = step;
		item.distance = km;
		item.calory = kcal;
		item.time = millis;
		item.lat = lat;
		item.lng = lng;
		TradeDBUtil.getInstance().saveRecord(item, over, flag);
	}

	/** A walk of 30 minutes, 3000 steps, 2.1 km and 89 kcal past the day's earlier 1000 steps. */
	private static void walk() {
		// The figures are running totals, so last minus first gives 4000 − 1000 = 3000 steps, 2.8
		// − 0.7 = 2.1 km, 119 − 30 = 89 kcal and 2400000 − 600000 ms = 30 minutes.
		row("1431475200000", "08:00:00", 1000, 0.7f, 30, 600000, 0, "34.75", "113.62");
		row("1431475200000", "08:15:00", 2500, 1.75f, 74, 1500000, 1, "34.76", "113.63");
		row("1431475200000", "08:30:00", 4000, 2.8f, 119, 2400000, 2, "34.77", "113.65");
	}

	private static ListView list(HistoryRecordActivity history) {
		// The inner ListView holds the pull header and the footer as well as the session rows, so
		// sessions start at position 1.
		return ((PullToRefreshListView) history.findViewById(R.id.pull_refresh_list)).getRefreshableView();
	}

	private static String line(ListView list, int position) {
		// Builds the row's view afresh from the adapter, which also works for rows not yet laid
		// out; it expects each row view to be a TextView.
		return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
	}

	@Test
	public void theHistoryShowsALinePerSessionAPullReadsItAgainAndATapOpensTheSession() {
		walk();
		HistoryRecordActivity history = Robolectric.buildActivity(HistoryRecordActivity.class).setup().get();
		ListView list = list(history);
		assertEquals(3, list.getCount()); // the pull header, the walk, the footer
		// Position 1 is the first session after the header, and its line shows the differences
		// worked out in walk.
		assertEquals("05月13日 上午08:00  步行  00:30:00  2.1公里  3000步  89.0大卡", line(list, 1));

		// A second session, with rows at 09:00 and 09:10, is added after the screen opened, so it
		// can show only once the pull reads the database again.
		row("1431478800000", "09:00:00", 4000, 2.8f, 119, 2400000, 0, "0.0", "0.0");
		row("1431478800000", "09:10:00", 5000, 3.5f, 149, 3000000, 2, "0.0", "0.0");
		PullToRefreshListView pull = (PullToRefreshListView) history.findViewById(R.id.pull_refresh_list);
		long now = SystemClock.uptimeMillis();
		// A downward drag of 190 pixels, from y 10 to y 200, is the pull that starts the reload.
		pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, 100, 200, 0));
		assertEquals(4, list.getCount());
		// The new session sorts first: 5000 − 4000 = 1000 steps, 3.5 − 2.8 = 0.7 km, 149 − 119 =
		// 30 kcal, and 3000000 − 2400000 ms = 10 minutes.
		assertEquals("05月13日 上午09:00  步行  00:10:00  0.7公里  1000步  30.0大卡", line(list, 1));

		// Position 2 is now the walk, so the detail screen that starts must carry its 3000 steps.
		list.performItemClick(list.getChildAt(2), 2, 2);
		Intent detail = shadowOf(history).getNextStartedActivity();
		assertEquals(HistoryMarkerActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(3000, ((StepItem) detail.getSerializableExtra("stepItem")).step);
	}

	@Test
	public void aSessionsLineIsItsLastRowLessItsFirstAndOneRowOrAnothersSessionIsNotListed() {
		walk();
		// The 09:00 session has a single row, and lisi's session belongs to another user, so
		// neither gives a line and only the walk is listed.
		row("1431478800000", "09:00:00", 4000, 2.8f, 119, 2400000, 0, "0.0", "0.0");
		PedTestSupport.login(1002, "lisi", "1");
		row("1431482400000", "10:00:00", 0, 0, 0, 0, 0, "0.0", "0.0");
		row("1431482400000", "10:30:00", 500, 0.35f, 15, 1800000, 2, "0.0", "0.0");
		PedTestSupport.login(1001, "zhangsan", "1");
		HistoryRecordActivity history = Robolectric.buildActivity(HistoryRecordActivity.class).setup().get();
		// getBusinessDate turns raw rows into one item per session. The walk's item takes its date
		// and start latitude from the first row and its latitude from the last row.
		List<StepItem> lines = history.getBusinessDate(TradeDBUtil.getInstance().selectHistoryRecord(1, 1));
		assertEquals(1, lines.size());
		StepItem walk = lines.get(0);
		assertEquals("2015-05-13 08:00:00", walk.date);
		assertEquals(1800000, walk.time);
		assertEquals(2.1f, walk.distance, 1e-5);
		assertEquals(89, walk.calory, 1e-5);
		assertEquals("34.75", walk.startlat);
		assertEquals("34.77", walk.lat);
	}

	/** The walk's session, opened from the history. */
	private static HistoryMarkerActivity walksDetail() {
		walk();
		// Mounted storage lets the share flow get as far as writing its picture.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The item is the one the history would hand over, so the detail gets the derived session
		// values, not a raw row.
		StepItem item = Robolectric.buildActivity(HistoryRecordActivity.class).setup().get()
				.getBusinessDate(TradeDBUtil.getInstance().selectHistoryRecord(1, 1)).get(0);
		return Robolectric.buildActivity(HistoryMarkerActivity.class,
				new Intent(app(), HistoryMarkerActivity.class).putExtra("stepItem", item)).setup().get();
	}

	@Test
	public void aShareWhosePictureCanNotBeStoredEndsWithATip() {
		HistoryMarkerActivity detail = walksDetail();
		// detailPath is where the share picture is written; a folder at that path makes writing
		// the picture fail.
		File picture = new File(HistoryMarkerActivity.detailPath);
		picture.mkdirs(); // a folder where the picture goes
		try {
			detail.findViewById(R.id.trade_ped_titlebar_share).performClick();
			// Idling 20 ms of main-looper time lets the share step run and post its toast.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			assertEquals("请先插入SD卡", ShadowToast.getTextOfLatestToast());
			// The loading card must be hidden again after the failure.
			assertFalse(detail.findViewById(R.id.load_root_card).isShown());
		} finally {
			// The folder is removed so that later tests can write the picture.
			picture.delete();
		}
	}

	@Test
	public void aSessionShowsItsFiguresAndRouteAndIsSharedWithItsShortLink() throws Exception {
		HistoryMarkerActivity detail = walksDetail();
		assertEquals("05月13日", text(detail, R.id.history_detail_date));
		assertEquals("上午08:00", text(detail, R.id.history_detail_time));
		assertEquals("3000", text(detail, R.id.ped_step));
		assertEquals("2.1", text(detail, R.id.ped_distance));
		// Time is shown in hours, so 30 minutes read as 0.5.
		assertEquals("0.5", text(detail, R.id.ped_time));
		assertEquals("89.0", text(detail, R.id.ped_calories));
		assertEquals(R.drawable.trade_ped_mode_walk,
				shadowOf(((ImageView) detail.findViewById(R.id.history_detail_walk_img)).getDrawable()).getCreatedFromResId());
		AMap map = ((MapView) detail.findViewById(R.id.map)).getMap();
		// The route line has one point per row of the session, three for walk.
		assertEquals(3, map.getPolylines().get(0).points.size());
		// Marker 0 is the start, at the first row's latitude; marker 1 is the end, at the last
		// row's latitude.
		Marker start = map.getMapScreenMarkers().get(0), end = map.getMapScreenMarkers().get(1);
		assertEquals(34.75, start.position.latitude, 1e-9);
		assertEquals(R.drawable.trade_ped_sport_start, start.icon);
		assertEquals(34.77, end.position.latitude, 1e-9);
		assertEquals(R.drawable.trade_ped_sport_end, end.icon);

		detail.findViewById(R.id.trade_ped_titlebar_share).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		// The array lets the lambda hand the shared text out. The menu item is clicked again on
		// each try until the text carries a /s/ link, since that link comes from the server after
		// the menu shows.
		String[] shared = new String[1];
		waitUntil(() -> { // WeChat, once the short link has come
			shadowOf(menu).clickOnItem(1);
			// The started intent wraps the share intent in EXTRA_INTENT, and the wrapped intent
			// holds the text.
			shared[0] = shadowOf(app()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class)
					.getStringExtra(Intent.EXTRA_TEXT);
			return shared[0].contains("/s/");
		});
		// The link runs from the first "http" to the end of the shared text.
		String shortLink = shared[0].substring(shared[0].indexOf("http"));
		String page = PedTestSupport.fetch(shortLink, null);
		assertTrue(page, page.contains("3000步 2.1公里 0.5小时 89.0大卡") && page.contains("05月13日上午08:00"));
		// The picture URL runs from the first src=" to the page's last quote, so this relies on
		// the image source being the last quoted value on the page.
		String image = page.substring(page.indexOf("src=\"") + 5, page.lastIndexOf('"'));
		assertTrue(PedTestSupport.fetch(image, null).length() > 0);

		shadowOf(menu).clickOnItem(3); // the app's friends and circles
		Intent friends = shadowOf(detail).getNextStartedActivity();
		assertEquals(IMShareActivity.class.getName(), friends.getComponent().getClassName());
		assertEquals("天天健步走 每天一万步", ((Posts) friends.getSerializableExtra("Posts")).getTitle());
		shadowOf(menu).clickOnItem(4); // the interest circle, once the user agrees
		// Confirming the dialog and idling the looper lets the circle share start; its post must
		// carry the same short link as the WeChat text.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(shortLink, ((Posts) shadowOf(detail).getNextStartedActivity().getSerializableExtra("Posts")).getUrl());
	}
}
