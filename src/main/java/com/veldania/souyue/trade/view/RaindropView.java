package com.veldania.souyue.trade.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.veldania.liangx.R;

import java.util.Random;

/**
 * Falling rain (flag 1) or snow (flag 2) over the weather background.
 */
public class RaindropView extends View {

	public int flag = 1;

	private final Paint paint = new Paint();
	private final Random random = new Random();
	private Bitmap snow;
	private float[] xs = new float[0];
	private float[] ys = new float[0];
	private float[] speeds = new float[0];

	public RaindropView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(2);
	}

	public void LoadSnowImage() {
		snow = BitmapFactory.decodeResource(getResources(), R.drawable.trade_card_wt_snow_3qi);
	}

	/** Scatters count drops or flakes over the given width. */
	public void SetView(int count, int width) {
		xs = new float[count];
		ys = new float[count];
		speeds = new float[count];
		for (int i = 0; i < count; i++) {
			xs[i] = random.nextInt(Math.max(width, 1));
			ys[i] = random.nextInt(1000);
			speeds[i] = 4 + random.nextInt(8);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int height = Math.max(getHeight(), 1);
		for (int i = 0; i < xs.length; i++) {
			ys[i] = (ys[i] + speeds[i] / flag) % height;
			if (flag == 2 && snow != null) {
				canvas.drawBitmap(snow, xs[i], ys[i], paint);
			} else {
				canvas.drawLine(xs[i], ys[i], xs[i], ys[i] + 12, paint);
			}
		}
		postInvalidateDelayed(40);
	}
}
