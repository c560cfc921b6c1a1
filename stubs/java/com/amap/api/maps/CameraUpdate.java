package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

/** Stand-in for the map SDK's camera move, which is not available here. */
public class CameraUpdate {
	final LatLng target;

	CameraUpdate(LatLng target) {
		this.target = target;
	}
}
