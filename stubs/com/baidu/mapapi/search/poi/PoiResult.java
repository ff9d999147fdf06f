// Stand-in for Baidu's SDK class PoiResult, written for this project (no Baidu code; written from the app's calls).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * A result type only: nothing in this stand-in produces one.
 */
public class PoiResult extends SearchResult {

	public PoiResult() {
	}
}
