/*
 * Tests the step setup flow and the calibration screen with Robolectric's sensor shadow. The first
 * test walks from height to weight to step length to calibration. Each screen is built from the
 * intent that the one before it started. It checks the stored body values, the threshold that
 * calibration saves and the jump to the home screen. The second test covers calibration fed with
 * zero readings, and calibration that gets no readings and times out three times. In that second
 * case the default threshold of 9.7 is saved.
 */
package com.veldania.souyue.trade.pedometer.activity;

import static com.veldania.souyue.trade.pedometer.PedTestSupport.sensors;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Sensor;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.veldania.liangx.R;
import com.veldania.souyue.WithServer;
import com.veldania.souyue.trade.pedometer.PedTestSupport;
import com.veldania.souyue.trade.pedometer.notifier.StepDetector;
import com.veldania.souyue.trade.util.TradeSharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;

@RunWith(RobolectricTestRunner.class)
public class SettingStepParamsActivityTest extends WithServer {

	/**
	 * Reads back the values that the setup screens store under user-suffixed keys and the shared
	 * "UPPERTHRESHOLDVALUE".
	 */
	private final TradeSharedPreferences tsp = TradeSharedPreferences.getInstance();

	@Before
	public void setUp() throws Exception {
		PedTestSupport.fresh();
		// The sensor manager is prepared before login, so sensor events can be sent to the
		// calibration screen's listeners.
		sensors();
		PedTestSupport.login(1001, "zhangsan", "1");
	}

	/**
	 * Each step must start the next screen with keyword "计步". Building from that same intent hands
	 * the keyword on down the chain.
	 */
	private static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		assertEquals("计步", intent.getStringExtra("keyword"));
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static Button button(Activity calibration) {
		return (Button) calibration.findViewById(R.id.param_save);
	}

	@Test
	public void theFirstSetupTakesHeightWeightStepLengthAndTheCalibratedThresholdThenOpensTheHome() throws Exception {
		HeightSettingActivity height = Robolectric.buildActivity(HeightSettingActivity.class,
				new Intent().putExtra("keyword", "计步")).setup().get();
		assertEquals("下一步", ((TextView) height.findViewById(R.id.ped_ruler_next)).getText().toString());
		// The ruler drags come from MyProfileActivityTest. With the rulers' own starting values
		// they give the 178 cm, 60 kg and 75 step length checked below.
		MyProfileActivityTest.drag(height, 8, true);
		height.findViewById(R.id.ped_ruler_next).performClick();
		WeightSettingActivity weight = next(height, WeightSettingActivity.class);
		weight.findViewById(R.id.ped_ruler_next).performClick();
		StepSettingActivity2 step = next(weight, StepSettingActivity2.class);
		MyProfileActivityTest.drag(step, 5, false);
		step.findViewById(R.id.ped_ruler_next).performClick();
		SettingStepParamsActivity calibration = next(step, SettingStepParamsActivity.class);
		assertEquals(178, tsp.getInt("trade_ped_heightzhangsan", 0));
		assertEquals(60, tsp.getInt("trade_ped_weightzhangsan", 0));
		assertEquals("75", tsp.getString("trade_ped_step2zhangsan", ""));

		button(calibration).performClick();
		// While calibrating, the button reads "校准中". After 3.3 s of still readings it becomes
		// "保存".
		assertEquals("校准中", button(calibration).getText().toString());
		PedTestSupport.trace(3300, 0, shadowOf(sensors())::sendSensorEventToListeners); // the phone held still
		assertEquals("保存", button(calibration).getText().toString());
		button(calibration).performClick();
		// A phone held still reads about one g, so the saved threshold is about 9.806. A new
		// StepDetector picks up that stored value.
		assertEquals(9.806, Double.parseDouble(tsp.getString("UPPERTHRESHOLDVALUE", "")), 0.002);
		assertEquals(9.806, new StepDetector().UPPERTHRESHOLDVALUE, 0.002);
		assertFalse(tsp.getBoolean("is_frist_setzhangsan", true));
		assertEquals(PedHomeActivity.class.getName(), shadowOf(calibration).getNextStartedActivity().getComponent().getClassName());
		// Finishing calibration ends the first setup: the first-setup flag turns false, the home
		// opens and every earlier setup screen is finishing.
		assertTrue(height.isFinishing() && weight.isFinishing() && step.isFinishing());
	}

	@Test
	public void aFailedOrTimedOutCalibrationIsTriedAgainAndAfterThreeTimeoutsTheDefaultIsSaved() throws Exception {
		SettingStepParamsActivity calibration = Robolectric.buildActivity(SettingStepParamsActivity.class,
				new Intent().putExtra("is_from_setting", true)).setup().get();
		button(calibration).performClick();
		// INTIMER stays true during the countdown before sampling. Polling it waits until readings
		// start to count.
		while (calibration.INTIMER) {
			Thread.sleep(5);
		}
		calibration.handler.removeMessages(1); // the timeout, six seconds away on a phone, has not come
		Sensor accelerometer = sensors().getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// Zero readings are sent every 20 ms for 3.2 s, which covers the sampling window.
		for (long start = System.currentTimeMillis(); System.currentTimeMillis() - start < 3200; Thread.sleep(20)) {
			// no pull at all, as in a fall: the mean is 0
			shadowOf(sensors()).sendSensorEventToListeners(
					SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] { 0, 0, 0 }).build());
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(button(calibration).isEnabled());
		assertEquals("保存", button(calibration).getText().toString());

		// Built without "is_from_setting" and given no readings, so each run ends by its timeout.
		calibration = Robolectric.buildActivity(SettingStepParamsActivity.class).setup().get();
		for (int attempt = 1; attempt <= 3; attempt++) {
			button(calibration).performClick();
			Button retry = button(calibration);
			// After each timeout the button turns enabled again. Attempts 1 and 2 offer "重新开始",
			// and attempt 3 offers "保存".
			waitUntil(() -> retry.isEnabled());
			assertEquals(attempt < 3 ? "重新开始" : "保存", retry.getText().toString());
		}
		button(calibration).performClick();
		// After the third timeout, saving stores the default "9.7" and closes the screen.
		assertEquals("9.7", tsp.getString("UPPERTHRESHOLDVALUE", ""));
		assertTrue(calibration.isFinishing());
	}
}
