/*
 * Fills RulerSettingActivity's hooks for body weight on a horizontal ruler. It uses the per-user
 * "trade_ped_weight" int that PedometerSettings.getBodyWeight also reads, with
 * HorizontalRuler.INIT_NUM as the shared default. The first setup then moves on to the step-length
 * screen.
 */
package com.veldania.souyue.trade.pedometer.activity;

import com.veldania.souyue.trade.pedometer.utils.PedUtils;
import com.veldania.souyue.trade.pedometer.view.HorizontalRuler;
import com.veldania.souyue.trade.pedometer.view.RulerView;
import com.veldania.souyue.trade.util.TradeSharedPreferences;

/**
 * The weight setting, in kilograms; the second screen of the first setup.
 */
public class WeightSettingActivity extends RulerSettingActivity {

	@Override
	String name() {
		return "体重";
	}

	@Override
	String unit() {
		return "kg";
	}

	@Override
	RulerView createRuler() {
		return new HorizontalRuler(this, null);
	}

	@Override
	int read() {
		return TradeSharedPreferences.getInstance().getInt(PedUtils.getPerenceWithUserName("trade_ped_weight"), HorizontalRuler.INIT_NUM);
	}

	@Override
	void save(int value) {
		TradeSharedPreferences.getInstance().putInt(PedUtils.getPerenceWithUserName("trade_ped_weight"), value);
	}

	@Override
	Class<?> next() {
		return StepSettingActivity2.class;
	}
}
