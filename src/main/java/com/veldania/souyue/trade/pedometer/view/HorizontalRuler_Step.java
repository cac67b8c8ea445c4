package com.veldania.souyue.trade.pedometer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The step-length ruler, in centimetres.
 */
public class HorizontalRuler_Step extends View {

	/** The step length until one is set. */
	public static final int INIT_NUM = 70;

	public HorizontalRuler_Step(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
