package com.amap.api.services.geocoder;

/** Stand-in for the search SDK's geocoding result, which is not available here (never produced). */
public class GeocodeResult {
}
