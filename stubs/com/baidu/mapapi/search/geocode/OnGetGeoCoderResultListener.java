// Stand-in for Baidu's SDK class OnGetGeoCoderResultListener, written for this project (no Baidu code; written from the app's calls).
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {

	void onGetGeoCodeResult(GeoCodeResult result);

	void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
