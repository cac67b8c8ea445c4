package com.veldania.souyue.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Picture files: reading them scaled down, writing them as JPEG.
 */
public class ImageUtil {

	public static File getDiskCacheDir(Context context, String name) {
		File dir = new File(context.getCacheDir(), name);
		dir.mkdirs();
		return dir;
	}

	/** The file's name without its folder and extension. */
	public static String getFileName(String path) {
		String name = new File(path).getName();
		int dot = name.lastIndexOf('.');
		return dot > 0 ? name.substring(0, dot) : name;
	}

	/** The picture read at most about 200 pixels wide, for a thumbnail. */
	public static Bitmap extractThumbNail(String path) {
		return decode(path, 200 * 200);
	}

	public static Bitmap zoomImg(Bitmap bm, int width, int height) {
		if (width <= 0 || height <= 0) {
			return bm;
		}
		return Bitmap.createScaledBitmap(bm, width, height, true);
	}

	/** The picture read at the largest power-of-two reduction that keeps it within maxPixels. */
	public static Bitmap getSmallBitmap(String path, int maxPixels) {
		return decode(path, maxPixels);
	}

	private static Bitmap decode(String path, int maxPixels) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while ((long) options.outWidth * options.outHeight / ((long) sample * sample) > maxPixels) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/** Writes the picture as a JPEG into dir and answers its path. */
	public static String saveBitmap(Context context, Bitmap bitmap, File dir, String fileName) {
		File file = new File(dir, fileName);
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file.getAbsolutePath();
	}

	/**
	 * The bitmap with its corners rounded to the radius; the source is recycled when asked.
	 */
	public static Bitmap getRoundCornerRect(Bitmap bitmap, int radius, boolean recycle) {
		Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		if (recycle) {
			bitmap.recycle();
		}
		return out;
	}
}
