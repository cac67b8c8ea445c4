package com.veldania.souyue.im.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.veldania.liangx.R;

public class PhotoUtils {
	
	
	private static ImageLoader imageLoader = ImageLoader.getInstance();
	private static DisplayImageOptions defaultDisplayImageOptions; //默认图片显示类型
	private static DisplayImageOptions coverDisplayImageOptions; //封面图片显示类型
	private static DisplayImageOptions sliderDisplayImageOptions; //轮显图片显示类型
	private static int defaultZoomSize, sliderZoomSize; //缓存的显示类型所用的圆角半径
	

    public static ImageLoader getImageLoader() {
        return imageLoader;
    }

    /** 初始化默认显示类型 */
	private static DisplayImageOptions getDefaultDisplayImageOptions(int zoomSize){
		// Cached, and built again when a call asks for another corner radius.
		if(defaultDisplayImageOptions == null || defaultZoomSize != zoomSize){
			defaultZoomSize = zoomSize;
			DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.cacheOnDisk(true)
			.cacheInMemory(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.showImageForEmptyUri(R.drawable.news_default_img_c)
			.showImageOnFail(R.drawable.news_default_img_c)
			.showImageOnLoading(R.drawable.news_default_img_c)
			.displayer(new RoundedBitmapDisplayer(zoomSize));
			
			builder.considerExifParams(true);
			defaultDisplayImageOptions = builder.build();
		}
		return defaultDisplayImageOptions;
	}
	
	/** 初始化封面显示类型 */
	private static DisplayImageOptions getCoverDisplayImageOptions(){
		
		if(coverDisplayImageOptions == null){
			
			// Sets no placeholder images and no memory cache, unlike the other option sets.
			DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
			builder.cacheOnDisk(true);
			builder.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
			builder.bitmapConfig(Bitmap.Config.RGB_565);
			builder.considerExifParams(true);
			coverDisplayImageOptions = builder.build();
		}
		return coverDisplayImageOptions;
	}

	/** 初始化轮播显示类型 */
	private static DisplayImageOptions getSliderDisplayImageOptions(int zoomSize){
		
		// Cached like the default options, per corner radius.
		if(sliderDisplayImageOptions == null || sliderZoomSize != zoomSize){
			sliderZoomSize = zoomSize;
			
			DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
			builder.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
			builder.cacheOnDisk(true);
			builder.bitmapConfig(Bitmap.Config.RGB_565);
			builder.considerExifParams(true);
			builder.showImageForEmptyUri(R.drawable.news_default_img_c)
			.showImageOnFail(R.drawable.news_default_img_c)
			.showImageOnLoading(R.drawable.news_default_img_c)
			
			//圆角
			.displayer(new RoundedBitmapDisplayer(zoomSize));
			sliderDisplayImageOptions = builder.build();
		}
		return sliderDisplayImageOptions;
	}
	
	/**
	 * 获得本地缩率图
	 * @param path: 图片路径
	 * @param targetSize:期望图片压缩的目标尺寸
	 */
	public static void getLocalImage(String path ,ImageSize targetSize,SimpleImageLoadingListener listener){
		try {
			// An OutOfMemoryError is caught and logged, and the listener may then never be called.
			imageLoader.loadImage(path,targetSize,getCoverDisplayImageOptions() , listener);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.out.println("getLocalImage  oom exception");
		}
		
	}

	/**
	 * 显示资讯图片
	 * @param uriType: 地址类型
	 * @param imgUrl : 地址
	 * @param imageView : 显示图片的控件
	 */
	public static void showCard(UriType uriType, String imgUrl,
			ImageView imageView) {
		try {
			// Radius 0 with no explicit options means the default options with radius 0.
			showCard(uriType,imgUrl,imageView,0, null,null);
		} catch (OutOfMemoryError e) {
			System.out.println("oom exception");
		}
	}

	/**
	 * 显示图片
	 * @param uriType: 地址类型
	 * @param imgUrl : 地址
	 * @param imageView : 显示图片的控件
	 * @param displayOptions : 显示方式
	 * @param zoomSize : 圆角半径
	 */
	public static void showCard(UriType uriType, String imgUrl,
			ImageView imageView, DisplayImageOptions displayOptions,
			int zoomSize) {
		showCard(uriType,imgUrl,imageView,zoomSize, displayOptions,null);
	}
	
	/**
	 * 显示图片
	 * @param uriType: 地址类型
	 * @param imgUrl : 地址
	 * @param imageView : 显示图片的控件
	 * @param zoomSize : 圆角半径
	 */
	public static void showCard(UriType uriType, String imgUrl,
			ImageView imageView,int zoomSize){
		showCard(uriType,imgUrl,imageView,zoomSize, null,null);
	}
	
	
	/**
	 * 显示图片
	 * @param uriType: 地址类型
	 * @param imgUrl : 地址
	 * @param iv : 显示图片的控件
	 * @param zoomSize :圆角半径
	 * @param displayOptions :显示方式
	 * @param listener :监听器
	 */
	public static void showCard(UriType uriType, String imgUrl,
			ImageView iv,int zoomSize, DisplayImageOptions displayOptions,
			ImageLoadingListener listener) {

		try {
			if (displayOptions == null) {
				displayOptions = getDefaultDisplayImageOptions(zoomSize);
			}
			
			imageLoader.displayImage(uriType.toString() + imgUrl, iv,
					displayOptions, listener);
		} catch (OutOfMemoryError e) {
		}

	}
	
	/** 地址类型 */
	public enum UriType {
		/**
		 * The HTTP-style constants map to an empty prefix because their URLs already hold their
		 * own scheme.
		 */
		HTTHPS(""), HTTP(""), FILE("file://"), DRAWABLE("drawable://"), ASSETS(
				"assets://");
		
		private final String value;

		UriType(String value) {
			this.value = value;
		}

		public String toString() {
			return value;
		}
	}
}
