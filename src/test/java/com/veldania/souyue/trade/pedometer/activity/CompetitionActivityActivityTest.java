/*
 * Drives the race detail screen against the test server inherited from WithServer. open builds the
 * screen with a race id and waits until its join button has text, the sign that the server's reply
 * has landed. The first test seeds a member position through updateLatLng and checks the rendered
 * race, teams and positions. It then opens the rules page and fetches its web page, and joins the
 * second team, checking both the intent to the sporting screen and the member the server recorded.
 * The second test covers sign-up before a race begins, a repeated sign-up the server refuses, and
 * an ended race that opens its results.
 */
package com.veldania.souyue.trade.pedometer.activity;

import static com.veldania.souyue.trade.pedometer.PedTestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.veldania.liangx.R;
import com.veldania.souyue.WithServer;
import com.veldania.souyue.trade.pedometer.PedTestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CompetitionActivityActivityTest extends WithServer {

	/** The race's detail as the race list opens it, its reply landed. */
	private static CompetitionActivityActivity open(String id) {
		// The "JB" extra is passed along with the race id, as the race list passes them; every
		// field asserted after open is read only once the join label is non-empty.
		Intent intent = new Intent(app(), CompetitionActivityActivity.class).putExtra("id", id).putExtra("active_bianhao", "JB");
		CompetitionActivityActivity detail = Robolectric.buildActivity(CompetitionActivityActivity.class, intent).setup().get();
		waitUntil(() -> text(detail, R.id.race_join).length() > 0);
		return detail;
	}

	@Test
	public void theDetailShowsTheRaceAndItsTeamsOpensItsPagesAndJoiningATeamStartsTheRace() throws Exception {
		PedTestSupport.login(1001, "zhangsan", "1");
		// Posts a position for member 101 of team 11 in race 1 before the screen opens, so the
		// athletes block has a row to show; the fetch's reply is not used.
		PedTestSupport.fetch(server.url("ped/updateLatLng"), "X=34.77&Y=113.64&teamID=11&activeID=1&memberID=101&flag=2");
		CompetitionActivityActivity detail = open("1");
		assertEquals("绿城健步走", text(detail, R.id.race_name));
		assertEquals("地点：郑州市紫荆山公园", text(detail, R.id.race_address));
		assertEquals("2人参加", text(detail, R.id.race_sum));
		assertEquals("红队  1人\n    李四\n蓝队  1人\n    王五", text(detail, R.id.race_teams));
		// Only the start of the line is compared because more text follows the coordinates.
		assertTrue(text(detail, R.id.race_athletes).startsWith("队员位置\n李四（红队）  34.77, 113.64  "));
		assertEquals("加入队伍", text(detail, R.id.race_join));

		detail.findViewById(R.id.race_rules).performClick();
		Intent rules = shadowOf(detail).getNextStartedActivity();
		// Type 2 is the kind of page the rules button asks for; the rules screen is then built
		// from that very intent, so it loads the same race.
		assertEquals(2, rules.getIntExtra("type", 0));
		PedEventRuleIntroduceActivity page = Robolectric.buildActivity(PedEventRuleIntroduceActivity.class, rules).setup().get();
		waitUntil(() -> text(page, R.id.activity_name).length() > 0);
		assertEquals("活动规则", text(page, R.id.activity_bar_title));
		assertEquals("地点：郑州市紫荆山公园", text(page, R.id.activity_address));
		assertEquals("2人", text(page, R.id.activity_personNum));
		// The web view's URL is fetched directly because Robolectric's WebView records the URL
		// rather than rendering the page; the page text ties the URL to this race's rules.
		String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
		assertTrue(PedTestSupport.fetch(url, null).contains("以手机定位的路线计成绩"));

		detail.findViewById(R.id.race_join).performClick();
		AlertDialog pick = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 is the second team, the blue team with id 12, as the extras asserted below
		// confirm.
		shadowOf(pick).clickOnItem(1);
		pick.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Joining goes through the server before the sporting screen starts, hence the wait rather
		// than reading the started activity at once.
		waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
		Intent race = shadowOf(detail).getNextStartedActivity();
		assertEquals(SportingActivity.class.getName(), race.getComponent().getClassName());
		assertEquals("12", race.getStringExtra("teamID"));
		assertEquals("蓝队", race.getStringExtra("teamName"));
		assertEquals("1", race.getStringExtra("activeID"));
		// The joined member is looked up in the server's stored data: race 0, team 1 (blue) and
		// member 1, the entry after the one already there. The screen must pass on the id the
		// server assigned, and the server must keep the nickname that login built.
		JSONObject joined = server.data.getJSONObject("pedRace").getJSONArray("races").getJSONObject(0).getJSONArray("teams").getJSONObject(1)
				.getJSONArray("members").getJSONObject(1);
		assertEquals(joined.getString("memberID"), race.getStringExtra("memberID"));
		assertEquals("走路的zhangsan", joined.getString("nickname"));
		// Once joined, the label turns to entering the race and the team line marks the user's own
		// team.
		waitUntil(() -> text(detail, R.id.race_join).equals("进入比赛"));
		assertTrue(text(detail, R.id.race_teams).contains("蓝队  2人（我的队伍）"));
	}

	@Test
	public void aRaceNotBegunTakesSignUpsOnlyOnceAndAnEndedOneOpensItsResults() throws Exception {
		PedTestSupport.login(1001, "zhangsan", "1");
		CompetitionActivityActivity detail = open("3");
		detail.findViewById(R.id.race_join).performClick();
		AlertDialog pick = ShadowAlertDialog.getLatestAlertDialog();
		// Confirming with no team picked only shows a toast; the main looper is idled so the toast
		// is posted before it is read.
		pick.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("请选择队伍", ShadowToast.getTextOfLatestToast());
		detail.findViewById(R.id.race_join).performClick();
		pick = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(pick).clickOnItem(0);
		pick.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> "报名成功，比赛开始后可进入比赛".equals(ShadowToast.getTextOfLatestToast()));
		// A second sign-up to team 31 of race 3, sent straight to the server, is refused, so a
		// user signs up only once per race.
		assertEquals("您已加入本次比赛", new JSONObject(PedTestSupport.fetch(server.url("ped/joinTeam"), "aid=3&team_id=31&userId=1001"))
				.getString("message"));
		waitUntil(() -> text(detail, R.id.race_join).equals("进入比赛"));
		// The button now reads enter race, but race 3 has not begun, so a tap shows a toast and
		// starts nothing.
		detail.findViewById(R.id.race_join).performClick();
		assertEquals("比赛尚未开始", ShadowToast.getTextOfLatestToast());
		// Race 4 refuses a sign-up because it has ended.
		assertEquals("比赛已结束", new JSONObject(PedTestSupport.fetch(server.url("ped/joinTeam"), "aid=4&team_id=41&userId=1001"))
				.getString("message"));

		CompetitionActivityActivity ended = open("4");
		assertEquals("查看比赛结果", text(ended, R.id.race_join));
		// For an ended race the same button opens the results screen, keyed by active_id instead
		// of id.
		ended.findViewById(R.id.race_join).performClick();
		Intent results = shadowOf(ended).getNextStartedActivity();
		assertEquals(PedResultActivity.class.getName(), results.getComponent().getClassName());
		assertEquals("4", results.getStringExtra("active_id"));
	}
}
