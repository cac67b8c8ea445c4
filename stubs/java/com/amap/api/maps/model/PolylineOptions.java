/*
 * Stand-in for the AMap maps SDK's PolylineOptions: the points and colour of a line to draw.
 */
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions {

	final List<LatLng> points = new ArrayList<LatLng>();
	int color = 0xFF000000;

	public PolylineOptions addAll(Iterable<LatLng> all) {
		for (LatLng point : all) {
			points.add(point);
		}
		return this;
	}

	public PolylineOptions color(int color) {
		this.color = color;
		return this;
	}

	/**
	 * Ignored in this stub, unlike AMap.
	 */
	public PolylineOptions geodesic(boolean geodesic) {
		return this;
	}
}
