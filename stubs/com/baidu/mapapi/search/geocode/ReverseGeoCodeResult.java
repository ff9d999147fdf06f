// Stand-in for Baidu's SDK class ReverseGeoCodeResult, written for this project (no Baidu code; written from the app's calls).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * The answer to GeoCoder.reverseGeoCode: a text address.
 */
public class ReverseGeoCodeResult extends SearchResult {

	String address;

	public ReverseGeoCodeResult() {
	}

	public String getAddress() {
		return address;
	}
}
