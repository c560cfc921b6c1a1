/*
 * Polls Android's last known positions rather than locating: provider and minDistance are ignored
 * and minTime is only the re-post delay, unlike the location SDK, which locates through the named
 * provider and applies the distance filter.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the location SDK's manager, which is not available here: every interval it reports
 * the newest last known position of Android's LocationManager (if any) on the main looper.
 */
public class LocationManagerProxy {
	private final LocationManager locationManager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<AMapLocationListener, Runnable> requests = new HashMap<AMapLocationListener, Runnable>();

	private LocationManagerProxy(Context context) {
		locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void requestLocationData(String provider, final long minTime, float minDistance, final AMapLocationListener listener) {
		removeUpdates(listener);
		Runnable report = new Runnable() {
			@Override
			public void run() {
				Location last = lastKnown();
				if (last != null)
					listener.onLocationChanged(new AMapLocation(last));
				handler.postDelayed(this, minTime);
			}
		};
		requests.put(listener, report);
		handler.post(report);
	}

	private Location lastKnown() {
		Location best = null;
		try {
			for (String name : locationManager.getProviders(true)) {
				Location l = locationManager.getLastKnownLocation(name);
				if (l != null && (best == null || l.getTime() > best.getTime()))
					best = l;
			}
		} catch (SecurityException e) {
			return null;
		}
		return best;
	}

	public void removeUpdates(AMapLocationListener listener) {
		Runnable report = requests.remove(listener);
		if (report != null)
			handler.removeCallbacks(report);
	}

	public void destroy() {
		for (Runnable report : requests.values())
			handler.removeCallbacks(report);
		requests.clear();
	}
}
