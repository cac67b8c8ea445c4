/*
 * Detects a shake from the accelerometer and plays a short sound for it. The constructor gets the
 * sensor and audio services, then loads the sound into a SoundPool. register starts listening and
 * unregister stops it. onSensorChanged handles at most one event per 50 ms and calls onShake when
 * the x or y acceleration passes a threshold: 23 on models whose name contains "MI", 19 otherwise.
 * playSound ignores repeat calls for soundTime ms.
 */
package com.veldania.souyue.trade.ui.helper;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.SystemClock;
import android.os.Vibrator;

import com.veldania.liangx.R;
import com.veldania.souyue.utils.ThreadPoolUtil;

public class TradeShakingHelper  implements SensorEventListener{
    private SensorManager mSensorManager;
    /**
     * Accelerometer values are in m/s². With gravity near 9.8, a threshold of 19 is about twice
     * gravity on one axis.
     */
    private static final int THRESHOLD = 23;
    private static final int THRESHOLD_OTHERS = 19;

    private long mLastUpdateTime;
    private static final int UPTATE_INTERVAL_TIME = 50;
    public TradeShakeListener listener;

    private SoundPool mSoundPool; 
    private AudioManager audioManager ;

    /**
     * The pool plays at most one stream at a time.
     */
    static final int MAX_PLAY_STREAMS = 1; 
    private float maxVolume; 

    private int soundId;
    private Vibrator vibrator;
    
    /**
     * Cool-down in milliseconds that playSound waits before it can play again.
     */
    private int soundTime = 1200;
    private boolean INTIME;
 

    public interface TradeShakeListener {
    	
        public void onShake();
    }

    public TradeShakingHelper(Activity context, TradeShakeListener listener) {
        this.listener = listener;
        initSensor(context);
        initSound(context);

    }

    /**
     * 初始化系统传感器及音效服务
     * @param context
     */
    private void initSensor(Activity context) {
        // Must run before initSound, which reads audioManager.
        mSensorManager = (SensorManager) context
                .getSystemService(Context.SENSOR_SERVICE);

        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * 初始化摇一摇音效
     */
    private void initSound(Activity context) {
        maxVolume = audioManager.
                getStreamMaxVolume(AudioManager.STREAM_SYSTEM);

        mSoundPool = new SoundPool(MAX_PLAY_STREAMS,AudioManager.STREAM_SYSTEM,0); 

        // SoundPool.load works asynchronously, so a play call made before loading ends produces no
        // sound.
        soundId = mSoundPool.load(context, R.raw.shake_match, 1);
    }

    /**
     * 停止播放声音
     */
    private void stopPlay() { 
        if (mSoundPool != null && soundId != 0) 
            mSoundPool.stop(soundId); 
    }

    /**
     * 注册感应器
     */
    public void register() {
        if (mSensorManager != null) {
            boolean registered = mSensorManager.registerListener(this,
                    mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_GAME);
            if (!registered) {
                // If the listener could not be registered, it is removed again so no partial
                // registration remains.
                mSensorManager.unregisterListener(this);
            }
        }
    }

    /**
     * 取消注册并释放资源
     */
    public void unregister() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
            // After this, register does nothing because mSensorManager is null, so the helper
            // cannot be registered again.
            mSensorManager = null;
            audioManager = null;
        }
    }

    /**
     * 实现SensorEventListener的接口方法，当传感器的值发生变化时调用此方法
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        long mCurrentUpdateTime = System.currentTimeMillis();

        long mTimeInterval = mCurrentUpdateTime - mLastUpdateTime;

        // Events arriving within 50 ms of the last handled one are dropped. At SENSOR_DELAY_GAME
        // rates this thins the stream to about 20 events a second.
        if (mTimeInterval < UPTATE_INTERVAL_TIME)
            return;

        mLastUpdateTime = mCurrentUpdateTime;

        int sersorType = event.sensor.getType();

        float[] values = event.values;

        if (sersorType == Sensor.TYPE_ACCELEROMETER) {//加速度传感器
            // Case-sensitive substring test on the device model name.
            if(Build.MODEL.contains("MI")){//小米机型使用更高的阀值
                // Only x and y are tested, so gravity on the z axis of a flat phone cannot trigger
                // a shake.
                if(Math.abs(values[0]) > THRESHOLD || Math.abs(values[1]) > THRESHOLD ){
                    if(listener != null){
                        listener.onShake();
                    }
                }
            }
            else{
                if (Math.abs(values[0]) > THRESHOLD_OTHERS
                        || Math.abs(values[1]) > THRESHOLD_OTHERS) {
                    if(listener != null){
                        listener.onShake();
                    }

                }
            }

        } 
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     *   播放摇一摇声音
     */

    public void playSound(){
    	// The first call plays the sound and starts a pool task that clears INTIME after 1200 ms.
    	// Calls made before then are ignored; a call at 0 ms plays, and a call at 800 ms does not.
    	if(INTIME == false){
    		 INTIME = true;
    	       ThreadPoolUtil.getInstance().execute(new Runnable() {
				
				@Override
				public void run() {
					SystemClock.sleep(soundTime);
					INTIME = false;
				}
			});
    		if (mSoundPool != null)
                mSoundPool.play(soundId,maxVolume, maxVolume, 1, 0, 1);
    	}
    }

    public void vibrate(){
        if (vibrator != null){ 
            vibrator.vibrate(500); 
        } 
    }
}
