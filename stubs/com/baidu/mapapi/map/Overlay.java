// Stand-in for Baidu's SDK class Overlay, written for this project (no Baidu code; written from the app's calls).
package com.baidu.mapapi.map;

/**
 * Something drawn on a BaiduMap: a Marker or a polyline.
 */
public abstract class Overlay {

	final BaiduMap map;
	volatile boolean visible = true;

	Overlay(BaiduMap map) {
		this.map = map;
	}

	/** Takes this overlay off its map. */
	public void remove() {
		map.removeOverlay(this);
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
		map.overlaysChanged();
	}
}
