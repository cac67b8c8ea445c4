/*
 * Stand-in for the AMap maps SDK's MarkerOptions: where a marker goes, its title and icon.
 */
package com.amap.api.maps.model;

public class MarkerOptions {

	LatLng position;
	String title;
	int icon;

	/**
	 * Ignored in this stub, unlike AMap, which keeps the anchor.
	 */
	public MarkerOptions anchor(float u, float v) {
		return this;
	}

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon.resId;
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		return this;
	}
}
