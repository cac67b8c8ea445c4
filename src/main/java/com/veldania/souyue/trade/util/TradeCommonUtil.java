package com.veldania.souyue.trade.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.veldania.souyue.trade.model.SoDuKuItem;

public class TradeCommonUtil {

	/**
	 * A copy of the picture with its corners rounded to the radius, in pixels.
	 */
	public static Bitmap GetRoundedCornerBitmap(Bitmap bitmap, int radius) {
		Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return out;
	}

	/**
	 * True when the tile's page is to be asked for in its encrypted form (encrypt "1").
	 */
	public static boolean judgeEncryrpt(SoDuKuItem item) {
		return "1".equals(item.encrypt);
	}

	/**
	 * True on a low-resolution screen, at most 480 pixels wide.
	 */
	public static boolean isSmallView(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels <= 480;
	}
}
