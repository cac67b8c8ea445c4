package com.veldania.souyue.trade.pedometer.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The height ruler, in centimetres.
 */
public class VerticalRuler extends RulerView {

	/** The preference (after the user name) that keeps the height. */
	public static final String TRADE_PED_HEIGHT = "trade_ped_height";
	/** The height until one is set. */
	public static final int INIT_NUM = 170;

	public VerticalRuler(Context context, AttributeSet attrs) {
		// INIT_NUM, 170, lies between the 100 and 230 passed along with it.
		super(context, attrs, true, 100, 230, INIT_NUM);
	}
}
