/*
 * Checks LoginBusiness against the test server's first login user. Before each test that user's
 * token is set to t1, so calls signed with t1 reach this record. subscribeSrp sends the
 * keyword|srpId pairs stored in SYSharedPreferences, and the server records them in the user's
 * srps array. msgLoginSuccess starts HyzgBindService, which the test runs itself before it checks
 * the user's hyzg field.
 */
package com.veldania.souyue.trade.business;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.veldania.souyue.WithServer;
import com.veldania.souyue.module.User;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.service.HyzgBindService;
import com.veldania.souyue.utils.SYSharedPreferences;
import com.veldania.souyue.utils.SYUserManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginBusinessTest extends WithServer {

	private JSONObject user;

	@Before
	public void signedIn() throws Exception {
		user = server.data.getJSONObject("login").getJSONArray("users").getJSONObject(0).put("token", "t1");
	}

	@Test
	public void subscribesTheStoredPairsAndThePlatformsForARegisteredUser() throws Exception {
		SYUserManager.getInstance().setUser(new User(1000, "维尔达尼亚", "维尔达尼亚", "t1", "0", ""));
		// The stored string splits into pairs on ';' and '|'. The test expects only a|1 and b|2 to
		// arrive, so c, which has no srpId, and d|4|x, which has a third part, are dropped.
		SYSharedPreferences.getInstance().putString("subscribeSrp", "a|1;b|2;c;d|4|x");
		LoginBusiness.getInstance().subscribeSrp(new Http(null));
		waitUntil(() -> user.optJSONArray("srps").length() == 2);
		JSONArray srps = user.getJSONArray("srps");
		assertEquals("a", srps.getJSONObject(0).getString("keyword"));
		assertEquals("2", srps.getJSONObject(1).getString("srpId"));

		// user type "1": the platform's own pair is sent even when nothing is stored
		SYUserManager.getInstance().setUser(new User(1000, "维尔达尼亚", "维尔达尼亚", "t1", "1", ""));
		SYSharedPreferences.getInstance().putString("subscribeSrp", "");
		LoginBusiness.getInstance().subscribeSrp(new Http(null));
		// srps still refers to the array read above, so this check relies on the platform's pair
		// being appended to that same array as its third entry.
		waitUntil(() -> user.optJSONArray("srps").length() == 3);
		assertEquals(TradeUrlConfig.SRP_ID, srps.getJSONObject(2).getString("srpId"));
	}

	@Test
	public void aMessagingLoginBindsTheUserToTheIndustrySite() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LoginBusiness.getInstance().msgLoginSuccess(activity, null, null, true, "t1", "1000");
		Intent bind = shadowOf(activity).getNextStartedService();
		assertEquals(HyzgBindService.class.getName(), bind.getComponent().getClassName());
		// Started services do not run on their own here, so the bind service is created and given
		// one start command.
		Robolectric.buildService(HyzgBindService.class, bind).create().startCommand(0, 1);
		waitUntil(() -> "login".equals(user.optString("hyzg")));
	}
}
