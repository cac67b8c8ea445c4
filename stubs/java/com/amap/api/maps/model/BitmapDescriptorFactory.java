/*
 * Stand-in for the AMap maps SDK's BitmapDescriptorFactory.
 */
package com.amap.api.maps.model;

public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resId) {
		return new BitmapDescriptor(resId);
	}
}
