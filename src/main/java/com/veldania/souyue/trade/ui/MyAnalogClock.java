/*
 * Draws a round clock face with hour, minute and second hands, 120 dp square unless the layout
 * says otherwise. While the view is attached, tick runs once a second. Each run passes the time as
 * "HH:mm" to the host's public setTime(String), found by reflection, and redraws the face.
 * Attaching starts the chain at once; detaching ends it.
 */
package com.veldania.souyue.trade.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * An analog clock face that ticks every second; its host, given by setObject, is told the time as
 * text through its public setTime(String) on every tick.
 */
public class MyAnalogClock extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int size;
	private Object host;
	/**
	 * Guards the tick chain: a tick that runs after detaching finds this false and does not post
	 * again.
	 */
	private boolean attached;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (attached) {
				tellHost();
				invalidate();
				postDelayed(this, 1000);
			}
		}
	};

	public MyAnalogClock(Context context) {
		super(context);
		// 120 dp turned into pixels for this screen's density.
		size = (int) (120 * context.getResources().getDisplayMetrics().density);
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setObject(Object host) {
		this.host = host;
	}

	private void tellHost() {
		if (host == null) {
			return;
		}
		try {
			// getMethod finds only public methods, including inherited ones. A host without
			// setTime(String) throws here, which is printed on every tick.
			Method setTime = host.getClass().getMethod("setTime", String.class);
			setTime.invoke(host, new SimpleDateFormat("HH:mm").format(new Date()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		attached = true;
		// Runs the first tick at once, so the host hears the time without a one-second wait.
		tick.run();
	}

	@Override
	protected void onDetachedFromWindow() {
		attached = false;
		// Removing the posted tick as well as clearing attached means no stale callback runs
		// against this view.
		removeCallbacks(tick);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// resolveSize uses the preferred size unless the parent's spec is exact or smaller.
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The 4-pixel inset keeps the 3-pixel circle stroke inside the view.
		float r = Math.min(cx, cy) - 4;
		paint.setStrokeWidth(3);
		canvas.drawCircle(cx, cy, r, paint);
		Calendar now = Calendar.getInstance();
		int minute = now.get(Calendar.MINUTE);
		// The hour hand moves with the minutes: at 3:30 it sits at (3 + 30/60) × 30 = 105 degrees.
		hand(canvas, cx, cy, r * 0.5f, (now.get(Calendar.HOUR) + minute / 60f) * 30, 6);
		hand(canvas, cx, cy, r * 0.75f, minute * 6, 4);
		hand(canvas, cx, cy, r * 0.9f, now.get(Calendar.SECOND) * 6, 2);
	}

	private void hand(Canvas canvas, float cx, float cy, float length, float degrees, float width) {
		double angle = Math.toRadians(degrees);
		paint.setStrokeWidth(width);
		// The angle is measured clockwise from twelve: sin gives x, and cos is subtracted because
		// screen y grows downward. So 90 degrees points to three.
		canvas.drawLine(cx, cy, cx + (float) (Math.sin(angle) * length), cy - (float) (Math.cos(angle) * length), paint);
	}
}
