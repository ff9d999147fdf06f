// Stand-in for Baidu's SDK class SearchResult, written for this project (no Baidu code; written from the app's calls).
package com.baidu.mapapi.search.core;

/**
 * Base of the search results: carries the error code.
 */
public class SearchResult {

	public enum ERRORNO {
		NO_ERROR
	}

	public ERRORNO error = ERRORNO.NO_ERROR;

	public SearchResult() {
	}
}
