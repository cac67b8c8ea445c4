package com.veldania.souyue;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.veldania.souyue.server.ReplacementServer;
import com.veldania.souyue.trade.net.TradeUrlConfig;

import java.util.function.BooleanSupplier;

import org.junit.Before;

/**
 * Base of the tests whose jobs talk to the server: a fresh replacement server for each test.
 */
public abstract class WithServer {

	protected ReplacementServer server;

	@Before
	public void startServer() throws Exception {
		// Started before every test, so one test's writes to server.data cannot reach the next
		// test.
		server = ReplacementServer.start(TradeUrlConfig.HOST);
	}

	/** Runs the main looper until the condition holds, as the replies land; fails after 30 s. */
	protected static void waitUntil(BooleanSupplier condition) {
		// The deadline uses wall-clock time because the loop sleeps in real time while background
		// threads answer.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			// Idling runs the callbacks that background replies posted to the main thread. Without
			// it, a condition set there would never change.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				// The short sleep lets the pool threads make progress between idles.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** The location provider reports a network fix at the point, now, with the extras AMap reads from it. */
	protected static void simulateFix(double lat, double lng, Bundle extras) {
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		// Both the wall time and the elapsed-realtime are set to now. Android counts a fix without
		// them as incomplete.
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		fix.setExtras(extras);
		shadowOf((LocationManager) MainApplication.getInstance().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
	}
}
