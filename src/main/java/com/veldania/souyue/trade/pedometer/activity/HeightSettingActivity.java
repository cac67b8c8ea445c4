/*
 * Supplies RulerSettingActivity with the height screen's label, unit and vertical ruler, plus the
 * per-user height preference it reads and writes. Because read and save use the same per-user key,
 * the screen reopens at the last saved height. The next screen is the weight setting.
 */
package com.veldania.souyue.trade.pedometer.activity;

import android.app.Activity;

import com.veldania.souyue.trade.pedometer.utils.PedUtils;
import com.veldania.souyue.trade.pedometer.view.RulerView;
import com.veldania.souyue.trade.pedometer.view.VerticalRuler;
import com.veldania.souyue.trade.util.TradeSharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * The height setting, the first screen of the pedometer's first setup.
 */
public class HeightSettingActivity extends RulerSettingActivity {

	/** The first-setup screens still open; the setup's last screen finishes them. */
	public static List<Activity> activityStack = new ArrayList<Activity>();

	@Override
	String name() {
		return "身高";
	}

	@Override
	String unit() {
		return "cm";
	}

	@Override
	RulerView createRuler() {
		return new VerticalRuler(this, null);
	}

	@Override
	int read() {
		// With no saved height this yields VerticalRuler.INIT_NUM. RulerView.setValue then clamps
		// whatever comes back to the ruler's range before it is shown.
		return TradeSharedPreferences.getInstance().getInt(PedUtils.getPerenceWithUserName(VerticalRuler.TRADE_PED_HEIGHT), VerticalRuler.INIT_NUM);
	}

	@Override
	void save(int value) {
		TradeSharedPreferences.getInstance().putInt(PedUtils.getPerenceWithUserName(VerticalRuler.TRADE_PED_HEIGHT), value);
	}

	@Override
	Class<?> next() {
		return WeightSettingActivity.class;
	}
}
