/*
 * Drives the contact-related trade screens the way a user reaches them: by tapping an entry in the
 * home menu, then following the screens that entry starts. openFromMenu and start turn started
 * intents into running activities. assertCallOffered and assertMapShows check the two shared
 * outcomes, a call dialog that leads to the dialer and a map screen that shows a point. Both
 * consume the next started intent, so each must come straight after the click that triggers it.
 * The expected texts are the fixture data served by WithServer.
 */
package com.veldania.souyue.trade.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.veldania.liangx.R;
import com.veldania.souyue.WithServer;
import com.veldania.souyue.activity.NewHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ContactScreensTest extends WithServer {

	/** Taps the home menu's entry and builds the screen it starts. */
	private static Activity openFromMenu(int title) throws Exception {
		// setup() takes the home screen through create, start and resume, so its menu list has its
		// adapter before the loop reads it.
		NewHomeActivity home = Robolectric.buildActivity(NewHomeActivity.class).setup().get();
		ListView menu = (ListView) home.findViewById(R.id.home_menu_list);
		// Clicks every row whose text equals the title. If no row matches, nothing is started, the
		// intent below is null and start fails with an exception.
		for (int i = 0; i < menu.getCount(); i++) {
			if (home.getString(title).equals(menu.getItemAtPosition(i))) {
				menu.performItemClick(null, i, i);
			}
		}
		// getNextStartedActivity removes the intent from the home screen's queue, so a second call
		// would not see it again.
		return start(shadowOf(home).getNextStartedActivity());
	}

	@SuppressWarnings("unchecked")
	private static Activity start(Intent intent) throws Exception {
		// The class is taken from the intent's component name, and the intent is passed on, so the
		// new screen sees the same extras the real start would deliver.
		return Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
	}

	private static Intent nextStarted() {
		// Reads the application's queue rather than one activity's, so the caller does not have to
		// know whether a screen, a dialog or a list row made the start.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The call dialog shows the number, and its call button opens the dialer with it. */
	private static void assertCallOffered(String tel) {
		// getLatestAlertDialog returns only the most recently created dialog, so this must run
		// right after the click that opens the call dialog.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(tel, shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work the button click posted to the main looper, so the dial intent exists
		// before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent dial = nextStarted();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// For "010-62345678" the intent's data must read "tel:010-62345678".
		assertEquals("tel:" + tel, dial.getDataString());
	}

	/** The map screen started shows the address and point it is handed. */
	private static void assertMapShows(String address, String lat, String lng) throws Exception {
		Activity map = start(nextStarted());
		assertEquals(MapNaviActivity.class, map.getClass());
		assertEquals(address, text(map.getWindow().getDecorView(), R.id.tv_map_navi_address));
		// For lat "39.9834" and lng "116.3162" the line must read "纬度 39.9834，经度 116.3162".
		assertEquals("纬度 " + lat + "，经度 " + lng, text(map.getWindow().getDecorView(), R.id.tv_map_navi_point));
	}

	private static ListView loadedList(Activity screen) {
		ListView list = (ListView) screen.findViewById(R.id.one_touch_call_lv);
		// Rows appear only after the screen's data arrives. The fixture lists two entries, so two
		// laid-out children mean the list is filled. The branch screen reuses this list id.
		waitUntil(() -> list.getChildCount() == 2);
		return list;
	}

	@Test
	public void contactUsShowsTheCompanyAndOffersItsPhoneAndAddress() throws Exception {
		Activity screen = openFromMenu(R.string.trade_menu_contact_us);
		assertEquals(TradeContacuUsActivity.class, screen.getClass());
		View root = screen.getWindow().getDecorView();
		// The logo loads asynchronously. Waiting until it is a BitmapDrawable means the page's
		// data has arrived, so the text checks below are not made too early.
		waitUntil(() -> screen.findViewById(R.id.iv_trade_contact_us).getBackground() instanceof BitmapDrawable);
		assertEquals("维尔达尼亚科技有限公司", text(root, R.id.tv_company_name));
		assertEquals("王明", text(root, R.id.tv_real_name));
		assertEquals("contact@veldania.example", text(root, R.id.tv_email));
		assertEquals("010-62345678", text(root, R.id.tv_phone));

		screen.findViewById(R.id.rl_phone).performClick();
		assertCallOffered("010-62345678");
		screen.findViewById(R.id.rl_address).performClick();
		assertMapShows("北京市海淀区中关村大街1号", "39.9834", "116.3162");
	}

	@Test
	public void branchOfficesOpenFromContactUs() throws Exception {
		Activity contact = openFromMenu(R.string.trade_menu_contact_us);
		// The branch section must be visible for the click below to be a user's path.
		assertTrue(contact.findViewById(R.id.ll_trade_contact_us_branch).isShown());
		contact.findViewById(R.id.rl_trade_contacu_us_branch).performClick();
		Activity screen = start(nextStarted());
		assertEquals(TradeBranchActivity.class, screen.getClass());
		ListView list = loadedList(screen);
		View first = list.getChildAt(0);
		View second = list.getChildAt(1);
		assertEquals("维尔达尼亚上海分公司", text(first, R.id.tv_trade_branch_company_name));
		// Only the first branch row shows a logo, and the second hides it with GONE rather than
		// INVISIBLE.
		assertTrue(first.findViewById(R.id.iv_branch_adapter_company_logo).getVisibility() == View.VISIBLE);
		assertTrue(second.findViewById(R.id.iv_branch_adapter_company_logo).getVisibility() == View.GONE);

		second.findViewById(R.id.ll_trade_branch_adapter_phone).performClick();
		assertCallOffered("020-38882345");
		second.findViewById(R.id.ll_trade_branch_adapter_address).performClick();
		assertMapShows("广州市天河区天河路208号", "23.1372", "113.3245");
	}

	@Test
	public void oneTouchCallOffersToCallATappedBranch() throws Exception {
		Activity screen = openFromMenu(R.string.trade_menu_one_touch_call);
		ListView list = loadedList(screen);
		// text2 is the row's second line, which on this screen holds the phone number.
		assertEquals("021-58881234", text(list.getChildAt(0), android.R.id.text2));
		list.performItemClick(null, 0, 0);
		assertCallOffered("021-58881234");
	}

	@Test
	public void mapNavigationOpensTheMapOfATappedBranch() throws Exception {
		Activity screen = openFromMenu(R.string.trade_map_navi);
		ListView list = loadedList(screen);
		// On this screen the second line holds the address. Clicking the same row, position 1,
		// must open the map for that address.
		assertEquals("广州市天河区天河路208号", text(list.getChildAt(1), android.R.id.text2));
		list.performItemClick(null, 1, 1);
		assertMapShows("广州市天河区天河路208号", "23.1372", "113.3245");
	}
}
