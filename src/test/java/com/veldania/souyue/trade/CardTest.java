package com.veldania.souyue.trade;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.veldania.liangx.R;
import com.veldania.souyue.WithServer;
import com.veldania.souyue.module.User;
import com.veldania.souyue.trade.activity.CardIndexActivity;
import com.veldania.souyue.trade.activity.Card_CalenderCommonActivity;
import com.veldania.souyue.trade.util.FastClick;
import com.veldania.souyue.utils.SYUserManager;

import java.time.LocalDate;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Base of the attendance tests: the seeded employee 张三 (zhangsan, uid 1001) of the company that the
 * enterprise's keyword names, the phone's location fix, the dialogs, the pages the screens open.
 */
public abstract class CardTest extends WithServer {

	protected static final String KEYWORD = "维尔达尼亚";

	/**
	 * Every test's clock starts at the same time, so a tap of the test before could count as the
	 * first half of a double tap.
	 */
	@Before
	public void forgetTheLastTap() {
		// Puts the last tap far in the past. The value is halved so that subtracting it from the
		// current time still fits in a long, which Long.MIN_VALUE would not.
		ReflectionHelpers.setStaticField(FastClick.class, "lastClickTime", Long.MIN_VALUE / 2);
	}

	protected static void signIn(String userName) {
		// Every attendance test signs in with id 1, token "token" and type "1". Only the user name
		// varies.
		SYUserManager.getInstance().setUser(new User(1, userName, userName, "token", "1", ""));
	}

	/** The network fix that the location provider reports, with the city and address AMap gives. */
	protected static void fix(double lat, double lng, String city, String address) {
		Bundle extras = new Bundle();
		extras.putString("city", city);
		extras.putString("desc", address);
		simulateFix(lat, lng, extras);
		// Idling lets the fix's callbacks run before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A fix at the seeded punch location, 总部. */
	protected static void atTheOffice() {
		fix(39.9097, 116.3973, "北京市", "北京市东城区东长安街");
	}

	protected static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	protected static String waitForDialog() {
		// Waits for a dialog that is showing, since the latest dialog may be an older one already
		// dismissed.
		waitUntil(() -> dialog() != null && dialog().isShowing());
		return shadowOf(dialog()).getMessage().toString();
	}

	/** Taps OK on the dialog that shows. */
	protected static void confirm() {
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected JSONObject card() throws JSONException {
		return server.data.getJSONObject("card");
	}

	protected void rule(String key, String value) throws JSONException {
		// Only the first rule in the server's data is changed.
		card().getJSONArray("rules").getJSONObject(0).put(key, value);
	}

	/** A punch of 张三 that the server already holds. */
	protected void punched(LocalDate day, String time, String code, String examType) throws JSONException {
		// Punch ids run p0, p1, … from the list length. The stored place sits slightly off the fix
		// that atTheOffice gives (39.9096 vs 39.9097).
		card().getJSONArray("punches").put(new JSONObject().put("cid", "p" + card().getJSONArray("punches").length())
				.put("uid", "1001").put("cardDay", day.toString()).put("cardTime", time).put("position", "总部")
				.put("latitude", "39.9096").put("longitude", "116.3972").put("isException", code).put("examType", examType));
	}

	/** Taps 考勤打卡 in the home's side menu. */
	protected static void tapCardInTheHomeMenu(Activity home) {
		ListView menu = (ListView) home.findViewById(R.id.home_menu_list);
		for (int i = 0; i < menu.getCount(); i++) {
			// Matched by label, so the menu order does not matter.
			if ("考勤打卡".equals(menu.getItemAtPosition(i))) {
				menu.performItemClick(null, i, i);
			}
		}
	}

	/** The punch home as the home menu opens it for a signed-in employee, with today's punches loaded. */
	protected static CardIndexActivity openHome() {
		signIn("zhangsan");
		// The keyword names the company whose attendance the home shows.
		CardIndexActivity home = Robolectric.buildActivity(CardIndexActivity.class, new Intent().putExtra("keyword", KEYWORD)).setup().get();
		// the punch buttons take taps once the records and the weather have come
		waitUntil(() -> home.findViewById(R.id.lv_card_history) != null && home.findViewById(R.id.lv_card_history).isEnabled()
				&& !shown(home, R.id.load_root));
		return home;
	}

	/** The page that the screen has just opened. */
	protected static Card_CalenderCommonActivity follow(Activity from) {
		return Robolectric.buildActivity(Card_CalenderCommonActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
	}

	protected static String page(Intent intent) {
		return intent.getStringExtra("page");
	}

	protected static boolean shown(Activity activity, int id) {
		View view = activity.findViewById(id);
		// A missing view counts as not shown.
		return view != null && view.isShown();
	}
}
