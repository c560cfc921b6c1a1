package com.amap.api.maps.offlinemap;

import android.content.Context;

import com.amap.api.maps.AMapException;

import java.util.ArrayList;

/** Stand-in for the map SDK's offline map manager, which is not available here: there is nothing to download. */
public class OfflineMapManager {
	public interface OfflineMapDownloadListener {
		void onDownload(int status, int completeCode, String name);

		void onCheckUpdate(boolean hasNew, String name);

		void onRemove(boolean success, String name, String describe);
	}

	/**
	 * The listener is dropped and never called, unlike the map SDK, which reports download
	 * progress through it.
	 */
	public OfflineMapManager(Context context, OfflineMapDownloadListener listener) {
	}

	public ArrayList<OfflineMapProvince> getOfflineMapProvinceList() {
		return new ArrayList<OfflineMapProvince>();
	}

	public void downloadByProvinceName(String name) throws AMapException {
		throw new AMapException(-1, "无离线地图：" + name);
	}

	public void downloadByCityName(String name) throws AMapException {
		throw new AMapException(-1, "无离线地图：" + name);
	}

	public OfflineMapCity getItemByCityName(String name) {
		return null;
	}

	public void pause() {
	}

	public void destroy() {
	}
}
