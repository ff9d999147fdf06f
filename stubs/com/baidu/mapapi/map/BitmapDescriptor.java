// Stand-in for Baidu's SDK class BitmapDescriptor, written for this project (no Baidu code; written from the app's calls).
package com.baidu.mapapi.map;

/**
 * A marker icon. The stand-in draws markers as plain dots, so it keeps nothing.
 */
public final class BitmapDescriptor {

	BitmapDescriptor() {
	}
}
