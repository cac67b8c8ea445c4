/*
 * Draws one weather bitmap, picked by the status given to the constructor, and slides it left and
 * right. While the view is attached, a background thread posts a message every 50 ms to mHandler
 * on the main thread. Each message moves cloudX through onTimeChanged and invalidates the view, so
 * onDraw repaints the image at its new place. Start positions come from the measured size in the
 * first onDraw. Status 8 and any value outside 1 to 4 draw nothing.
 */
package com.veldania.souyue.trade.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.veldania.liangx.R;

public class WeatherBgView extends View {
	private int width;
	private int height;
	
	/**
	 * Volatile because the ticker thread reads it in its loop while the main thread sets it on
	 * attach and detach.
	 */
	private volatile boolean mAttached;
	/**
	 * Only the thread stored here keeps ticking, since each loop compares itself with this field.
	 */
	private volatile Thread secondsThread;
	private static int SECONDS_FLAG = 0;
	private Message secondsMsg;
	private boolean mChanged = false;
	private Context ct = null;
	private Paint paint = null;
	private int weatherStatus = 0;
	
	private int cloudX = 0;
	private int cloudY = 0;
	private int snowX = 0;	//雪
	private int snowY = 0;
	
	private Bitmap cloudSunImg;
	private Bitmap cloudImg;
	private Bitmap cloudyImg;
	private Bitmap hazeImg;
	private Bitmap nightSunImg;
	private Bitmap nightCloudImg;
	private Bitmap snowImg;
	
	/**
	 * Pixels moved per tick; the int cast in onCloudChanged drops any fraction.
	 */
	private double index = 1;
	/**
	 * Width and height are read only once, so later size changes keep the bounce limits of the
	 * first measured width.
	 */
	private boolean isFirst = true;
	private boolean isRight = true;

	public WeatherBgView(Context context, int ws) {
		super(context);
		ct = context;
		Resources r = context.getResources();
		cloudSunImg = BitmapFactory.decodeResource(r, R.drawable.trade_card_wt_sun_3qi);
		cloudImg = BitmapFactory.decodeResource(r, R.drawable.trade_card_wt_cloud_3qi);
		cloudyImg = BitmapFactory.decodeResource(r, R.drawable.trade_card_wt_cloudy_3qi);
		hazeImg = BitmapFactory.decodeResource(r, R.drawable.trade_card_wt_haze_3qi);
		nightSunImg = BitmapFactory.decodeResource(r, R.drawable.trade_card_wt_nightsun_3qi);
		nightCloudImg = BitmapFactory.decodeResource(r, R.drawable.trade_card_wt_nightcloud_3qi);
		snowImg = BitmapFactory.decodeResource(r, R.drawable.trade_card_wt_snow_3qi);
		weatherStatus = ws;
	}
	
	/**
	 * Built without a Looper, so it runs on the looper of the thread that creates the view; what 0
	 * matches SECONDS_FLAG.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				onTimeChanged();
				WeatherBgView.this.invalidate();
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	private void initSecondsThread() {
		secondsMsg = mHandler.obtainMessage(SECONDS_FLAG);
		Thread newThread = new Thread() {
			public void run() {
				// Posts one tick every 50 ms to the main thread, so the cloud moves about 20 times
				// per second. A newer ticker ends this one.
				while (mAttached && secondsThread == this) {
					secondsMsg = mHandler.obtainMessage(SECONDS_FLAG);
					mHandler.sendMessage(secondsMsg);
					try {
						sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		};
		// Stored before start so the new thread passes its own secondsThread check on its first
		// loop.
		secondsThread = newThread;
		newThread.start();
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Each attach starts a new ticker thread, which ends any older one; the thread loops only
		// while mAttached is true, so clearing it on detach is what stops it.
		if (!mAttached) {
			mAttached = true;
		}
		onTimeChanged();
		initSecondsThread();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if(mAttached)
		{
			mAttached = false;
		}
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mChanged = true;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Ticks that arrive before the first draw move cloudX while width is still 0; the values
		// set here replace them.
		if (isFirst) {
			width = getWidth() ;
			height = getHeight() ;
			cloudX = width/10;
			cloudY = height/4;
			
			snowX = width/4;
			snowY = height/10;
			isFirst = false;
		}
		paint = new Paint();
		switch (weatherStatus) {
		case 1:		//晴（白天）
			weatherCloudMove(canvas, cloudImg, cloudX, cloudY);
			break;
		case 2:		//阴，云
			weatherCloudMove(canvas, cloudyImg, cloudX, cloudY);
			break;
		case 3:		//雾霾
			weatherCloudMove(canvas, hazeImg, cloudX, cloudY);
			break;
		case 4:		//晴（夜间）
			weatherCloudMove(canvas, nightCloudImg, cloudX, cloudY);
			break;
		case 8:		// 雪
			break;
		}
	}
	
	private void onTimeChanged() {
		mChanged = true;
		
		switch (weatherStatus) {
		case 8:		// 雪
			break;
		
		default:
			onCloudChanged();
			break;
		}
	}
	
	/**
	 * 天气-云
	 */
	private void onCloudChanged() {
		// With width 400 and index 1, cloudX climbs from 40 to 101 and turns since 101 > 100, then
		// falls to 39 and turns since 39 < 40, so one sweep takes about 61 ticks, roughly 3
		// seconds.
		if (isRight) {
			cloudX = (int) (cloudX + index);
			if (cloudX > width/4) {
				isRight = false;
			}
		} else {
			cloudX = (int) (cloudX - index);
			if (cloudX < width/10) {
				isRight = true;
			}
		}
	}
	
	/**
	 * 天气-云移动
	 */
	private void weatherCloudMove(Canvas canvas, Bitmap img, int x, int y) {
		paint = new Paint();
		canvas.drawBitmap(img, x, y, paint);
	}

}
