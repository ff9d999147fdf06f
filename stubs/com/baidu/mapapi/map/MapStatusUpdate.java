// Stand-in for Baidu's SDK class MapStatusUpdate, written for this project (no Baidu code; written from the app's calls).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * A change to the map status: a new centre, a new zoom, or both. Made by MapStatusUpdateFactory.
 */
public final class MapStatusUpdate {

	private final LatLng target;	// null keeps the current centre
	private final float zoom;		// NaN keeps the current zoom

	MapStatusUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	MapStatus applyTo(MapStatus status) {
		LatLng newTarget = target != null ? target : status.target;
		float newZoom = Float.isNaN(zoom) ? status.zoom : zoom;
		return new MapStatus(newTarget, newZoom);
	}
}
