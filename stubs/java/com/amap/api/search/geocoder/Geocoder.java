/*
 * Stand-in for the AMap search SDK's Geocoder: reverse geocoding handed on to the platform's
 * Geocoder (under Robolectric a test sets the addresses it knows).
 */
package com.amap.api.search.geocoder;

import android.content.Context;
import android.location.Address;

import com.amap.api.search.core.AMapException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Geocoder {

	private final android.location.Geocoder geocoder;

	public Geocoder(Context context) {
		geocoder = new android.location.Geocoder(context);
	}

	/**
	 * The addresses at the point, as AMap's first result list; the platform knows no POIs or
	 * crossings, so their counts and the range in metres change nothing.
	 */
	public List<List<Address>> getFromLocation(double latitude, double longitude, int maxResults, int poiNumber, int crossNumber,
			int range) throws AMapException {
		List<List<Address>> lists = new ArrayList<List<Address>>();
		try {
			lists.add(geocoder.getFromLocation(latitude, longitude, maxResults));
		} catch (IOException e) {
			throw new AMapException(e.getMessage());
		}
		return lists;
	}
}
