/*
 * Stand-in for the AMap maps SDK's SupportMapFragment: a fragment whose view is a MapView.
 */
package com.amap.api.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

	private MapView view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = new MapView(getActivity(), null);
		return view;
	}

	/** The map, once the view is made. */
	public AMap getMap() {
		return view == null ? null : view.getMap();
	}
}
