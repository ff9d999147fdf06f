// Stand-in for Baidu's SDK class BusLineResult, written for this project (no Baidu code; written from the app's calls).
package com.baidu.mapapi.search.busline;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * A result type only: nothing in this stand-in produces one.
 */
public class BusLineResult extends SearchResult {

	public BusLineResult() {
	}
}
