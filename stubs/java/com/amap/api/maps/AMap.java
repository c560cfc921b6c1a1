/*
 * Shows markers as tappable title rows instead of drawing a map. Circles are only stored, and
 * addCircle returns nothing, unlike the map SDK, which draws them and returns a Circle.
 */
package com.amap.api.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the map SDK's map, which is not available here: keeps the markers and circles; the
 * map reports loaded at once, a tap on a marker's row or on the map calls the listeners set.
 */
public class AMap {
	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	private final MapView view;
	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<CircleOptions> circles = new ArrayList<CircleOptions>();
	private LatLng target;
	private OnMarkerClickListener markerClickListener;
	private InfoWindowAdapter infoWindowAdapter;

	AMap(MapView view) {
		this.view = view;
	}

	public void moveCamera(CameraUpdate update) {
		target = update.target;
	}

	public void setOnMapLoadedListener(final OnMapLoadedListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onMapLoaded();
			}
		});
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnMapClickListener(final OnMapClickListener listener) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This passes the last camera target, not the tapped point as the map SDK does.
				listener.onMapClick(target);
			}
		});
	}

	public Marker addMarker(MarkerOptions options) {
		final Marker marker = new Marker(this, options);
		markers.add(marker);
		TextView row = new TextView(view.getContext());
		row.setText(marker.getTitle());
		row.setPadding(16, 12, 16, 12);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (markerClickListener != null)
					markerClickListener.onMarkerClick(marker);
			}
		});
		view.addView(row);
		return marker;
	}

	public void addCircle(CircleOptions options) {
		circles.add(options);
	}

	/** Used by Marker.showInfoWindow: adds the adapter's view for the marker, or returns null. */
	public View addInfoWindow(Marker marker) {
		if (infoWindowAdapter == null)
			return null;
		View window = infoWindowAdapter.getInfoWindow(marker);
		if (window == null)
			window = infoWindowAdapter.getInfoContents(marker);
		if (window != null)
			view.addView(window);
		return window;
	}
}
