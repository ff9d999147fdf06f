/*
 * A plain itemized overlay for track points, built from a default marker and a GL surface.
 * boundCenterItem applies the base class boundCenter to every item that getAllItem returns.
 */
package com.valrabex.carmonitor.util;

import android.graphics.drawable.Drawable;

import com.baidu.nplatform.comapi.map.ItemizedOverlay;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;
import com.baidu.nplatform.comapi.map.OverlayItem;

import java.util.ArrayList;

public class LocusOverlay extends ItemizedOverlay<OverlayItem>{

	public LocusOverlay(Drawable defaultMarker, MapGLSurfaceView glSurfaceView) {
		super(defaultMarker, glSurfaceView);
	
	}
	public void boundCenterItem() {
		ArrayList<OverlayItem> overList = getAllItem();
		for (int i = 0; i < overList.size(); i++) {
			boundCenter(overList.get(i));

		}
	}
}
