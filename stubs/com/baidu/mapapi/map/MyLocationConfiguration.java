// Stand-in for Baidu's SDK class MyLocationConfiguration, written for this project (no Baidu code; written from the app's calls).
package com.baidu.mapapi.map;

/**
 * How the "my location" dot is shown. Only kept by BaiduMap.
 */
public final class MyLocationConfiguration {

	public enum LocationMode {
		NORMAL, FOLLOWING, COMPASS
	}

	final LocationMode locationMode;
	final boolean enableDirection;
	final BitmapDescriptor customMarker;

	public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
		this.locationMode = mode;
		this.enableDirection = enableDirection;
		this.customMarker = customMarker;
	}
}
