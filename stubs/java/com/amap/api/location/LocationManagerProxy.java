/*
 * Stand-in for the AMap location SDK's LocationManagerProxy: hands the requests on to the
 * platform's LocationManager ("lbs" is its network provider) and each fix it gets back, with the
 * Geocoder's address for it, on to the listener as an AMapLocation.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {

	private final LocationManager manager;
	private final Geocoder geocoder;
	private final Map<AMapLocationListener, LocationListener> listeners = new HashMap<AMapLocationListener, LocationListener>();

	private LocationManagerProxy(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		geocoder = new Geocoder(context);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context.getApplicationContext());
	}

	public void requestLocationUpdates(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
		LocationListener platform = new LocationListener() {
			@Override
			public void onLocationChanged(Location fix) {
				AMapLocation location;
				try {
					location = new AMapLocation(fix, geocoder.getFromLocation(fix.getLatitude(), fix.getLongitude(), 1));
				} catch (IOException e) {
					location = new AMapLocation(fix, null);
				}
				listener.onLocationChanged(location);
			}
		};
		listeners.put(listener, platform);
		String name = LocationProviderProxy.AMapNetwork.equals(provider) ? LocationManager.NETWORK_PROVIDER : provider;
		manager.requestLocationUpdates(name, minTime, minDistance, platform);
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener platform = listeners.remove(listener);
		if (platform != null) {
			manager.removeUpdates(platform);
		}
	}

	public void destory() {
		for (LocationListener platform : listeners.values()) {
			manager.removeUpdates(platform);
		}
		listeners.clear();
	}
}
