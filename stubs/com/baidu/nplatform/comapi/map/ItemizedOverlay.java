// Stand-in for Baidu's SDK class ItemizedOverlay, written for this project (no Baidu code; written from the app's calls).
package com.baidu.nplatform.comapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

/**
 * A base type for the app's old overlay classes, which are compiled but not used. Holds an item
 * list that stays empty; taps do nothing.
 */
public class ItemizedOverlay<T extends OverlayItem> {

	private final Drawable defaultMarker;
	private final MapGLSurfaceView surfaceView;
	private final ArrayList<T> items = new ArrayList<T>();

	public ItemizedOverlay(Drawable defaultMarker, MapGLSurfaceView surfaceView) {
		this.defaultMarker = defaultMarker;
		this.surfaceView = surfaceView;
	}

	public ArrayList<T> getAllItem() {
		return items;
	}

	public T getItem(int index) {
		return items.get(index);
	}

	/** Would centre the item's marker on its point; does nothing here. */
	protected void boundCenter(T item) {
	}

	public boolean onTap(int index) {
		return false;
	}

	public boolean onTap(GeoPoint point, MapGLSurfaceView surfaceView) {
		return false;
	}
}
