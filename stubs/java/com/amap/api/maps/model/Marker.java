/*
 * Stand-in for the AMap maps SDK's Marker: a titled point with an icon on the map.
 */
package com.amap.api.maps.model;

public class Marker {

	public LatLng position;
	public final int icon;
	private final String title;

	public Marker(MarkerOptions options) {
		position = options.position;
		icon = options.icon;
		title = options.title;
	}

	public String getTitle() {
		return title;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}
}
