// Stand-in for Baidu's SDK class MyLocationData, written for this project (no Baidu code; written from the app's calls).
package com.baidu.mapapi.map;

/**
 * The user's position as shown by the "my location" dot.
 */
public final class MyLocationData {

	final double latitude;
	final double longitude;

	MyLocationData(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public static final class Builder {

		private double latitude;
		private double longitude;

		public Builder() {
		}

		public Builder latitude(double latitude) {
			this.latitude = latitude;
			return this;
		}

		public Builder longitude(double longitude) {
			this.longitude = longitude;
			return this;
		}

		public MyLocationData build() {
			return new MyLocationData(latitude, longitude);
		}
	}
}
