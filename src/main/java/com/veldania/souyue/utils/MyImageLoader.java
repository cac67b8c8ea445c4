package com.veldania.souyue.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.veldania.souyue.MainApplication;

/**
 * The app's image loader, set up on first use, and its display options.
 */
public class MyImageLoader {

	public static ImageLoader imageLoader = ImageLoader.getInstance();
	/** Round pictures, such as avatars. */
	public static DisplayImageOptions Circleoptions = new DisplayImageOptions.Builder().cacheInMemory(true)
			.displayer(new RoundedBitmapDisplayer(1000)).build();

	static {
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(MainApplication.getInstance()));
		}
	}
}
