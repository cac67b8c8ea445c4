/*
 * Stand-in for the AMap maps SDK's LatLng: a point, equal to any other with the same coordinates,
 * that an intent can carry.
 */
package com.amap.api.maps.model;

import java.io.Serializable;

public class LatLng implements Serializable {
	private static final long serialVersionUID = 1L;

	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof LatLng && ((LatLng) o).latitude == latitude && ((LatLng) o).longitude == longitude;
	}

	@Override
	public int hashCode() {
		return Double.valueOf(latitude).hashCode() * 31 + Double.valueOf(longitude).hashCode();
	}
}
