package com.veldania.souyue.trade.pedometer;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import com.upyun.api.utils.Base64Coder;
import com.veldania.souyue.MainApplication;
import com.veldania.souyue.module.User;
import com.veldania.souyue.trade.pedometer.db.TradeDBUtil;
import com.veldania.souyue.trade.pedometer.model.StepItem;
import com.veldania.souyue.trade.pedometer.service.StepService;
import com.veldania.souyue.utils.FastDoubleCliceUtils;
import com.veldania.souyue.utils.SYSharedPreferences;
import com.veldania.souyue.utils.SYUserManager;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

/**
 * What the pedometer tests share: the database emptied for each test (its singleton outlives a
 * test), a signed-in user, the counting service, accelerometer traces.
 */
public class PedTestSupport {

	/** This test's application. */
	public static MainApplication app() {
		return MainApplication.getInstance();
	}

	/**
	 * Shared state outlives a test here, so each test starts from this. The pedometer table is
	 * emptied. The static last-click time goes back to 0, so a test's first tap is not taken as a
	 * quick second tap after the previous test's last one.
	 */
	public static void fresh() throws Exception {
		TradeDBUtil.getInstance().db.execSQL("delete from ped_info");
		Field click = FastDoubleCliceUtils.class.getDeclaredField("lastClickTime");
		click.setAccessible(true);
		click.set(null, 0L);
		// the silent keep-alive sound the service plays
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
	}

	/** Signs the user in; the pedometer keeps the user's name for its records, as it does at login. */
	public static User login(long id, String userName, String type) {
		User user = new User(id, userName, "走路的" + userName, "token", type, "");
		SYUserManager.getInstance().setUser(user);
		SYSharedPreferences.getInstance().putString("trade_username", Base64Coder.encodeString(userName));
		return user;
	}

	/** A row of the pedometer database as the service writes it. */
	public static void row(String date, int step, float distance, float calory, long time, int over, String flag) {
		StepItem item = new StepItem();
		item.date = date;
		item.step = step;
		item.distance = distance;
		item.calory = calory;
		item.time = time;
		item.lat = "0.0";
		item.lng = "0.0";
		TradeDBUtil.getInstance().saveRecord(item, over, flag);
	}

	/** The counting service, created; binding to StepService reaches it. */
	public static StepService service() {
		StepService service = Robolectric.buildService(StepService.class).create().get();
		// Without this, a bindService for StepService would get no binder. With it, the bind
		// reaches this very instance.
		shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), StepService.class), service.onBind(null));
		return service;
	}

	/**
	 * The sensor manager with an accelerometer. One is added only when none is there, so repeated
	 * calls never add a second.
	 */
	public static SensorManager sensors() {
		SensorManager sensors = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
		if (sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null) {
			shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		}
		return sensors;
	}

	/**
	 * Accelerometer samples every 20 ms for the given time: the magnitude swings by the amplitude
	 * around gravity once a stride (500 ms), as a walk does; amplitude 0 is a phone lying still.
	 */
	public static void trace(long millis, double amplitude, Consumer<SensorEvent> to) throws InterruptedException {
		Sensor accelerometer = sensors().getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		long start = System.currentTimeMillis();
		// t is the real time since the start, not a count of samples. A slow consumer therefore
		// makes gaps rather than stretching the trace.
		for (long t = 0; t < millis; t = System.currentTimeMillis() - start) {
			// Sample values: at amplitude 2 the magnitude runs from 9.81 − 2 to 9.81 + 2. At t =
			// 125 ms the sine is 1 (2π·125/500 = π/2), which is the peak.
			float g = (float) (SensorManager.STANDARD_GRAVITY + amplitude * Math.sin(2 * Math.PI * t / 500));
			// Sensor event timestamps are in nanoseconds: t ms × 1,000,000.
			to.accept(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] { 0, 0, g })
					.setTimestamp(t * 1000000).build());
			Thread.sleep(20);
		}
	}

	/** The server's page at the URL; with a form, the page that the form's POST answers. */
	public static String fetch(String url, String form) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		if (form != null) {
			// Writing a body switches HttpURLConnection from GET to POST.
			connection.setDoOutput(true);
			connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		}
		return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}
}
