/*
 * Checks that the day's step totals reach the test server, read back from server.data under
 * pedRace, uploads and the user's key. One test goes through the pedometer home's stop and finish
 * buttons with a session seeded in preferences and the database. The other seeds rows across three
 * days, calls UploadHistory directly twice, and expects per-day totals, with the second upload
 * covering only the rows after lastUptime. Uploads finish asynchronously, so each test polls with
 * waitUntil.
 */
package com.veldania.souyue.trade.pedometer.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.veldania.liangx.R;
import com.veldania.souyue.WithServer;
import com.veldania.souyue.trade.pedometer.PedTestSupport;
import com.veldania.souyue.trade.pedometer.activity.PedHomeActivity;
import com.veldania.souyue.trade.pedometer.db.TradeDBUtil;
import com.veldania.souyue.trade.pedometer.model.StepItem;
import com.veldania.souyue.utils.SYSharedPreferences;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UploadHistoryTest extends WithServer {

	private final SYSharedPreferences sysp = SYSharedPreferences.getInstance();

	@Before
	public void setUp() throws Exception {
		PedTestSupport.fresh();
		PedTestSupport.login(1001, "zhangsan", "1");
	}

	/** What the server holds of the user's uploads, null before any. */
	private JSONObject uploaded() {
		// Each optJSONObject gives null for a missing key, so this is null until the server has
		// stored an entry for the user.
		return server.data.optJSONObject("pedRace").optJSONObject("uploads").optJSONObject("zhangsan");
	}

	private static String day(int daysAgo, String time) {
		// Builds a date string for a day counted back from now, for example day(2, "08:00:00") for
		// two days ago at 08:00:00. A null time gives only the date, which is the key format of
		// the uploaded "days".
		return PedHomeActivity.toYear(System.currentTimeMillis() - daysAgo * 24 * 3600 * 1000L, "yyyy-MM-dd") + (time == null ? "" : " " + time);
	}

	@Test
	public void aSavedSessionSendsTheDaysStepsToTheServer() throws Exception {
		// Starts the service support first, so the pedometer home finds a service to stop.
		PedTestSupport.service();
		// The flag is set 61 seconds in the past, matching the seeded pedFinishTime of 61000 ms
		// for a session already running.
		String flag = String.valueOf(System.currentTimeMillis() - 61000);
		PedTestSupport.row(day(0, "00:00:01"), 0, 0, 0, 0, 0, flag);
		sysp.putBoolean("stepDetectorState", true);
		sysp.putString("flagtime", flag);
		sysp.putInt("pedFinishStep", 60);
		sysp.putFloat("pedFinishDistance", 0.06f);
		sysp.putLong("pedFinishTime", 61000);
		PedHomeActivity home = Robolectric.buildActivity(PedHomeActivity.class, new Intent()).setup().get();
		home.findViewById(R.id.ped_index_stop).performClick();
		// Finish follows stop, and the 200 ms idle runs the work the buttons posted before polling
		// for the upload.
		home.findViewById(R.id.ped_index_finish).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		waitUntil(() -> uploaded() != null);

		List<StepItem> rows = TradeDBUtil.getInstance().selectRecordByFlagAll(flag);
		StepItem saved = rows.get(rows.size() - 1);
		// The uploaded value for today must equal the step count of the newest saved row, and
		// lastUptime must equal that row's date.
		assertEquals(saved.step, uploaded().getJSONObject("days").getInt(day(0, null)));
		assertEquals(saved.date, uploaded().getString("lastUptime"));
	}

	@Test
	public void rowsOverDaysSendEachDaysStepsAndALaterUploadOnlyWhatCameSince() throws Exception {
		// The earliest day has two rows, 1000 then 4000, so its expected total is 4000 − 1000 =
		// 3000.
		PedTestSupport.row(day(2, "08:00:00"), 1000, 0.7f, 30, 600000, 0, "1");
		PedTestSupport.row(day(2, "20:00:00"), 4000, 2.8f, 120, 2400000, 2, "1");
		PedTestSupport.row(day(1, "12:00:00"), 6000, 4.2f, 180, 3600000, 1, "2");
		// A row just after midnight today starts today's total at 2500, and it becomes the first
		// lastUptime.
		PedTestSupport.row(day(0, "00:00:05"), 2500, 1.7f, 75, 1500000, 1, "3");
		UploadHistory.getInstance().getHistoryTime();
		waitUntil(() -> uploaded() != null);
		JSONObject days = uploaded().getJSONObject("days");
		// the first day counts from its first row, a later day is its last running total
		assertEquals(3000, days.getInt(day(2, null)));
		assertEquals(6000, days.getInt(day(1, null)));
		assertEquals(2500, days.getInt(day(0, null)));
		assertEquals(day(0, "00:00:05"), uploaded().getString("lastUptime"));

		String now = PedHomeActivity.toYear(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
		// A newer row today with a total of 3500 is the only one after lastUptime. The second
		// upload must raise today to 3500 and leave the earlier day at 3000.
		PedTestSupport.row(now, 3500, 2.4f, 105, 2100000, 1, "3");
		UploadHistory.getInstance().getHistoryTime();
		waitUntil(() -> now.equals(uploaded().optString("lastUptime")));
		// days still refers to the object read after the first upload, so these checks show that
		// the server updated it in place.
		assertEquals(3500, days.getInt(day(0, null)));
		assertEquals(3000, days.getInt(day(2, null)));
	}
}
