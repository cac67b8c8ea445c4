/*
 * Stand-in for the AMap maps SDK's BitmapDescriptorFactory.
 */
package com.amap.api.maps.model;

public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resId) {
		return new BitmapDescriptor(resId);
	}

	public static final float HUE_RED = 0;

	/** The map's own marker (resource 0), in any hue. */
	public static BitmapDescriptor defaultMarker(float hue) {
		return new BitmapDescriptor(0);
	}
}
