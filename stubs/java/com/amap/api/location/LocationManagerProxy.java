/*
 * Stand-in for the AMap location SDK's LocationManagerProxy: hands on to android's LocationManager
 * ("lbs" is its network provider, setGpsEnable adds the GPS one) and to android's Geocoder for the
 * fix's address (see AMapLocation). A negative interval asks for one fix only.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LocationManagerProxy {

	private final Context context;
	private final LocationManager manager;
	private final Map<AMapLocationListener, Request> requests = new HashMap<AMapLocationListener, Request>();

	private class Request {
		final AMapLocationListener listener;
		final long minTime;
		final float minDistance;
		final List<LocationListener> providers = new ArrayList<LocationListener>();

		Request(AMapLocationListener listener, long minTime, float minDistance) {
			this.listener = listener;
			this.minTime = minTime;
			this.minDistance = minDistance;
		}

		void start(String provider) {
			LocationListener each = new LocationListener() {
				@Override
				public void onLocationChanged(Location location) {
					if (minTime < 0) {
						removeUpdates(listener);
					}
					listener.onLocationChanged(new AMapLocation(location, addresses(location)));
				}
			};
			providers.add(each);
			manager.requestLocationUpdates(provider, Math.max(minTime, 0), minDistance, each, Looper.getMainLooper());
		}
	}

	private LocationManagerProxy(Context context) {
		this.context = context;
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void requestLocationUpdates(String provider, long minTime, float minDistance, AMapLocationListener listener) {
		removeUpdates(listener);
		Request request = new Request(listener, minTime, minDistance);
		requests.put(listener, request);
		request.start(LocationProviderProxy.AMapNetwork.equals(provider) ? LocationManager.NETWORK_PROVIDER : provider);
	}

	public void setGpsEnable(boolean enable) {
		for (Request request : requests.values()) {
			if (enable) {
				request.start(LocationManager.GPS_PROVIDER);
			}
		}
	}

	public void removeUpdates(AMapLocationListener listener) {
		Request request = requests.remove(listener);
		if (request != null) {
			for (LocationListener each : request.providers) {
				manager.removeUpdates(each);
			}
		}
	}

	public void destory() {
		for (AMapLocationListener listener : new ArrayList<AMapLocationListener>(requests.keySet())) {
			removeUpdates(listener);
		}
	}

	private List<Address> addresses(Location location) {
		try {
			return new Geocoder(context, Locale.CHINA).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
		} catch (Exception e) {
			return null;
		}
	}
}
