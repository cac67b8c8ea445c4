/*
 * Checks how the home screen's location manager handles network fixes. It stores place and
 * coordinates in preferences, fetches weather into card_weather_info, and logs the visit and the
 * client id to the test server. Each test clears the singleton and opens a fresh home, so a new
 * manager listens. Fixes come through simulateFix with province and city as extras. Weather and
 * logs arrive asynchronously, hence waitUntil.
 */
package com.veldania.souyue.trade.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.veldania.souyue.MainApplication;
import com.veldania.souyue.WithServer;
import com.veldania.souyue.activity.NewHomeActivity;
import com.veldania.souyue.module.User;
import com.veldania.souyue.utils.SYSharedPreferences;
import com.veldania.souyue.utils.SYUserManager;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeLocationManagerTest extends WithServer {

	private final SYSharedPreferences prefs = SYSharedPreferences.getInstance();

	private NewHomeActivity home;

	/** The home opens afresh, with a new manager, as when the app starts. */
	@Before
	public void openHome() {
		// Clearing the static instance makes the home create a new manager instead of reusing the
		// one left by an earlier test.
		HomeLocationManager.INSTANCE = null;
		home = Robolectric.buildActivity(NewHomeActivity.class).setup().get();
	}

	/** A network fix, with the province and city that AMap names for it. */
	private static void fix(double lat, double lng, String province, String city) {
		Bundle extras = new Bundle();
		extras.putString("province", province);
		extras.putString("city", city);
		simulateFix(lat, lng, extras);
		// Idling the main looper delivers the fix to the manager's listener before the test goes
		// on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theFirstFixStoresThePlaceAndItsWeatherAndLogsTheVisit() throws Exception {
		SYUserManager.getInstance().setUser(new User(1000, "维尔达尼亚", "维尔达尼亚", "t1", "1", ""));
		shadowOf((TelephonyManager) MainApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		// The server appends to these arrays as it receives requests, so their lengths show how
		// many logs and client registrations arrived.
		JSONArray logs = server.data.getJSONObject("home").getJSONArray("memberLogs");
		JSONArray clients = server.data.getJSONObject("home").getJSONArray("clients");
		fix(45.8, 126.5, "黑龙江省", "哈尔滨市");
		waitUntil(() -> prefs.getString("card_weather_info", "").contains("小雪") && logs.length() == 1 && clients.length() == 1);
		assertEquals("哈尔滨市", prefs.getString("KEY_CITY", null));
		assertEquals("黑龙江省", prefs.getString("KEY_PROVINCE", null));
		// Latitude and longitude are stored as strings, so 45.8 reads back as "45.8".
		assertEquals("45.8", prefs.getString("KEY_LAT", null));
		assertEquals("126.5", prefs.getString("KEY_LNG", null));
		assertEquals("{\"userid\":\"1000\",\"logType\":\"5\"}", logs.getJSONObject(0).toString());
		assertEquals("{\"clientId\":\"860000000000001\",\"userid\":\"1000\"}", clients.getJSONObject(0).toString());

		// one fix is all: the next is not heard
		fix(39.9, 116.4, "北京市", "北京市");
		assertEquals("哈尔滨市", prefs.getString("KEY_CITY", null));
	}

	@Test
	public void withoutAProvinceTheCityStandsForIt() {
		// With an empty province, the city is stored as the province.
		fix(34.7, 113.6, "", "郑州市");
		waitUntil(() -> prefs.getString("card_weather_info", "").contains("霾"));
		assertEquals("郑州市", prefs.getString("KEY_PROVINCE", null));
	}

	@Test
	public void aFixWithoutACityGetsTheWeatherOfBeijing() {
		// With a null city, the province is still stored, but the weather is fetched for Beijing.
		fix(40.0, 116.0, "河北省", null);
		waitUntil(() -> prefs.getString("card_weather_info", "").contains("多云转晴"));
		assertEquals("河北省", prefs.getString("KEY_PROVINCE", null));
	}

	@Test
	public void aHomeOpenedAgainStillGetsTheWeather() {
		// INSTANCE is not cleared before the second home opens, so the second home must still
		// receive the fix and load the weather.
		home.finish();
		Robolectric.buildActivity(NewHomeActivity.class).setup();
		fix(34.7, 113.6, "河南省", "郑州市");
		waitUntil(() -> prefs.getString("card_weather_info", "").contains("霾"));
	}
}
