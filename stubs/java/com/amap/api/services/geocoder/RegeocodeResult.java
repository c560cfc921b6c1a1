package com.amap.api.services.geocoder;

/** Stand-in for the search SDK's reverse geocoding result, which is not available here. */
public class RegeocodeResult {
	private final RegeocodeAddress address;

	RegeocodeResult(RegeocodeAddress address) {
		this.address = address;
	}

	public RegeocodeAddress getRegeocodeAddress() {
		return address;
	}
}
