// Stand-in for Baidu's SDK class BDLocation, written for this project (no Baidu code; written from the app's calls).
package com.baidu.location;

/**
 * A position fix reported by LocationClient.
 */
public class BDLocation {

	private final double latitude;
	private final double longitude;

	BDLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
