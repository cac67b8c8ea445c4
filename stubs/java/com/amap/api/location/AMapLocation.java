/*
 * Stand-in for the AMap location SDK's AMapLocation: the platform's fix, with its province, city,
 * district and address text ("desc" in the extras, as AMap gives it) from the platform Geocoder,
 * or from the fix's own extras when the Geocoder knows none.
 */
package com.amap.api.location;

import android.location.Address;
import android.location.Location;
import android.os.Bundle;

import java.util.List;

public class AMapLocation extends Location {

	public AMapLocation(Location fix, List<Address> addresses) {
		super(fix);
		Bundle extras = getExtras() == null ? new Bundle() : getExtras();
		if (addresses != null && !addresses.isEmpty()) {
			Address address = addresses.get(0);
			extras.putString("province", address.getAdminArea());
			extras.putString("city", address.getLocality());
			extras.putString("district", address.getSubLocality());
			extras.putString("desc", address.getAddressLine(0));
		}
		setExtras(extras);
	}

	public String getProvince() {
		return getExtras().getString("province");
	}

	public String getCity() {
		return getExtras().getString("city");
	}

	public String getDistrict() {
		return getExtras().getString("district");
	}
}
