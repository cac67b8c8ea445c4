/*
 * Runs a background pedometer. It feeds accelerometer readings to a step detector, turns counted
 * steps into distance and calories from the stored step length and body weight, and shows the
 * day's total in an ongoing notification. A once-a-second pool loop advances elapsed time, saves
 * the day's totals through resumseData about every 30 s while daily counting is on, and posts to a
 * main-thread handler that starts or stops location and the wake lock depending on recent steps.
 * Each day total is the sum of the stored database row (init*), values persisted in preferences
 * (*Over) and the current session (mSteps, mTimeValues), all held in static fields. In race mode
 * ("from" extra "isFromSporting") each location fix is uploaded and saved; otherwise fixes build a
 * route for the map, and broadcasts pause or resume counting.
 */
package com.veldania.souyue.trade.pedometer.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.androidquery.AQuery;
import com.upyun.api.utils.Base64Coder;
import com.veldania.liangx.R;
import com.veldania.souyue.im.download.ThreadPoolUtil;
import com.veldania.souyue.module.User;
import com.veldania.souyue.trade.net.AQueryHelper;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.pedometer.activity.PedHomeActivity;
import com.veldania.souyue.trade.pedometer.activity.PedometerSettings;
import com.veldania.souyue.trade.pedometer.activity.SportingActivity;
import com.veldania.souyue.trade.pedometer.db.TradeDBUtil;
import com.veldania.souyue.trade.pedometer.model.StepItem;
import com.veldania.souyue.trade.pedometer.notifier.StepDetector;
import com.veldania.souyue.trade.pedometer.notifier.StepDisplayer;
import com.veldania.souyue.trade.pedometer.notifier.TimerNotifier;
import com.veldania.souyue.trade.util.TradeSharedPreferences;
import com.veldania.souyue.utils.SYSharedPreferences;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.souyue.utils.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

public class StepService extends Service {
	private static final String TAG = "Pedometer";
	private SensorManager mSensorManager;
	private Sensor mSensor;
	private StepDetector mStepDetector;
	private StepDisplayer mStepDisplayer;
	private TimerNotifier mTimerNotifier;
	private PowerManager.WakeLock wakeLock;
	private TradeSharedPreferences mSettings;
	private PedometerSettings mPedometerSettings;
	/**
	 * Route size at the last SEND_LL_ACTION broadcast; a new broadcast goes out only when the
	 * route grows past it.
	 */
	private int size = 0;
	public boolean isFirst = true;
	/**
	 * Set by the stop broadcast and cleared by continue; while set, fixes are dropped and the
	 * handler releases location and the wake lock.
	 */
	private boolean isStop = false;
	private LocationManagerProxy mAMapLocManager;
	/**
	 * The "from" extra of the last start intent; "isFromSporting" selects race mode throughout the
	 * service.
	 */
	private String fromPage = "";
	protected static SYSharedPreferences sysp = SYSharedPreferences
			.getInstance();
	/**
	 * True while a ticking loop from startThread is running.
	 */
	private boolean inTime;
	private Map<String, Object> params = new HashMap<String, Object>();
	private int tickCount = 0;
	/**
	 * Latest fix as strings; "0.0" stands for no fix yet.
	 */
	private String lat = "0.0";
	private String lng = "0.0";
	/**
	 * Start of the current counting day as a millisecond string, read from the "flagtime"
	 * preference; while it is "0", resumseData saves nothing.
	 */
	private String flagTime = "0";
	/**
	 * Route points shared statically with other classes; the linked set keeps insertion order and
	 * drops a point equal to one already held.
	 */
	public static LinkedHashSet<com.amap.api.maps.model.LatLng> points;

	/**
	 * Latest fix; onLocationChanged compares by reference, so the same object delivered twice is
	 * not processed again.
	 */
	public AMapLocation NEW_LOCATION;
	private AQuery aquery;
	public static User user;
	private int targetStepValue;
	private String teamName, activeID, memberID, teamID;
	/**
	 * Race totals handed in by the start intent; session distance and calories are added to them.
	 */
	private float lastCalory, lastDistance;
	/**
	 * 0 until the first race row is saved, then 1, which switches the saveRecord mode argument
	 * from 0 to 1.
	 */
	private int overtype;
	public static String SEND_STOP_ACTION = "pedometer.send.stop";
	public static String SEND_CONTINUE_ACTION = "pedometer.send.continue";
	private String SEND_LL_ACTION = "pedometer.send.ll";
	private Handler handler;
	/**
	 * Loop flag for startThread; clearing it ends the loop after its current pass.
	 */
	private boolean THREAD;
	/**
	 * Time of the latest onStartCommand; resumseData uses it to tell whether the session began on
	 * the current date.
	 */
	private long startTime;
	private boolean ped_helper;
	private static MediaPlayer mPlayer;

	/**
	 * Clock times, as HH:mm:ss, at which the loop asks UploadHistory for history times.
	 */
	private String SENDTIME_ONE = "00:00:00";
	private String SENDTIME_TWO = "09:00:00";
	private String SENDTIME_THR = "14:00:00";
	private String SENDTIME_THI = "19:00:00";

	@Override
	public void onCreate() {
		Log.i(TAG, "[SERVICE] onCreate");
		super.onCreate();
		// Created in onCreate, so it handles messages on the main thread; the loop posts message 0
		// to it once a pass.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					// Paused, or no step for 2 minutes (120000 ms): stop location and drop the wake
					// lock. Any newer step restarts both. Both calls are no-ops when already active.
					if (isStop || (System.currentTimeMillis() - lastStepTime) >= 2 * 60 * 1000l) {
						stopLocation();
						if (wakeLock != null) {
							wakeLock.release();
							wakeLock = null;
						}
					} else {
						startLocation();
						acquireWakeLock();
					}
					break;

				default:
					break;
				}
			}

		};
		startForeground();
		// Each creation replaces the shared route with an empty one.
		points = new LinkedHashSet<com.amap.api.maps.model.LatLng>();
		mSettings = TradeSharedPreferences.getInstance();
		mPedometerSettings = new PedometerSettings(mSettings);
		// Step length and body weight go into static fields read by getCalories and getDistance.
		mStepLength = mPedometerSettings.getStepLength();
		mBodyWeight = mPedometerSettings.getBodyWeight();
		mStepDetector = new StepDetector();
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		aquery = new AQuery(this);
		user = SYUserManager.getInstance().getUser();
		// The daily goal is stored per user under the user name plus "trade_ped", default 10000;
		// with no logged-in user the name comes from the Base64-encoded "trade_username"
		// preference.
		if (user != null && StringUtils.isNotEmpty(user.userName())) {
			targetStepValue = mSettings.getInt(user.userName() + "trade_ped",
					10000);
		} else {
			String username = Base64Coder
					.decodeString(SYSharedPreferences.getInstance().getString(
							"trade_username", ""));
			targetStepValue = mSettings.getInt(username + "trade_ped", 10000);
		}

	}

	/**
	 * 播放音乐
	 */
	private void playMusic() {
		// Loops the bundled sound at zero volume; since mPlayer is overwritten, a previous player
		// has to be released first, as onStartCommand does.
		mPlayer = MediaPlayer.create(this, R.raw.t_sound_superwin);
		mPlayer.setLooping(true);
		mPlayer.setVolume(0, 0);
		mPlayer.start();
	}

	public void startLocation() {
		// Creates the provider only when none exists, so the handler's call on every pass requests
		// updates once; stopLocation nulls it so a later call can build a new one.
		if (mAMapLocManager == null) {
			mAMapLocManager = LocationManagerProxy.getInstance(this);
			// 网络定位，30秒或2米更新一次
			mAMapLocManager.requestLocationUpdates(
					LocationProviderProxy.AMapNetwork, 30000, 2, locationListener);
			mAMapLocManager.setGpsEnable(true);

		}
	}

	/** Empties the route, and size, the count last broadcast, with it. */
	private void clearRoute() {
		points.clear();
		size = 0;
	}

	/**
	 * 假数据
	 */
	public void test() {
		// Replaces the route with five fixed coordinates.
		com.amap.api.maps.model.LatLng marker1 = new com.amap.api.maps.model.LatLng(
				39.98248, 116.409142);
		com.amap.api.maps.model.LatLng marker2 = new com.amap.api.maps.model.LatLng(
				39.983193, 116.398816);
		com.amap.api.maps.model.LatLng marker3 = new com.amap.api.maps.model.LatLng(
				39.982397, 116.370243);
		com.amap.api.maps.model.LatLng marker4 = new com.amap.api.maps.model.LatLng(
				39.985892, 116.348911);
		com.amap.api.maps.model.LatLng marker5 = new com.amap.api.maps.model.LatLng(
				39.981054, 116.346862);
		clearRoute();
		points.add(marker1);
		points.add(marker2);
		points.add(marker3);
		points.add(marker4);
		points.add(marker5);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The helper preference, on by default, restarts the silent player on each start command.
		ped_helper = SYSharedPreferences.getInstance().getBoolean(
				"ped_helper_key", true);
		if (ped_helper) {
			if (mPlayer != null) {
				mPlayer.release();
			}
			playMusic();
		}
		// With daily counting already on, location and the wake lock start now instead of waiting
		// for the first tick.
		if (sysp.getBoolean("stepDetectorState", false)) {
			startLocation();
			acquireWakeLock();
		}
		// Screen-off, stop and continue broadcasts are handled by mReceiver.
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(SEND_STOP_ACTION);
		filter.addAction(SEND_CONTINUE_ACTION);
		registerReceiver(mReceiver, filter);
		// Reloads the day start that resumseData persists when it rolls over to a new day.
		flagTime = sysp.getString("flagtime", "0");
		startTime = System.currentTimeMillis();
		// Fills init* and *Over from the database and preferences before they are summed below.
		initValues();
		Log.i(TAG, "[SERVICE] onStart");
		// The system restarts the service with its start intent again; the catch keeps a null
		// intent from ending the start.
		try {
			fromPage = intent.getStringExtra("from");
			clearRoute();
		} catch (Exception e) {

		}
		// Snapshot of the day's stored totals; the session counters add nothing to it.
		StepItem stepItem = new StepItem();
		stepItem.calory = initCalories + mCaloriesValueOver;
		stepItem.step = initSteps + mStepValueOver;
		stepItem.distance = initDistance + mDistanceValueOver;
		stepItem.time = initTimeValues + mTimeValuesOver;
		if (NEW_LOCATION != null) {
			stepItem.lat = "" + NEW_LOCATION.getLatitude();
			stepItem.lng = "" + NEW_LOCATION.getLongitude();
		} else {
			stepItem.lat = "0.0";
			stepItem.lng = "0.0";
		}
		// Race mode: elapsed time resumes from the lasttime extra, and the team, activity and
		// member ids are kept for the uploads in onLocationChanged.
		if (fromPage != null && fromPage.equals("isFromSporting")) {
			stepItem.date = PedHomeActivity.toYear(
					System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
			long lasttime = intent.getLongExtra("lasttime", 0);
			mTimeValues = lasttime;
			lastCalory = intent.getFloatExtra("lastCalory", 0);
			lastDistance = intent.getFloatExtra("lastDistance", 0);
			teamName = intent.getStringExtra("teamName");
			activeID = intent.getStringExtra("activeID");
			teamID = intent.getStringExtra("teamID");
			memberID = intent.getStringExtra("memberID");
			overtype = intent.getIntExtra("overtype", 0);
		} else {
			stepItem.date = PedHomeActivity.toYear(
					System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
			// Outside a race, an opening row for flagTime is written when daily counting is on,
			// flagTime is set and no such row exists yet.
			stepItem.racetype = PedHomeActivity.racetype;
			/** 先存一下运动中的表 */
			if (sysp.getBoolean("stepDetectorState", false)
					&& !TradeDBUtil.getInstance().selectExistData(flagTime, "0")
					&& !"0".equals(flagTime)) {
				TradeDBUtil.getInstance().saveRecord(stepItem, 0, flagTime);
			}

		}

		// Applies the stored sensitivity; mStepDisplayer here is still the previous one, or null
		// on the first start.
		reloadSettings();
		// Session counters start from zero (a race's time from the lasttime it was handed). Prior
		// progress lives in init* and *Over, a race's in lastCalory and lastDistance.
		mSteps = 0;
		if (fromPage == null || !fromPage.equals("isFromSporting")) {
			mTimeValues = 0;
		}
		// A second start replaces the displayer, so the old one's count no longer reaches mSteps.
		mStepDetector.removeStepListener(mStepDisplayer);
		mStepDisplayer = new StepDisplayer(mPedometerSettings);
		mStepDisplayer.setSteps(mSteps);
		mStepDisplayer.addListener(mStepListener);
		mStepDetector.addStepListener(mStepDisplayer);
		// The timer starts from mTimeValues: zero, or a race's lasttime.
		mTimerNotifier = new TimerNotifier(mTimeValues, mTimerListener);
		registerDetector();
		// Shows the goal notification at once with the day total of stored, persisted and session
		// steps.
		StepService.stepNotifyCation(this,
				mStepValueOver + initSteps + mSteps, targetStepValue);
		startThread();
		return START_REDELIVER_INTENT;

	}

	/**
	 * Starts at most one ticking loop. inTime stays true until the loop exits, so repeated
	 * onStartCommand or continue broadcasts do not stack loops. The loop ends when THREAD is
	 * cleared or, outside a race, stepDetectorState turns false.
	 */
	private void startThread() {
		if (!inTime) {
			inTime = true;
			THREAD = true;
			ThreadPoolUtil.getSingleInstance().push(new Runnable() {
				public void run() {
					while (THREAD
							&& (sysp.getBoolean("stepDetectorState", false) || "isFromSporting".equals(fromPage))) {
						// Time advances by a fixed 1000 ms per pass, not by reading the clock.
						mTimeValues += 1000;
						// tickCount starts at 0, so the first tick saves at once, then every 30 ticks
						// (about every 30 s); the day's rows only while daily counting is on (a race
						// stores its rows at each fix).
						if (tickCount % 30 == 0 && sysp.getBoolean("stepDetectorState", false)) {
							resumseData();
						}
						tickCount++;
						SystemClock.sleep(1000);
						// Hands the new time to the timer, which was built with mTimerListener.
						mTimerNotifier.setValues(mTimeValues);
						String currenttime = toYear(
								System.currentTimeMillis(), "HH:mm:ss");
						// When the formatted clock equals one of the four set times, the history
						// upload timing is requested.
						if (currenttime.equals(SENDTIME_ONE)
								|| currenttime.equals(SENDTIME_TWO)
								|| currenttime.equals(SENDTIME_THI)
								|| currenttime.equals(SENDTIME_THR)) {
							UploadHistory.getInstance().getHistoryTime();
						}
						// Lets the main thread decide each second whether location and the wake
						// lock are needed.
						handler.sendEmptyMessage(0);

					}
					// Cleared only on exit, so a later startThread can begin a new loop.
					inTime = false;

				}
			});
		}
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "[SERVICE] onDestroy");
		unregisterReceiver(mReceiver);
		unregisterDetector();
		// Ends the loop after its current pass.
		THREAD = false;
		mTimeValues = 0l;
		stopLocation();
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
		// Saves race distance and calories under the member id plus "saved"; 1.5 and 80.0 give
		// "1.5:80.0".
		mSettings.putString(memberID + "saved", mDistance + ":" + mCalories);
		stopForeground(true);
		if (mPlayer != null) {
			mPlayer.release();
		}
		super.onDestroy();
	}

	private void registerDetector() {
		// Registers the step detector on the accelerometer at the fastest delivery rate.
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		mSensorManager.registerListener(mStepDetector, mSensor,
				SensorManager.SENSOR_DELAY_FASTEST);
	}

	private void unregisterDetector() {
		mSensorManager.unregisterListener(mStepDetector);
	}

	/**
	 * Class for clients to access. Because we know this service always runs in
	 * the same process as its clients, we don't need to deal with IPC.
	 */
	public class StepBinder extends Binder {
		public StepService getService() {
			return StepService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.i(TAG, "[SERVICE] onBind");
		return mBinder;
	}

	private final IBinder mBinder = new StepBinder();

	/**
	 * Bound clients receive session steps, race-adjusted distance and calories, and elapsed time
	 * through these.
	 */
	public interface ICallback {
		public void stepsChanged(int value);

		public void distanceChanged(float value);

		public void caloriesChanged(float value);

		public void timeChanged(float value);
	}

	private StepDisplayer.Listener mStepListener = new StepDisplayer.Listener() {
		public void stepsChanged(int value) {
			// Records the step time for the handler's two-minute idle check.
			lastStepTime = System.currentTimeMillis();
			mSteps = value;
			this.passValue();
		}

		public void passValue() {

			// over* add this session to the persisted values but leave out init*; mDistance and
			// mCalories add it to the race values instead. With step length 70 and 1000 steps,
			// getDistance gives 70, and lastDistance 2 makes mDistance 72.
			overStep = mSteps + mStepValueOver;
			overCalories = getCalories(mSteps) + mCaloriesValueOver;
			overDistance = getDistance(mSteps) + mDistanceValueOver;
			mDistance = lastDistance + getDistance(mSteps);
			mCalories = lastCalory + getCalories(mSteps);

			// The notification always shows the day total; the callback gets only the session
			// count.
			if (mCallback != null) {
				StepService.stepNotifyCation(StepService.this, mSteps
						+ mStepValueOver + initSteps, targetStepValue);
				mCallback.stepsChanged(mSteps);
				mCallback.distanceChanged(mDistance);
				mCallback.caloriesChanged(mCalories);
			} else {
				StepService.stepNotifyCation(StepService.this, mSteps
						+ mStepValueOver + initSteps, targetStepValue);
			}
		}
	};
	/**
	 * Starts at creation time, so a fresh service counts as active for its first two minutes.
	 */
	private long lastStepTime = System.currentTimeMillis();
	private TimerNotifier.Listener mTimerListener = new TimerNotifier.Listener() {

		public void valueChanged(long value) {
			mTimeValues = value;
			this.passValue();
		}

		public void passValue() {
			if (mCallback != null) {
				mCallback.timeChanged(mTimeValues);
			}
		}
	};
	/**
	 * Holds one callback: registering replaces the last one, and null stops delivery.
	 */
	private ICallback mCallback;

	public void registerCallback(ICallback cb) {
		mCallback = cb;

	}

	public void reloadSettings() {
		mSettings = TradeSharedPreferences.getInstance();

		if (mStepDetector != null) {
			// Sensitivity is kept as a string, default "10"; a non-numeric value makes
			// Float.valueOf throw NumberFormatException.
			mStepDetector.setSensitivity(Float.valueOf(mSettings.getString(
					"sensitivity", "10")));

		}
		if (mStepDisplayer != null) {
			mStepDisplayer.reloadSettings();
		}
	}

	public void resetValues() {
		// Needs onStartCommand to have built the displayer and timer first.
		mStepDisplayer.setSteps(0);
		mTimerNotifier.setValues(0);
	}

	private void acquireWakeLock() {
		// Creates and acquires a lock only when none is held, so the per-pass calls acquire it
		// once; every release site nulls the field.
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(
					PowerManager.ON_AFTER_RELEASE
							| PowerManager.PARTIAL_WAKE_LOCK, getClass()
							.getCanonicalName());
			if (wakeLock != null) {
				Log.i(TAG, "call acquireWakeLock");
				wakeLock.acquire();
			}
		}
	}

	/**
	 * Statics read by other classes: over* are persisted plus session values set by the step
	 * listener, and init* are the last stored day row minus the persisted values.
	 */
	public static float overDistance;
	public static float overCalories;
	public static int overStep;
	public static long overTime;
	public static float initCalories = 0;
	public static float initDistance = 0;
	public static int initSteps = 0;
	public static long initTimeValues = 0;

	public static void initValues() {
		mStepValueOver = sysp.getInt("pedFinishStep", 0);
		mTimeValuesOver = sysp.getLong("pedFinishTime", 0);
		mCaloriesValueOver = sysp.getFloat("pedFinishCalories", 0);
		mDistanceValueOver = sysp.getFloat("pedFinishDistance", 0);

		Cursor cursor = TradeDBUtil.getInstance().initCursor();
		if (cursor != null) {
			if (cursor.getCount() == 0) {
				initSteps = 0;
				initTimeValues = 0;
				initCalories = 0;
				initDistance = 0;
			} else {
				cursor.moveToLast();
				// Subtracting the persisted values makes init plus over equal the last stored row.
				// A row of 5000 steps with pedFinishStep 3000 gives initSteps 2000, so the total
				// shown is 5000 plus the session.
				initSteps = cursor.getInt(1) - mStepValueOver;
				initTimeValues = cursor.getLong(2) - mTimeValuesOver;
				initCalories = cursor.getFloat(3) - mCaloriesValueOver;
				initDistance = cursor.getFloat(4) - mDistanceValueOver;
			}

			// Session counters are reset only when a cursor came back.
			mSteps = 0;
			mTimeValues = 0;
			cursor.close();
		}
	}

	public void stopLocation() {
		if (mAMapLocManager != null) {
			mAMapLocManager.removeUpdates(locationListener);
			mAMapLocManager.destory();
		}
		// Nulling the manager lets startLocation build a new one next time.
		mAMapLocManager = null;
	}

	public AMapLocation getLocation() {
		return NEW_LOCATION;
	}

	public AMapLocationListener locationListener = new AMapLocationListener() {

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
		public void onLocationChanged(Location location) {

		}

		@Override
		public void onLocationChanged(AMapLocation location) {
			Log.i("xxx", "back");
			if (location != null) {
				com.amap.api.maps.model.LatLng oLatLng = new com.amap.api.maps.model.LatLng(
						location.getLatitude(), location.getLongitude());
				lat = "" + location.getLatitude();
				lng = "" + location.getLongitude();
				// The same fix object again stops here; lat and lng have already been refreshed.
				if (NEW_LOCATION == location) {
					return;
				}
				NEW_LOCATION = location;
				// Each new fix announces "locationSuccess" in both modes, before the pause check.
				Intent intent = new Intent();
				intent.setAction("locationSuccess");
				StepService.this.sendBroadcast(intent);
				if (fromPage != null && fromPage.equals("isFromSporting")) {
					if (isStop) {
						return;
					}

					// Race upload: position, the static user's nick and avatar, the team, activity
					// and member ids, and flag 2.
					params.put("X", lat);
					params.put("Y", lng);
					params.put("nick", user.name());
					params.put("teamName", teamName);
					params.put("teamID", teamID);
					params.put("activeID", activeID);
					params.put("memberID", memberID);
					params.put("flag", 2);
					params.put("avatar", user.image());
					AQueryHelper.loadOrHistoryData(aquery,
							TradeUrlConfig.TRADE_PED_UPDATELATLNG, params, "",
							"", false);

					// Race row: stored day values plus session steps converted, stamped now, with
					// racetype 1.
					StepItem stepItem = new StepItem();
					stepItem.calory = initCalories + getCalories(mSteps);
					stepItem.date = PedHomeActivity.toYear(
							System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
					stepItem.step = initSteps + mSteps;
					stepItem.distance = initDistance + getDistance(mSteps);
					stepItem.time = initTimeValues + mTimeValues;
					if (!"0.0".equals(lat) && !"0.0".equals(lng)) {
						stepItem.lat = lat;
						stepItem.lng = lng;
					} else {
						stepItem.lat = "0.0";
						stepItem.lng = "0.0";
					}
					stepItem.racetype = 1;
					if (overtype == 0) {
						TradeDBUtil.getInstance().saveRecord(stepItem, 0,
								SportingActivity.flagTime);
						overtype = 1;
					} else {
						TradeDBUtil.getInstance().saveRecord(stepItem, 1,
								SportingActivity.flagTime);
					}

				} else {
					if (isStop) {
						clearRoute();
						return;
					}
					// A fix at exactly zero latitude or longitude is kept out of the route.
					if (oLatLng.latitude != 0 && oLatLng.longitude != 0)
						points.add(oLatLng);
					// The map is told only once the route holds three or more points and has grown
					// since the last notice; a repeated point leaves the size unchanged.
					if (points != null && points.size() > 2
							&& points.size() > size) {
						size = points.size();
						Intent sendll = new Intent();
						sendll.setAction(SEND_LL_ACTION);
						StepService.this.sendBroadcast(sendll);
					}
				}
			}
		}
	};

	private void startForeground() {

		// A blank notification that cannot be cleared; it is made the foreground notification only
		// below API 18.
		Notification note = new Notification(0, null,
				System.currentTimeMillis());
		note.flags |= Notification.FLAG_NO_CLEAR;
		if (Build.VERSION.SDK_INT < 18) {
			startForeground(134139, note);
		}
	}

	// 按给定格式格式化时间
	public String toYear(Long milseconds, String format) {
		// Formats milliseconds with the given pattern in the default time zone; returns null if
		// formatting throws.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(milseconds);
		String res = null;
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		try {
			res = sdf.format(milseconds);
		} catch (Exception e) {
		}
		return res;
	}

	/**
	 * Persisted (*Over) and profile values, static so initValues and the formulas can read them.
	 */
	private static float mCaloriesValueOver;
	private static float mStepLength;
	private static float mBodyWeight;
	private static int mStepValueOver;
	private static float mDistanceValueOver;
	private static long mTimeValuesOver;

	static Notification notification;
	static NotificationManager mNotificationManager;

	/**
	 * Session steps and time, and race-adjusted distance and calories, shared across instances.
	 */
	private static int mSteps;
	private static long mTimeValues = 0;
	private static float mCalories;
	private static float mDistance;

	private static Notification getNotification() {
		return new Notification(R.drawable.step_logo, "开始计步",
				System.currentTimeMillis());
	}

	private static NotificationManager getNotificationManager(Context context) {
		return (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public static void stepNotifyCation(Context context, int numStep,
			int aimStep) {
		// The manager and notification are created once and reused; each call updates the same
		// notification id.
		if (mNotificationManager == null) {
			mNotificationManager = getNotificationManager(context);
		}
		if (notification == null) {
			notification = getNotification();
		}
		// Remaining steps: a target of 10000 with 7500 walked shows 2500; at zero or below, the
		// goal-reached text is shown.
		int num = aimStep - numStep;
		Intent intent = new Intent(context, PedHomeActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 22,
				intent, 22);
		String result = "距离目标还差" + num + "步，继续保持！";
		if (num <= 0) {
			result = "今日目标已完成！";
		}
		notification.setLatestEventInfo(context, "今日行走步数：" + numStep, result,
				contentIntent);
		// Marked ongoing so the user cannot swipe it away.
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notification.when = System.currentTimeMillis();
		mNotificationManager.notify(22, notification);
	}

	public static float getCalories(float step) {
		// With weight 60, step length 70 and 1000 steps: 60 × 1000 × 70 × 0.708 / 1000 = 2973.6.
		return mBodyWeight * step * mStepLength * 0.708f / 1000;
	}

	public static float getDistance(float step) {
		// Step count times step length over 1000; 1000 steps of length 70 give 70.
		return step * mStepLength / 1000;

	}

	// 接收锁屏、暂停和继续计步的广播
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			// After screen off the detector is registered again and, with aggressive waking on,
			// the wake lock is swapped for a fresh one.
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				unregisterDetector();
				registerDetector();
				if (mPedometerSettings.wakeAggressively()) {
					if (wakeLock != null) {
						wakeLock.release();
						wakeLock = null;
					}
					acquireWakeLock();
				}
			} else if (intent.getAction().equals(SEND_STOP_ACTION)) {
				unregisterDetector();
				if (fromPage == null || !fromPage.equals("isFromSporting")) {
					THREAD = false;
					// Location stops with the pause, so the route is cleared here, as a fix while
					// paused did.
					clearRoute();
				}
				// isStop makes location callbacks return early. The day's totals are saved before
				// counting halts (not by a race alone: it keeps its rows at each fix).
				isStop = true;
				THREAD = false;
				if (!"isFromSporting".equals(fromPage) || sysp.getBoolean("stepDetectorState", false)) {
					resumseData();
				}
			} else if (intent.getAction().equals(SEND_CONTINUE_ACTION)) {
				// Restores counting; startThread starts a loop only if the old one has already
				// exited.
				registerDetector();
				THREAD = true;
				isStop = false;
				startThread();
			}
		}
	};

	public void resumseData() {
		// 保存数据库中
		int day = 0;
		try {
			day = TradeDBUtil.getInstance().daysBetween(
					toYear(Long.parseLong(flagTime), "yyyy-MM-dd HH:mm:ss"),
					toYear(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		StepItem stepItem = new StepItem();
		if (NEW_LOCATION != null) {
			stepItem.lat = "" + NEW_LOCATION.getLatitude();
			stepItem.lng = "" + NEW_LOCATION.getLongitude();
		} else {
			stepItem.lat = "0.0";
			stepItem.lng = "0.0";
		}
		float saveCalaries = getCalories(mSteps);
		float saveDistance = getDistance(mSteps);
		// Same day: the row holds the full day total, while preferences get that total minus
		// init*, so a later initValues rebuilds the same init*.
		if (day == 0 && !flagTime.equals("0")) {// 表示没有跨天
			stepItem.calory = saveCalaries + mCaloriesValueOver + initCalories;
			stepItem.date = PedHomeActivity.toYear(
					System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
			stepItem.step = mSteps + mStepValueOver + initSteps;
			stepItem.distance = saveDistance + mDistanceValueOver
					+ initDistance;
			stepItem.time = mTimeValues + mTimeValuesOver + initTimeValues;
			TradeDBUtil.getInstance().saveRecord(stepItem, 1, flagTime);
			// 先存一段时间的数据
			sysp.putInt("pedFinishStep", mSteps + mStepValueOver);
			sysp.putFloat("pedFinishDistance",
					saveDistance + mDistanceValueOver);
			sysp.putFloat("pedFinishCalories", saveCalaries
					+ mCaloriesValueOver);
			sysp.putLong("pedFinishTime", mTimeValues + mTimeValuesOver);
		} else if (!flagTime.equals("0")) { // 表示跨天了 需要分段
			stepItem.calory = saveCalaries + mCaloriesValueOver + initCalories;
			stepItem.date = PedHomeActivity.toYear(
					Long.parseLong(flagTime), "yyyy-MM-dd") + " 23:59:59";
			int dayNum = 0;
			//跑完之后跨天了，取的数据需要靠startTime
			try {
				dayNum = TradeDBUtil.getInstance().daysBetween(
						toYear(startTime, "yyyy-MM-dd HH:mm:ss"),toYear(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Session began on today's date: the closing row is that day's last stored row plus
			// this session; with no cursor, nothing is saved and nothing is reset.
			if (dayNum == 0) {
				int dbStep = 0;
				long dbTime = 0;
				float dbCalory = 0;
				float dbDistance = 0;

				Cursor cursor = TradeDBUtil.getInstance().initCursor(
						Long.parseLong(flagTime));
				if (cursor != null) {
					if (cursor.getCount() == 0) {
						// 运行的那天没有数据
						dbStep = 0;
						dbTime = 0;
						dbCalory = 0;
						dbDistance = 0;
					} else {
						cursor.moveToLast();
						dbStep = cursor.getInt(1);
						dbTime = cursor.getLong(2);
						dbCalory = cursor.getFloat(3);
						dbDistance = cursor.getFloat(4);
					}
					stepItem.step = mSteps + dbStep;
					stepItem.distance =  saveDistance + dbDistance;
					stepItem.time = mTimeValues + dbTime;
					stepItem.calory = saveCalaries + dbCalory;
				} else {
					return;
				}
			} else {
				stepItem.step = mSteps + mStepValueOver + initSteps;
				stepItem.distance = saveDistance + mDistanceValueOver
						+ initDistance;
				stepItem.time = mTimeValues + mTimeValuesOver + initTimeValues;
				stepItem.calory = saveCalaries + mCaloriesValueOver
						+ initCalories;
			}

			// Then a new day starts now: every counter, persisted value and flagTime is reset, a
			// zero row opens the day, and "overDay" is broadcast.
			TradeDBUtil.getInstance().saveRecord(stepItem, 2, flagTime);
			// 跨天了，清空所存如数据
			flagTime = System.currentTimeMillis() + "";
			mCalories = 0;
			mDistance = 0;
			mSteps = 0;
			mTimeValues = 0;
			mCaloriesValueOver = 0;
			mDistanceValueOver = 0;
			mStepValueOver = 0;
			mTimeValuesOver = 0;
			initCalories = 0;
			initSteps = 0;
			initTimeValues = 0;
			initDistance = 0;
			stepItem.calory = mCalories + mCaloriesValueOver + initCalories;
			stepItem.date = PedHomeActivity.toYear(
					System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
			stepItem.step = mSteps + mStepValueOver + initSteps;
			stepItem.distance = mDistance + mDistanceValueOver + initDistance;
			stepItem.time = mTimeValues + mTimeValuesOver + initTimeValues;
			TradeDBUtil.getInstance().saveRecord(stepItem, 0, flagTime);
			sysp.putInt("pedFinishStep", 0);
			sysp.putFloat("pedFinishDistance", 0);
			sysp.putFloat("pedFinishCalories", 0);
			sysp.putLong("pedFinishTime", 0);
			sysp.putString("flagtime", flagTime);
			Intent intent = new Intent();
			intent.setAction("overDay");
			StepService.this.sendBroadcast(intent);
			// Sets the displayer's count to zero, matching mSteps.
			mStepDisplayer.setSteps(mSteps);
		}

	}

}
