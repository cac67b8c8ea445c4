package com.veldania.souyue.trade.pedometer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.veldania.souyue.trade.pedometer.utils.PedUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The step statistics chart: a bar of steps at each mark of the span's axis (PedUtils' texts),
 * oldest first, against PedUtils' step axis. Its description reads the marks and their steps.
 */
public class DataView extends View {

	/** The span a chart covers. */
	public enum StepType {
		day, week, month, year
	}

	private static final int LEFT = 64;
	private static final int BOTTOM = 40;

	private List<Integer> steps = new ArrayList<Integer>();
	private List<String> xTexts = new ArrayList<String>();
	private List<String> yTexts = new ArrayList<String>();
	private int top = 20;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public DataView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(20);
	}

	/** The steps at each mark of the span, oldest first. */
	public void setData(StepType type, List<Integer> steps) {
		this.steps = steps;
		xTexts = PedUtils.getXaxisText(type);
		yTexts = PedUtils.getYaxisText(steps);
		int max = PedUtils.getMaxInteger(steps);
		// Bars are scaled against top: 20 when the highest is 20 or less, otherwise PedUtils'
		// rounded-up maximum.
		top = max <= 20 ? 20 : PedUtils.getUpperInteger(max);
		StringBuilder description = new StringBuilder();
		// Only marks that have steps are described, and only steps that have marks.
		for (int i = 0; i < xTexts.size() && i < steps.size(); i++) {
			description.append(i == 0 ? "" : "，").append(xTexts.get(i)).append(" ").append(steps.get(i)).append("步");
		}
		setContentDescription(description);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The plot starts 16px from the top and leaves BOTTOM px below it for the axis texts.
		float height = getHeight() - BOTTOM - 16;
		// The marks are spread evenly between LEFT and a 24px right margin. For example, a width
		// of 664 with 7 marks gives (664 - 64 - 24) / 6 = 96px between marks. A single mark sits
		// at LEFT.
		float step = xTexts.size() > 1 ? (getWidth() - LEFT - 24f) / (xTexts.size() - 1) : 0;
		paint.setColor(Color.GRAY);
		for (int i = 0; i < yTexts.size(); i++) {
			// The y texts rise from the bottom. The i-th text sits at (i + 1) / n of the height,
			// so the last one is at the top.
			float y = 16 + height - height * (i + 1) / yTexts.size();
			canvas.drawText(yTexts.get(i), 4, y + 8, paint);
			canvas.drawLine(LEFT, y, getWidth(), y, paint);
		}
		for (int i = 0; i < xTexts.size(); i++) {
			canvas.drawText(xTexts.get(i), LEFT + i * step - 16, getHeight() - 12, paint);
		}
		paint.setColor(Color.rgb(0, 158, 224));
		for (int i = 0; i < steps.size() && i < xTexts.size(); i++) {
			float x = LEFT + i * step;
			// Steps above top are cut off at the top line.
			canvas.drawRect(x - 8, 16 + height - height * Math.min(steps.get(i), top) / top, x + 8, 16 + height, paint);
		}
	}
}
