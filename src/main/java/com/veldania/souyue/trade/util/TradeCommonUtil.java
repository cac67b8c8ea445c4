package com.veldania.souyue.trade.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.veldania.souyue.trade.model.SoDuKuItem;
import com.veldania.souyue.utils.ImageUtil;

public class TradeCommonUtil {

	/**
	 * A copy of the picture with its corners rounded to the radius, in pixels.
	 */
	public static Bitmap GetRoundedCornerBitmap(Bitmap bitmap, int radius) {
		return ImageUtil.getRoundCornerRect(bitmap, radius, false);
	}

	/**
	 * True when the tile's page is to be asked for in its encrypted form (encrypt "1").
	 */
	public static boolean judgeEncryrpt(SoDuKuItem item) {
		// Only the exact text "1" counts; a null encrypt gives false.
		return "1".equals(item.encrypt);
	}

	/**
	 * True on a low-resolution screen, at most 480 pixels wide.
	 */
	public static boolean isSmallView(Context context) {
		// 480 itself counts as small.
		return context.getResources().getDisplayMetrics().widthPixels <= 480;
	}
}
