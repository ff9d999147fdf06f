// Stand-in for Baidu's SDK class Marker, written for this project (no Baidu code; written from the app's calls).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * A point overlay made from MarkerOptions. Keeps the options' position, title, icon, z-index and
 * anchor, plus the visible and flat flags.
 */
public final class Marker extends Overlay {

	final LatLng position;
	final String title;
	final BitmapDescriptor icon;
	final int zIndex;
	final float anchorX;
	final float anchorY;
	volatile boolean flat;

	Marker(BaiduMap map, MarkerOptions options) {
		super(map);
		position = options.position;
		title = options.title;
		icon = options.icon;
		zIndex = options.zIndex;
		anchorX = options.anchorX;
		anchorY = options.anchorY;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public void setFlat(boolean flat) {
		this.flat = flat;
	}

	@Override
	public String toString() {
		return "Marker[title=" + title + ", position=" + position + ", visible=" + visible + "]";
	}
}
