// Stand-in for Baidu's SDK class TransitRouteResult, written for this project (no Baidu code; written from the app's calls).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * A result type only: nothing in this stand-in produces one.
 */
public class TransitRouteResult extends SearchResult {

	public TransitRouteResult() {
	}
}
