/*
 * Tests the race screen and the server's race routes that it relies on. A logged-in member opens
 * SportingActivity for a team and race. The screen starts StepService with the time left, restores
 * saved distance and calories, and posts positions. Finishing stores a race row, marks the member
 * finished and, once the team is done, opens the results. server.data is read directly to confirm
 * what each post changed. The last test calls the remaining-time, match-state and position routes
 * directly, so each of their replies can be checked.
 */
package com.veldania.souyue.trade.pedometer.activity;

import static com.veldania.souyue.trade.pedometer.PedTestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;

import com.androidquery.util.AQUtility;
import com.veldania.liangx.R;
import com.veldania.souyue.WithServer;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.pedometer.PedTestSupport;
import com.veldania.souyue.trade.pedometer.db.TradeDBUtil;
import com.veldania.souyue.trade.pedometer.dialog.PopDialog;
import com.veldania.souyue.trade.pedometer.model.StepItem;
import com.veldania.souyue.trade.pedometer.service.StepService;
import com.veldania.souyue.trade.pedometer.utils.PedUtils;
import com.veldania.souyue.trade.util.TradeSharedPreferences;

import java.io.File;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SportingActivityTest extends WithServer {

	@Before
	public void setUp() throws Exception {
		PedTestSupport.fresh();
		PedTestSupport.login(2002, "lisi", "1");
	}

	/** The race screen as the race detail opens it for a member of a team. */
	private static SportingActivity open(String team, String race, String member) {
		// The extras copy what the race detail passes. The team name is fixed because no check
		// reads it.
		Intent intent = new Intent(app(), SportingActivity.class).putExtra("teamID", team).putExtra("teamName", "红队").putExtra("activeID", race)
				.putExtra("memberID", member);
		return Robolectric.buildActivity(SportingActivity.class, intent).setup().get();
	}

	private JSONObject member(int race, int team, int member) {
		// Walks the server data down to one member. member(0, 0, 0) is the one these tests treat
		// as member 101 of team 11 in race 1.
		return server.data.optJSONObject("pedRace").optJSONArray("races").optJSONObject(race).optJSONArray("teams").optJSONObject(team)
				.optJSONArray("members").optJSONObject(member);
	}

	@Test
	public void aResumedRaceCountsOnFromItsTimeDistanceAndCaloriesPostsItsPositionAndKeepsTheBackKey() throws Exception {
		StepService service = PedTestSupport.service();
		// Saved progress is stored as distance:calories under the member id followed by "saved",
		// so the race resumes from 2.5 km and 150 calories.
		TradeSharedPreferences.getInstance().putString("101saved", "2.5:150");
		SportingActivity race = open("11", "1", "101");
		waitUntil(() -> shadowOf(race).peekNextStartedService() != null);
		Intent start = shadowOf(race).getNextStartedService();
		assertEquals("isFromSporting", start.getStringExtra("from"));
		// The service gets the time left in milliseconds. 149 to 150 minutes means the race has
		// about two and a half hours to run.
		long left = start.getLongExtra("lasttime", 0);
		assertTrue("left " + left, left > 149 * 60000 && left <= 150 * 60000);
		// Robolectric's SystemClock.sleep returns at once on a worker thread (its clock just
		// advances under this lock): holding the lock keeps the service's one-second loop at its
		// first tick, as a phone would for a while, so the race's time shows that one second.
		synchronized (ShadowPausedSystemClock.class) {
			service.onStartCommand(start, 0, 1);
			service.startLocation();
			// 7 s of traced walking drives the service's step count to at least 10. The fix is
			// posted to the server as the member's position.
			PedTestSupport.trace(7000, 5, event -> shadowOf(PedTestSupport.sensors()).sendSensorEventToListeners(event));
			simulateFix(34.76, 113.63, null);
			race.findViewById(R.id.trade_ped_sporting_stop).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		waitUntil(() -> member(0, 0, 0).has("locationX"));
		assertEquals("34.76", member(0, 0, 0).optString("locationX"));
		assertTrue(StepService.overStep >= 10);
		// The time shown is the time left plus the one tick that the held lock allowed, formatted
		// the same way the screen formats it.
		waitUntil(() -> text(race, R.id.ped_time).equals(PedUtils.getFormatTime(left + 1000, 1)));
		assertEquals("2.5", text(race, R.id.ped_distance));
		assertEquals("150", text(race, R.id.ped_calories));
		assertEquals("1.0", text(race, R.id.ped_speed));
		// Both halves of the back key are sent. While the race runs the screen stays open and asks
		// for a pause first.
		race.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		race.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(race.isFinishing());
		assertEquals("请先暂停比赛", ShadowToast.getTextOfLatestToast());
		// Stops the service's loop, so it does not outlive the test.
		service.onDestroy();
	}

	@Test
	public void finishingWithoutAFixAsksToSaveAndTheResultsOpenOnceTheTeamHasFinished() throws Exception {
		PedTestSupport.service();
		SportingActivity race = open("11", "1", "101");
		waitUntil(() -> shadowOf(race).peekNextStartedService() != null);
		race.findViewById(R.id.trade_ped_sporting_stop).performClick();
		// With no fix received, finishing asks through a PopDialog before it saves.
		race.findViewById(R.id.ped_index_finish).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		PopDialog ask = (PopDialog) ShadowDialog.getLatestDialog();
		ask.findViewById(R.id.ped_save).performClick();
		List<StepItem> rows = TradeDBUtil.getInstance().selectRecordByFlagAll(SportingActivity.flagTime);
		// The saved row is marked as over (2) and as a race (racetype 1). Its latitude stays "0.0"
		// because no fix came.
		assertEquals(2, rows.get(0).over);
		assertEquals(1, rows.get(0).racetype);
		assertEquals("0.0", rows.get(0).lat);
		waitUntil(() -> member(0, 0, 0).has("finished"));
		// The server marks the member finished, and the screen stores "个人结束" under the member id
		// followed by "state".
		waitUntil(() -> "个人结束".equals(TradeSharedPreferences.getInstance().getString("101state", "")));

		// Once the team has finished, the same button opens PedResultActivity for this race and
		// team.
		race.findViewById(R.id.trade_ped_sporting_stop).performClick();
		waitUntil(() -> shadowOf(race).peekNextStartedActivity() != null);
		Intent results = shadowOf(race).getNextStartedActivity();
		assertEquals(PedResultActivity.class.getName(), results.getComponent().getClassName());
		assertEquals("1", results.getStringExtra("active_id"));
		assertEquals("11", results.getStringExtra("team_id"));
		race.onBackPressClick(null);
		assertTrue(race.isFinishing());
	}

	@Test
	public void aRaceWithNoTimeLeftIsFinishedAndSavedWithoutTheService() throws Exception {
		// The cached remaining-time reply for team 31 is deleted, so its return shows that the
		// screen has the server's answer of no time left.
		File reply = AQUtility.getCacheFile(AQUtility.getCacheDir(app()), TradeUrlConfig.TRADE_PED_RACELASTTIME + "31");
		reply.delete();
		SportingActivity race = open("31", "3", "301");
		waitUntil(reply::exists);
		shadowOf(Looper.getMainLooper()).idle();
		race.findViewById(R.id.trade_ped_sporting_stop).performClick();
		race.findViewById(R.id.ped_index_finish).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.ped_save).performClick();
		assertEquals("0.0", TradeDBUtil.getInstance().selectRecordByFlagAll(SportingActivity.flagTime).get(0).lat);
		// With no time left, the race is saved without the service, and the button turns into the
		// results link.
		assertEquals("查看比赛结果", text(race, R.id.trade_ped_sporting_stop));
	}

	private static JSONObject ask(String url, String form) throws Exception {
		return new JSONObject(PedTestSupport.fetch(url, form));
	}

	@Test
	public void theRemainingTimeIsTheRunningRacesAndResultsAreReadyOnceTheTeamHasFinishedOrTheRaceHasEnded() throws Exception {
		long left = Long.parseLong(ask(TradeUrlConfig.TRADE_PED_RACELASTTIME + "12", null).getString("time"));
		// The route gives the time in seconds: 149 to 150 minutes for team 12. Teams 31 and 41
		// have 0 left.
		assertTrue("left " + left, left > 149 * 60 && left <= 150 * 60);
		assertEquals("0", ask(TradeUrlConfig.TRADE_PED_RACELASTTIME + "31", null).getString("time"));
		assertEquals("0", ask(TradeUrlConfig.TRADE_PED_RACELASTTIME + "41", null).getString("time"));

		assertEquals("2", ask(TradeUrlConfig.TRADE_PED_MATCHSTATE + "12", null).getString("state"));
		String position = "X=34.75&Y=113.62&teamID=12&activeID=1&flag=";
		// Member 101 is refused in team 12, and member 102's post with flag 1 is accepted.
		assertEquals("没有该队员", ask(TradeUrlConfig.TRADE_PED_UPDATELATLNG, position + "1&memberID=101").getString("message"));
		assertEquals("1", ask(TradeUrlConfig.TRADE_PED_UPDATELATLNG, position + "1&memberID=102").getString("state"));
		// After that post, team 12's state moves from "2" to "3". Team 42 already reads "3", and a
		// post for it is refused because the race is not running.
		assertEquals("3", ask(TradeUrlConfig.TRADE_PED_MATCHSTATE + "12", null).getString("state"));
		assertEquals("3", ask(TradeUrlConfig.TRADE_PED_MATCHSTATE + "42", null).getString("state"));
		assertEquals("比赛不在进行中", ask(TradeUrlConfig.TRADE_PED_UPDATELATLNG, "X=34.75&Y=113.62&teamID=42&activeID=4&flag=2&memberID=403")
				.getString("message"));
	}
}
