/*
 * Robolectric tests of the attendance home screen when it is reached through a real login. The
 * shared helper starts on the app's home screen with no stored user name and taps the punch-clock
 * entry. It types a name into the login screen that opens, then builds CardHomeActivity from the
 * intent that the finishing login starts. Each test drives that screen against the test server and
 * the seeded card data, and waits with waitUntil for view conditions rather than asserting right
 * after a click.
 */
package com.veldania.souyue.trade.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.veldania.liangx.R;
import com.veldania.souyue.activity.LoginActivity;
import com.veldania.souyue.activity.NewHomeActivity;
import com.veldania.souyue.server.ReplacementServer;
import com.veldania.souyue.trade.CardTest;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.utils.SYSharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CardHomeActivityTest extends CardTest {

	/** Signs in from the home menu's 考勤打卡; the attendance home that the login opens. */
	private static CardHomeActivity signInFromTheHomeMenu(String name) {
		// With no stored user name the home menu sends the tap to LoginActivity instead of
		// straight to the punch clock, which the index test asserts.
		SYSharedPreferences.getInstance().putString("user_userName", null);
		NewHomeActivity newHome = Robolectric.buildActivity(NewHomeActivity.class).setup().get();
		tapCardInTheHomeMenu(newHome);
		// The login is built from the exact intent the home screen started, so extras set by the
		// menu tap (showPager "card" and the keyword) reach it.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(newHome).getNextStartedActivity()).setup().get();
		((EditText) login.findViewById(R.id.login_name)).setText(name);
		login.findViewById(R.id.login_btn).performClick();
		// The started intent is read only once the login is finishing; the click alone does not
		// finish it at once.
		waitUntil(login::isFinishing);
		Intent intent = shadowOf(login).getNextStartedActivity();
		// A login begun from this entry must lead to CardHomeActivity, while a signed-in tap on
		// the same menu opens CardIndexActivity.
		assertEquals(CardHomeActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(CardHomeActivity.class, intent).setup().get();
	}

	@Test
	public void afterLoginItShowsTheWeatherAndPunchesIn() throws Exception {
		// With the on-work time at 23:59:59, a punch made during the test day is not late, which
		// the 正常 result below depends on.
		rule("on", "23:59:59");
		CardHomeActivity home = signInFromTheHomeMenu("zhangsan");
		// Both loads must be done before the switch is tapped: the temperature text fills once the
		// weather arrives, and load_root_card hides once the status check ends.
		waitUntil(() -> ((TextView) home.findViewById(R.id.trade_card_home_3qi_trmperature)).length() > 0 && !shown(home, R.id.load_root_card));
		assertEquals("多云转晴 3℃-15℃", ((TextView) home.findViewById(R.id.trade_card_home_3qi_weatherStatus)).getText());
		atTheOffice();

		home.findViewById(R.id.on_work_switch).performClick();
		// Two dialogs come in order: the range question, answered by confirm, and then the punch
		// result.
		assertTrue(waitForDialog().contains("您在考勤范围内"));
		confirm();
		assertTrue(waitForDialog().contains("打卡结果：正常"));
		ListView history = (ListView) home.findViewById(R.id.lv_card_history);
		// After the punch the history reloads with that one row, and only then does the off-work
		// switch become clickable.
		waitUntil(() -> history.getCount() == 1);
		assertTrue(home.findViewById(R.id.off_work_switch).isClickable());

		home.findViewById(R.id.trade_card_home_menu_3qi).performClick();
		assertEquals("张三", ((TextView) home.findViewById(R.id.card_menu_name)).getText());
	}

	@Test
	public void anAccountThatIsNoEmployeeSeesItsErrorImageAndATapAsksAgain() throws Exception {
		// An account with no employee record ends on the error page with trade_card_error2 as its
		// background.
		CardHomeActivity home = signInFromTheHomeMenu("wangwu");
		waitUntil(() -> shown(home, R.id.card_error));
		assertEquals(R.drawable.trade_card_error2, shadowOf(home.findViewById(R.id.card_error_page).getBackground()).getCreatedFromResId());

		// Binding the first seeded employee to this account turns it into an employee, so the tap
		// on the error page, which asks again, reaches the empty-state view.
		card().getJSONArray("employees").getJSONObject(0).put("syname", "wangwu");
		home.findViewById(R.id.card_error_page).performClick();
		waitUntil(() -> shown(home, R.id.no_data_view_img));
		assertFalse(shown(home, R.id.card_error));
		// The retry must not leave a dialog open.
		assertTrue(dialog() == null || !dialog().isShowing());
	}

	@Test
	public void aFailedStatusCheckShowsTheErrorPageAndATapAsksAgain() throws Exception {
		signIn("zhangsan");
		// A route that answers null makes the status check fail, which leads to the same error
		// page.
		server.route("card/check", request -> null);
		CardHomeActivity home = Robolectric.buildActivity(CardHomeActivity.class, new Intent().putExtra("keyword", KEYWORD)).setup().get();
		waitUntil(() -> shown(home, R.id.card_error));

		// A fresh server without that route answers the retry normally.
		server = ReplacementServer.start(TradeUrlConfig.HOST);
		home.findViewById(R.id.card_error_page).performClick();
		waitUntil(() -> shown(home, R.id.no_data_view_img));
		assertFalse(shown(home, R.id.card_error));
	}

	@Test
	public void closingTheSideMenuAsksForNoPunch() throws Exception {
		CardHomeActivity home = signInFromTheHomeMenu("zhangsan");
		waitUntil(() -> !shown(home, R.id.load_root_card));
		// Two taps open and then close the side menu. Idling the main looper runs whatever the
		// close posted; after that, no dialog and no loading view may appear.
		home.findViewById(R.id.trade_card_home_menu_3qi).performClick();
		home.findViewById(R.id.trade_card_home_menu_3qi).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(dialog() == null && !shown(home, R.id.load_root_card));
	}
}
