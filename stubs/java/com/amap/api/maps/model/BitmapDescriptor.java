package com.amap.api.maps.model;

/** Stand-in for the map SDK's marker icon, which is not available here; the plain map draws no icons. */
public class BitmapDescriptor {
}
