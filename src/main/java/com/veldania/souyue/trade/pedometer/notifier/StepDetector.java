/*
 * Turns accelerometer events into step notifications, and separately calibrates the peak threshold
 * that detection uses. onSensorChanged takes samples at least 20 ms apart, each reduced to a
 * truncated vector magnitude. While a StepParamListener is set, it only records magnitudes for
 * about three seconds, after which getLeavel derives UPPERTHRESHOLDVALUE. Otherwise it smooths
 * magnitudes with the moving average in getResultValue and hands them to JudgeStep, calling each
 * StepListener's onStep for a qualifying local maximum. The window sizes SAMPLEVALUE and
 * SPECIMENVALUE are static, shared by all instances and persisted through TradeSharedPreferences.
 */
package com.veldania.souyue.trade.pedometer.notifier;

import android.app.NotificationManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.PowerManager;

import com.veldania.souyue.trade.util.TradeSharedPreferences;

import java.util.ArrayList;

public class StepDetector implements SensorEventListener {

	// 运动步数
	private int nSteps;

	private float mLimit = 22.5f;

	// 上一次传感器状态
	private float mLastValues[] = new float[3 * 2];

	private float mScale[] = new float[2];

	// 上一次传感器方向
	private float mLastDirections[] = new float[3 * 2];

	// 上一次的极值
	private float mLastExtremes[][] = { new float[3 * 2], new float[3 * 2] };

	private float mLastDiff[] = new float[3 * 2];

	private int mLastMatch = -1;
	private int i = 0;

	// 步长
	private float nStepLength;
	private long lastTime;
	private long nowTime;
	private long lastGetTime;
	private ArrayList<StepListener> mStepListeners = new ArrayList<StepListener>();

	private static final String TAG = "StepDetector";
	private SensorManager mSensorManager;
	private NotificationManager notificationMgr;
	private Sensor sensor;
	int count = 0;
	boolean flag = false;
	final int maxIndex = 7;
	int index = 0;
	final double maxOffset = 8.00;
	/**
	 * Peak-candidate window for JudgeStep; only the first SPECIMENVALUE slots are shifted, but the
	 * peak test scans all 12.
	 */
	double[] info = new double[12];
	int infoIndex = 0;
	double lastvalue = 0.00;
	PowerManager.WakeLock mWakeLock;
	Thread sensorThread;
	private boolean mRegisteredSensor;
	StepParamListener mStepParamListener;

	/**
	 * 新算法中的一些参数
	 */
	private static long start = 0;
	private static long end = 0;
	/**
	 * Static guard, nonzero once getLeavel has run for the current window; setCurrentStepTimeStamp
	 * clears it.
	 */
	private static long temp = 0;

	private Handler handler;

	/**
	 * The threshold comes from the saved "UPPERTHRESHOLDVALUE" preference, or 9.8 if it is missing
	 * or not a number, replacing the 10.50 field initializer.
	 */
	public StepDetector() {
		int h = 480;
		mYOffset = h * 0.5f;
		mScale[0] = -(h * 0.5f * (1.0f / (SensorManager.STANDARD_GRAVITY * 2)));
		mScale[1] = -(h * 0.5f * (1.0f / (SensorManager.MAGNETIC_FIELD_EARTH_MAX)));
		try {
			UPPERTHRESHOLDVALUE = Double
					.parseDouble(TradeSharedPreferences.getInstance()
							.getString("UPPERTHRESHOLDVALUE", "9.8"));
		} catch (NumberFormatException e) {
			e.printStackTrace();
			UPPERTHRESHOLDVALUE = 9.80;
		}
	}

	public void setSensitivity(float sensitivity) {
		mLimit = sensitivity;
	}

	public void addStepListener(StepListener sl) {
		mStepListeners.add(sl);
	}

	public void removeStepListener(StepListener sl) {
		mStepListeners.remove(sl);
	}

	/**
	 * 
	 * @param sl
	 *            ：完成计步算法后的回调
	 */
	public void setParamListener(StepParamListener sl) {
		mStepParamListener = sl;
	}

	// -----------------------------------------------------------------

	private long currentStepTimeStamp = 0; // 开始计步时的时间戳


	/*** 每一次开始记步之前，内部的一些参数初始化 */
	public void setCurrentStepTimeStamp() {
		valueIndex = 0;
		tempNum = 0;
		temp = 0;
		currentStepTimeStamp = System.currentTimeMillis();
	}

	// 存储角度angle的x的值，y的值
	double[] angleValuesX = new double[50];
	double[] angleValuesY = new double[50];

	// 角度angles的x的值和下标，y的值和下标
	int angleValueIndex = 0;
	double[] anglesX = new double[5];
	double[] anglesY = new double[5];
	int anglesIndex = 0;

	@Override
	public void onSensorChanged(SensorEvent event) {
		synchronized (this) {
			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
				nowTime = System.currentTimeMillis();
				result_X = event.values[0]; // 三个变量都截断到三位小数
				result_Y = event.values[1];
				result_Z = event.values[2];
				result_X = keepThreeDecimalPlaces(result_X);
				result_Y = keepThreeDecimalPlaces(result_Y);
				result_Z = keepThreeDecimalPlaces(result_Z);

				// 向量和
				newValue = Math.sqrt(result_X * result_X + result_Y * result_Y
						+ result_Z * result_Z);

				newValue = keepThreeDecimalPlaces(newValue);
				// The first magnitude seeds oldValue so the jump check below has a reference.
				if (oldValue == -1) {
					oldValue = newValue;
				}

				if (nowTime - lastGetTime >= INTERVALVALUE) { // 这个条件成立的话，就开始记录了
					// 由此开始存储峰值（波峰波谷）
					if (mStepParamListener != null) {
						// Stores up to 151 magnitudes (indices 0 to 150) within 3000 ms of
						// setCurrentStepTimeStamp, echoing each sample's timestamp to the
						// listener.
						if (nowTime - currentStepTimeStamp < 3000
								&& valueIndex <= 150) {
							values[valueIndex] = newValue;
							mStepParamListener.currentParam(nowTime + "");
							valueIndex++;
						} else { // 采样超过3秒或已满时计算阈值
							// Reached on every later sample, but the static temp guard lets it
							// compute only once per window.
							getLeavel();

						}
						lastGetTime = nowTime;

					} else {

						// A jump of more than 8 between accepted magnitudes is dropped as a spike;
						// the new value still becomes the reference, and lastGetTime is not
						// advanced.
						if (Math.abs(newValue - oldValue) > 8) {
							oldValue = newValue;
							return;
						} else {
								if (TradeSharedPreferences.getInstance().getInt(STEPSAMPLEVALUE, -1) == -1) {
									getSpeedPerSecond(nowTime);
								}
							
							
							// Loads the window sizes once, defaulting to 11 averaged samples and 7
							// peak candidates.
							if (SAMPLEVALUE == -1 || SPECIMENVALUE == -1) {
								SAMPLEVALUE = TradeSharedPreferences.getInstance().getInt(STEPSAMPLEVALUE, 11);
								SPECIMENVALUE = TradeSharedPreferences.getInstance().getInt(STEPSPECIMENVALUE, 7);
							}
						
							lastGetTime = nowTime;
							oldValue = newValue;
							queue[index++] = newValue;
							// Smoothing starts once the queue holds SAMPLEVALUE magnitudes; from
							// then on each new sample yields one average.
							if (index < SAMPLEVALUE) {
								return;
							}

							value = getResultValue();
							value = keepThreeDecimalPlaces(value);
							if (infoIndex < SPECIMENVALUE) {
								info[infoIndex] = value;
								infoIndex++;
							} else {

								// Steps less than 280 ms apart are ignored, capping the rate near
								// 3.5 steps per second.
								if (nowTime - lastTime > 280
										&& JudgeStep(value)) {
									for (StepListener stepListener : mStepListeners) {
										stepListener.onStep();
									}

									lastTime = nowTime;
								}

							}
						}

					}
				
				}
			}
		}

	}
	double result_X, result_Y, result_Z,sum, newValue = -1, oldValue = -1;
	double[] queue = new double[12];
	private void judgeAngle(double x, double y) {
		for (int i = 1; i<20; i++) {
			angleValuesX[i-1] = angleValuesX[i];
			angleValuesY[i-1] =angleValuesY[i];
		}
		angleValuesX[angleValueIndex-1] = x;
		angleValuesY[angleValueIndex-1] = y;
	}
	
	public double getAngleValue(double x, int type) {  
		double temp = 0.0;
		if (anglesIndex <= 3) {
			anglesX[anglesIndex] = x;
			anglesY[anglesIndex] = x;
			anglesIndex++;
		}  

		if (type == 0) {
			temp = (anglesX[0]);
			for (int i = 1; i < 3; i++) {
				temp += anglesX[i];
				anglesX[i-1] = anglesX[i];
			}
			anglesX[3] = x;
			return temp/4;
		} else {
			temp = (anglesY[0]);
			for (int i = 1; i < 3; i++) {
				temp += (anglesY[i]);
				anglesY[i-1] = anglesY[i];
			}
			anglesY[3] = x;
			return temp/4;
		}
		
	}
	
	public double[] getMostValue(double[] values) {
		double[] temp = new double[12];
		double[] mostValues = new double[12];
		for (int j=0; j<values.length; j++) {
			if (j <= 6){ // 先存放前七个
				temp[j] = values[j];
			 } else if(j >= 6){
					for(int i=1; i<7;i++) {
						temp[6] = values[j];
						if (temp[3] > i) {
						} 
						temp[i-1] = temp[i];
					}
			}
			
		}
		return mostValues;
	}
	
	/**
	 * Counts only nonzero entries, so this is the mean of the nonzero values; with every entry
	 * zero the result is NaN (0/0).
	 */
	private double getAverage(double[] values) {
		double temp = 0;
		int num = 0;
		for (double value : values) {
			temp += value;
			if (value != 0){
				num++;
			}
			
		}
		
		return temp/num;
	}
	
	/*** 阈值通过存储的峰值来获取 */
	public double getAverageValue() { 
		double value = 0;
		for (int i = 0; i <= valueIndex; i++) {
			value += values[i];
		}
		return value / valueIndex;
	}

	/*** 初始化已计算的峰值参数 */
	public void initValues() {
		for (int i = 0; i < values.length; i++) {
			values[i] = 0;
		}
		valueIndex = 0;
	}
	
	/*** 计算出当前的阈值 */
	public void getLeavel() {
		if (temp != 0) { // 当前面的时间值不为0的时候，不进行计算
			return;
		}
		temp = System.currentTimeMillis();
		
		// 数据异常的情况,存储的个数小于5个
		if(valueIndex < 5) {
			mStepParamListener.currentParam("数据异常");
			return;
		}
		
		double adavg = 0, otavg = 0;
		double res = getAverageValue();
		adavg = res * 1.1; // 界定范围
		otavg = res * 0.9;
		// Scans all 200 slots, so stale nonzero entries beyond valueIndex count unless initValues
		// cleared them.
		for (double value : values) {
			if ((value < otavg || value > adavg)
					&& value != 0) {
				tempNum++;
			}
		}
		int stepValue = valueIndex / 3;
		initStepParam(stepValue);
		if (tempNum < stepValue) {
			UPPERTHRESHOLDVALUE = keepThreeDecimalPlaces(res);
			if (mStepParamListener != null) {
				if(UPPERTHRESHOLDVALUE != 0)
					mStepParamListener.currentParam("保存");
				else
					mStepParamListener.currentParam("失败");
			}
		} else {
			if (mStepParamListener != null)
				mStepParamListener.currentParam("重新开始");
		}
	}

	/**
	 * With currentStartPerSecond at -1 and a positive time, the difference is negative, so each
	 * call only increments perSecondNum.
	 */
	private void getSpeedPerSecond(long time) {
		if (time == -1) {
			currentStartPerSecond = time;
		}
		if (currentStartPerSecond - time > 1000) { // 当同步中间差值为1000的时候，进行计算步数与最平均的阈值
			initStepParam(perSecondNum);
		} else { // 否则一直进行累加
			perSecondNum++;
		}
	}

	/*** 初始化阈值参数 */
	private void initStepParam(int steps) {
		int sample = (int) (steps / 4.5);
		int specimen = 5;
		if (steps > 30) { // 这里指点样本值SPECIMENVALUE 最大为7，需要跟方法【JudgeStep】对应
			specimen = 7;
		} else {
			sample = 7;
		}
		TradeSharedPreferences.getInstance().putInt(STEPSAMPLEVALUE, sample); // 存储阈值
		TradeSharedPreferences.getInstance().putInt(STEPSPECIMENVALUE, specimen);
		SAMPLEVALUE = sample;
		SPECIMENVALUE = specimen;
	}

	private long currentStartPerSecond = -1; // 通过onSensor捕捉到的当前毫秒值
	private int perSecondNum = 0; // 每一秒钟震动的次数

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * Keeps three decimals, truncating toward zero.
	 */
	double keepThreeDecimalPlaces(double number) {
		return (int) (1000.0D * number) / 1000.0D;
	}

	public double UPPERTHRESHOLDVALUE = 10.50D;

	private double UPPERPARAM = 1.095D;

	/**
	 * Example: 9.8 × 1.095 = 10.731.
	 */
	private double getUpperThresholdValue() {
		return UPPERTHRESHOLDVALUE * UPPERPARAM;
	}

	// ////////////////////////////////////////////////////
	double value = 0.0D;

	// ///步频/////////////////////////
	double INTERVALVALUE = 20;
	public static int SPECIMENVALUE = -1; 
	public static double SAMPLEVALUE = -1;
	public final String STEPSAMPLEVALUE = "STEPSAMPLEVALUE";
	public final String STEPSPECIMENVALUE = "STEPSPECIMENVALUE";
	double[] values = new double[200];
	int valueIndex = 0;
	int tempNum = 0;
	private float mYOffset;
	/**
	 * Treats the middle slot (index 3 of 7, or 2 of 5) as a step when no entry exceeds it and it
	 * reaches the threshold. A peak less than 1 above must also exceed the nonzero mean by 0.15,
	 * or 0.20 with 7 slots. Example: threshold 10.731, peak 11.2 and mean 10.9 give 0.3, a step.
	 */
	public boolean JudgeStep(double smoothedValue) {

		double threshold = getUpperThresholdValue();
		for (int i = 1; i < SPECIMENVALUE; i++) {
			info[i - 1] = info[i];
		}
		info[(SPECIMENVALUE - 1)] = smoothedValue;

		int mid = ((int) Math.floor(SPECIMENVALUE / 2));

		// 判断中间的点是不是最大
		for (double d : info) {
			if (info[mid] < d) {
				return false;
			}
		}
		if (info[mid] >= threshold) {
			if (info[mid] - threshold < 1) {
				double average = getAverage(info);
				float ds = 0.15f;
				if (SPECIMENVALUE == 7) {
					ds = 0.20f;
				}
				if ((info[mid] - average) < ds) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Example with SAMPLEVALUE 11: index goes from 11 to 10, the sum of 11 entries is divided by
	 * 11, and the next sample fills queue[10].
	 */
	public double getResultValue() {
		double result = queue[0];
		for (int i = 1; i < SAMPLEVALUE; i++) {
			result += queue[i];
			queue[i - 1] = queue[i];
		}
		index--;
		return result / (index + 1);
	}

}
