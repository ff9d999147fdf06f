// Stand-in for Baidu's SDK class LocationClientOption, written for this project (no Baidu code; written from the app's calls).
package com.baidu.location;

/**
 * Location options. The stand-in's client reports Android's last known position whatever they
 * say, so they are not kept.
 */
public class LocationClientOption {

	public LocationClientOption() {
	}

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
	}
}
