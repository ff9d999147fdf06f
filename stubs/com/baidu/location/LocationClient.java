// Stand-in for Baidu's SDK class LocationClient, written for this project (no Baidu code; written from the app's calls).
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports Android's last known position. start() and each requestLocation() post one report to
 * the main thread, which reads LocationManager.getLastKnownLocation for "gps", then "network",
 * and passes the first fix found to every registered listener. With no fix nothing is reported.
 * Coordinates are passed on unchanged (no datum conversion); the scan span is not repeated.
 */
public class LocationClient {

	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private volatile boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		synchronized (listeners) {
			if (listener != null && !listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		started = true;
		postReport();
	}

	/** Stops the reports, also those already asked for. */
	public void stop() {
		started = false;
	}

	/** Asks for one more report. Returns 0 if one was asked for, 1 if the client is not started. */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		postReport();
		return 0;
	}

	private void postReport() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				Location fix = lastKnownLocation();
				if (fix == null) {
					return;
				}
				BDLocation location = new BDLocation(fix.getLatitude(), fix.getLongitude());
				List<BDLocationListener> copy;
				synchronized (listeners) {
					copy = new ArrayList<BDLocationListener>(listeners);
				}
				for (BDLocationListener listener : copy) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	private Location lastKnownLocation() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			return null;
		}
		for (String provider : PROVIDERS) {
			try {
				Location fix = manager.getLastKnownLocation(provider);
				if (fix != null) {
					return fix;
				}
			} catch (SecurityException e) {
				// no permission: as if there were no fix
			} catch (IllegalArgumentException e) {
				// unknown provider
			}
		}
		return null;
	}
}
