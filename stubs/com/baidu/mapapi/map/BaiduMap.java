// Stand-in for Baidu's SDK class BaiduMap, written for this project (no Baidu code; written from the app's calls).
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * The map controller of one MapView. Keeps the map status (centre and zoom), the overlays added,
 * the map type, the traffic flag, the "my location" settings and the listeners. Nothing is
 * fetched or rendered beyond what MapView draws. Safe to call from any thread; listeners are
 * called on the main thread.
 */
public class BaiduMap {

	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final MapView view;
	private final Projection projection;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<Overlay> overlays = new ArrayList<Overlay>();

	private volatile MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12f);
	volatile int mapType = MAP_TYPE_NORMAL;
	volatile boolean trafficEnabled;
	volatile boolean myLocationEnabled;
	volatile MyLocationData myLocationData;

	private volatile OnMapStatusChangeListener onMapStatusChangeListener;
	private volatile OnMapLoadedCallback onMapLoadedCallback;
	private volatile OnMarkerClickListener onMarkerClickListener;
	private boolean loadPosted;

	BaiduMap(MapView view) {
		this.view = view;
		this.projection = new Projection(this);
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update == null) {
			return;
		}
		final MapStatus before;
		final MapStatus after;
		synchronized (this) {
			before = status;
			after = update.applyTo(before);
			status = after;
		}
		view.mapChanged();
		runOnMain(new Runnable() {
			@Override
			public void run() {
				OnMapStatusChangeListener listener = onMapStatusChangeListener;
				if (listener != null) {
					listener.onMapStatusChangeStart(before);
					listener.onMapStatusChange(after);
					listener.onMapStatusChangeFinish(after);
				}
			}
		});
	}

	/** No animation here: the same as setMapStatus. */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public Projection getProjection() {
		return projection;
	}

	public Overlay addOverlay(OverlayOptions options) {
		if (options == null) {
			return null;
		}
		Overlay overlay = options.createOverlay(this);
		synchronized (overlays) {
			overlays.add(overlay);
		}
		overlaysChanged();
		return overlay;
	}

	/** Removes every overlay (markers and lines). */
	public void clear() {
		synchronized (overlays) {
			overlays.clear();
		}
		overlaysChanged();
	}

	public void setMapType(int mapType) {
		this.mapType = mapType;
		view.mapChanged();
	}

	public void setTrafficEnabled(boolean enabled) {
		this.trafficEnabled = enabled;
		view.mapChanged();
	}

	public void setMyLocationEnabled(boolean enabled) {
		this.myLocationEnabled = enabled;
		view.mapChanged();
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
	}

	public void setMyLocationData(MyLocationData data) {
		this.myLocationData = data;
		view.mapChanged();
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		this.onMapStatusChangeListener = listener;
	}

	public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
		this.onMapLoadedCallback = callback;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		this.onMarkerClickListener = listener;
	}

	/**
	 * Stand-in test hook, not part of Baidu's SDK: the markers now on the map, in the order they
	 * were added (a copy).
	 */
	public List<Marker> getMarkers() {
		List<Marker> markers = new ArrayList<Marker>();
		synchronized (overlays) {
			for (Overlay overlay : overlays) {
				if (overlay instanceof Marker) {
					markers.add((Marker) overlay);
				}
			}
		}
		return markers;
	}

	/**
	 * Stand-in test hook, not part of Baidu's SDK: "taps" a marker. If the marker is on this map
	 * and visible, calls the OnMarkerClickListener on the calling thread and returns its answer;
	 * otherwise, or with no listener set, returns false.
	 */
	public boolean clickMarker(Marker marker) {
		if (marker == null || !marker.visible) {
			return false;
		}
		synchronized (overlays) {
			if (!overlays.contains(marker)) {
				return false;
			}
		}
		OnMarkerClickListener listener = onMarkerClickListener;
		return listener != null && listener.onMarkerClick(marker);
	}

	// ---- used by the other stand-in classes of this package ----

	MapStatus getStatus() {
		return status;
	}

	MapView getView() {
		return view;
	}

	List<Overlay> overlaysSnapshot() {
		synchronized (overlays) {
			return new ArrayList<Overlay>(overlays);
		}
	}

	void removeOverlay(Overlay overlay) {
		boolean removed;
		synchronized (overlays) {
			removed = overlays.remove(overlay);
		}
		if (removed) {
			overlaysChanged();
		}
	}

	void overlaysChanged() {
		view.mapChanged();
	}

	/** Called by MapView when attached: the map counts as loaded once the main thread gets to it. */
	void onViewAttached() {
		synchronized (this) {
			if (loadPosted) {
				return;
			}
			loadPosted = true;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				OnMapLoadedCallback callback = onMapLoadedCallback;
				if (callback != null) {
					callback.onMapLoaded();
				}
			}
		});
	}

	private void runOnMain(Runnable runnable) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			mainHandler.post(runnable);
		}
	}
}
