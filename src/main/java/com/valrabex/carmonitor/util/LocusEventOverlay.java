/*
 * A map overlay of track event markers that shows one shared text bubble when a marker is tapped.
 * Each overlay inflates the bubble from event_pop and keeps it hidden until a tap. onTap(int)
 * fills the bubble with the item's snippet and pins it at the item's position, while the GeoPoint
 * variant of onTap removes it. removeAddView detaches the bubble from the map.
 */
package com.valrabex.carmonitor.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MapViewLayoutParams;
import com.baidu.mapapi.model.LatLng;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comapi.map.ItemizedOverlay;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;
import com.baidu.nplatform.comapi.map.OverlayItem;
import com.valrabex.carmonitor.R;

import java.util.ArrayList;

public class LocusEventOverlay extends ItemizedOverlay<OverlayItem> {
	/**
	 * One bubble is reused for every item; a tap adds it to mapView, and the next tap or
	 * removeAddView removes it.
	 */
	private View addView = null;
	private LayoutInflater mInflater=null;
	private MapView mapView;

	public LocusEventOverlay(Drawable defaultMarker, MapView map,
			MapGLSurfaceView glSurfaceView,Context context) {
		super(defaultMarker, glSurfaceView);
		mapView = map;
		mInflater = LayoutInflater.from(context);
		if(addView == null){
		addView = mInflater.inflate(R.layout.event_pop, null);
		}
		addView.setVisibility(View.GONE);

	}

	public void removeAddView(){
		if(addView != null){
			mapView.removeView(addView);
		}
	}

	public void boundCenterItem() {
		ArrayList<OverlayItem> overList = getAllItem();
		for (int i = 0; i < overList.size(); i++) {
			boundCenter(overList.get(i));
		}
	}
	/**
	 * Removes the bubble through the mapView field, not the map argument, before the base class
	 * handles the tap.
	 */
	public boolean onTap(GeoPoint geoPoint, MapView map,
			MapGLSurfaceView glSurfaceView) {
		if(addView != null){
			mapView.removeView(addView);
		}
		return super.onTap(geoPoint, glSurfaceView);
	}
	@Override
	public boolean onTap(int index) {

			OverlayItem item = getItem(index);
			String text = item.getSnippet();
			GeoPoint pt = item.getPoint();
			// Converts microdegree integers to degrees, so 39915000 / 1E6 gives 39.915.
			LatLng latLng = new LatLng(pt.getLatitudeE6() / 1E6, pt
					.getLongitudeE6() / 1E6);
			item.getMarker();

			/**
			 * 显示弹出气泡
			 */
			TextView event_text = (TextView)addView.findViewById(R.id.event_text);
			event_text.setText(text);

			MapViewLayoutParams layoutParam = new MapViewLayoutParams.Builder()
					.layoutMode(
							MapViewLayoutParams.ELayoutMode.absoluteMode)
					.position(latLng).width(ViewGroup.LayoutParams.WRAP_CONTENT).height(
							ViewGroup.LayoutParams.WRAP_CONTENT)
					.build();
			addView.setVisibility(View.VISIBLE);
			// Removing the view first matters because Android throws when a view that already has
			// a parent is added again, as happens when a second marker is tapped.
			mapView.removeView(addView);
			mapView.addView(addView, layoutParam);
			return super.onTap(index);
		}
}
