package com.amap.api.maps.offlinemap;

/** Stand-in for the map SDK's offline city, which is not available here. */
public class OfflineMapCity {
	/**
	 * Size and url have no getters here, unlike the SDK's class.
	 */
	private String city, url;
	private long size;
	private int completeCode, state;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public int getcompleteCode() {
		return completeCode;
	}

	public void setCompleteCode(int completeCode) {
		this.completeCode = completeCode;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
