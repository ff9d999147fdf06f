// Stand-in for Baidu's SDK class MarkerOptions, written for this project (no Baidu code; written from the app's calls).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {

	LatLng position;
	int zIndex;
	String title;

	public MarkerOptions() {
	}

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	/** The stand-in draws every marker as a plain dot. */
	public MarkerOptions icon(BitmapDescriptor icon) {
		return this;
	}

	public MarkerOptions zIndex(int zIndex) {
		this.zIndex = zIndex;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	/** The dot is drawn centred on the position. */
	public MarkerOptions anchor(float anchorX, float anchorY) {
		return this;
	}

	@Override
	Overlay createOverlay(BaiduMap map) {
		return new Marker(map, this);
	}
}
