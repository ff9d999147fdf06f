// Stand-in for Baidu's SDK class LatLng, written for this project (no Baidu code; written from the app's calls).
package com.baidu.mapapi.model;

public class LatLng {

	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
