/*
 * Stand-in for the AMap maps SDK's Polyline: a line the map keeps and draws until it is removed.
 */
package com.amap.api.maps.model;

import java.util.List;

public class Polyline {

	private final List<Polyline> owner;
	public final List<LatLng> points;
	public final int color;
	public float width = 10;

	public Polyline(List<Polyline> owner, PolylineOptions options) {
		this.owner = owner;
		points = options.points;
		color = options.color;
		owner.add(this);
	}

	public void remove() {
		owner.remove(this);
	}

	public void setWidth(float width) {
		this.width = width;
	}

	/**
	 * Ignored in this stub, unlike AMap.
	 */
	public void setGeodesic(boolean geodesic) {
	}
}
