/*
 * Runs a timed street-race screen for one team member, fed by the team, activity and member IDs
 * from the launching intent. On creation it does three things: it restores the member's session
 * flag, saved distance and calories, and finished state from shared preferences; it loads the last
 * stored totals from the local database; and it asks the server for the remaining race time. If
 * time remains and the member has not finished, it starts and binds StepService. The service
 * reports steps, distance, calories and elapsed time through mCallback, and mHandler applies these
 * to the fields and views on the main thread. The buttons broadcast pause and continue to the
 * service, upload the finish position, and save or delete the record keyed by flagTime before
 * stopping the service.
 */
package com.veldania.souyue.trade.pedometer.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.liangx.R;
import com.veldania.souyue.module.User;
import com.veldania.souyue.trade.net.AQueryHelper;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.pedometer.db.TradeDBUtil;
import com.veldania.souyue.trade.pedometer.dialog.PopDialog;
import com.veldania.souyue.trade.pedometer.model.StepItem;
import com.veldania.souyue.trade.pedometer.service.StepService;
import com.veldania.souyue.trade.pedometer.utils.PedUtils;
import com.veldania.souyue.trade.util.TradeFileUtils;
import com.veldania.souyue.trade.util.TradeSharedPreferences;
import com.veldania.souyue.utils.SYUserManager;

import java.io.File;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 街跑比赛
 */
public class SportingActivity extends Activity implements View.OnClickListener {

	/**
	 * 3,600,000 ms; TIME_MSG compares elapsed time with it to choose the display format.
	 */
	private final long ONE_HOUR_MILLIS = 1 * 60 * 60 * 1000;//大于60分钟	

	/**
	 * Session key for this member's run, persisted under memberID + "flagTime". StepService start,
	 * saveRecord and deleteNoUseData all use it to find the rows of this run.
	 */
	public static String flagTime;

	// UI
	private TextView timeView;
	private TextView distanceView;
	private TextView caloriesView;
	private TextView averSpeedView;// 平均速度

	// Step service
	private StepService mService;
	private User user;
	// Step value
	private int mStepValue;
	// Distance value
	private float mDistanceValue;
	// Time value
	private long mTimeValues;
	// Calories value
	private float mCaloriesValue;

	/**
	 * Restored from the "saved" preference and passed to StepService as lastDistance and
	 * lastCalory, so the service can continue from earlier totals.
	 */
	private float mLastDistance;
	private float mLastCalory;
	private String activeID;
	private String memberID;
	private String teamName;
	private String teamID;

	/**
	 * Remaining race time in seconds as the server sent it; stays null until getTimeDataSuccess
	 * parses it, and the finish check then treats it as no time left.
	 */
	private String timestr;

	private TradeSharedPreferences mSettings;
	/**
	 * "个人结束" means this member has finished. It is read from preferences in initMatchState and
	 * written by updateLatLngSuccess.
	 */
	private String mState = "";// 当前状态
	/**
	 * Starts true, so back and menu are refused until the state is finished or the finish upload
	 * succeeds.
	 */
	private boolean mIsRunning = true;
	private Button trade_ped_sporting_stop;

	private AQuery aquery = new AQuery(this);
	private Toast toast;

	/**
	 * 保存或删除成绩的对话框
	 */
	private PopDialog dialog;
	private View layout_bottomView;
	private ImageView finish_bt;
	private ImageView continue_bt;
	/**
	 * Totals of the last database row, loaded by initValues; finishAnswer(0) adds the live values
	 * to them before saving.
	 */
	private int finishStepValue;
	private float finishDistanceValue;
	private long finishTimeValue;
	/**
	 * what codes for mHandler; each callback method posts one of them.
	 */
	private static final int STEPS_MSG = 1;
	private static final int DISTANCE_MSG = 3;
	private static final int CALORIES_MSG = 5;
	private static final int TIME_MSG = 6;
	private float finishCaloriesValue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trade_ped_sporting);
		// Order matters: initView sets memberID, teamID, mSettings and mState, which initValues
		// and loadTimeData rely on.
		initView();
		initValues();
		loadTimeData();
	}

	private void loadTimeData() {
		// The response handler is named by string, so getTimeDataSuccess must stay public with the
		// (String, File, AjaxStatus) signature; renaming it breaks the link without a compile
		// error.
		AQueryHelper.loadOrHistoryData(aquery, TradeUrlConfig.TRADE_PED_RACELASTTIME + teamID, this, "getTimeDataSuccess", true);
	}

	/**
	 * Acts only on HTTP 200 and reads the response from the cache file. Any parse failure,
	 * including a non-numeric "time", is swallowed, and the service is then not started.
	 */
	public void getTimeDataSuccess(String url, File cacheFile, AjaxStatus status) {
		if (status.getCode() == 200) {
			String dataStr = TradeFileUtils.readDataFromFile(cacheFile);
			try {
				JSONObject obj = new JSONObject(dataStr);
				timestr = obj.getString("time");
				//如果剩余时间大于0，开启服务
				if (Long.valueOf(timestr) > 0 && !mState.equals("个人结束")) {
					// Seconds become milliseconds, e.g. "90" gives 90,000. Starting first delivers
					// the race extras in the start intent; binding then hands the binder to
					// mConnection.
					startStepService(Long.valueOf(timestr) * 1000);
					bindStepService();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Handles the match-state reply: "2" means still running, "3" opens PedResultActivity for this
	 * activity and team, and any other value shows a parameter-error toast.
	 */
	public void getMatchStateSuccess(String url, File cacheFile, AjaxStatus status) {
		if (status.getCode() == 200) {
			String dataStr = TradeFileUtils.readDataFromFile(cacheFile);
			try {
				JSONObject obj = new JSONObject(dataStr);
				String statestr = obj.getString("state");
				if (statestr.equals("2")) {
					toast = Toast.makeText(SportingActivity.this, "比赛还在进行中，暂时无法统计成绩", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER_VERTICAL, 0, 240);
					toast.show();
				} else if (statestr.equals("3")) {
					Intent intent = new Intent(SportingActivity.this, PedResultActivity.class);
					intent.putExtra("tag", 1);
					intent.putExtra("active_id", activeID);
					intent.putExtra("team_id", teamID);
					startActivity(intent);
				} else {
					toast = Toast.makeText(SportingActivity.this, "请求参数错误", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER_VERTICAL, 0, 240);
					toast.show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public void updateLatLngSuccess(String url, File cacheFile, AjaxStatus status) {
		if (status.getCode() == 200) {
			// The finished state is stored and the saved totals cleared before the body is parsed.
			// A 200 reply with an error state or unparsable JSON still marks the member finished.
			mSettings.putString(memberID + "state", "个人结束");
			mSettings.putString(memberID + "saved", "");
			mIsRunning = false;
			String dataStr = TradeFileUtils.readDataFromFile(cacheFile);
			try {
				JSONObject obj = new JSONObject(dataStr);
				String statestr = obj.getString("state");
				if (statestr.equals("1")) {
					toast = Toast.makeText(SportingActivity.this, "上传坐标成功", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER_VERTICAL, 0, 240);
					toast.show();
				} else if (statestr.equals("3")) {
					// For state "3" the server's own "message" text is shown.
					toast = Toast.makeText(SportingActivity.this, obj.getString("message"), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER_VERTICAL, 0, 240);
					toast.show();
				} else {
					toast = Toast.makeText(SportingActivity.this, "上传坐标错误", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER_VERTICAL, 0, 240);
					toast.show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void initView() {
		user = SYUserManager.getInstance().getUser();
		Intent intent = getIntent();
		teamID = intent.getStringExtra("teamID");
		teamName = intent.getStringExtra("teamName");
		activeID = intent.getStringExtra("activeID");
		memberID = intent.getStringExtra("memberID");

		timeView = (TextView) findViewById(R.id.ped_time);
		distanceView = (TextView) findViewById(R.id.ped_distance);
		caloriesView = (TextView) findViewById(R.id.ped_calories);
		averSpeedView = (TextView) findViewById(R.id.ped_speed);
		trade_ped_sporting_stop = (Button) findViewById(R.id.trade_ped_sporting_stop);
		trade_ped_sporting_stop.setOnClickListener(this);

		mSettings = TradeSharedPreferences.getInstance();

		// Created only once per member, so reopening the screen keeps adding to the same session's
		// records.
		flagTime = mSettings.getString(memberID + "flagTime", "");
		if (flagTime == null || "".equals(flagTime)) {
			flagTime = System.currentTimeMillis() + "";
			mSettings.putString(memberID + "flagTime", flagTime);
		}

		// Must run after the stop button and text views are found, because it may rewrite them.
		initMatchState();
		
		finish_bt = (ImageView) findViewById(R.id.ped_index_finish);
		finish_bt.setOnClickListener(this);
		continue_bt = (ImageView) findViewById(R.id.ped_index_continue);
		continue_bt.setOnClickListener(this);
		layout_bottomView = findViewById(R.id.layout_bottom_view);
		// Save calls finishAnswer(0) and delete calls finishAnswer(1).
		dialog = new PopDialog(this, new PopDialog.PopDialogListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.ped_save:
					finishAnswer(0);
					break;
				case R.id.ped_delete:
					finishAnswer(1);
					break;
				}
			}
		}, 800, 830);
	}

	/**
	 * 初始化当前的状态
	 */
	public void initMatchState() {
		// The saved value has the form "distance:calory", e.g. "3.2:150" gives mLastDistance 3.2
		// and mLastCalory 150. An empty value leaves both at 0.
		String saved = mSettings.getString(memberID + "saved", "");
		if (saved == null || "".equals(saved)) {
		} else {
			mLastCalory = Float.valueOf(saved.split(":")[1]);
			mLastDistance = Float.valueOf(saved.split(":")[0]);
		}

		mState = mSettings.getString(memberID + "state", "");//获取本地存储的当前状态
		// A finished member sees zeroed figures and a results button, and may leave with back.
		if (mState.equals("个人结束")) {
			trade_ped_sporting_stop.setText("查看比赛结果");
			distanceView.setText("0.0");
			timeView.setText("00:00");
			caloriesView.setText("0");
			averSpeedView.setText("0.0");
			mIsRunning = false;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ped_index_finish:
			Map<String, Object> params = new HashMap<String, Object>();
			// Falls back to fixed coordinates when no service is bound (no time was left, or the
			// time request failed) or it has no location yet.
			params.put("X", mService != null && mService.getLocation() != null ? mService.getLocation().getLatitude() : 39.542415);
			params.put("Y", mService != null && mService.getLocation() != null ? mService.getLocation().getLongitude() : 116.2317);
			// Name, team, IDs, avatar and flag 1 are posted along with the coordinates;
			// updateLatLngSuccess handles the reply.
			params.put("nick", user.name());
			params.put("teamName", teamName);
			params.put("teamID", teamID);
			params.put("activeID", activeID);
			params.put("memberID", memberID);
			params.put("flag", 1);
			params.put("avatar", user.image());

			AQueryHelper.loadOrHistoryData(aquery, TradeUrlConfig.TRADE_PED_UPDATELATLNG, params, this, "updateLatLngSuccess", true);

			// Saves without asking only when two things hold: at least 60 s more than the initial
			// remaining time has been recorded (mTimeValues − timestr × 1000 ≥ 60,000), and the
			// rounded distance is at least 0.1. Otherwise, or with no remaining time from the server,
			// the save/delete dialog decides.
			if (timestr != null && mTimeValues - Long.valueOf(timestr) * 1000 >= 60 * 1000 && PedUtils.getScaleNum(mDistanceValue, 1) >= 0.1) {
				// Example: timestr "600" and mTimeValues 660,000 give 660,000 − 600,000 = 60,000,
				// so a run whose one-decimal distance is 0.1 is saved without the dialog.
				finishAnswer(0);
			} else {
				dialog.showPopDialog();
			}
			
			break;

		case R.id.ped_index_continue:
			// Undoes the pause layout and tells the service by broadcast to resume counting.
			trade_ped_sporting_stop.setVisibility(View.VISIBLE);
			layout_bottomView.setVisibility(View.GONE);
			Intent intent = new Intent();
			intent.setAction(StepService.SEND_CONTINUE_ACTION);
			sendBroadcast(intent);
			break;
		case R.id.trade_ped_sporting_stop:
			Button btn = (Button) v;
			// The label tells the two modes apart. "暂停" pauses the service and shows the finish
			// and continue buttons; any other label, which finishAnswer and initMatchState set,
			// asks the server for the match state.
			if (btn.getText().equals("暂停")) {

				Intent in = new Intent();
				in.setAction(StepService.SEND_STOP_ACTION);
				sendBroadcast(in);
				trade_ped_sporting_stop.setVisibility(View.GONE);
				layout_bottomView.setVisibility(View.VISIBLE);
			} else {
				AQueryHelper.loadOrHistoryData(aquery, TradeUrlConfig.TRADE_PED_MATCHSTATE + teamID, this, "getMatchStateSuccess", true);
			}
			break;
		}
	}

	@SuppressWarnings("deprecation")
	private void bindStepService() {
		Intent intent = new Intent(this, StepService.class);
		// BIND_AUTO_CREATE creates the service if it is not running; the binder arrives in
		// mConnection.onServiceConnected.
		bindService(intent, mConnection, Context.BIND_AUTO_CREATE | Context.BIND_DEBUG_UNBIND);

	}

	private void unbindStepService() {
		// unbindService throws if the connection is not bound, so each caller first checks that
		// mService is set.
		unbindService(mConnection);
	}

	private void stopStepService() {
		Intent intent = new Intent(this, StepService.class);
		stopService(intent);
	}

	private void startStepService(long lasttime) {
		Intent intent = new Intent(this, StepService.class);
		intent.putExtra("from", "isFromSporting");
		intent.putExtra("lasttime", lasttime);
		intent.putExtra("teamName", teamName);
		intent.putExtra("activeID", activeID);
		intent.putExtra("teamID", teamID);
		intent.putExtra("memberID", memberID);
		intent.putExtra("lastCalory", mLastCalory);
		intent.putExtra("lastDistance", mLastDistance);
	
		// When rows already exist for this flagTime, overtype 1 tells the service to show the
		// finished information.
		List<StepItem> list = TradeDBUtil.getInstance().selectRecordByFlag(flagTime);
		if (list.size() > 0) {
			intent.putExtra("overtype", 1);// 已有本场记录时，直接显示结束信息
		}
		startService(intent);
	}

	@Override
	protected void onDestroy() {
		// mService is set only once a connection exists and is cleared by finishAnswer, so a
		// service that was already released is not unbound twice.
		if (mService != null) {
			unbindStepService();
			stopStepService();
		}
		if (toast != null) {
			toast.cancel();
		}
		super.onDestroy();
	}

	public void onBackPressClick(View v) {
		// Mirrors onKeyDown: leaving is refused while the race runs.
		if (mIsRunning) {
			Toast.makeText(this, "请先暂停比赛", Toast.LENGTH_LONG).show();
		} else {
			finish();
		}
	}

	/**
	 * 点击完成，保存或删除本场数据。
	 * 
	 * @param type
	 *            0：保存数据，1：删除数据
	 */
	public void finishAnswer(int type) {
		layout_bottomView.setVisibility(View.GONE);
		trade_ped_sporting_stop.setVisibility(View.VISIBLE);
		trade_ped_sporting_stop.setText("查看比赛结果");
		if (type == 0) {
			// 数据保存
			int temp_stepValue = mStepValue + finishStepValue;
			float temp_calorieValue = mCaloriesValue + finishCaloriesValue;
			float temp_distanceValue = mDistanceValue + finishDistanceValue;
			long temp_timeValues = mTimeValues + finishTimeValue;
			finishStepValue = temp_stepValue;
			finishCaloriesValue = temp_calorieValue;
			finishDistanceValue = temp_distanceValue;
			StepItem itemT = new StepItem();
			itemT.calory = temp_calorieValue;
			// Timestamp string in the "yyyy-MM-dd HH:mm:ss" form, made by PedHomeActivity.toYear.
			itemT.date = PedHomeActivity.toYear(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
			itemT.step = temp_stepValue;
			itemT.distance = temp_distanceValue;
			itemT.time = temp_timeValues;
			// Without a bound service or a fix the row gets 0.0 for both coordinates.
			itemT.lat = mService != null && mService.getLocation() != null ? "" + mService.getLocation().getLatitude() : "0.0";
			itemT.lng = mService != null && mService.getLocation() != null ? "" + mService.getLocation().getLongitude() : "0.0";
			itemT.racetype = 1;
			TradeDBUtil.getInstance().saveRecord(itemT, 2, flagTime);
		} else {
			// Delete removes this session's rows by flagTime instead of writing a new one.
			TradeDBUtil.getInstance().deleteNoUseData(flagTime);
		}
		// 删除当前service服务 (none is bound when no time was left)
		if (mService != null) {
			unbindStepService();
			stopStepService();
		}
		// Cleared after release, so onDestroy and later location lookups fall back to the
		// defaults.
		mService = null;
	}

	/**
	 * 初始化值
	 */
	public void initValues() {
		// Only the last row counts: column 1 is steps, 2 is time, 3 is calories and 4 is distance.
		// An empty table gives all zeros.
		Cursor cursor = TradeDBUtil.getInstance().initCursor();
		if (cursor.getCount() == 0) {
			finishStepValue = 0;
			finishCaloriesValue = 0.0f;
			finishDistanceValue = 0.0f;
			finishTimeValue = 0l;
		} else {
			cursor.moveToLast();
			finishStepValue = cursor.getInt(1);
			finishCaloriesValue = cursor.getFloat(3);
			finishDistanceValue = cursor.getFloat(4);
			finishTimeValue = cursor.getLong(2);
		}
		cursor.close();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) && mIsRunning) {
			Toast.makeText(this, "请先暂停比赛", Toast.LENGTH_LONG).show();
			// Returning without calling super keeps the activity open.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// The callback is registered before reloadSettings, so values it reports are delivered
			// to this activity.
			mService = ((StepService.StepBinder) service).getService();
			mService.registerCallback(mCallback);
			mService.reloadSettings();

		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			// Cleared so later code uses the default coordinates instead of a dead service.
			mService = null;
		}
	};

	/**
	 * The service may call these off the main thread, so each value is posted to mHandler and the
	 * views are only touched there.
	 */
	private StepService.ICallback mCallback = new StepService.ICallback() {

		@Override
		public void stepsChanged(int value) {
			// Steps and time travel in arg1; distance and calories are boxed Floats in obj.
			mHandler.sendMessage(mHandler.obtainMessage(STEPS_MSG, value, 0));
		}

		@Override
		public void distanceChanged(float value) {
			mHandler.sendMessage(mHandler.obtainMessage(DISTANCE_MSG, value));
		}

		@Override
		public void caloriesChanged(float value) {
			mHandler.sendMessage(mHandler.obtainMessage(CALORIES_MSG, value));
		}

		@Override
		public void timeChanged(float value) {
			// Elapsed milliseconds are truncated to int, which holds about 24.8 days.
			mHandler.sendMessage(mHandler.obtainMessage(TIME_MSG, (int) value, 0));
		}

	};

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case STEPS_MSG:
				// Steps are kept for saving but not displayed.
				mStepValue = msg.arg1;
				break;
			case CALORIES_MSG:
				mCaloriesValue = (Float) msg.obj;
				if (mCaloriesValue > 0) {
					// Calories are shown truncated, e.g. 150.9 shows "150".
					caloriesView.setText("" + (int) mCaloriesValue);
				} else {
					caloriesView.setText("" + 0);
				}
				break;
			case DISTANCE_MSG:
				mDistanceValue = (Float) msg.obj;
				if (mDistanceValue > 0) {
					distanceView.setText("" + PedUtils.getScaleNum(mDistanceValue, 1));
				} else {
					distanceView.setText("0.0");
				}

				break;
			case TIME_MSG:
				mTimeValues = msg.arg1;
				// The zero check avoids dividing by zero elapsed time.
				if (mTimeValues == 0) {
					averSpeedView.setText("" + 0);
				} else {
					// Uses the latest distance received, e.g. 1.0 × 1,000,000 × 3.6 / 600,000 ms =
					// 6.0, rounded half-up to one decimal.
					float speed = new BigDecimal(mDistanceValue * 1000000 * 3.6 / mTimeValues).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();//速度
					averSpeedView.setText("" + speed);
				}

				// Format 1 is for runs longer than ONE_HOUR_MILLIS; format 0 is for anything up to one
				// hour.
				if (mTimeValues > ONE_HOUR_MILLIS) {
					timeView.setText(PedUtils.getFormatTime(mTimeValues, 1));
				} else {
					timeView.setText(PedUtils.getFormatTime(mTimeValues, 0));
				}
				break;
			default:
				super.handleMessage(msg);
			}
		}
	};
}
