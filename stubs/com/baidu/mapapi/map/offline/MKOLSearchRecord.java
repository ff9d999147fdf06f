// Stand-in for Baidu's SDK class MKOLSearchRecord, written for this project (no Baidu code; written from the app's calls).
package com.baidu.mapapi.map.offline;

/**
 * A city found by MKOfflineMap.searchCity.
 */
public class MKOLSearchRecord {

	/** City id, to pass to MKOfflineMap.start. */
	public int cityID;
	/** Size of the city's offline map in bytes. */
	public int size;

	public MKOLSearchRecord() {
	}
}
