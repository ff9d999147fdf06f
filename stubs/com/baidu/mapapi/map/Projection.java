// Stand-in for Baidu's SDK class Projection, written for this project (no Baidu code; written from the app's calls).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/**
 * Converts between screen pixels of the MapView and lat/lng. Linear around the map centre, with
 * 360 / (256 * 2^zoom) degrees per pixel on both axes. Always uses the map's current status and
 * view size.
 */
public final class Projection {

	private final BaiduMap map;

	Projection(BaiduMap map) {
		this.map = map;
	}

	public LatLng fromScreenLocation(Point point) {
		if (point == null) {
			return null;
		}
		MapStatus status = map.getStatus();
		double perPixel = degreesPerPixel(status.zoom);
		double dx = point.x - map.getView().mapWidth() / 2.0;
		double dy = point.y - map.getView().mapHeight() / 2.0;
		return new LatLng(status.target.latitude - dy * perPixel, status.target.longitude + dx * perPixel);
	}

	Point toScreenLocation(LatLng latLng) {
		if (latLng == null) {
			return null;
		}
		MapStatus status = map.getStatus();
		double perPixel = degreesPerPixel(status.zoom);
		double x = map.getView().mapWidth() / 2.0 + (latLng.longitude - status.target.longitude) / perPixel;
		double y = map.getView().mapHeight() / 2.0 - (latLng.latitude - status.target.latitude) / perPixel;
		return new Point((int) Math.round(x), (int) Math.round(y));
	}

	static double degreesPerPixel(float zoom) {
		return 360.0 / (256.0 * Math.pow(2.0, zoom));
	}
}
