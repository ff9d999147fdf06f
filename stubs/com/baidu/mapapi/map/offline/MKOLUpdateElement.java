// Stand-in for Baidu's SDK class MKOLUpdateElement, written for this project (no Baidu code; written from the app's calls).
package com.baidu.mapapi.map.offline;

/**
 * The state of one city's offline map, as returned by MKOfflineMap.
 */
public class MKOLUpdateElement {

	/** Download progress in percent, 0 to 100. */
	public int ratio;

	public MKOLUpdateElement() {
	}
}
