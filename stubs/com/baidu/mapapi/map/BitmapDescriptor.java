// Stand-in for Baidu's SDK class BitmapDescriptor, written for this project (no Baidu code; written from the app's calls).
package com.baidu.mapapi.map;

import android.view.View;

/**
 * A marker icon. Keeps what it was made from: a drawable resource id or a view.
 */
public final class BitmapDescriptor {

	final int resourceId;	// 0 when made from a view
	final View view;		// null when made from a resource

	BitmapDescriptor(int resourceId, View view) {
		this.resourceId = resourceId;
		this.view = view;
	}
}
