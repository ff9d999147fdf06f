// Stand-in for Baidu's SDK class Marker, written for this project (no Baidu code; written from the app's calls).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * A point overlay made from MarkerOptions. Keeps the options' position, title and z-index, plus
 * the visible flag.
 */
public final class Marker extends Overlay {

	final LatLng position;
	final String title;
	final int zIndex;

	Marker(BaiduMap map, MarkerOptions options) {
		super(map);
		position = options.position;
		title = options.title;
		zIndex = options.zIndex;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	/** Markers are drawn flat anyway. */
	public void setFlat(boolean flat) {
	}
}
