/*
 * Fills RulerSettingActivity's hooks for step length on a horizontal ruler. The value is stored as
 * text under the per-user KEY, the same key PedometerSettings.getStepLength reads and divides by
 * 100. The first setup then continues to the calibration screen.
 */
package com.veldania.souyue.trade.pedometer.activity;

import com.veldania.souyue.trade.pedometer.utils.PedUtils;
import com.veldania.souyue.trade.pedometer.view.HorizontalRuler_Step;
import com.veldania.souyue.trade.pedometer.view.RulerView;
import com.veldania.souyue.trade.util.TradeSharedPreferences;

/**
 * The step-length setting, in centimetres, kept as text; the first setup goes on to the
 * calibration.
 */
public class StepSettingActivity2 extends RulerSettingActivity {

	private static final String KEY = "trade_ped_step2";

	@Override
	String name() {
		return "步长";
	}

	@Override
	String unit() {
		return "cm";
	}

	@Override
	RulerView createRuler() {
		return new HorizontalRuler_Step(this, null);
	}

	@Override
	int read() {
		// The stored text must be a whole number such as "70". The default is INIT_NUM turned into
		// text, so the same parse also covers a user with nothing saved.
		return Integer.parseInt(TradeSharedPreferences.getInstance().getString(PedUtils.getPerenceWithUserName(KEY), HorizontalRuler_Step.INIT_NUM + ""));
	}

	@Override
	void save(int value) {
		TradeSharedPreferences.getInstance().putString(PedUtils.getPerenceWithUserName(KEY), value + "");
	}

	@Override
	Class<?> next() {
		return SettingStepParamsActivity.class;
	}
}
