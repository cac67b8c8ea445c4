/*
 * Stand-in for the AMap location SDK's AMapLocationListener: an android LocationListener that is
 * also told of AMap fixes.
 */
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

	void onLocationChanged(AMapLocation location);
}
