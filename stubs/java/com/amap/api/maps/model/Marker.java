package com.amap.api.maps.model;

import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.AMap;

/** Stand-in for the map SDK's marker, which is not available here: its info window comes from the map's adapter. */
public class Marker {
	private final AMap map;
	private final String title;
	private final String snippet;
	private LatLng position;
	private View infoWindow;

	public Marker(AMap map, MarkerOptions options) {
		this.map = map;
		title = options.title;
		snippet = options.snippet;
		position = options.position;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public LatLng getPosition() {
		return position;
	}

	/**
	 * This only stores the position; unlike the map SDK, nothing on screen moves.
	 */
	public void setPosition(LatLng position) {
		this.position = position;
	}

	public boolean isInfoWindowShown() {
		return infoWindow != null;
	}

	public void showInfoWindow() {
		hideInfoWindow();
		infoWindow = map.addInfoWindow(this);
	}

	public void hideInfoWindow() {
		if (infoWindow != null && infoWindow.getParent() != null)
			((ViewGroup) infoWindow.getParent()).removeView(infoWindow);
		infoWindow = null;
	}
}
