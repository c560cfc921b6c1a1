package com.amap.api.maps.model;

/** Stand-in for the map SDK's coordinate, which is not available here. */
public class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
