// Stand-in for Baidu's SDK class OverlayOptions, written for this project (no Baidu code; written from the app's calls).
package com.baidu.mapapi.map;

/**
 * Describes an overlay; BaiduMap.addOverlay turns it into the matching Overlay.
 */
public abstract class OverlayOptions {

	OverlayOptions() {
	}

	abstract Overlay createOverlay(BaiduMap map);
}
