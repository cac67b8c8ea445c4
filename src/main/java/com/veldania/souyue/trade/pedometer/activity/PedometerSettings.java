package com.veldania.souyue.trade.pedometer.activity;

import com.veldania.souyue.trade.pedometer.utils.PedUtils;
import com.veldania.souyue.trade.pedometer.view.HorizontalRuler;
import com.veldania.souyue.trade.pedometer.view.HorizontalRuler_Step;
import com.veldania.souyue.trade.util.TradeSharedPreferences;

/**
 * The counting settings from the user's profile (step length kept in centimetres, handed out in
 * metres; body weight in kilograms), and whether the counting service runs.
 */
public class PedometerSettings {

	private final TradeSharedPreferences settings;

	public PedometerSettings(TradeSharedPreferences settings) {
		this.settings = settings;
	}

	public float getStepLength() {
		try {
			// Stored as text in centimetres and returned in metres; for example, "70" gives 0.7.
			return Float.parseFloat(settings.getString(PedUtils.getPerenceWithUserName("trade_ped_step2"),
					HorizontalRuler_Step.INIT_NUM + "")) / 100;
		} catch (NumberFormatException e) {
			// Text that will not parse falls back to the default length, 70 / 100 = 0.7 m.
			return HorizontalRuler_Step.INIT_NUM / 100f;
		}
	}

	public float getBodyWeight() {
		// Stored as an int in kilograms, 60 until set, and widened to float.
		return settings.getInt(PedUtils.getPerenceWithUserName("trade_ped_weight"), HorizontalRuler.INIT_NUM);
	}

	/** Whether the service renews its wake lock when the screen goes off. */
	public boolean wakeAggressively() {
		// A single key for all users, not prefixed by the user name.
		return settings.getBoolean("ped_wake_aggressively", false);
	}

	public void clearServiceRunning() {
		// Marks the service as stopped and sets the last-seen time to 0.
		saveServiceRunningWithNullTimestamp(false);
	}

	public void saveServiceRunningWithTimestamp(boolean running) {
		settings.putBoolean("ped_service_running", running);
		// Records the current time as the moment the service was last seen.
		settings.putLong("ped_last_seen", System.currentTimeMillis());
	}

	public void saveServiceRunningWithNullTimestamp(boolean running) {
		settings.putBoolean("ped_service_running", running);
		settings.putLong("ped_last_seen", 0);
	}
}
