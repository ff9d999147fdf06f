// Stand-in for Baidu's SDK class Polyline, written for this project (no Baidu code; written from the app's calls).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * A line overlay made from PolylineOptions. The points are copied when it is added.
 */
final class Polyline extends Overlay {

	final List<LatLng> points;
	final int color;
	final int width;

	Polyline(BaiduMap map, PolylineOptions options) {
		super(map);
		points = options.points == null ? new ArrayList<LatLng>() : new ArrayList<LatLng>(options.points);
		color = options.color;
		width = options.width;
	}
}
