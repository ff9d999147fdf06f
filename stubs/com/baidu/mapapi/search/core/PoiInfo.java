// Stand-in for Baidu's SDK class PoiInfo, written for this project (no Baidu code; written from the app's calls).
package com.baidu.mapapi.search.core;

/**
 * A point of interest; only its address is kept.
 */
public class PoiInfo {

	public String address;

	public PoiInfo() {
	}
}
