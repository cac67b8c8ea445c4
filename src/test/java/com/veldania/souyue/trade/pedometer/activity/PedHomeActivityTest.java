/*
 * Robolectric tests drive the pedometer home screen against the server that WithServer provides.
 * Each test starts from PedTestSupport.fresh and a started step service, then plants step rows and
 * preference keys and builds the screen. The tests then check view texts, started services,
 * broadcasts, dialogs and stored rows. The start button writes the "flagtime" preference, and the
 * same value tags every row of that session, so finishing can find, keep or delete them. Location
 * fixes come through simulateFix after the main looper's clock moves on, and both the route
 * drawing and the weather lookup depend on them. The shortcut tests confirm a dialog, read the
 * launcher broadcast, then reopen the screen from the intent it carries.
 */
package com.veldania.souyue.trade.pedometer.activity;

import static com.veldania.souyue.trade.pedometer.PedTestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.androidquery.util.AQUtility;
import com.upyun.api.utils.Base64Coder;
import com.amap.api.maps.model.Polyline;
import com.veldania.liangx.R;
import com.veldania.souyue.WithServer;
import com.veldania.souyue.activity.WebSrcViewActivity;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.pedometer.PedTestSupport;
import com.veldania.souyue.trade.pedometer.db.TradeDBUtil;
import com.veldania.souyue.trade.pedometer.dialog.BottomDialog;
import com.veldania.souyue.trade.pedometer.service.StepService;
import com.veldania.souyue.trade.util.TradeSharedPreferences;
import com.veldania.souyue.utils.SYSharedPreferences;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PedHomeActivityTest extends WithServer {

	/**
	 * Preference singletons that the tests use to plant state before a screen opens and to read
	 * what the screen wrote.
	 */
	private SYSharedPreferences sysp;
	private TradeSharedPreferences tsp;

	@Before
	public void setUp() throws Exception {
		PedTestSupport.fresh();
		sysp = SYSharedPreferences.getInstance();
		tsp = TradeSharedPreferences.getInstance();
		// Runs for every test. theFixesOfASessionDrawItsRouteOnTheMap calls it again to get the
		// instance it feeds.
		PedTestSupport.service();
	}

	private static PedHomeActivity open(Intent intent) {
		// setup() takes the activity through create, start, resume and visible, so its views are
		// attached and isShown can report true.
		return Robolectric.buildActivity(PedHomeActivity.class, intent).setup().get();
	}

	private static boolean shown(Activity activity, int id) {
		// isShown is true only when the view and each of its ancestors are visible in an attached
		// window. A button swapped out by the screen therefore reads false.
		return activity.findViewById(id).isShown();
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Click handlers may post work to the main looper. Idling runs that work before the caller
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String today(String time) {
		// The date comes from the screen's own formatter, so rows land on today. For example,
		// today("08:00:00") gives today's yyyy-MM-dd, a space, then 08:00:00.
		return PedHomeActivity.toYear(System.currentTimeMillis(), "yyyy-MM-dd") + " " + time;
	}

	/** A session that was running when the screen was left, with its stored counters. */
	private String runningSession(int steps, float km, long millis) {
		// The flag is the session's start in epoch millis: now minus the elapsed time. With millis
		// = 61000 the flag is 61 seconds in the past.
		String flag = String.valueOf(System.currentTimeMillis() - millis);
		// A zero row at the start of the day carries the flag, so the session already has a stored
		// record.
		PedTestSupport.row(today("00:00:01"), 0, 0, 0, 0, 0, flag);
		// These keys tell the screen on create that a session is running, which counters to resume
		// and which flag owns it.
		sysp.putBoolean("stepDetectorState", true);
		sysp.putString("flagtime", flag);
		sysp.putInt("pedFinishStep", steps);
		sysp.putFloat("pedFinishDistance", km);
		sysp.putLong("pedFinishTime", millis);
		return flag;
	}

	@Test
	public void aSessionStartsPausesContinuesAndEndsBesideTodaysTotalsAndTarget() {
		PedTestSupport.login(1001, "zhangsan", "1");
		// The daily target is stored per user, under the user name followed by "trade_ped". It
		// shows as the goal text.
		tsp.putInt("zhangsantrade_ped", 8000);
		// The 08:00 row is all zeros, so the totals shown must match the 08:30 row: 3000 steps,
		// 2.1 km, 89 calories.
		PedTestSupport.row(today("08:00:00"), 0, 0, 0, 0, 0, "1");
		PedTestSupport.row(today("08:30:00"), 3000, 2.1f, 89, 1800000, 2, "1");
		PedHomeActivity home = open(new Intent());
		assertEquals("户外助手", text(home, R.id.activity_bar_title));
		assertEquals("8000步", text(home, R.id.ped_step_goal));
		assertEquals("3000步", text(home, R.id.ped_step_finish));
		assertEquals("2.1公里", text(home, R.id.ped_distance_count));
		assertEquals("89卡路里", text(home, R.id.ped_calories_count));

		// Start turns the detector state on, writes a fresh flag and starts StepService. The stop
		// button replaces start, and the timer reads 00:00.
		click(home, R.id.ped_index_start);
		assertTrue(sysp.getBoolean("stepDetectorState", false));
		String flag = sysp.getString("flagtime", "0");
		assertEquals(StepService.class.getName(), shadowOf(home).getNextStartedService().getComponent().getClassName());
		assertTrue(shown(home, R.id.ped_index_stop));
		assertEquals("00:00", text(home, R.id.ped_time));

		// Stop and continue each send their action as a broadcast, and the visible button flips
		// between them.
		click(home, R.id.ped_index_stop);
		assertEquals(StepService.SEND_STOP_ACTION, lastBroadcast());
		assertTrue(shown(home, R.id.ped_index_continue));
		click(home, R.id.ped_index_continue);
		assertEquals(StepService.SEND_CONTINUE_ACTION, lastBroadcast());
		assertTrue(shown(home, R.id.ped_index_stop));

		// A row under this session's flag is what finishing later finds. The session is well under
		// a minute, so finishing asks through a BottomDialog.
		PedTestSupport.row(today("09:00:00"), 3010, 2.1f, 89, 1800000, 0, flag);
		click(home, R.id.ped_index_stop);
		click(home, R.id.ped_index_finish);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask instanceof BottomDialog && ask.isShowing());
		// Delete removes every row with the flag, turns the detector state off and brings back the
		// start button.
		ask.findViewById(R.id.ped_delete).performClick();
		assertTrue(TradeDBUtil.getInstance().selectRecordByFlagAll(flag).isEmpty());
		assertFalse(sysp.getBoolean("stepDetectorState", true));
		assertTrue(shown(home, R.id.ped_index_start));
	}

	private static String lastBroadcast() {
		// Robolectric keeps sent broadcasts in send order, so the last element is the most recent
		// one.
		return shadowOf(app()).getBroadcastIntents().get(shadowOf(app()).getBroadcastIntents().size() - 1).getAction();
	}

	@Test
	public void aSessionOfAMinuteFiftyMetresAndFiftyStepsIsSavedAtOnceAShorterOneAsks() throws Exception {
		PedTestSupport.login(1001, "zhangsan", "1");
		// 60 steps, 0.06 km and 61 s are all above the minute, 50 metres and 50 steps of the
		// test's name. The session is saved without a dialog.
		String flag = runningSession(60, 0.06f, 61000);
		PedHomeActivity home = open(new Intent());
		click(home, R.id.ped_index_stop);
		click(home, R.id.ped_index_finish);
		assertNull(ShadowDialog.getLatestDialog());
		// A row that the finish stored is found with the value "2". A session that was neither
		// saved nor stored is not.
		assertTrue(TradeDBUtil.getInstance().selectExistData(flag, "2"));
		assertFalse(sysp.getBoolean("stepDetectorState", true));

		Thread.sleep(600);
		// 59 s is below a minute, so finishing leaves the rows unsaved until the dialog's save
		// button is pressed.
		flag = runningSession(60, 0.06f, 59000);
		home = open(new Intent());
		click(home, R.id.ped_index_stop);
		click(home, R.id.ped_index_finish);
		assertFalse(TradeDBUtil.getInstance().selectExistData(flag, "2"));
		ShadowDialog.getLatestDialog().findViewById(R.id.ped_save).performClick();
		assertTrue(TradeDBUtil.getInstance().selectExistData(flag, "2"));
	}

	/** A network fix at the point, in the city (the fix names it), half a minute after the last one. */
	private static void at(String city, double lat, double lng) {
		// Moving the main-looper clock 31 s before the fix puts it past the half minute. The 200
		// ms afterwards runs whatever handling the fix posted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		Bundle address = new Bundle();
		address.putString("province", "河南省");
		address.putString("city", city);
		simulateFix(lat, lng, address);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	@Test
	public void theFixesOfASessionDrawItsRouteOnTheMap() {
		PedTestSupport.login(1001, "zhangsan", "1");
		StepService service = PedTestSupport.service();
		PedHomeActivity home = open(new Intent());
		click(home, R.id.ped_index_start);
		// Location updates start only on request, so without this call the fixes would not reach
		// the service.
		service.startLocation();
		at("郑州市", 34.75, 113.62);
		at("郑州市", 34.76, 113.63);
		at("郑州市", 34.77, 113.65);
		// The first polyline holds all three fixes in order, so index 2 is the last fix, at
		// latitude 34.77.
		Polyline route = ((MapView) home.findViewById(R.id.map)).getMap().getPolylines().get(0);
		assertEquals(3, route.points.size());
		assertEquals(34.77, route.points.get(2).latitude, 1e-9);
	}

	@Test
	public void theFixsCityGetsItsWeather() {
		PedHomeActivity home = open(new Intent());
		at("郑州市", 34.75, 113.62);
		// No user is logged in. The city in the fix alone drives the weather request, and a
		// non-empty PM2.5 text marks the reply as shown.
		waitUntil(() -> text(home, R.id.ped_pm25).length() > 0);
		assertEquals("霾", text(home, R.id.ped_weather));
		assertEquals("0~9℃", text(home, R.id.ped_temp));
		assertEquals("微风", text(home, R.id.ped_wind));
		assertEquals("236", text(home, R.id.ped_pm25));
		// A PM2.5 of 236 is drawn in a red, and the weather icon is chosen from the weather text.
		assertEquals(Color.parseColor("#E00000"), ((TextView) home.findViewById(R.id.ped_pm25)).getCurrentTextColor());
		assertEquals(R.drawable.trade_ped_weather2,
				shadowOf(((ImageView) home.findViewById(R.id.ped_weather_iv)).getDrawable()).getCreatedFromResId());
		// The reply is kept under "card_weather_info". The next test opens the screen from that
		// key with no fix at all.
		assertTrue(sysp.getString("card_weather_info", "").contains("236"));
	}

	@Test
	public void theStoredWeatherShowsAtOnceAndAnUnreadablePm25DoesNotStopTheScreen() {
		sysp.putString("card_weather_info", "{\"data\":{\"pm25\":\"62\",\"WS\":\"东风2级\",\"weather\":\"多云\",\"tempMin\":6,\"tempMax\":13}}");
		PedHomeActivity home = open(new Intent());
		assertEquals("多云", text(home, R.id.ped_weather));
		// A PM2.5 of 62 keeps the text black, and cloudy weather picks the cloudy icon.
		assertEquals(Color.BLACK, ((TextView) home.findViewById(R.id.ped_pm25)).getCurrentTextColor());
		assertEquals(R.drawable.trade_ped_weather_cloudy,
				shadowOf(((ImageView) home.findViewById(R.id.ped_weather_iv)).getDrawable()).getCreatedFromResId());

		// A dash in place of a number for PM2.5 and an empty wind string must still let the screen
		// build and show its weather.
		sysp.putString("card_weather_info", "{\"data\":{\"pm25\":\"—\",\"WS\":\"\",\"weather\":\"晴\",\"tempMin\":1,\"tempMax\":2}}");
		assertTrue(open(new Intent()).findViewById(R.id.ped_weather).isShown());
	}

	@Test
	public void aPedUserIsRegisteredAndOneNotSignedUpIsAskedToSignUp() throws Exception {
		PedTestSupport.login(2002, "lisi", "1");
		PedHomeActivity home = open(new Intent());
		// Opening the screen registers the user with the server and, because this user has not
		// signed up, shows the sign-up dialog.
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof PedLoginDialog);
		// The server stores the nickname as "走路的" followed by the user name.
		assertEquals("走路的lisi", server.data.getJSONObject("ped").getJSONObject("users").getJSONObject("lisi").getString("nickName"));
		waitUntil(() -> "1".equals(tsp.getString("usertype", "")));

		Dialog signUp = ShadowDialog.getLatestDialog();
		// The checkbox, then the button, opens the sign-up page in WebSrcViewActivity and closes
		// the dialog. Afterwards the user's DIALOG_PRE_KEY counter reads 1.
		signUp.findViewById(R.id.ped_login_checkbox).performClick();
		signUp.findViewById(R.id.btn_ped_login).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent page = shadowOf(home).getNextStartedActivity();
		assertEquals(WebSrcViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(TradeUrlConfig.PED_DEFAULT_SIGNUP_URL, page.getStringExtra("sourceUrl"));
		assertFalse(signUp.isShowing());
		assertEquals(1, tsp.getInt("lisi" + PedLoginDialog.DIALOG_PRE_KEY, 0));
	}

	@Test
	public void noSignUpReminderOnceSignedUpOnThePageOrToldNotToShowItAgain() throws Exception {
		// Fetching the sign-up page with this user id marks user 2002 as signed up on the server
		// before they log in.
		assertTrue(PedTestSupport.fetch(TradeUrlConfig.PED_DEFAULT_SIGNUP_URL, "userId=2002").contains("报名成功"));
		PedTestSupport.login(2002, "lisi", "1");
		assertNoReminder();
		PedTestSupport.login(3003, "wangwu", "1");
		// A counter of 1 under the user's DIALOG_PRE_KEY key is enough to hide the reminder from a
		// user who has not signed up.
		tsp.putInt("wangwu" + PedLoginDialog.DIALOG_PRE_KEY, 1);
		assertNoReminder();
	}

	private static void assertNoReminder() throws Exception {
		File reply = AQUtility.getCacheFile(AQUtility.getCacheDir(app()), TradeUrlConfig.PED_CHECKUSER);
		// The cached user-check reply is deleted, so its reappearance shows that this screen's
		// check has been answered.
		reply.delete();
		open(new Intent());
		waitUntil(reply::exists);
		// The pause and idle let the reply's handling reach the main looper before the check that
		// no sign-up dialog came up.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowDialog.getLatestDialog() instanceof PedLoginDialog);
	}

	@Test
	public void theShortcutIsAddedOnConfirmAndOpensTheFirstSetupForAUserNotSetUp() {
		PedTestSupport.login(1001, "zhangsan", "1");
		PedHomeActivity home = open(new Intent());
		click(home, R.id.trade_ped_shortcut);
		// Confirming the alert sends the launcher's INSTALL_SHORTCUT broadcast. Its shortcut
		// intent reopens this screen with from set to "shortcut".
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent install = shadowOf(app()).getBroadcastIntents().get(shadowOf(app()).getBroadcastIntents().size() - 1);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
		assertEquals("百日万步", install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent shortcut = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(PedHomeActivity.class.getName(), shortcut.getComponent().getClassName());
		assertEquals("shortcut", shortcut.getStringExtra("from"));

		// A logged-in user with no first-setup flag is sent from the shortcut to the height
		// screen, the first step of setup, with keyword "计步".
		Intent setup = shadowOf(open(shortcut)).getNextStartedActivity();
		assertEquals(HeightSettingActivity.class.getName(), setup.getComponent().getClassName());
		assertEquals("计步", setup.getStringExtra("keyword"));
	}

	@Test
	public void fromTheShortcutAKeptAccountIsAskedToLogInAndNoAccountGoesToLogin() throws Exception {
		// Stored credentials are Base64 encoded. The first-setup flag set to false skips setup,
		// and there is no login call, so the account is kept but logged out.
		sysp.putString("trade_username", Base64Coder.encodeString("zhangsan"));
		sysp.putString("trade_userid", Base64Coder.encodeString("1001"));
		tsp.putBoolean("is_frist_setzhangsan", false);
		Intent shortcut = new Intent().putExtra("from", "shortcut");
		PedHomeActivity home = open(shortcut);
		// A kept account gets an alert asking the user to log in, and nothing is started.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("您未登录账号"));
		assertNull(shadowOf(home).getNextStartedActivity());

		// With an empty stored name, the shortcut goes straight to the login screen on its "ped"
		// pager.
		sysp.putString("trade_username", "");
		Intent login = shadowOf(open(shortcut)).getNextStartedActivity();
		assertEquals("com.veldania.souyue.activity.LoginActivity", login.getComponent().getClassName());
		assertEquals("ped", login.getStringExtra("showPager"));
	}
}
