/*
 * Stand-in for the AMap maps SDK's UiSettings: the map's own controls.
 */
package com.amap.api.maps;

public class UiSettings {

	boolean myLocationButton;

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButton = enabled;
	}
}
