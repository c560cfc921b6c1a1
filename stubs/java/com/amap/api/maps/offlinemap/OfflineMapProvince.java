package com.amap.api.maps.offlinemap;

import java.util.ArrayList;

/** Stand-in for the map SDK's offline province, which is not available here. */
public class OfflineMapProvince {
	/**
	 * Nothing sets size, url, state or completeCode here, so their getters give 0 or null, unlike
	 * the SDK's provinces.
	 */
	private String provinceName, url;
	private long size;
	private int completeCode, state;
	private final ArrayList<OfflineMapCity> cityList = new ArrayList<OfflineMapCity>();

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public ArrayList<OfflineMapCity> getCityList() {
		return cityList;
	}

	public long getSize() {
		return size;
	}

	public int getcompleteCode() {
		return completeCode;
	}

	public int getState() {
		return state;
	}

	public String getUrl() {
		return url;
	}
}
