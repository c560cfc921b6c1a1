package com.amap.api.maps.model;

import android.graphics.Bitmap;

/** Stand-in for the map SDK's icon factory, which is not available here. */
public class BitmapDescriptorFactory {
	public static BitmapDescriptor fromResource(int resId) {
		return new BitmapDescriptor();
	}

	public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
		return new BitmapDescriptor();
	}
}
