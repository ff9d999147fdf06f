// Stand-in for Baidu's SDK class MKOfflineMapListener, written for this project (no Baidu code; written from the app's calls).
package com.baidu.mapapi.map.offline;

public interface MKOfflineMapListener {

	/**
	 * @param type  MKOfflineMap.TYPE_DOWNLOAD_UPDATE (state is then the city id) or
	 *              MKOfflineMap.TYPE_NEW_OFFLINE (state is then the number of new maps)
	 */
	void onGetOfflineMapState(int type, int state);
}
