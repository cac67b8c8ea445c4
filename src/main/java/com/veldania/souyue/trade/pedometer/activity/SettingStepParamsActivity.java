/*
 * Calibrates the step detector's upper threshold from the accelerometer and saves it to
 * preferences. The button label acts as the state: a label containing "开始" starts a run, "校准中"
 * marks a run in progress, and "保存" stores StepDetector.UPPERTHRESHOLDVALUE. During a run, the
 * detector reports through StepParamListener either a timestamp, which drives a three-second
 * countdown, or a result word. A background timer of about six seconds posts to the handler when
 * no result has arrived, and setting threadNum to 80 tells the timer that a result or onStop has
 * already ended the run.
 */
package com.veldania.souyue.trade.pedometer.activity;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.veldania.liangx.R;
import com.veldania.souyue.bases.BaseActivity;
import com.veldania.souyue.im.download.ThreadPoolUtil;
import com.veldania.souyue.trade.pedometer.notifier.StepDetector;
import com.veldania.souyue.trade.pedometer.notifier.StepParamListener;
import com.veldania.souyue.trade.pedometer.utils.PedUtils;
import com.veldania.souyue.trade.util.TradeSharedPreferences;
import com.veldania.souyue.ui.SouYueToast;
import com.veldania.souyue.utils.IntentUtil;

public class SettingStepParamsActivity extends BaseActivity implements View.OnClickListener {
	public static final String IS_FRIST_SET = "is_frist_set";
	private SensorManager mSensorManager;
	private Sensor sensor;
	StepDetector stepDetector;
	private TextView title;
	private TextView param_text;
	private Button param_save;
	/**
	 * Timestamp of the first report in a run; it is -1 until that report arrives and is reset at
	 * each start.
	 */
	private long startTimeStamp = -1;
	boolean INTIMER = false;
	/**
	 * Timer counter shared with the background thread; it counts to 60 in 100 ms steps, and 80
	 * means the run already ended, so no timeout message is sent.
	 */
	private int threadNum = 0;
	private TradeSharedPreferences preferences;
	String keyword;
	/**
	 * Counts timeouts and failures across all runs in this activity; it is never reset.
	 */
	private int failedTries = 0;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Acts only while a run is still in progress; if a result has already relabeled the
			// button, the message does nothing.
			if (param_save.getText().toString().equals("校准中")) {
				failedTries++;
				restore("重新开始");
				// On the third failed try the threshold is zeroed, so restore falls back to the
				// default 9.7 and offers saving.
				if (failedTries >= 3) {
					stepDetector.UPPERTHRESHOLDVALUE = 0;
					restore("保存");
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_step_params);
		mSensorManager = (SensorManager) this.getSystemService(SENSOR_SERVICE);
		sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		preferences = TradeSharedPreferences.getInstance();
		keyword = getIntent().getStringExtra("keyword");
		title = (TextView) findView(R.id.activity_bar_title);
		title.setVisibility(View.VISIBLE);
		title.setText("校准参数");

		param_text = (TextView) findView(R.id.param_text);
		param_save = (Button) findView(R.id.param_save);
		param_save.setOnClickListener(this);

		stepDetector = new StepDetector();
		stepDetector.setParamListener(new StepParamListener() {

			@Override
			public void currentParam(String param) {
				if (param.equals("保存") || param.equals("重新开始")) {
					threadNum = 80;
					restore(param);

				} else if (param.equals("失败")) {
					threadNum = 80;
					SouYueToast.makeText(mContext, "校准异常", 100).show();
					param_text.setText("0");
					mSensorManager.unregisterListener(stepDetector, sensor);
					// Counts as a failed try, as a timeout does, so the button leaves "校准中".
					handler.sendEmptyMessage(1);
				} else if (param.equals("数据异常")) {
					threadNum = 80;
					handler.sendEmptyMessage(1);
				} else {
					// Example: a report 1500 ms after the first shows 3 - 1 = 2; from 3000 ms
					// onward the display shows 0.
					long currentTimeStamp = Long.parseLong(param);
					if (startTimeStamp == -1)
						startTimeStamp = currentTimeStamp;
					int num = (int) (3 - (Math.floor((currentTimeStamp - startTimeStamp) / 1000)));
					if (num < 0)
						num = 0;
					param_text.setText("" + num);
				}
			}
		});
	}

	private void restore(String param) {
		param_save.setText(param);
		param_save.setEnabled(true);
		// A result of "保存" or a zero threshold ends in a saveable state; "重新开始" with a nonzero
		// threshold asks for another run.
		if (param.equals("保存") || stepDetector.UPPERTHRESHOLDVALUE == 0) {
			if (stepDetector.UPPERTHRESHOLDVALUE == 0) {
				SouYueToast.makeText(mContext, "校准异常", 100).show();
				stepDetector.UPPERTHRESHOLDVALUE = 9.7;
				param_save.setText("保存");
			} else {
				SouYueToast.makeText(mContext, "校准完成", 100).show();
			}
		} else {
			SouYueToast.makeText(mContext, "校准失败，请重试", 100).show();
		}
		param_text.setText("0");
		mSensorManager.unregisterListener(stepDetector, sensor);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 计步保存参数
		case R.id.param_save:
			if (param_save.getText().toString().equals("保存")) {
				// The threshold is stored as a string under a fixed key, and the per-user
				// first-setting flag is cleared.
				preferences.putString("UPPERTHRESHOLDVALUE", ""
						+ stepDetector.UPPERTHRESHOLDVALUE);
				preferences.putBoolean(
						PedUtils.getPerenceWithUserName(IS_FRIST_SET), false);

				redirectAndSave(v);

				param_save.setEnabled(true);
			} else if (param_save.getText().toString().contains("开始")) {
				// Starting a run resets the timer counter, the countdown origin and the detector
				// before the accelerometer listener is registered.
				threadNum = 0;
				startTimeStamp = -1;
				param_save.setText("校准中");
				param_save.setEnabled(false);
				stepDetector.initValues();
				stepDetector.setCurrentStepTimeStamp();
				mSensorManager.registerListener(stepDetector, sensor,
						SensorManager.SENSOR_DELAY_GAME);
				startTimer();
			}
			break;
		default:
			break;
		}
	}

	private void startTimer() {
		// A timer still running from an earlier run is reused; since threadNum was just set to 0,
		// it counts a full period again.
		if (!INTIMER) {
			INTIMER = true;
			ThreadPoolUtil.getSingleInstance().push(new Runnable() {

				@Override
				public void run() {
					while (threadNum < 60) {
						SystemClock.sleep(100);
						threadNum++;
					}
					if (threadNum != 80) {
						handler.sendEmptyMessage(1);
					}
					INTIMER = false;
				}
			});
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Ends the timer without a timeout message when the screen is left.
		threadNum = 80;
	}

	private void redirectAndSave(View v) {
		// With no keyword the screen just closes; otherwise it opens the pedometer home, closes
		// every screen in HeightSettingActivity.activityStack, and finishes itself 150 ms later.
		if (keyword == null || keyword.length() == 0) {
			finish();
		} else {
			if ("计步返回".equals(keyword)) {
				// 跳转到计步首页
				IntentUtil.startActivityWithAnim(this, "", PedHomeActivity.class,
						keyword);
			} else {
				IntentUtil.startActivityWithAnim(this, "",PedHomeActivity.class);
			}

			// 跳转成功关闭所有 计步页面
			for (Activity activity : HeightSettingActivity.activityStack) {
				if (activity != null) {
					activity.finish();
				}
			}
			v.postDelayed(new Runnable() {

				@Override
				public void run() {
					finish();
				}
			}, 150);
		}
	}
}
