/*
 * Stand-in for the AMap maps SDK's CameraPosition: the point the map centres on and its zoom.
 */
package com.amap.api.maps.model;

public class CameraPosition {

	public final LatLng target;
	public final float zoom;

	public CameraPosition(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
