package com.amap.api.location;

import android.location.LocationListener;

/** Stand-in for the location SDK's listener, which is not available here. */
public interface AMapLocationListener extends LocationListener {
	void onLocationChanged(AMapLocation location);
}
