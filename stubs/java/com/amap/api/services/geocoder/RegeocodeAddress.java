package com.amap.api.services.geocoder;

/** Stand-in for the search SDK's address, which is not available here. */
public class RegeocodeAddress {
	private final String formatAddress;

	RegeocodeAddress(String formatAddress) {
		this.formatAddress = formatAddress;
	}

	public String getFormatAddress() {
		return formatAddress;
	}

	public String getProvince() {
		return "";
	}

	public String getCity() {
		return "";
	}
}
