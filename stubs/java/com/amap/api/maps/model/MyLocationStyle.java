/*
 * Stand-in for the AMap maps SDK's MyLocationStyle: how the map draws the user's own position.
 */
package com.amap.api.maps.model;

public class MyLocationStyle {

	public int strokeColor = 0xFF0000FF;

	/**
	 * Ignored in this stub, unlike AMap, which draws this icon.
	 */
	public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
		return this;
	}

	public MyLocationStyle strokeColor(int color) {
		strokeColor = color;
		return this;
	}

	public MyLocationStyle radiusFillColor(int color) {
		return this;
	}

	public MyLocationStyle strokeWidth(float width) {
		return this;
	}
}
