package com.veldania.souyue.trade.pedometer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The step statistics chart.
 */
public class DataView extends View {

	/** The span a chart covers. */
	public enum StepType {
		day, week, month, year
	}

	public DataView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
