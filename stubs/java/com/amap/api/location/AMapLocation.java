package com.amap.api.location;

import android.location.Location;

import com.amap.api.maps.AMapException;

/** Stand-in for the location SDK's fix, which is not available here: an Android Location with error code 0. */
public class AMapLocation extends Location {
	private final AMapException exception = new AMapException(0, "success");

	public AMapLocation(Location location) {
		super(location);
	}

	public AMapException getAMapException() {
		return exception;
	}
}
