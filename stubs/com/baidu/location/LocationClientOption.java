// Stand-in for Baidu's SDK class LocationClientOption, written for this project (no Baidu code; written from the app's calls).
package com.baidu.location;

/**
 * Location options. The values are only kept.
 */
public class LocationClientOption {

	boolean openGps;
	String coorType;
	int scanSpan;

	public LocationClientOption() {
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
