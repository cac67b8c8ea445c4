/*
 * Robolectric tests of CardIndexActivity, the punch-clock screen a signed-in user reaches from the
 * home menu. They cover the routing from the menu, the error images for accounts that cannot
 * punch, and on-work punches that are in or out of range, on time or late. They also cover the
 * history rows and what tapping them starts, the header's date and weather, and the side menu.
 * Tests change the seeded data through card() and rule() and set the location fix, then check both
 * the views and the stored punches, so what reached the server is verified too.
 */
package com.veldania.souyue.trade.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.veldania.liangx.R;
import com.veldania.souyue.activity.LoginActivity;
import com.veldania.souyue.activity.NewHomeActivity;
import com.veldania.souyue.trade.CardTest;
import com.veldania.souyue.trade.fragment.Card_CalenderFragment;
import com.veldania.souyue.trade.fragment.Card_ExceptionDescriptionFragment;
import com.veldania.souyue.trade.fragment.Card_ExceptionDetailFragment;
import com.veldania.souyue.trade.model.CardUser;
import com.veldania.souyue.trade.util.Lunar;
import com.veldania.souyue.utils.SYSharedPreferences;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CardIndexActivityTest extends CardTest {

	private static String row(CardIndexActivity home, int position, int id) {
		ListView history = (ListView) home.findViewById(R.id.lv_card_history);
		// A fresh row view comes from the adapter instead of the ListView's children, so a row can
		// be read even when the list has not laid it out.
		return ((TextView) history.getAdapter().getView(position, null, history).findViewById(id)).getText().toString();
	}

	private static int errorImage(CardIndexActivity index) {
		// The error kinds differ only by background, so the check reports which drawable resource
		// the error page was created from.
		waitUntil(() -> shown(index, R.id.card_error));
		return shadowOf(index.findViewById(R.id.card_error_page).getBackground()).getCreatedFromResId();
	}

	/** Punches in at the fix, answering both dialogs; the result dialog's text. */
	private static String punchIn(CardIndexActivity home, String question) {
		// The first dialog must contain the expected range question before it is confirmed.
		home.findViewById(R.id.on_work_switch).performClick();
		assertTrue(waitForDialog().contains(question));
		confirm();
		// The result dialog's text is taken before confirm closes it.
		String result = waitForDialog();
		confirm();
		return result;
	}

	@Test
	public void theHomeMenuOpensItForTheKeywordOrLoginFirst() {
		// Signed out, the menu starts LoginActivity with showPager "card" and the keyword. After
		// signIn the same tap starts CardIndexActivity directly, again with the keyword.
		SYSharedPreferences.getInstance().putString("user_userName", null);
		NewHomeActivity newHome = Robolectric.buildActivity(NewHomeActivity.class).setup().get();
		tapCardInTheHomeMenu(newHome);
		Intent login = shadowOf(newHome).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("card", login.getStringExtra("showPager"));
		assertEquals(KEYWORD, login.getStringExtra("keyword"));

		signIn("zhangsan");
		tapCardInTheHomeMenu(newHome);
		Intent index = shadowOf(newHome).getNextStartedActivity();
		assertEquals(CardIndexActivity.class.getName(), index.getComponent().getClassName());
		assertEquals(KEYWORD, index.getStringExtra("keyword"));
	}

	@Test
	public void anAccountThatIsNoEmployeeSeesItsErrorImageAndATapAsksAgain() throws Exception {
		signIn("wangwu");
		CardIndexActivity index = Robolectric.buildActivity(CardIndexActivity.class, new Intent().putExtra("keyword", KEYWORD)).setup().get();
		assertEquals(R.drawable.trade_card_error2, errorImage(index));

		// Making the first seeded employee this account's lets the retry from the error page load
		// normally.
		card().getJSONArray("employees").getJSONObject(0).put("syname", "wangwu");
		index.findViewById(R.id.card_error_page).performClick();
		waitUntil(() -> shown(index, R.id.no_data_view_img));
		assertFalse(shown(index, R.id.card_error));
	}

	@Test
	public void aPhoneBoundElsewhereOrAKeywordOfNoCompanyShowsTheOtherImage() throws Exception {
		// With a different phoneKey on the employee, both openings end on trade_card_error4: one
		// with the company keyword and one with a keyword of no company. The phoneKey change is
		// still in place for the second call.
		card().getJSONArray("employees").getJSONObject(0).put("phoneKey", "another phone");
		assertEquals(R.drawable.trade_card_error4, errorImage(openIndex(KEYWORD)));
		assertEquals(R.drawable.trade_card_error4, errorImage(openIndex("别家")));
	}

	/**
	 * Signs in on each call, then opens the screen with the keyword in the same extra that the
	 * home menu sends.
	 */
	private static CardIndexActivity openIndex(String keyword) {
		signIn("zhangsan");
		return Robolectric.buildActivity(CardIndexActivity.class, new Intent().putExtra("keyword", keyword)).setup().get();
	}

	@Test
	public void punchingInAtTheOfficeOnTimeGivesTheCoinAndTheOffWorkButton() throws Exception {
		rule("on", "23:59:59");
		CardIndexActivity home = openHome();
		// Before any punch, only the on-work switch is clickable.
		assertTrue(home.findViewById(R.id.on_work_switch).isClickable());
		assertFalse(home.findViewById(R.id.off_work_switch).isClickable());
		atTheOffice();

		String result = punchIn(home, "您在考勤范围内");
		assertTrue(result, result.contains("打卡结果：正常"));
		// A normal punch starts an animation on the coin view.
		assertFalse(shadowOf((View) home.findViewById(R.id.money_coin)).getAnimations().isEmpty());
		waitUntil(() -> ((ListView) home.findViewById(R.id.lv_card_history)).getCount() == 1);
		assertEquals("上班正常", row(home, 0, R.id.tv_card_status));
		assertEquals("北京市东城区东长安街", row(home, 0, R.id.tv_card_address));
		assertFalse(home.findViewById(R.id.on_work_switch).isClickable());
		assertTrue(home.findViewById(R.id.off_work_switch).isClickable());
		// The stored punch with isException "0" shows that the server recorded it as normal, not
		// just the screen.
		assertEquals("0", card().getJSONArray("punches").getJSONObject(0).getString("isException"));
	}

	@Test
	public void aPunchFarFromTheOfficeIsAskedAboutAndRecordedAsOutside() throws Exception {
		rule("on", "23:59:59");
		CardIndexActivity home = openHome();
		// A fix at 39.95, 116.40 falls outside the 500 metre range, so the first dialog asks about
		// it and the result is 不在考勤范围.
		fix(39.95, 116.40, "北京市", "北京市东城区安定门");

		assertTrue(punchIn(home, "不在500米的考勤范围内").contains("打卡结果：不在考勤范围"));
		waitUntil(() -> ((ListView) home.findViewById(R.id.lv_card_history)).getCount() == 1);
		assertEquals("上班异常", row(home, 0, R.id.tv_card_status));
		// An outside punch is listed as an exception that has no explanation yet.
		assertEquals("未说明", row(home, 0, R.id.tv_card_exception_statue));
	}

	@Test
	public void aPunchInAfterTheRulesTimeIsLate() throws Exception {
		// With the on-work time at 00:00, any punch of the day comes after it, so the result is
		// 迟到.
		rule("on", "00:00");
		CardIndexActivity home = openHome();
		atTheOffice();

		assertTrue(punchIn(home, "您在考勤范围内").contains("打卡结果：迟到"));
		JSONObject punch = card().getJSONArray("punches").getJSONObject(0);
		// Lateness is stored as isException "1" with examType "0".
		assertEquals("1", punch.getString("isException"));
		assertEquals("0", punch.getString("examType"));
	}

	@Test
	public void todaysRowsOpenTheExplanationTheDayDetailOrTheMapAndNoPunchIsLeft() throws Exception {
		// Seeds today's 09:20 on-work exception and an 18:05 off-work punch; with both done,
		// neither switch is clickable.
		punched(LocalDate.now(), "09:20", "1", "0");
		punched(LocalDate.now(), "18:05", "0", "");
		CardIndexActivity home = openHome();
		assertFalse(home.findViewById(R.id.on_work_switch).isClickable());
		assertFalse(home.findViewById(R.id.off_work_switch).isClickable());
		ListView history = (ListView) home.findViewById(R.id.lv_card_history);

		// The exception row opens the explanation page titled 异常说明, and the other row opens the
		// day's detail with today's date.
		history.performItemClick(null, 0, 0);
		Intent explain = shadowOf(home).getNextStartedActivity();
		assertEquals(Card_ExceptionDescriptionFragment.class.getName(), page(explain));
		assertEquals("异常说明", explain.getBundleExtra("args").getString("title"));
		history.performItemClick(null, 1, 1);
		Intent detail = shadowOf(home).getNextStartedActivity();
		assertEquals(Card_ExceptionDetailFragment.class.getName(), page(detail));
		assertEquals(LocalDate.now().toString(), detail.getBundleExtra("args").getString("date"));
		// A tap on the address inside a row, not on the row itself, starts MapNaviActivity with
		// the location name 总部.
		history.getAdapter().getView(0, null, history).findViewById(R.id.tv_card_address).performClick();
		Intent map = shadowOf(home).getNextStartedActivity();
		assertEquals(MapNaviActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("总部", map.getStringExtra("address"));
	}

	@Test
	public void aPunchConfirmedOnceTheCardUserIsGoneIsSentWithoutIt() throws Exception {
		CardIndexActivity home = openHome();
		atTheOffice();
		home.findViewById(R.id.on_work_switch).performClick();
		assertTrue(waitForDialog().contains("您在考勤范围内"));
		// as the end of another punch clock screen does
		CardUser.setInstanceNull();
		// The card user is cleared between the range question and its confirmation. The punch then
		// ends on the retry text and no punch is stored.
		confirm();
		waitUntil(() -> "加载失败，点击重试".equals(text(home, R.id.tv_load)));
		assertEquals(0, card().getJSONArray("punches").length());
	}

	@Test
	public void theHeaderShowsTheDateLunarDateClockAndWeather() {
		CardIndexActivity home = openHome();
		// The weather text comes later than the date and clock, so the test waits on the
		// temperature first.
		waitUntil(() -> text(home, R.id.trade_card_home_3qi_trmperature).length() > 0);
		Date now = new Date();
		assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(now), text(home, R.id.trade_card_home_3qi_date));
		// The week line starts with today's Lunar string followed by two spaces.
		assertTrue(text(home, R.id.trade_card_home_3qi_week).startsWith(new Lunar(Calendar.getInstance()) + "  "));
		assertEquals(new SimpleDateFormat("HH:mm").format(now), text(home, R.id.trade_card_home_3qi_time));
		assertEquals("12℃", text(home, R.id.trade_card_home_3qi_trmperature));
		assertEquals("多云转晴 3℃-15℃", text(home, R.id.trade_card_home_3qi_weatherStatus));
		assertEquals("PM2.5  85", text(home, R.id.trade_card_home_3qi_PM));
		// Hours 5 to 19 expect trade_card_home_yunbg_3qi and the rest expect
		// trade_card_home_yjbg_3qi. For example, 04:30 gives hour 4 and 20:10 gives hour 20, and
		// both expect the second drawable.
		int hour = Integer.parseInt(new SimpleDateFormat("HH").format(now));
		assertEquals(hour > 4 && hour < 20 ? R.drawable.trade_card_home_yunbg_3qi : R.drawable.trade_card_home_yjbg_3qi,
				shadowOf(home.findViewById(R.id.trade_card_wt_bg_3qi).getBackground()).getCreatedFromResId());
	}

	@Test
	public void theSideMenuShowsTheEmployeeClosesWithoutAPunchAndOpensTheMonth() {
		CardIndexActivity home = openHome();
		// The menu button toggles the menu: the first tap shows the employee's name and company.
		home.findViewById(R.id.trade_card_menubtn_3qi).performClick();
		assertTrue(shown(home, R.id.card_menu_name));
		assertEquals("张三", text(home, R.id.card_menu_name));
		assertEquals("维尔达尼亚科技有限公司", text(home, R.id.card_menu_company));
		// The second tap hides the menu without opening any dialog.
		home.findViewById(R.id.trade_card_menubtn_3qi).performClick();
		assertFalse(shown(home, R.id.card_menu_name));
		assertTrue(dialog() == null);

		// Reopened, the menu's calendar entry starts the month page.
		home.findViewById(R.id.trade_card_menubtn_3qi).performClick();
		home.findViewById(R.id.card_menu_calendar).performClick();
		assertEquals(Card_CalenderFragment.class.getName(), page(shadowOf(home).getNextStartedActivity()));
	}
}
