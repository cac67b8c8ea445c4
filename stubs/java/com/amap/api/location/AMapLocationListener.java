/*
 * Stand-in for the AMap location SDK's AMapLocationListener: a platform location listener that is
 * also told the AMap fix.
 */
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

	void onLocationChanged(AMapLocation location);
}
