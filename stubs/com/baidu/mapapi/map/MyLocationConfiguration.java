// Stand-in for Baidu's SDK class MyLocationConfiguration, written for this project (no Baidu code; written from the app's calls).
package com.baidu.mapapi.map;

/**
 * How the "my location" dot is shown. The stand-in always draws a plain dot.
 */
public final class MyLocationConfiguration {

	public enum LocationMode {
		NORMAL
	}

	public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
	}
}
