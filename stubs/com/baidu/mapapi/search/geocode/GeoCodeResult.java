// Stand-in for Baidu's SDK class GeoCodeResult, written for this project (no Baidu code; written from the app's calls).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * A result type only: nothing in this stand-in produces one.
 */
public class GeoCodeResult extends SearchResult {

	public GeoCodeResult() {
	}
}
