/*
 * Keeps one listener on AMap's network location provider for the application context. getInstance
 * starts updates whenever none are running, including after stopLocation, and onLocationChanged
 * stores each fix. The getters read the last stored fix, giving "" or 0 before the first fix
 * arrives.
 */
package com.veldania.souyue.trade.util;

import android.content.Context;
import android.location.Location;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;

/**
 * The app's current location for the attendance screens: AMap's network location, kept up to date
 * from the first getInstance until stopLocation; the last fix stays readable after.
 */
public class MapLocationManager implements AMapLocationListener {

	private static MapLocationManager instance;

	private final Context app;
	private LocationManagerProxy proxy;
	private AMapLocation location;

	private MapLocationManager(Context app) {
		this.app = app;
	}

	public static synchronized MapLocationManager getInstance(Context context) {
		Context app = context.getApplicationContext();
		// A different application context replaces the instance; the old one's updates are not
		// removed here.
		if (instance == null || instance.app != app) {
			instance = new MapLocationManager(app);
		}
		if (instance.proxy == null) {
			instance.proxy = LocationManagerProxy.getInstance(app);
			// Asks for a fix at most every 5000 ms or 10 metres of movement.
			instance.proxy.requestLocationUpdates(LocationProviderProxy.AMapNetwork, 5000, 10, instance);
		}
		return instance;
	}

	public void stopLocation() {
		if (proxy != null) {
			proxy.removeUpdates(this);
			proxy.destory();
			proxy = null;
		}
	}

	public String getCity() {
		return location == null ? "" : location.getCity();
	}

	public String getAddress() {
		// The address comes from the fix's extras under "desc".
		return location == null ? "" : location.getExtras().getString("desc");
	}

	public double getMapLat() {
		return location == null ? 0 : location.getLatitude();
	}

	public double getMapLong() {
		return location == null ? 0 : location.getLongitude();
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		this.location = location;
	}

	/**
	 * Plain Android locations are ignored; only the AMap overload above stores a fix.
	 */
	@Override
	public void onLocationChanged(Location location) {
	}
}
