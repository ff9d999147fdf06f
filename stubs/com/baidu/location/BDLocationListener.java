// Stand-in for Baidu's SDK class BDLocationListener, written for this project (no Baidu code; written from the app's calls).
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
