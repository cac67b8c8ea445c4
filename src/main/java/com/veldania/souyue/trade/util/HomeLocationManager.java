/*
 * Takes a network location fix, stores the city, province and coordinates in shared preferences,
 * and then fetches and caches weather for that city. initLocationManager registers
 * locationListener with a 5000 ms interval and a 5000 m distance. A non-null fix is saved through
 * setLocation, which starts loadWeatherInfo, and the listener then unregisters and destroys the
 * location proxy and calls http.addClientId. loadWeatherInfo names onWeatherInfoCallback as its
 * callback, and that method stores the response body under card_weather_info.
 */
package com.veldania.souyue.trade.util;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.trade.net.AQueryHelper;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.utils.SYSharedPreferences;
import com.veldania.souyue.utils.SYUserManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Lazy singleton made from the first Activity passed in, whose application context it keeps;
 * later getInstance calls ignore their argument. It is not thread-safe.
 */
public class HomeLocationManager {
	private AMapLocation location;
	private Context context;
	private Http http;
	public static HomeLocationManager INSTANCE;
	private AQuery aQuery;
	/**
	 * Non-null only between initLocationManager and deactivate.
	 */
	private LocationManagerProxy mAMapLocManager;
	
	private HomeLocationManager(Activity context){
		this.context = context.getApplicationContext();
		http = new Http(this.context);
		aQuery = new AQuery(this.context);
	}
	
	public static HomeLocationManager getInstance(Activity context) {
		if ( INSTANCE == null) {
			INSTANCE = new HomeLocationManager(context);
		}
		return INSTANCE;
	}
	
	public void initLocationManager()
	{
		// When the network is offline, no updates are requested and nothing is stored. A failure
		// during registration is only printed.
		if (Http.isNetworkAvailable()) {
			try {
				mAMapLocManager = LocationManagerProxy.getInstance(context);
				mAMapLocManager.requestLocationUpdates(LocationProviderProxy.AMapNetwork, 5000L, 5000.0F, locationListener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	protected void deactivate() {
		if (mAMapLocManager !=null) {
			mAMapLocManager.removeUpdates(locationListener);
			mAMapLocManager.destory();
		}
		// Clearing the field makes a second call skip removal.
		mAMapLocManager = null;
	}
	
	protected boolean setLocation(AMapLocation location) {
		boolean result = false;
		if (location != null) {
			// KEY_PROVINCE gets the province, or the city when the province is empty. KEY_CITY
			// always gets the city, and the coordinates are stored as decimal strings.
			String city = location.getProvince();
			if (TextUtils.isEmpty(city))
				city = location.getCity();
			
			SYSharedPreferences.getInstance().putString("KEY_CITY", location.getCity());
			SYSharedPreferences.getInstance().putString("KEY_PROVINCE", city);
			SYSharedPreferences.getInstance().putString("KEY_LAT", location.getLatitude()+"");
			SYSharedPreferences.getInstance().putString("KEY_LNG", location.getLongitude()+"");
			loadWeatherInfo();
			http.saveMemberLog(SYUserManager.getInstance().getUser(),5);
			result = true;
		}
		return result;
	}
	
	public void loadWeatherInfo() {
		String cityName = "";
		// Reads the field rather than a parameter, so the listener must set location before
		// calling setLocation.
		if (location != null && location.getCity() != null) {
			cityName = location.getCity();
		}
		// Keeps the text before the first "市", e.g. "北京市" becomes "北京". An empty name falls back
		// to 北京.
		cityName = cityName.split("市")[0];

		Map<String, Object> params = new HashMap<String, Object>();
		if (cityName == null || "".equals(cityName))
			cityName = "北京";
		// The city name is appended straight onto the weather path, and this object is passed as
		// the callback target.
		AQueryHelper.loadOrHistoryData(aQuery, TradeUrlConfig.TRADE_WEATHER_PATH
		        +cityName, params, this, "onWeatherInfoCallback", true);
		
	}

	public void onWeatherInfoCallback(String url , File cacheFile , AjaxStatus status) {
		// Only a 200 response replaces the cached weather. A read failure is printed and keeps the
		// previous value.
		if (status.getCode() == 200) {
			try {
				String json = TradeFileUtils.readDataFromFile(cacheFile);
				SYSharedPreferences.getInstance().putString("card_weather_info", json);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
	
	public AMapLocationListener locationListener = new AMapLocationListener() {
		
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			
		}
		
		@Override
		public void onProviderEnabled(String provider) {
			
		}
		
		@Override
		public void onProviderDisabled(String provider) {
			
		}
		
		@Override
		public void onLocationChanged(Location location) {
			
		}
		
		@Override
		public void onLocationChanged(AMapLocation aMapLocation) {
			// Assigned first because loadWeatherInfo, reached through setLocation, reads this
			// field.
			location = aMapLocation;
			
			// A null fix returns false, and the listener then stays registered for the next
			// update.
			if (setLocation(aMapLocation)) {
				deactivate();
				http.addClientId(context);
			}
		}
	};
	
}
