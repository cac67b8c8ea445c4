/*
 * loadImage shows the placeholder, tags the view with the URL and starts a new thread for each
 * call. That thread runs fetch, which downloads into the cache directory when the file is absent
 * and then decodes it; the bitmap is posted back through a main-looper handler. Cache files are
 * named by the URL's hash in hex, so two URLs with the same hash share one file. addImageCache
 * must be called before loading for its own directory to be used; otherwise the context's cache
 * directory is used.
 */
package com.veldania.souyue.ent.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Loads images from their URLs into ImageViews, off the main thread, keeping each downloaded file in
 * a disk cache so that it is fetched once.
 */
public class ImageFetcher {

	private final Context context;
	/** The wanted size in pixels; a larger image is scaled down to it, 0 keeps it whole. */
	private final int size;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private File cacheDir;
	private int loadingImage;

	public ImageFetcher(Context context, int size) {
		this.context = context;
		this.size = size;
	}

	public void addImageCache(FragmentActivity activity, String dir) {
		cacheDir = new File(activity.getCacheDir(), dir);
		cacheDir.mkdirs();
	}

	public void setLoadingImage(int resId) {
		loadingImage = resId;
	}

	public void loadImage(final String url, final ImageView view) {
		view.setImageResource(loadingImage);
		view.setTag(url);
		new Thread() {
			@Override
			public void run() {
				final Bitmap bitmap = fetch(url);
				handler.post(new Runnable() {
					public void run() {
						// The view may have been given another image meanwhile.
						if (bitmap != null && url.equals(view.getTag())) {
							view.setImageBitmap(bitmap);
						}
					}
				});
			}
		}.start();
	}

	private Bitmap fetch(String url) {
		File dir = cacheDir != null ? cacheDir : context.getCacheDir();
		File file = new File(dir, Integer.toHexString(url.hashCode()));
		try {
			if (!file.exists()) {
				// Writing to a ".part" file and renaming it afterwards means a download cut off
				// midway never leaves a file that exists() would accept.
				File part = new File(dir, file.getName() + ".part");
				InputStream in = new URL(url).openStream();
				OutputStream out = new FileOutputStream(part);
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
				out.close();
				in.close();
				part.renameTo(file);
			}
			byte[] bytes = new byte[(int) file.length()];
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			in.readFully(bytes);
			in.close();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
			options.inJustDecodeBounds = false;
			options.inSampleSize = 1;
			// Doubles the sample size while the halved width still reaches size. For width 1000
			// and size 200: 500 ≥ 200 gives 2, 250 ≥ 200 gives 4, 125 stops, so the bitmap is
			// decoded 250 wide.
			while (size > 0 && options.outWidth / (options.inSampleSize * 2) >= size) {
				options.inSampleSize *= 2;
			}
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
		} catch (Exception e) {
			// Any failure in the download, the read or the decode returns null, and the
			// placeholder stays.
			return null;
		}
	}
}
