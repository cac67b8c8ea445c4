/*
 * Exercises the step service under Robolectric with a signed-in user and the test server. It
 * covers counting from sensor events into the ongoing notification and the database, the
 * notification text around the target, distance and calories from the profile, the midnight
 * rollover, the route broadcasts, and how a pause releases the wake lock. Preference keys such as
 * flagtime and pedFinishStep are state shared between the service and the tests, and they are
 * seeded before the service starts. The last two tests hold the ShadowPausedSystemClock lock, so a
 * pause or destroy lands while the service's first one-second tick is under way.
 */
package com.veldania.souyue.trade.pedometer.service;

import static com.veldania.souyue.trade.pedometer.PedTestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;

import com.veldania.souyue.WithServer;
import com.veldania.souyue.trade.pedometer.PedTestSupport;
import com.veldania.souyue.trade.pedometer.activity.PedHomeActivity;
import com.veldania.souyue.trade.pedometer.db.TradeDBUtil;
import com.veldania.souyue.trade.pedometer.model.StepItem;
import com.veldania.souyue.trade.util.TradeSharedPreferences;
import com.veldania.souyue.utils.SYSharedPreferences;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StepServiceTest extends WithServer {

	/**
	 * The preferences singleton the service itself reads and writes; the tests seed it before
	 * starting the service and read it back afterwards.
	 */
	private final SYSharedPreferences sysp = SYSharedPreferences.getInstance();

	@Before
	public void setUp() throws Exception {
		PedTestSupport.fresh();
		PedTestSupport.login(1001, "zhangsan", "1");
	}

	/**
	 * Each post under id 22 replaces the one before, so this always returns the latest state of
	 * the step notification.
	 */
	private static Notification notification() {
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(22);
	}

	@Test
	public void countsTheWalkShowsItInTheNotificationAndStoresIt() throws Exception {
		// The session flag is the current time. Rows saved for this run are found by that flag
		// after the stop.
		String flag = String.valueOf(System.currentTimeMillis());
		SYSharedPreferences.getInstance().putString("flagtime", flag);
		// The shadow sensors are set up before the service is created, so the service's listener
		// is registered on them.
		PedTestSupport.sensors();
		ServiceController<StepService> service = Robolectric.buildService(StepService.class).create().startCommand(0, 1);
		assertEquals("今日行走步数：0", shadowOf(notification()).getContentTitle().toString());

		// Every traced event is sent to all listeners on the shadow sensor manager, so the service
		// counts it as it would a real walk.
		PedTestSupport.trace(8000, 5, event -> shadowOf(PedTestSupport.sensors()).sendSensorEventToListeners(event));
		int steps = StepService.overStep;
		assertTrue("steps " + steps, steps >= 10);
		assertEquals("今日行走步数：" + steps, shadowOf(notification()).getContentTitle().toString());
		// 10000 is the daily target here; for example, 12 counted steps must read "still 9988 to
		// go".
		assertEquals("距离目标还差" + (10000 - steps) + "步，继续保持！", shadowOf(notification()).getContentText().toString());

		app().sendBroadcast(new Intent(StepService.SEND_STOP_ACTION));
		// The stop arrives as a broadcast, so the main looper is idled to run the receiver before
		// the database and preferences are read.
		shadowOf(Looper.getMainLooper()).idle();
		List<StepItem> rows = TradeDBUtil.getInstance().selectRecordByFlagAll(flag);
		// The newest row of this session must hold the final count, and pedFinishStep must hold
		// the same count.
		assertEquals(steps, rows.get(rows.size() - 1).step);
		assertEquals(steps, sysp.getInt("pedFinishStep", 0));
		service.destroy();
	}

	@Test
	public void theNotificationSaysWhenTheTargetIsReached() {
		// At 9000 of 10000 the gap is 1000. At 10000 the text switches to the "target reached"
		// wording.
		StepService.stepNotifyCation(app(), 9000, 10000);
		assertEquals("距离目标还差1000步，继续保持！", shadowOf(notification()).getContentText().toString());
		StepService.stepNotifyCation(app(), 10000, 10000);
		assertEquals("今日目标已完成！", shadowOf(notification()).getContentText().toString());
	}

	@Test
	public void distanceAndCaloriesFollowTheProfilesStepLengthAndWeight() {
		TradeSharedPreferences.getInstance().putString("trade_ped_step2zhangsan", "80");
		TradeSharedPreferences.getInstance().putInt("trade_ped_weightzhangsan", 70);
		// The service is created after the profile values are stored, since the static getters
		// below are expected to use them.
		Robolectric.buildService(StepService.class).create();
		// A stride of 80 means 1000 steps give 0.8, that is, 80000 cm as kilometres. The calories
		// are then 70 × 0.8 × 0.708 ≈ 39.65.
		assertEquals(0.8f, StepService.getDistance(1000), 0.0001f);
		// weight × distance × 0.708
		assertEquals(70 * 0.8f * 0.708f, StepService.getCalories(1000), 0.001f);
	}

	@Test
	public void atMidnightTheDayIsClosedAndANewOneOpened() throws Exception {
		// Yesterday is now minus 24 hours. It gives both the day string the closing row is dated
		// with and the flag of the session still open.
		long yesterday = System.currentTimeMillis() - 24 * 3600 * 1000L;
		String day = PedHomeActivity.toYear(yesterday, "yyyy-MM-dd");
		String flag = String.valueOf(yesterday);
		// The open session from yesterday holds 4000 steps with over set to 1. Closing it must add
		// a final row dated 23:59:59 with over set to 2 and the same 4000 steps.
		PedTestSupport.row(PedHomeActivity.toYear(yesterday, "yyyy-MM-dd HH:mm:ss"), 4000, 2.8f, 119, 1800000, 1, flag);
		sysp.putString("flagtime", flag);
		sysp.putInt("pedFinishStep", 4000);
		StepService service = Robolectric.buildService(StepService.class).create().startCommand(0, 1).get();

		// resumseData is called directly so that the day change is checked without waiting for the
		// service's own loop.
		service.resumseData();
		List<StepItem> closed = TradeDBUtil.getInstance().selectRecordByFlagAll(flag);
		StepItem last = closed.get(closed.size() - 1);
		assertEquals(day + " 23:59:59", last.date);
		assertEquals(2, last.over);
		assertEquals(4000, last.step);
		// The new flag must be a later timestamp, and its day must start with exactly one row at
		// zero steps and pedFinishStep reset to 0.
		String today = sysp.getString("flagtime", "");
		assertTrue(Long.parseLong(today) > yesterday);
		List<StepItem> opened = TradeDBUtil.getInstance().selectRecordByFlagAll(today);
		assertEquals(1, opened.size());
		assertEquals(0, opened.get(0).over);
		assertEquals(0, opened.get(0).step);
		assertEquals(0, sysp.getInt("pedFinishStep", -1));
		// The last broadcast sent must be "overDay", so screens listening for it learn that the
		// day closed.
		assertEquals("overDay", shadowOf(app()).getBroadcastIntents().get(shadowOf(app()).getBroadcastIntents().size() - 1).getAction());
	}

	/** Fixes at the points, half a minute apart; the route broadcasts the service sent meanwhile. */
	private static long route(double... lats) {
		// Broadcasts sent before this call are skipped by counting them first; only the ones sent
		// during this route are filtered for the route action.
		int sent = shadowOf(app()).getBroadcastIntents().size();
		for (double lat : lats) {
			// Idling 31 seconds before each fix keeps consecutive fixes more than half a minute
			// apart.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
			simulateFix(lat, 113.62, null);
			shadowOf(Looper.getMainLooper()).idle();
		}
		List<Intent> all = shadowOf(app()).getBroadcastIntents();
		return all.subList(sent, all.size()).stream().filter(i -> "pedometer.send.ll".equals(i.getAction())).count();
	}

	@Test
	public void aNewStartsRouteIsSentAgainOnceItHasThreePoints() {
		sysp.putBoolean("ped_helper_key", false); // no silent sound: its player would busy the clock's half minutes
		ServiceController<StepService> service = Robolectric.buildService(StepService.class).create().startCommand(0, 1);
		// Location is started explicitly, because startCommand alone is not relied on here to
		// request fixes.
		service.get().startLocation();
		// Four fixes in the first run give two route broadcasts. After the second startCommand,
		// three fresh fixes give one, because the route starts over.
		assertEquals(2, route(34.75, 34.76, 34.77, 34.78));
		service.startCommand(0, 2);
		assertEquals(1, route(34.80, 34.81, 34.82));
		service.destroy();
	}

	/**
	 * Starts daily counting and pauses it once the loop has begun its first tick. The caller holds
	 * the clock's lock, which keeps the one-second loop at that tick until the pause.
	 */
	private static ServiceController<StepService> pauseAtTheFirstTick() {
		// With stepDetectorState set to true, the start resumes daily counting, which takes the
		// wake lock and starts the one-second loop.
		SYSharedPreferences.getInstance().putBoolean("stepDetectorState", true);
		ServiceController<StepService> service = Robolectric.buildService(StepService.class).create().startCommand(0, 1);
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		// mTimeValues turns positive once the loop has begun its first tick; waitUntil polls it
		// from the test thread.
		waitUntil(() -> (long) ReflectionHelpers.getStaticField(StepService.class, "mTimeValues") > 0);
		app().sendBroadcast(new Intent(StepService.SEND_STOP_ACTION));
		// Idling delivers the stop broadcast while the tick is still held at the clock lock.
		shadowOf(Looper.getMainLooper()).idle();
		return service;
	}

	@Test
	public void aPauseStopsLocationAndLetsTheWakeLockGo() {
		ServiceController<StepService> service;
		// Leaving this block releases the clock, so the held tick can finish after the pause.
		synchronized (ShadowPausedSystemClock.class) {
			service = pauseAtTheFirstTick();
		}
		// the end of the tick under way at the pause lets the wake lock go
		waitUntil(() -> !ShadowPowerManager.getLatestWakeLock().isHeld());
		LocationManager location = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		// After the pause, no network location request may remain.
		assertTrue(shadowOf(location).getLocationRequests(LocationManager.NETWORK_PROVIDER).isEmpty());
		service.destroy();
	}

	@Test
	public void finishingRightAfterAPauseOutlivesTheLoopsLastTick() {
		ServiceController<StepService> service;
		synchronized (ShadowPausedSystemClock.class) {
			service = pauseAtTheFirstTick();
			// 结束 stops the service before the tick under way at the pause is handled
			service.destroy();
		}
		// inTime goes false when the loop's last tick has ended. Idling afterwards runs anything
		// that tick posted, and the wake lock must still end up released even though the service
		// was destroyed first.
		waitUntil(() -> !(boolean) ReflectionHelpers.getField(service.get(), "inTime"));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}
}
