/*
 * Stand-in for the AMap location SDK's LocationManagerProxy: hands the requests on to the
 * platform's LocationManager ("lbs" is its network provider, setGpsEnable adds the GPS one) and
 * each fix it gets back, with the Geocoder's address for it, on to the listener as an AMapLocation.
 * A negative interval asks for one fix only.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationManagerProxy {

	private final LocationManager manager;
	private final Geocoder geocoder;
	private final Map<AMapLocationListener, Request> requests = new HashMap<AMapLocationListener, Request>();

	/** One listener's request, on each provider it was asked for. */
	private class Request {
		final AMapLocationListener listener;
		final long minTime;
		final float minDistance;
		final List<LocationListener> platforms = new ArrayList<LocationListener>();

		Request(AMapLocationListener listener, long minTime, float minDistance) {
			this.listener = listener;
			this.minTime = minTime;
			this.minDistance = minDistance;
		}

		void start(String provider) {
			LocationListener platform = new LocationListener() {
				@Override
				public void onLocationChanged(Location fix) {
					if (minTime < 0) {
						removeUpdates(listener);
					}
					AMapLocation location;
					try {
						location = new AMapLocation(fix, geocoder.getFromLocation(fix.getLatitude(), fix.getLongitude(), 1));
					} catch (IOException e) {
						location = new AMapLocation(fix, null);
					}
					listener.onLocationChanged(location);
				}
			};
			platforms.add(platform);
			manager.requestLocationUpdates(provider, Math.max(minTime, 0), minDistance, platform, Looper.getMainLooper());
		}
	}

	private LocationManagerProxy(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		geocoder = new Geocoder(context);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context.getApplicationContext());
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
			for (LocationListener platform : request.platforms) {
				manager.removeUpdates(platform);
			}
		}
	}

	public void destory() {
		for (AMapLocationListener listener : new ArrayList<AMapLocationListener>(requests.keySet())) {
			removeUpdates(listener);
		}
	}
}
