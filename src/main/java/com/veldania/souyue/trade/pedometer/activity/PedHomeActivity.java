/*
 * Runs the pedometer home screen: a map with the walked trace, live step, distance, calorie and
 * time figures, the day's finished totals and a weather panel. The start button marks a session in
 * SYSharedPreferences, starts and binds StepService, and makes a new flagTime that keys the
 * session's database rows. The service pushes changes through mCallback into mHandler, which reads
 * StepService's static totals into fields and views. Broadcast receivers bring trace points,
 * location fixes and a day rollover. Leaving during a session saves progress as pedFinish*
 * preferences and an in-progress record. finishAnswer saves or discards the session, stops the
 * service and clears those preferences.
 */
package com.veldania.souyue.trade.pedometer.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.upyun.api.utils.Base64Coder;
import com.veldania.liangx.R;
import com.veldania.souyue.module.User;
import com.veldania.souyue.trade.net.AQueryHelper;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.pedometer.db.TradeDBUtil;
import com.veldania.souyue.trade.pedometer.dialog.BottomDialog;
import com.veldania.souyue.trade.pedometer.model.StepItem;
import com.veldania.souyue.trade.pedometer.service.StepService;
import com.veldania.souyue.trade.pedometer.service.UploadHistory;
import com.veldania.souyue.trade.pedometer.utils.PedUtils;
import com.veldania.souyue.trade.pedometer.view.ArcMenu;
import com.veldania.souyue.trade.ui.CommonProgressDialog;
import com.veldania.souyue.trade.ui.helper.DialogHelper;
import com.veldania.souyue.trade.ui.helper.IntentHelper;
import com.veldania.souyue.trade.ui.helper.LoadingHelp;
import com.veldania.souyue.trade.ui.helper.ToastHelper;
import com.veldania.souyue.trade.util.TradeFileUtils;
import com.veldania.souyue.trade.util.TradeSharedPreferences;
import com.veldania.souyue.utils.ActivityUtils;
import com.veldania.souyue.utils.FastDoubleCliceUtils;
import com.veldania.souyue.utils.ImageUtil;
import com.veldania.souyue.utils.IntentUtil;
import com.veldania.souyue.utils.SYSharedPreferences;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.souyue.utils.StringUtils;

import java.io.File;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * As LocationSource, the map's location layer gets its fixes through activate/deactivate and this
 * class's AMapLocationListener callback. As OnCameraChangeListener, the class rescales the trace
 * line once a zoom ends.
 */
public class PedHomeActivity extends Activity implements View.OnClickListener, AMapLocationListener,
        LoadingHelp.LoadingClickListener, LocationSource, AMap.OnCameraChangeListener {
    /**
     * Holds the session state that outlives this activity: stepDetectorState (a session is in
     * progress), pedFinishStep/Time/Calories/Distance (values saved on leaving) and flagtime (the
     * session key).
     */
    protected SYSharedPreferences sysp = SYSharedPreferences.getInstance();
    private final String TAG = "Pedometer";
    private MapView mapView;
    private AMap aMap;
    /**
     * Action that myReceiver listens for; each such broadcast redraws the trace from
     * StepService.points.
     */
    private String SEND_LL_ACTION = "pedometer.send.ll";
    private TextView timeView;
    private TextView distanceView;
    private TextView caloriesView;
    private TextView averSpeedView;
    private TextView titleTv;
    private TextView finishStepView;
    private TextView finishDistanceView, finishCaloriesView;
    private TextView targetStep;

    private ImageView start_bt, stop_bt, finish_bt, continue_bt;
    private ImageButton gobackButton, menuButton, shortCutBt;
    private boolean mQuitting = false;

    /**
     * mStepValue and the three fields below it hold the live session values shown in the top
     * panel. They are zeroed after finishAnswer and on a day rollover.
     */
    private int mStepValue;
    private float mDistanceValue;
    private float mCaloriesValue, mCaloriesValueOver;
    /**
     * mTimeValuesOver is the session time restored from preferences; TIME_MSG adds it to the
     * service's count, so a resumed session keeps its earlier time.
     */
    private long mTimeValues, mTimeValuesOver;

    /**
     * The *Over values are loaded from the pedFinish* keys. Saving code always stores the larger
     * of live and restored values, so saved progress never goes down.
     */
    private int mStepValueOver;
    private float mDistanceValueOver;
    private int targetStepValue;

    /**
     * initArcMenu gives each item an id equal to its index here, so index 0 maps to walking and
     * index 1 to running.
     */
    final private int[] ITEM_DRAWABLES = { R.drawable.trade_ped_mode_walk, R.drawable.trade_ped_mode_run };
    private ImageView weatherIv;
    /**
     * Lets only the first fix that carries a city request weather. Both location paths clear it
     * right after scheduling the request.
     */
    private boolean isFirst = true;
    /**
     * Last fix taken from the bound service. Saved records take their lat/lng from it, or
     * "0.0"/"0.0" when it is still null.
     */
    public AMapLocation temLocation;

    private LinearLayout finish_area;
    /**
     * The finished* values are the day's completed totals: the last database row minus any
     * in-progress values that row already includes (see initValues).
     */
    private int finishStepValue;
    private float finishDistanceValue;
    private float finishCaloriesValue;
    private long finishTimeValue;
    /**
     * Session key for database rows. "0" means no session has been started. The start button sets
     * it to the current millisecond timestamp as a string, and the save code skips writing while
     * it is "0".
     */
    private String flagTime = "0";

    private TextView weatherTv, pmTv, tempTv, windTv, pmTitle;
    private String weatherInfo;

    private AQuery aQuery;
    private User user;

    /**
     * Weather texts that handleWeatherBussiness compares with the server's weather string to pick
     * an icon.
     */
    private final String WEATHER0 = "晴";
    private final String WEATHER1 = "雨";
    private final String WEATHER2 = "霾";
    private final String WEATHER2_1 = "雾";
    private final String WEATHER3 = "雪";
    private final String WEATHER4 = "多云";
    private final String WEATHER5 = "阴";
    private final String WEATHER7 = "沙";
    private final String WEATHER7_1 = "扬尘";

    private View ped_startView, ped_stopView;
    /**
     * Static copies of the user's stride and weight, reloaded from PedometerSettings in onCreate
     * and onResume.
     */
    private static float mStepLength;
    private static float mBodyWeight;
    /**
     * mHandler acts only on STEPS_MSG and TIME_MSG. DISTANCE_MSG and CALORIES_MSG reach its
     * default branch, and distance and calories are refreshed together with steps instead.
     */
    private static final int STEPS_MSG = 1;
    private static final int DISTANCE_MSG = 3;
    private static final int TIME_MSG = 6;

    private static final int CALORIES_MSG = 5;
    private PedometerSettings mPedometerSettings;
    private CommonProgressDialog progressDialog;

    /**
     * True from startStepService until stopStepService. It stops a second start and decides
     * whether onDestroy and finishAnswer unbind.
     */
    private boolean mIsRunning;

    private StepService mService;
    private Polyline polyline;
    /**
     * Insertion order gives the polyline its path order, and the set drops repeated points.
     * myReceiver replaces it with the service's own set reference.
     */
    private LinkedHashSet<LatLng> points;

    private static final int MENU_SETTINGS = 8;
    private static final int MENU_QUIT = 9;

    private static final int MENU_PAUSE = 1;
    private static final int MENU_RESUME = 2;
    private static final int MENU_RESET = 3;
    /**
     * Static exercise type, 0 for walking and 1 for running, set from the arc menu and copied into
     * every saved StepItem.
     */
    public static int racetype;

    private TradeSharedPreferences mSettings;

    // 进度条
    private LoadingHelp loadingHelp;

    /**
     * Created in init(); checkUserSuccess shows it.
     */
    private PedLoginDialog pedLoginDialog;

    /**
     * Title, message and button labels of the login prompt shown from onCreate and
     * getDataFromIntent. keyword comes from the launching intent.
     */
    private String title = "友情提示";
    private String msg = "您未登录账号，我们只能按照您上次登录使用账号作为用户记录步数数据。未登录状态下无法使用绝大多数统计功能，建议您登录后使用计步功能。";
    private String loginStr = "登录";
    private String userStr = "直接使用";
    private String keyword = "";

    /**
     * On SEND_LL_ACTION it takes the service's current point set when one exists and redraws.
     * markMe(0) removes the old polyline before drawing a new one, so only one trace line is ever
     * on the map.
     */
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (StepService.points != null) {
                    points = StepService.points;
                }
                // Failures while redrawing are printed, so a broadcast that comes in before the
                // map is ready cannot crash the screen.
                markMe(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private String from;

    /**
     * On the "overDay" broadcast it reloads the finished totals and the session key from
     * preferences, then zeroes the live values so the new day starts counting from nothing.
     */
    private BroadcastReceiver OverDay = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                initValues();
                flagTime = sysp.getString("flagtime", "0");
                mStepValue = 0;
                mCaloriesValue = 0;
                mDistanceValue = 0;
                mTimeValues = 0;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * On "locationSuccess" it reads the fix from the bound service and passes it to the map layer.
     * Before the service is bound mService is null; the exception that follows is caught and
     * printed.
     */
    private BroadcastReceiver locationBack = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                temLocation = mService.getLocation();
                if (temLocation != null) {
                    mListener.onLocationChanged(temLocation);
                    if (temLocation.getCity() != null && isFirst) {
                        // Weather is fetched 100 ms later on the main thread. isFirst is cleared
                        // at once, so fixes that arrive in the meantime do not queue more
                        // requests.
                        mHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {

                                String provinceName = temLocation.getProvince();
                                String cityName = temLocation.getCity();
                                String districtName = temLocation.getDistrict();
                                getWeather(provinceName, cityName, districtName);

                            }

                        }, 100);
                        isFirst = false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * After binding, the service is told to report through mCallback and reloads its settings. A
     * lost connection clears mService, which the location receiver then cannot use.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            mService = ((StepService.StepBinder) service).getService();
            mService.registerCallback(mCallback);
            mService.reloadSettings();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            mService = null;
        }
    };

    // 计步服务的回调，转到主线程处理
    private StepService.ICallback mCallback = new StepService.ICallback() {
        // stepsChanged puts the value in arg1, but the handler reads StepService.overStep instead.
        @Override
        public void stepsChanged(int value) {
            mHandler.sendMessage(mHandler.obtainMessage(STEPS_MSG, value, 0));
        }

        public void distanceChanged(float value) {
            mHandler.sendMessage(mHandler.obtainMessage(DISTANCE_MSG, Float.valueOf(value)));
        }

        public void caloriesChanged(float value) {
            mHandler.sendMessage(mHandler.obtainMessage(CALORIES_MSG, Float.valueOf(value)));
        }

        @Override
        public void timeChanged(float value) {
            // timeChanged cuts the float to an int in arg1, so fractions of the time unit are
            // dropped before the handler adds the restored time.
            mHandler.sendMessage(mHandler.obtainMessage(TIME_MSG, (int) value, 0));
        }
    };

    /**
     * Above this many milliseconds the time is formatted with mode 1, otherwise with mode 0.
     */
    private final long ONE_HOUR_MILLIS = 3600000L;

    /**
     * A Handler built with no arguments uses the looper of the constructing thread. This field is
     * set while the activity is created on the main thread, so every view update here runs on the
     * UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case STEPS_MSG:
                // Steps, distance and calories all come from StepService's static totals. One step
                // message therefore refreshes all three views.
                mStepValue = StepService.overStep;
                averSpeedView.setText("" + mStepValue);
                mDistanceValue = StepService.overDistance;
                // Zero or negative distance shows "0.0"; otherwise it is shown rounded to one
                // decimal place by PedUtils.getScaleNum.
                if (mDistanceValue <= 0) {
                    distanceView.setText("0.0");
                } else {
                    distanceView.setText("" + PedUtils.getScaleNum(mDistanceValue, 1));
                }
                mCaloriesValue = StepService.overCalories;
                if (mCaloriesValue <= 0) {
                    caloriesView.setText("0");
                } else {
                    caloriesView.setText("" + Math.round(mCaloriesValue));
                }
                break;
            case TIME_MSG:
                // Example: the service reports 30000 and 120000 was restored, so 150000 is shown.
                // That is below ONE_HOUR_MILLIS, so format mode 0 is used.
                mTimeValues = msg.arg1 + mTimeValuesOver;
                if (mTimeValues > ONE_HOUR_MILLIS) {
                    timeView.setText(PedUtils.getFormatTime(mTimeValues, 1));
                } else {
                    timeView.setText(PedUtils.getFormatTime(mTimeValues, 0));
                }
                break;
            default:
                super.handleMessage(msg);
                break;
            }
        }
    };

    private LocationManagerProxy mAMapLocationManager;
    private LocationSource.OnLocationChangedListener mListener;
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "[ACTIVITY] onCreate");
        super.onCreate(savedInstanceState);

        // The root view is kept so that load_root can be found and passed to LoadingHelp.
        rootView = View.inflate(this, R.layout.trade_ped_home, null);

        points = new LinkedHashSet<LatLng>();

        mStepValue = 0;

        // 初始化参数设置
        mSettings = TradeSharedPreferences.getInstance();
        // Stride and weight are read before any service start, because the service reloads
        // settings when it binds.
        mPedometerSettings = new PedometerSettings(mSettings);
        mStepLength = mPedometerSettings.getStepLength();
        mBodyWeight = mPedometerSettings.getBodyWeight();

        setContentView(rootView);

        keyword = getIntent().getStringExtra("keyword");

        aQuery = new AQuery(this);
        user = SYUserManager.getInstance().getUser();
        // The user upload and the per-user database version keys exist only for a logged-in user.
        // Without one, mPedDBVersionKey and mPedDBFlagKey stay null.
        if (user != null) {
            uploadUser(user);
            initUpdateDb();
        }

        View lhroot = rootView.findViewById(R.id.load_root);
        loadingHelp = new LoadingHelp(lhroot, this, true);

        mapView = (MapView) findViewById(R.id.map);
        // MapView needs its lifecycle calls passed on. onCreate must come before init(), which
        // calls getMap().
        mapView.onCreate(savedInstanceState);
        // Receivers are registered once here and unregistered in onDestroy; registering again
        // without unregistering would deliver each broadcast twice.
        registerMyReceiver();
        // init() finds the start and stop views that the branch below shows or hides, so it must
        // run first.
        init();
        // A stored true flag means a session was in progress when the screen last closed. The
        // session is then restored: the stop panel is shown, saved values are loaded and a fresh
        // service is started and bound.
        if (sysp.getBoolean("stepDetectorState", false)) {
            layout_startView.setVisibility(View.GONE);
            layout_stopView.setVisibility(View.VISIBLE);
            ped_startView.setVisibility(View.GONE);
            ped_stopView.setVisibility(View.VISIBLE);

            // Any leftover service is stopped first, so startStepService creates a new one.
            // mIsRunning is still false here, so stopStepService only resets the flag.
            if (isServiceRunning(PedHomeActivity.this, "com.veldania.souyue.trade.pedometer.service.StepService")) {
                stopStepService();
            }

            mStepValueOver = sysp.getInt("pedFinishStep", 0);
            mTimeValuesOver = sysp.getLong("pedFinishTime", 0L);
            mCaloriesValueOver = sysp.getFloat("pedFinishCalories", 0);
            mDistanceValueOver = sysp.getFloat("pedFinishDistance", 0);

            // The live values start from the saved ones, so a back press before the first update
            // still saves the same progress.
            mStepValue = mStepValueOver;
            mDistanceValue = mDistanceValueOver;
            mCaloriesValue = mCaloriesValueOver;
            mTimeValues = mTimeValuesOver;

            startStepService();
            bindStepService();
            flagTime = sysp.getString("flagtime", "0");
        } else {
            layout_startView.setVisibility(View.VISIBLE);
            ped_startView.setVisibility(View.VISIBLE);
        }
        // pedSignUp only asks the server whether the user is registered. initValues fills the
        // finished totals and target for both branches above.
        pedSignUp();
        initValues();

        // This launch keyword shows the login prompt; "Login" goes to the login screen and the
        // other button just closes the dialog.
        if ("计步返回".equals(keyword)) {
            DialogHelper.showAlert(PedHomeActivity.this, msg, title, loginStr, userStr, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    IntentUtil.gotoLogin(PedHomeActivity.this, "ped", "", "计步", null);
                }
            }, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    arg0.dismiss();
                }

            });

        }

        getDataFromIntent(getIntent());

        initWeather();

        // Bottom dialog used when a session is too short to save directly. Save calls
        // finishAnswer(0). Delete posts a notification with the finished steps from before the
        // discard, then calls finishAnswer(1).
        dialog = new BottomDialog(PedHomeActivity.this, new BottomDialog.BottomDialogListener() {

            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                case R.id.ped_save:
                    finishAnswer(0);
                    break;
                case R.id.ped_delete:
                    StepService.stepNotifyCation(PedHomeActivity.this, finishStepValue, targetStepValue);
                    finishAnswer(1);
                    break;
                default:
                    break;
                }
            }
        });
    }

    /**
     * Reloads the restored session values and the day's finished totals, then fills the target,
     * finished and live views. It does nothing but show a re-login toast when protectProcedure
     * reports that no username can be stored.
     */
    public void initValues() {

        boolean flag = true;
        String uname = null;
        // flag stays true unless the user has type "1", a non-empty name and protectProcedure
        // returns 0.
        if (user != null && "1".equals(user.userType())) {
            uname = user.name();
        }
        if (!TextUtils.isEmpty(uname)) {
            int ret = protectProcedure(user);
            if (ret == 0) {
                flag = false;
            }
        }
        if (!flag) {
            ToastHelper.getInstance().show("请退出重新登录！");
        } else {

        mStepValueOver = sysp.getInt("pedFinishStep", 0);
        mTimeValuesOver = sysp.getLong("pedFinishTime", 0L);
        mCaloriesValueOver = sysp.getFloat("pedFinishCalories", 0);
        mDistanceValueOver = sysp.getFloat("pedFinishDistance", 0);

        Cursor cursor = TradeDBUtil.getInstance().initCursor();
        // With no stored user (no cursor) or an empty table, the finished totals are zero.
        if (cursor == null || cursor.getCount() == 0) {
            finishStepValue = 0;
            finishCaloriesValue = 0;
            finishDistanceValue = 0;
            finishTimeValue = 0L;
        } else {
            cursor.moveToLast();

            // Column 1 is steps, 2 time, 3 calories and 4 distance. The back-press save writes
            // finished plus live values into the row, so the restored values are subtracted.
            // Example: last row 8000 steps, restored 1500, gives 6500 finished steps.
            finishStepValue = cursor.getInt(1) - mStepValueOver;
            finishCaloriesValue = cursor.getFloat(3) - mCaloriesValueOver;
            finishDistanceValue = cursor.getFloat(4) - mDistanceValueOver;
            finishTimeValue = cursor.getLong(2) - mTimeValuesOver;
        }
        if (cursor != null) {
            cursor.close();
        }
        if (user != null && StringUtils.isNotEmpty(user.userName())) {
            // The target is stored under the username plus "trade_ped" and defaults to 10000.
            // Without a logged-in user, the Base64-decoded "trade_username" preference gives the
            // name.
            targetStepValue = mSettings.getInt(user.userName() + "trade_ped", 10000);
        } else {
            String username = Base64Coder.decodeString(SYSharedPreferences.getInstance().getString(
                    "trade_username", ""));
            targetStepValue = mSettings.getInt(username + "trade_ped", 10000);
        }

        setTextValue(targetStep, targetStepValue);
        finishDistanceView.setText(PedUtils.getFormatDistance(finishDistanceValue));
        setTextValue(finishStepView, finishStepValue);
        finishCaloriesView.setText(Math.round(finishCaloriesValue) + "卡路里");

        averSpeedView.setText("" + mStepValueOver);
        // Same display rules as the STEPS_MSG and TIME_MSG handlers, applied here to the restored
        // values.
        if (mDistanceValueOver <= 0) {
            distanceView.setText("0.0");
        } else {
            distanceView.setText("" + PedUtils.getScaleNum(mDistanceValueOver, 1));
        }

        if (mCaloriesValueOver <= 0) {
            caloriesView.setText("0");
        } else {
            caloriesView.setText("" + Math.round(mCaloriesValueOver));
        }

        if (mTimeValuesOver > ONE_HOUR_MILLIS) {
            timeView.setText(PedUtils.getFormatTime(mTimeValuesOver, 1));
        } else {
            timeView.setText(PedUtils.getFormatTime(mTimeValuesOver, 0));
        }
    }
    }

    /**
     * Per-user preference keys and values for the pedometer database version and its update flag.
     * They are read by initUpdateDb and changed by finishAnswer(0).
     */
    private String mPedDBVersionKey;
    private String mPedDBFlagKey;
    private Float tradePedDBVersion;
    private int tradePedUpdateFlag;

    /**
     * Builds the keys from the username and reads the version (stored as a string, default "1.0",
     * parsed to a float) and the flag (default 0). It is called from onCreate and again in
     * onResume, so a user who logs in meanwhile gets their own keys.
     */
    public void initUpdateDb() {
        if (user != null) {
            mPedDBVersionKey = user.userName() + "DBVersion";
            mPedDBFlagKey = user.userName() + "pedUpdateFlag";
            tradePedDBVersion = Float.parseFloat(mSettings.getString(mPedDBVersionKey, "1.0"));// 使用用户名作为版本号key的一部分
            tradePedUpdateFlag = mSettings.getInt(mPedDBFlagKey, 0);// 使用用户名作为版本更新标志key的一部分
        }
    }

    /**
     * Sends the user's name, image and nickname to TRADE_PED_LOGOIN; AQueryHelper is given the
     * callback name "uploadUserSuccess".
     */
    public void uploadUser(User user) {
        Map<String, Object> requestValues = new HashMap<String, Object>();
        requestValues.put("userName", user.userName());
        requestValues.put("img", user.image());
        requestValues.put("nickName", user.name());
        AQueryHelper.loadOrHistoryData(aQuery, TradeUrlConfig.TRADE_PED_LOGOIN, requestValues, this,
                "uploadUserSuccess", true);
    }

    /**
     * Only HTTP 200 is handled: the cached response file is read and its "usertype" is stored in
     * mSettings. A missing key or bad JSON is printed and nothing is stored. Other status codes
     * are ignored.
     */
    public void uploadUserSuccess(String url, File cacheFile, AjaxStatus status) {
        switch (status.getCode()) {
        case 200:
            String json = TradeFileUtils.readDataFromFile(cacheFile);
            try {
                JSONObject object = new JSONObject(json);
                String usertype = object.getString("usertype");
                mSettings.putString("usertype", usertype);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            break;

        default:
            break;
        }

    }

    /**
     * Shows the weather cached from an earlier response at once. A fresh response replaces it
     * after the first location fix.
     */
    public void initWeather() {
        weatherInfo = SYSharedPreferences.getInstance().getString("card_weather_info", "");
        if (!weatherInfo.equals("")) {
            handleWeatherBussiness(weatherInfo);
        }
    }

    /**
     * Reads pm25, WS, weather, tempMin and tempMax from the "data" object. A missing key throws
     * JSONException, which is caught after the views set so far keep their values. Temperatures 3
     * and 12 give "3~12℃".
     */
    public void handleWeatherBussiness(String weatherInfo) {
        JSONObject object;
        try {
            object = new JSONObject(weatherInfo);
            JSONObject dataObject = object.getJSONObject("data");

            if (dataObject != null) {
                String pm25 = dataObject.getString("pm25");
                String wind = dataObject.getString("WS");
                String weather = dataObject.getString("weather");
                int tempMin = dataObject.getInt("tempMin");
                int tempMax = dataObject.getInt("tempMax");
                String temp = tempMin + "~" + tempMax + "℃";

                pmTitle.setVisibility(View.VISIBLE);

                if (StringUtils.isNotEmpty(pm25)) {
                    // A PM2.5 value above 200 is shown in red. A non-numeric value throws
                    // NumberFormatException, which the catch below ends the panel with.
                    if (Integer.parseInt(pm25) > 200) {
                        pmTv.setTextColor(Color.parseColor("#E00000"));
                    } else {
                        pmTv.setTextColor(Color.parseColor("#000000"));
                    }
                    pmTv.setText(pm25);
                }
                windTv.setText(wind == null ? "" : wind);
                tempTv.setText(temp == null ? "" : temp);
                weatherTv.setText(weather == null ? "" : weather);

                // Only WEATHER0 must match exactly; the rest match as substrings, tested in order,
                // and the first hit wins. A text containing both WEATHER1 and WEATHER3 gets the
                // WEATHER1 icon, and text matching none gets the last icon.
                if (weather.equals(WEATHER0)) {
                    weatherIv.setImageResource(R.drawable.trade_ped_weather);
                } else if (weather.contains(WEATHER1)) {
                    weatherIv.setImageResource(R.drawable.trade_ped_weather1);
                } else if (weather.contains(WEATHER2) || weather.contains(WEATHER2_1)) {
                    weatherIv.setImageResource(R.drawable.trade_ped_weather2);
                } else if (weather.contains(WEATHER3)) {
                    weatherIv.setImageResource(R.drawable.trade_ped_weather3);
                } else if (weather.contains(WEATHER4)) {
                    weatherIv.setImageResource(R.drawable.trade_ped_weather_cloudy);
                } else if (weather.contains(WEATHER5)) {
                    weatherIv.setImageResource(R.drawable.trade_ped_weather4);
                } else if (weather.contains(WEATHER7) || weather.contains(WEATHER7_1)) {
                    weatherIv.setImageResource(R.drawable.trade_ped_weather_dust);
                } else {
                    weatherIv.setImageResource(R.drawable.trade_ped_weather6);
                }
            }

        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }

    }

    /**
     * Asks ActivityManager for at most 130 running services and compares each class name exactly
     * with className. An empty list returns false.
     */
    public boolean isServiceRunning(Context mContext, String className) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(130);
        if (!(serviceList.size() > 0)) {
            return false;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(className) == true) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    public void getWeather(String provinceName, String cityName, String districtName) {
        String cName;
        Map<String, Object> requestValues = new HashMap<String, Object>();
        // A null or empty city falls back to a fixed city name, so a request is always sent.
        if (cityName == null || "".equals(cityName)) {
            cName = "北京";
        } else {
            cName = cityName;
        }
        // The place names travel as a JSON string in "params", and the response goes to
        // weatherSuccess.
        String jsonStr = stringToJson(provinceName, cName, districtName);
        requestValues.put("apiname", "weather");
        requestValues.put("appid", "YOUR_APP_ID");
        requestValues.put("appkey", "YOUR_APP_KEY");
        requestValues.put("params", jsonStr);
        AQueryHelper.loadOrHistoryData(aQuery, TradeUrlConfig.TRADE_WEATHER_PATH, requestValues, this,
                "weatherSuccess", true);
    }

    /**
     * Hides the loading view started in init(), for any status code. Only a 200 response with a
     * non-empty body is cached under "card_weather_info" and shown; otherwise the cached weather
     * stays.
     */
    public void weatherSuccess(String url, File cacheFile, AjaxStatus status) {
        loadingHelp.dismiss();
        switch (status.getCode()) {
        case 200:
            String json = TradeFileUtils.readDataFromFile(cacheFile);
            if (StringUtils.isNotEmpty(json)) {
                SYSharedPreferences.getInstance().putString("card_weather_info", json);
                handleWeatherBussiness(json);
            }

            break;

        default:
            break;
        }

    }

    /**
     * Builds the JSON by hand. Each part is URL-encoded with the platform default charset, which
     * turns quotes and spaces into %22 and "+", so no value can break the string. Null becomes "",
     * so a null county gives "county":"".
     */
    public String stringToJson(String province, String city, String county) {
        return "{\"prov\":\"" + URLEncoder.encode(province == null ? "" : province) + "\",\"city\":\""
                + URLEncoder.encode(city == null ? "" : city) + "\",\"county\":\""
                + URLEncoder.encode(county == null ? "" : county) + "\"}";
    }

    /**
     * Always removes the current polyline first. With i == 1 it only moves the zoom by one level.
     * Example: zoom 17 below max 19 drops to 16; zoom 15 is not above 15, so it rises to 16. Any
     * other i redraws the trace.
     */
    private void markMe(int i) {
        if (polyline != null) {
            polyline.remove();
        }
        if (i == 1) {

            float xiaoshu = aMap.getCameraPosition().zoom;
            if (xiaoshu < aMap.getMaxZoomLevel() && xiaoshu > 15) {
                xiaoshu -= 1;
            } else {
                xiaoshu += 1;
            }

            aMap.moveCamera(CameraUpdateFactory.zoomTo(xiaoshu));
        } else {
            drawTrace();

        }

    }

    /**
     * Finds the views and sets listeners; it must run after setContentView. The map is set up only
     * while aMap is null. The loading view shown here stays until weatherSuccess dismisses it.
     */
    private void init() {
        loadingHelp.onLoading();
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }
        // 3.2 目标步数
        targetStep = (TextView) findViewById(R.id.ped_step_goal);
        // 3.3 完成步数
        finishStepView = (TextView) findViewById(R.id.ped_step_finish);
        // 3.4 统计距离，能量
        finishDistanceView = (TextView) findViewById(R.id.ped_distance_count);
        finishCaloriesView = (TextView) findViewById(R.id.ped_calories_count);

        finish_area = (LinearLayout) findViewById(R.id.layout_finish);
        finish_area.setOnClickListener(this);

        // 6. 标题栏设置
        titleTv = (TextView) findViewById(R.id.activity_bar_title);
        titleTv.setVisibility(View.VISIBLE);
        titleTv.setText("户外助手");

        // 4.1 时间、距离、热量、平均速度
        timeView = (TextView) findViewById(R.id.ped_time);
        distanceView = (TextView) findViewById(R.id.ped_distance);
        caloriesView = (TextView) findViewById(R.id.ped_calories);
        averSpeedView = (TextView) findViewById(R.id.ped_speed);

        // 5.3 开始、停止、完成、继续运动按钮区域监听
        layout_startView = findViewById(R.id.layout_start);
        layout_stopView = findViewById(R.id.layout_stop);

        ped_startView = findViewById(R.id.ped_start_lay);
        ped_stopView = findViewById(R.id.ped_stop_lay);

        layout_bottomView = findViewById(R.id.layout_bottom_view);
        start_bt = (ImageView) findViewById(R.id.ped_index_start);
        stop_bt = (ImageView) findViewById(R.id.ped_index_stop);
        finish_bt = (ImageView) findViewById(R.id.ped_index_finish);
        continue_bt = (ImageView) findViewById(R.id.ped_index_continue);

        // 6. 标题栏设置
        gobackButton = (ImageButton) findViewById(R.id.trade_ped_goBack);
        menuButton = (ImageButton) findViewById(R.id.trade_ped_titlebar_menu);
        shortCutBt = (ImageButton) findViewById(R.id.trade_ped_shortcut);

        weatherIv = (ImageView) findViewById(R.id.ped_weather_iv);

        menuButton.setVisibility(View.VISIBLE);
        menuButton.setOnClickListener(this);
        shortCutBt.setVisibility(View.VISIBLE);
        shortCutBt.setOnClickListener(this);
        windTv = (TextView) findViewById(R.id.ped_wind);
        pmTv = (TextView) findViewById(R.id.ped_pm25);
        tempTv = (TextView) findViewById(R.id.ped_temp);
        weatherTv = (TextView) findViewById(R.id.ped_weather);
        pmTitle = (TextView) findViewById(R.id.ped_pm_title);

        start_bt.setOnClickListener(this);
        stop_bt.setOnClickListener(this);
        finish_bt.setOnClickListener(this);
        continue_bt.setOnClickListener(this);

        pedLoginDialog = new PedLoginDialog(this);
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {

        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker));
        myLocationStyle.strokeColor(Color.BLUE);
        myLocationStyle.radiusFillColor(Color.argb(30, 0, 0, 180));
        myLocationStyle.strokeWidth(1);// 设置圆形的边框粗细
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.moveCamera(CameraUpdateFactory.zoomTo(15));// 设置缩放级别
        aMap.setOnCameraChangeListener(this);// 缩放后调整轨迹线宽

    }

    /**
     * Draws only with at least two points. Width is 10 + 2·|zoom − 10| with a floor of 10.
     * Example: zoom 15 gives 20, zoom 8 gives 14 and zoom 10 gives 10.
     */
    public void drawTrace() {

        if ((points != null) && (points.size() > 1)) {
            PolylineOptions polylineOption = new PolylineOptions();
            polylineOption.addAll(points);
            polylineOption.color(Color.rgb(0, 158, 224));
            polylineOption.geodesic(false);
            polyline = aMap.addPolyline(polylineOption);
            float width = 10;
            float jingdu = aMap.getCameraPosition().zoom - 10;
            if (jingdu > 0) {
                width = width + 2 * jingdu;
            } else {
                width = width - 2 * jingdu;
            }
            if (polyline != null) {
                if (width > 10) {
                    polyline.setWidth(width);
                } else {
                    polyline.setWidth(10);

                }

            }
        }
    }

    /**
     * Clears points and fills them with fixed coordinates, which drawTrace then shows in place of
     * the real trace.
     */
    public void test() {
        LatLng latLng1 = new LatLng(39.982480, 116.409142);
        LatLng latLng2 = new LatLng(39.983193, 116.398816);
        LatLng latLng3 = new LatLng(39.982397, 116.370243);
        LatLng latLng4 = new LatLng(39.985892, 116.348911);
        LatLng latLng5 = new LatLng(39.981054, 116.346862);
        LatLng latLng6 = new LatLng(39.982480, 116.409142);
        points.clear();
        points.add(latLng1);
        points.add(latLng2);
        points.add(latLng3);
        points.add(latLng4);
        points.add(latLng5);
        points.add(latLng6);
    }

    @Override
    protected void onStart() {
        Log.i(TAG, "[ACTIVITY] onStart");
        super.onStart();
    }

    /**
     * With no session in progress the totals are reloaded here. During a session the live values
     * come only from the service, so a reload would replace them with saved ones.
     */
    @Override
    protected void onResume() {
        Log.i(TAG, "[ACTIVITY] onResume");
        super.onResume();
        if (!sysp.getBoolean("stepDetectorState", false)) {
            initValues();
        }
        // activate keeps one location manager while one exists, so repeated resumes do not add
        // location requests.
        activate(mListener);
        mapView.onResume();
        mPedometerSettings = new PedometerSettings(mSettings);

        mStepLength = mPedometerSettings.getStepLength();
        mBodyWeight = mPedometerSettings.getBodyWeight();

        // The user is read again because a login may have happened on another screen. The target
        // then uses the same key rule as initValues.
        user = SYUserManager.getInstance().getUser();
        if (user != null && StringUtils.isNotEmpty(user.userName())) {
            targetStepValue = mSettings.getInt(user.userName() + "trade_ped", 10000);
        } else {
            String username = Base64Coder.decodeString(SYSharedPreferences.getInstance().getString(
                    "trade_username", ""));
            targetStepValue = mSettings.getInt(username + "trade_ped", 10000);
        }

        setTextValue(targetStep, targetStepValue);

        finishDistanceView.setText(PedUtils.getFormatDistance(finishDistanceValue));
        setTextValue(finishStepView, finishStepValue);
        finishCaloriesView.setText(Math.round(finishCaloriesValue) + "卡路里");

        // The service-running flag saved in onPause is cleared once the screen is visible again.
        mPedometerSettings.clearServiceRunning();
        initUpdateDb();
    }

    /*** 步数保留 * @param tv * @param value */

    public void setTextValue(TextView tv, int value) {
        if (value > 99999) {
            tv.setText(PedUtils.getScaleNum(value / 10000f, 1) + "万步");
        } else {
            tv.setText(value + "步");
        }
    }

    /**
     * During a session it saves progress before closing. The larger of live and restored values
     * goes to preferences, and finished plus that value goes into a record with the current time
     * and location.
     */
    public void onBackPressClick(View v) {
        isnormal = true;
        if (sysp.getBoolean("stepDetectorState", false)) {
            sysp.putInt("pedFinishStep", mStepValue > mStepValueOver ? mStepValue : mStepValueOver);
            sysp.putFloat("pedFinishDistance", mDistanceValue > mDistanceValueOver ? mDistanceValue
                    : mDistanceValueOver);
            sysp.putFloat("pedFinishCalories", mCaloriesValue > mCaloriesValueOver ? mCaloriesValue
                    : mCaloriesValueOver);
            sysp.putLong("pedFinishTime", mTimeValues > mTimeValuesOver ? mTimeValues : mTimeValuesOver);
            sysp.putString("flagtime", flagTime + "");

            StepItem item = new StepItem();
            item.step = finishStepValue + (mStepValue > mStepValueOver ? mStepValue : mStepValueOver);
            item.calory = finishCaloriesValue
                    + (mCaloriesValue > mCaloriesValueOver ? mCaloriesValue : mCaloriesValueOver);
            item.distance = finishDistanceValue
                    + (mDistanceValue > mDistanceValueOver ? mDistanceValue : mDistanceValueOver);
            item.time = finishTimeValue + (mTimeValues > mTimeValuesOver ? mTimeValues : mTimeValuesOver);
            item.date = toYear(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
            if (temLocation != null) {
                item.lat = temLocation.getLatitude() + "";
                item.lng = temLocation.getLongitude() + "";
            } else {
                item.lat = "0.0";
                item.lng = "0.0";
            }
            item.racetype = racetype;

            // Nothing is written once the session has a state "2" row, which finishAnswer(0)
            // writes when it saves; nothing is written while flagTime is "0" either. State 1 is
            // passed when a state "0" row exists for this session, state 0 otherwise.
            if (!TradeDBUtil.getInstance().selectExistData(flagTime + "", "2")) {
                if (!flagTime.equals("0")) {
                    if (TradeDBUtil.getInstance().selectExistData(flagTime + "", "0")) {
                        TradeDBUtil.getInstance().saveRecord(item, 1, flagTime + "");
                    } else {
                        TradeDBUtil.getInstance().saveRecord(item, 0, flagTime + "");
                    }
                }
            }
        }

        finish();
    }

    @Override
    protected void onPause() {
        Log.i(TAG, "[ACTIVITY] onPause");
        // mQuitting is set only by the MENU_QUIT item, which makes the running flag be saved with
        // a null timestamp.
        if (mIsRunning) {
        }
        if (mQuitting) {
            mPedometerSettings.saveServiceRunningWithNullTimestamp(mIsRunning);
        } else {
            mPedometerSettings.saveServiceRunningWithTimestamp(mIsRunning);
        }

        // 当其他活动的页面显示时该activity就处于暂停状态（onPause），但他还是可见的，同时该activity的内部各种状态信息都被保留，并且该activity 还是可以继续运作（比如一些动画仍在继续）。
        // 其他情况下该activity处于停止，那么它的信息和状态都会被保留，但是他不在是可见的，并且当系统中任何一个地方需要内存空间时它都有可能被系统回收。
        mapView.onPause();
        super.onPause();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map state is saved into the same bundle that onCreate later passes to
        // mapView.onCreate.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        Log.i(TAG, "[ACTIVITY] onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // These three receivers pair with registerMyReceiver in onCreate.
        unregisterReceiver(myReceiver);
        unregisterReceiver(locationBack);
        unregisterReceiver(OverDay);
        mapView.onDestroy();
        // A running session's service goes on; only this screen's binding to it is released.
        if (mIsRunning) {
            unbindStepService();
        }
        // While a session is in progress the location manager is left running; otherwise updates
        // are removed and the manager destroyed.
        if (!sysp.getBoolean("stepDetectorState", false)) {
            deactivate();
        }

        super.onDestroy();
    }

    private void startStepService() {

        // The guard stops a second start while a session runs. The last map fix (latLng) is passed
        // to the service as "latlng".
        if (!mIsRunning) {
            Log.i(TAG, "[SERVICE] Start");
            mIsRunning = true;
            Intent intent = new Intent(this, StepService.class);
            intent.putExtra("latlng", latLng);
            startService(intent);
        }
    }

    private void bindStepService() {
        Log.i(TAG, "[SERVICE] Bind");
        Intent intent = new Intent(this, StepService.class);
        // BIND_AUTO_CREATE creates the service if it is not running. The flags are separate bits,
        // so adding them gives the same value as OR-ing them.
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE + Context.BIND_DEBUG_UNBIND);
    }

    private void unbindStepService() {
        Log.i(TAG, "[SERVICE] Unbind");
        unbindService(mConnection);
    }

    private void stopStepService() {
        Log.i(TAG, "[SERVICE] Stop");
        Log.i(TAG, "[SERVICE] stopService");
        try {
            Intent intent = new Intent(this, StepService.class);
            stopService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // mIsRunning is reset even when stopService throws, so a later start is not blocked.
        mIsRunning = false;
    }

    /**
     * Pause unbinds before stopping; resume starts before binding. Quit also sets mQuitting so
     * that onPause saves the running flag with a null timestamp before the screen closes.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case MENU_PAUSE:
            unbindStepService();
            stopStepService();
            return true;
        case MENU_RESUME:
            startStepService();
            bindStepService();
            return true;
        case MENU_RESET:
            return true;
        case MENU_QUIT:
            unbindStepService();
            stopStepService();
            mQuitting = true;
            finish();
            return true;
        }
        return false;
    }

    /**
     * Empty platform LocationListener callbacks; only the AMapLocation overload below does any
     * work.
     */
    public void onLocationChanged(Location location) {

    }

    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    public void onProviderEnabled(String provider) {

    }

    public void onProviderDisabled(String provider) {

    }

    /**
     * Passes the fix to the map layer and keeps it as latLng for the next service start. The first
     * fix with a city schedules the weather request 100 ms later, as the locationBack receiver
     * does.
     */
    public void onLocationChanged(final AMapLocation amapLocation) {
        if (amapLocation != null && mListener != null) {
            mListener.onLocationChanged(amapLocation);
            latLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
            if (amapLocation.getCity() != null) {
                String tempCity = amapLocation.getCity().replace("市", "");
                if (isFirst) {
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {

                            String provinceName = amapLocation.getProvince();
                            String cityName = amapLocation.getCity();
                            String districtName = amapLocation.getDistrict();
                            getWeather(provinceName, cityName, districtName);

                        }

                    }, 100);

                    isFirst = false;
                }
            }

        }

    }

    /**
     * Nulling the manager lets a later activate create a new one.
     */
    public void deactivate() {
        if (mAMapLocationManager != null) {
            mAMapLocationManager.removeUpdates(this);
            mAMapLocationManager.destory();
        }
        mAMapLocationManager = null;
    }

    /**
     * Formats milliseconds in the default time zone and locale; "yyyy-MM-dd HH:mm:ss" gives a
     * 19-character timestamp. Null is returned if the pattern is invalid.
     */
    public static String toYear(Long milseconds, String format) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milseconds);

        String res = null;

        SimpleDateFormat dateFormat = new SimpleDateFormat(format);

        try {
            res = dateFormat.format(milseconds);
        } catch (Exception e) {
        }
        return res;
    }

    /**
     * Set to true by onBackPressClick.
     */
    private boolean isnormal = false;
    private View layout_startView;
    private View layout_stopView;
    private View layout_bottomView;
    /**
     * Updated on every AMap fix and sent to the service at start.
     */
    private LatLng latLng;
    private BottomDialog dialog;

    /**
     * The back key saves the same progress as onBackPressClick, with the same state rules for the
     * record, before finishing. The key still goes to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (sysp.getBoolean("stepDetectorState", false)) {
                sysp.putInt("pedFinishStep", mStepValue > mStepValueOver ? mStepValue : mStepValueOver);
                sysp.putFloat("pedFinishDistance", mDistanceValue > mDistanceValueOver ? mDistanceValue
                        : mDistanceValueOver);
                sysp.putFloat("pedFinishCalories", mCaloriesValue > mCaloriesValueOver ? mCaloriesValue
                        : mCaloriesValueOver);
                sysp.putLong("pedFinishTime", mTimeValues > mTimeValuesOver ? mTimeValues : mTimeValuesOver);
                sysp.putString("flagtime", flagTime + "");

                StepItem item = new StepItem();
                item.step = finishStepValue + (mStepValue > mStepValueOver ? mStepValue : mStepValueOver);
                item.calory = finishCaloriesValue
                        + (mCaloriesValue > mCaloriesValueOver ? mCaloriesValue : mCaloriesValueOver);
                item.distance = finishDistanceValue
                        + (mDistanceValue > mDistanceValueOver ? mDistanceValue : mDistanceValueOver);
                item.time = finishTimeValue + (mTimeValues > mTimeValuesOver ? mTimeValues : mTimeValuesOver);
                item.date = toYear(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
                if (temLocation != null) {
                    item.lat = temLocation.getLatitude() + "";
                    item.lng = temLocation.getLongitude() + "";
                } else {
                    item.lat = "0.0";
                    item.lng = "0.0";
                }
                item.racetype = racetype;
                if (!TradeDBUtil.getInstance().selectExistData(flagTime + "", "2")) {
                    if (!flagTime.equals("0")) {
                        if (TradeDBUtil.getInstance().selectExistData(flagTime + "", "0")) {
                            TradeDBUtil.getInstance().saveRecord(item, 1, flagTime + "");
                        } else {
                            TradeDBUtil.getInstance().saveRecord(item, 0, flagTime + "");
                        }
                    }
                }

            }

            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Each item's id is its index in itemDrawables, and the click handler maps that id to the
     * stored exercise type and racetype. Ids other than 0 and 1 change nothing.
     */
    private void initArcMenu(ArcMenu menu, int[] itemDrawables) {
        final int itemCount = itemDrawables.length;
        for (int i = 0; i < itemCount; i++) {
            ImageView item = new ImageView(this);
            item.setImageResource(itemDrawables[i]);
            item.setId(i);
            menu.addItem(item, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    switch (v.getId()) {
                    case 0:
                        mSettings.putString("exercise_type", "walking");
                        racetype = 0;
                        break;
                    case 1:
                        mSettings.putString("exercise_type", "running");
                        racetype = 1;
                        break;
                    default:
                        break;
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // The finished totals area opens the history list.
        case R.id.layout_finish:
            Intent intent = new Intent(this, HistoryRecordActivity.class);
            startActivity(intent);
            break;

        // The session flag is stored first, so a recreated screen restores the session. Any
        // leftover service is stopped, and the restored values reload; they are 0 after a finish
        // or discard.
        case R.id.ped_index_start:
            if (!mIsRunning) {
            	sysp.putBoolean("stepDetectorState", true);
                if (isServiceRunning(PedHomeActivity.this, "com.veldania.souyue.trade.pedometer.service.StepService")) {
                    stopStepService();
                }

                mStepValueOver = sysp.getInt("pedFinishStep", 0);
                mTimeValuesOver = sysp.getLong("pedFinishTime", 0L);
                mCaloriesValueOver = sysp.getFloat("pedFinishCalories", 0);
                mDistanceValueOver = sysp.getFloat("pedFinishDistance", 0);
                startStepService();
                bindStepService();

                // startStepService already set this; the screen then switches to the stop panel
                // with time and steps at zero.
                mIsRunning = true;
                layout_startView.setVisibility(View.GONE);
                timeView.setText(PedUtils.getFormatTime(0L, 0));
                averSpeedView.setText("0");

                layout_stopView.setVisibility(View.VISIBLE);
                ped_startView.setVisibility(View.GONE);
                ped_stopView.setVisibility(View.VISIBLE);
                // The millisecond timestamp becomes the session key for every record written until
                // finish or discard.
                flagTime = System.currentTimeMillis() + "";
                sysp.putString("flagtime", flagTime);

            }
            break;
        case R.id.ped_index_stop:
            // 发送广播，通知服务暂停走路
            Intent i = new Intent();
            i.setAction(StepService.SEND_STOP_ACTION);
            sendBroadcast(i);

            // 界面显示切换
            ped_stopView.setVisibility(View.GONE);
            layout_bottomView.setVisibility(View.VISIBLE);

            break;
        case R.id.ped_index_finish:
            // Double taps are ignored, so one tap cannot save twice. Steps are counted together
            // with restored steps. A session below any threshold goes to the bottom dialog, where
            // the user picks save or delete.
            if (!FastDoubleCliceUtils.isFastDoubleClick()) {

                // 时间满1分钟、距离满50米、步数满50步才直接保存，否则弹出底部对话框
                if (mTimeValues >= 60 * 1000 && !(PedUtils.getScaleNum(mDistanceValue, 2) < 0.05)
                        && (mStepValue + mStepValueOver) >= 50) {
                    finishAnswer(0);
                    break;
                }
                dialog.showBottonDialog();

            }

            break;
        case R.id.ped_index_continue:
            ped_stopView.setVisibility(View.VISIBLE);
            layout_bottomView.setVisibility(View.GONE);

            // Continue brings back the stop panel and tells the service to resume counting.
            Intent i1 = new Intent();
            i1.setAction(StepService.SEND_CONTINUE_ACTION);
            sendBroadcast(i1);
            break;
        case R.id.trade_ped_shortcut:
            DialogHelper.showAlert(PedHomeActivity.this, "是否要在桌面增加计步快捷方式", "提示", "确定", "取消",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            createShortCut();
                        }
                    }, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

            break;
        case R.id.trade_ped_titlebar_menu:

            // With no stored username the menu opens login instead of the profile.
            if (StringUtils.isEmpty(SYUserManager.getInstance().getUserName())) {

                IntentUtil.gotoLogin(PedHomeActivity.this, "ped", "", "计步", null);

            } else {
                gotoProfile(v);
            }

            break;

        default:
            break;
        }
    }

    public void showProgressDialog(String text) {
        progressDialog = CommonProgressDialog.createDialog(this);
        progressDialog.setMessage(text);
        progressDialog.show();

    }

    public void gotoProfile(View v) {

        Intent i = new Intent();
        i.setClass(this, MyProfileActivity.class);
        this.startActivity(i);
    }

    /**
     * i == 0 saves the session and i == 1 discards it. On discard the live values are zeroed
     * first, so the finished totals stay the same. On save they absorb the session: 6500 finished
     * plus 1500 live gives 8000. That sum is written as a state "2" row, and later back-press
     * saves for this session are skipped.
     */
    public void finishAnswer(int i) {

        // Removes the trace and moves the zoom by one level.
        markMe(1);

        // 界面显示切换
        ped_startView.setVisibility(View.VISIBLE);
        layout_bottomView.setVisibility(View.GONE);
        layout_stopView.setVisibility(View.GONE);
        layout_startView.setVisibility(View.VISIBLE);
        gobackButton.setVisibility(View.VISIBLE);
        menuButton.setVisibility(View.VISIBLE);
        shortCutBt.setVisibility(View.VISIBLE);

        // 重置
        if (i == 1) {
            mStepValue = 0;
            mCaloriesValue = 0;
            mDistanceValue = 0;
            mTimeValues = 0L;

        }

        int stepI = mStepValue + finishStepValue;
        float carlI = mCaloriesValue + finishCaloriesValue;
        float disI = mDistanceValue + finishDistanceValue;
        long timeI = mTimeValues + finishTimeValue;

        finishStepValue = stepI;
        finishCaloriesValue = carlI;
        finishDistanceValue = disI;
        finishTimeValue = timeI;

        StepItem item = new StepItem();
        item.step = stepI;
        item.calory = carlI;
        item.distance = disI;
        item.time = timeI;
        item.date = toYear(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");

        if (temLocation != null) {
            item.lat = temLocation.getLatitude() + "";
            item.lng = temLocation.getLongitude() + "";
        } else {
            item.lat = "0.0";
            item.lng = "0.0";
        }
        item.racetype = racetype;
        if (i == 0) {
            if (!TradeDBUtil.getInstance().selectExistData(flagTime + "", "2")) {
                if (!flagTime.equals("0")) {
                    TradeDBUtil.getInstance().saveRecord(item, 2, flagTime + "");
                }
            }

            // History is uploaded 200 ms later, and only when TradeUrlConfig.isHuayhw() is true.
            if (TradeUrlConfig.isHuayhw()) {
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        UploadHistory.getInstance().getHistoryTime();
                    }
                }, 200);

            }

            // 完成计步后，重置版本标识，版本号递增
            if (tradePedUpdateFlag == 1) {
                tradePedUpdateFlag = 0;
                mSettings.putInt(mPedDBFlagKey, tradePedUpdateFlag);
                tradePedDBVersion = tradePedDBVersion + 0.1f;
                mSettings.putString(mPedDBVersionKey, tradePedDBVersion + "");
            }
        } else {
            // A discard removes every row stored under this session key.
            TradeDBUtil.getInstance().deleteNoUseData("" + flagTime);
        }

        if (mIsRunning) {
            unbindStepService();
            stopStepService();
        }
        mIsRunning = false;

        // Clearing the session keys means the next start and a recreated screen begin from zero.
        // The finished views show the new totals.
        sysp.putBoolean("stepDetectorState", false);
        sysp.putInt("pedFinishStep", 0);
        sysp.putFloat("pedFinishDistance", 0);
        sysp.putFloat("pedFinishCalories", 0);
        sysp.putLong("pedFinishTime", 0L);
        setTextValue(finishStepView, stepI);
        finishDistanceView.setText(PedUtils.getFormatDistance(disI));

        finishCaloriesView.setText(Math.round(carlI) + "卡路里");
        mStepValue = 0;
        mCaloriesValue = 0;
        mDistanceValue = 0;
        mTimeValues = 0L;
    }

    /**
     * Registers three receivers: trace points, location fixes and day rollover. Each has the
     * highest priority so it is reached first among ordered receivers. It is called once from
     * onCreate, paired with the unregisters in onDestroy.
     */
    public void registerMyReceiver() {
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(SEND_LL_ACTION);
        iFilter.setPriority(Integer.MAX_VALUE);
        registerReceiver(myReceiver, iFilter);

        // 注册定位广播
        IntentFilter iFilter2 = new IntentFilter();
        iFilter2.addAction("locationSuccess");
        iFilter2.setPriority(Integer.MAX_VALUE);
        registerReceiver(locationBack, iFilter2);

        IntentFilter iFilter3 = new IntentFilter();
        iFilter3.addAction("overDay");
        iFilter3.setPriority(Integer.MAX_VALUE);
        registerReceiver(OverDay, iFilter3);

    }

    @Override
    public void onLoadFromError(LoadingHelp loadingHelp) {

    }

    /**
     * 定位激活
     * 
     * @param listener
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // The listener is replaced on every call, but the manager is created only once. Network
        // location is requested with a 10 m minimum distance, and GPS is switched on as well.
        mListener = listener;
        if (mAMapLocationManager == null) {
            mAMapLocationManager = LocationManagerProxy.getInstance(this);
            // 网络定位，距离间隔10米，并开启GPS
            mAMapLocationManager.requestLocationUpdates(LocationProviderProxy.AMapNetwork, -1, 10, this);
            mAMapLocationManager.setGpsEnable(true);
        }

    }

    /**
     * The "from"="shortcut" extra lets getDataFromIntent tell shortcut launches apart. The icon
     * gets rounded corners of radius 18 only when the resource decodes.
     */
    public void createShortCut() {
        final Map<String, Object> extras = new HashMap<String, Object>();
        extras.put("from", "shortcut");
        Bitmap b = BitmapFactory.decodeResource(PedHomeActivity.this.getResources(), R.drawable.ped_short_icon);
        if (b != null) {
            b = ImageUtil.getRoundCornerRect(b, 18, true);
        }
        ActivityUtils.addShortCut(PedHomeActivity.this,
                "com.veldania.souyue.trade.pedometer.activity.PedHomeActivity", b, "百日万步", extras);
    }

    /**
     * Acts only on shortcut launches. A logged-in user who has not finished first setup goes to
     * height settings. Stored credentials without a login lead to login when setup is unfinished,
     * or to the login prompt otherwise. With no stored credentials the user goes straight to
     * login.
     */
    private void getDataFromIntent(Intent intent) {
        from = intent.getStringExtra("from");
        User mUser = SYUserManager.getInstance().getUser();
        String username = Base64Coder.decodeString(SYSharedPreferences.getInstance().getString(
                "trade_username", ""));
        String userId = Base64Coder.decodeString(SYSharedPreferences.getInstance().getString(
                "trade_userid", ""));
        if ("shortcut".equals(from)) {
            if (mUser != null && StringUtils.isNotEmpty(mUser.userName())) {
                TradeSharedPreferences mPreferences = TradeSharedPreferences.getInstance();
                if (mPreferences.getBoolean(PedUtils.getPerenceWithUserName(SettingStepParamsActivity.IS_FRIST_SET,
                        username), true)) {
                    Intent i = new Intent(this, com.veldania.souyue.trade.pedometer.activity.HeightSettingActivity.class);
                    i.putExtra("keyword", "计步");
                    IntentHelper.startActivityWithAnim(this, i);

                }

            } else if (StringUtils.isNotEmpty(username) && StringUtils.isNotEmpty(userId)) {
                TradeSharedPreferences mPreferences = TradeSharedPreferences.getInstance();
                if (mPreferences.getBoolean(PedUtils.getPerenceWithUserName(SettingStepParamsActivity.IS_FRIST_SET,
                        username), true)) {
                    IntentUtil.gotoLogin(this, "ped", "", "计步", null);
                } else {
                    DialogHelper.showAlert(this, msg, title, loginStr, userStr, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            IntentUtil.gotoLogin(PedHomeActivity.this, "ped", "", "计步", null);
                        }
                    }, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            arg0.dismiss();
                        }

                    });

                }
            } else {
                IntentUtil.gotoLogin(this, "ped", "", "计步", null);
            }
        }
    }

    @Override
    public void onCameraChange(CameraPosition arg0) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition arg0) {
        // Same width rule as drawTrace, applied to the existing trace after each zoom; zoom 18
        // gives width 26.
        float width = 10;
        float jingdu = aMap.getCameraPosition().zoom - 10;
        if (jingdu > 0) {
            width = width + 2 * jingdu;
        } else {
            width = width - 2 * jingdu;
        }
        if (polyline != null) {
            if (width > 10) {
                polyline.setWidth(width);
            } else {
                polyline.setWidth(10);

            }

        }

    }

    /**
     * Only a user of type "1" with a non-empty name is checked. The userId goes to PED_CHECKUSER,
     * and checkUserSuccess handles the reply.
     */
    private void pedSignUp() {
        boolean flag = false;
        String uname = null;
        if (user != null && "1".equals(user.userType())) {
            uname = user.name();
        }
        if (!TextUtils.isEmpty(uname)) {
            flag = true;
        }

        if (flag) {
            Map<String, Object> requestValues = new HashMap<String, Object>();
            requestValues.put("userId", user.userId());
            AQueryHelper.loadOrHistoryData(aQuery, TradeUrlConfig.PED_CHECKUSER, requestValues, this,
                    "checkUserSuccess", true);
        }
    }

    public void checkUserSuccess(String url, File cacheFile, AjaxStatus status) {
        switch (status.getCode()) {
        case 200:
            String json = TradeFileUtils.readDataFromFile(cacheFile);
            try {
                JSONObject object = new JSONObject(json);
                JSONObject object2 = object.getJSONObject("data");
                // 0表示没有用户信息
                String status2 = object2.getString("status");
                // Status "0" shows the registration dialog. It is not shown if the user stored a
                // non-zero dismiss value under their name plus DIALOG_PRE_KEY, nor while a session
                // hides the start panel.
                if ("0".equals(status2)) {// 用户登入第三方还没有注册
                    int dialog_dismis_forever = 0;
                    if (user != null && user.userName() != null) {
                        dialog_dismis_forever = TradeSharedPreferences.getInstance().getInt(
                                user.userName() + PedLoginDialog.DIALOG_PRE_KEY, 0);
                    }
                    if (dialog_dismis_forever == 0 && ped_startView.getVisibility() == View.VISIBLE) {
                        pedLoginDialog.show();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            break;

        default:
            break;
        }

    }

    // 保护流程---用户登录逻辑——当trade_userid为空时，null可能被base64编码为"null"字符串
    private int protectProcedure(User user) {
        // 读一次
        String username = Base64Coder.decodeString(SYSharedPreferences.getInstance().getString(
                "trade_username", ""));
        // Both stored values are Base64-encoded in SYSharedPreferences and decoded here before the
        // checks.
        String userId = Base64Coder.decodeString(SYSharedPreferences.getInstance().getString(
                "trade_userid", ""));

        if (user != null) {
            // The user id is written only when the stored one decodes empty; an existing id is
            // kept.
            if ("".equals(userId)) {
                sysp.putString("trade_userid", Base64Coder.encodeString(user.userId() + ""));
            }
        }

        // 若为空取一次新
        int result = 0;
        // The result is 1 when a username was already stored. When none was, the user's name is
        // encoded and stored, then read back; the result is 0 only if it still decodes empty, and
        // initValues then asks the user to log in again.
        if ("".equals(username)) {
            sysp.putString("trade_username", Base64Coder.encodeString(user.userName()));
            result = 1;
            username = Base64Coder.decodeString(SYSharedPreferences.getInstance().getString(
                    "trade_username", ""));
            if ("".equals(username)) {
                result = 0;
            }
        } else
            result = 1;

        return result;

    }

}
