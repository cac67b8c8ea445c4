/*
 * Drives LoginActivity under Robolectric against a fresh replacement server. Each test opens the
 * home activity, asks for a login through one entry point, then launches LoginActivity from the
 * intent that entry point started. signIn types a name, taps the button and runs the main looper
 * until the activity finishes. The checks then cover the stored user, the server's data, the
 * broadcasts sent, the result code and the page opened next, which all depend on the entry point.
 */
package com.veldania.souyue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.veldania.liangx.R;
import com.veldania.souyue.WithServer;
import com.veldania.souyue.im.ac.MultipleActivity;
import com.veldania.souyue.module.User;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.util.IntentHelper;
import com.veldania.souyue.trade.util.LocalBroadCastUtil;
import com.veldania.souyue.uikit.LoginAlert;
import com.veldania.souyue.utils.IntentUtil;
import com.veldania.souyue.utils.SYSharedPreferences;
import com.veldania.souyue.utils.SYUserManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends WithServer {

	/**
	 * Built fresh before each test; the login intent that open() launches is the one this activity
	 * starts.
	 */
	private NewHomeActivity home;

	@Before
	public void openHome() {
		home = Robolectric.buildActivity(NewHomeActivity.class).setup().get();
	}

	private LoginActivity open() {
		// getNextStartedActivity removes the intent it returns, so call this once per login
		// request and only after the step that asks for login.
		return Robolectric.buildActivity(LoginActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	private static LoginActivity signIn(LoginActivity login, String name) {
		((EditText) login.findViewById(R.id.login_name)).setText(name);
		login.findViewById(R.id.login_btn).performClick();
		// The login reply arrives asynchronously, and the tests expect the stored user and the
		// next page to be in place once the activity is finishing.
		waitUntil(login::isFinishing);
		return login;
	}

	private static List<String> broadcasts() {
		List<String> actions = new ArrayList<String>();
		// These are only the broadcasts the shadow application recorded; local broadcasts need a
		// receiver instead, as in aLoginOnlyRequestReturnsAndTellsTheNewsHome.
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			actions.add(intent.getAction());
		}
		return actions;
	}

	@Test
	public void signsInFromTheHomeMenuAndOpensTheMessagingHome() throws Exception {
		home.menu.toggle();
		// With the side menu open and no user stored, the first item is expected to start the
		// login page.
		shadowOf((ListView) home.findViewById(R.id.home_menu_list)).performItemClick(0);
		LoginActivity login = signIn(open(), "李雷");

		User user = SYUserManager.getInstance().getUser();
		assertEquals("李雷", user.userName());
		assertEquals(1001, user.userId());
		// The users array holds one seeded user, as refusesAnEmptyName shows with its length of 1,
		// so the newly registered user is appended at index 1.
		JSONObject registered = server.data.getJSONObject("login").getJSONArray("users").getJSONObject(1);
		assertEquals("李雷", registered.getString("userName"));
		assertEquals(registered.getString("token"), user.token());
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(MultipleActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("iFragment", next.getStringExtra("fragmentType"));
		// a user of type "1" is subscribed to the enterprise's own SRP
		waitUntil(() -> registered.optJSONArray("srps").length() == 1);
		assertEquals(TradeUrlConfig.SRP_ID, registered.getJSONArray("srps").getJSONObject(0).getString("srpId"));
	}

	@Test
	public void refusesAnEmptyName() throws Exception {
		IntentUtil.gotoLogin(home);
		LoginActivity login = open();
		((EditText) login.findViewById(R.id.login_name)).setText("  ");
		login.findViewById(R.id.login_btn).performClick();

		// Two spaces count as no name: the page shows a toast, stays open, and the server's user
		// count stays at the seeded 1, so no login request was made.
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertEquals(1, server.data.getJSONObject("login").getJSONArray("users").length());
	}

	@Test
	public void showsTheThirdPartyButtonsItsSettingsAllowAndOpensTheRegisterPage() {
		// With qqlogin on, only the QQ button shows among the third-party buttons; with it off,
		// the third-party label is hidden too.
		SYSharedPreferences.getInstance().putBoolean("qqlogin", true);
		IntentUtil.gotoLogin(home);
		LoginActivity login = open();
		assertEquals(View.GONE, login.findViewById(R.id.login_sina).getVisibility());
		assertEquals(View.VISIBLE, login.findViewById(R.id.login_qq).getVisibility());
		assertEquals(View.GONE, login.findViewById(R.id.login_hangye).getVisibility());
		assertEquals(View.VISIBLE, login.findViewById(R.id.txt_user_thirdlogin).getVisibility());

		SYSharedPreferences.getInstance().putBoolean("qqlogin", false);
		IntentUtil.gotoLogin(home);
		login = open();
		assertEquals(View.GONE, login.findViewById(R.id.txt_user_thirdlogin).getVisibility());
		login.findViewById(R.id.login_register).performClick();
		Intent web = shadowOf(login).getNextStartedActivity();
		assertEquals(WebSrcViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("https://register.example/GeneralRegister/index", web.getStringExtra("sourceUrl"));
	}

	@Test
	public void aLoginOnlyRequestReturnsAndTellsTheNewsHome() {
		// LocalBroadcastManager delivers inside the process without going through the shadow
		// application's broadcast list, so a registered receiver collects these actions.
		List<String> local = new ArrayList<String>();
		LocalBroadcastManager.getInstance(home).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				local.add(intent.getAction());
			}
		}, new IntentFilter(LocalBroadCastUtil.ACTION_LOGIN_TO_NEWS_HOME));
		IntentHelper.gotoLoginFromInterestSet(home);
		LoginActivity login = signIn(open(), "韩梅梅");

		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertTrue(broadcasts().contains("subscribeState"));
		assertEquals(1, local.size());
		// A login-only request returns RESULT_OK to its caller and starts no page of its own.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void anSrpPageIsToldOfTheSubscription() {
		IntentUtil.gotoLogin(home, SRPActivity.SRP_ACTIVITY);
		LoginActivity login = signIn(open(), "韩梅梅");

		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		// When the request comes from an SRP page, a subscribe broadcast is sent along with the
		// result.
		assertTrue(broadcasts().contains("com.veldania.souyue.subScribe"));
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void theShopAlertSignsInThenOpensTheShopOrItsDownloadPage() {
		new LoginAlert(home, (dialog, which) -> {}, R.string.login_third, R.string.login_title, "shop", "com.veldania.shop.MAIN").show();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the button click posted to the main looper before the login page is
		// opened.
		shadowOf(Looper.getMainLooper()).idle();
		LoginActivity login = signIn(open(), "韩梅梅");
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(WebSrcViewActivity.class.getName(), next.getComponent().getClassName());
		// Nothing installed handles the shop action yet, so after login the shop's download page
		// opens in the web view.
		assertEquals(TradeUrlConfig.SHOP_DOWNLOAD_URL, next.getStringExtra("sourceUrl"));

		ResolveInfo shop = new ResolveInfo();
		shop.activityInfo = new ActivityInfo();
		shop.activityInfo.packageName = "com.veldania.shop";
		shop.activityInfo.name = "Shop";
		// Registering a handler for the action makes it resolvable, so the same login flow now
		// starts the shop action itself.
		shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent("com.veldania.shop.MAIN"), shop);
		IntentUtil.gotoLogin(home, "shop", "com.veldania.shop.MAIN", null, null);
		login = signIn(open(), "韩梅梅");
		assertEquals("com.veldania.shop.MAIN", shadowOf(login).getNextStartedActivity().getAction());
	}
}
