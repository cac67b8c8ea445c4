/*
 * Keeps a whole-number value within min and max. Dragging changes it by one for every GAP pixels
 * moved, and each change redraws the view and reports to the listener. onDraw lays the ticks out
 * around the middle line based on the current value. Subclasses fix the orientation, range and
 * starting value through the package constructor.
 */
package com.veldania.souyue.trade.pedometer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ruler that the user drags to pick a whole number between min and max: a tick every unit, a
 * longer one with its number every ten, the value under the middle line.
 */
public class RulerView extends View {

	public interface OnValueChangeListener {
		void onValueChange(int value);
	}

	private static final int GAP = 16;

	private final boolean vertical;
	private final int min;
	private final int max;
	private int value;
	private float last;
	private OnValueChangeListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	RulerView(Context context, AttributeSet attrs, boolean vertical, int min, int max, int value) {
		super(context, attrs);
		this.vertical = vertical;
		this.min = min;
		this.max = max;
		this.value = value;
		paint.setTextSize(24);
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		// Clamping example: with min 30 and max 150, setValue(200) stores 150 and the listener
		// receives 150. The listener is called even when the value has not changed.
		this.value = Math.max(min, Math.min(max, value));
		invalidate();
		if (listener != null) {
			listener.onValueChange(this.value);
		}
	}

	public void setOnValueChangeListener(OnValueChangeListener listener) {
		this.listener = listener;
	}

	/** Dragging towards the start of the ruler brings higher numbers under the line. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float at = vertical ? event.getY() : event.getX();
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			// Worked example: with last at 100 and the finger at 60, 40/16 truncates to 2, so the
			// value rises by 2 and last becomes 68. The leftover 8 px carries into the next move.
			// A move of 10 px gives 0 units and changes nothing yet.
			int units = (int) ((last - at) / GAP);
			if (units != 0) {
				setValue(value + units);
				last -= units * GAP;
			}
		} else {
			// A down or any other non-move action only resets the reference point, so each new
			// drag counts from where the finger lands.
			last = at;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float middle = (vertical ? getHeight() : getWidth()) / 2f;
		int across = vertical ? getWidth() : getHeight();
		paint.setColor(Color.DKGRAY);
		// Only values within half the view plus one tick on either side are drawn, cut off at min
		// and max. For example, a width of 320 gives a middle of 160 and 10+1 ticks on each side.
		for (int v = Math.max(min, value - (int) (middle / GAP) - 1); v <= Math.min(max, value + (int) (middle / GAP) + 1); v++) {
			float at = middle + (v - value) * GAP;
			float length = across * (v % 10 == 0 ? 0.5f : v % 5 == 0 ? 0.35f : 0.2f);
			if (vertical) {
				canvas.drawLine(0, at, length, at, paint);
			} else {
				canvas.drawLine(at, 0, at, length, paint);
			}
			if (v % 10 == 0) {
				canvas.drawText(String.valueOf(v), vertical ? length + 8 : at - 16, vertical ? at + 8 : length + 28, paint);
			}
		}
		paint.setColor(Color.RED);
		if (vertical) {
			canvas.drawLine(0, middle, across, middle, paint);
		} else {
			canvas.drawLine(middle, 0, middle, across, paint);
		}
	}
}
