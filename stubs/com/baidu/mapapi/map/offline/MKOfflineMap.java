// Stand-in for Baidu's SDK class MKOfflineMap, written for this project (no Baidu code; written from the app's calls).
package com.baidu.mapapi.map.offline;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Offline maps for a few built-in cities. Nothing is downloaded: start(cityID) adds 10% every
 * 200 ms on the main thread, reporting each step to the listener as
 * onGetOfflineMapState(TYPE_DOWNLOAD_UPDATE, cityID), until 100%. The state is kept for the
 * process, shared by all objects, as the SDK keeps its downloads on the device.
 */
public class MKOfflineMap {

	public static final int TYPE_DOWNLOAD_UPDATE = 0;
	public static final int TYPE_NEW_OFFLINE = 6;

	private static final long STEP_MS = 200;
	private static final int STEP_PERCENT = 10;

	/** Built-in cities: name, Baidu city id, size in bytes. */
	private static final Object[][] CITIES = {
		{ "北京", 131, 58213376 },
		{ "上海", 289, 47185920 },
		{ "广州", 257, 39321600 },
		{ "深圳", 340, 31457280 },
		{ "东莞", 119, 23456789 },
	};

	private final Handler handler = new Handler(Looper.getMainLooper());
	/** Cities started, by id, with their percentage done. */
	private static final Map<Integer, Download> downloads = new LinkedHashMap<Integer, Download>();
	private MKOfflineMapListener listener;

	public MKOfflineMap() {
	}

	public boolean init(MKOfflineMapListener listener) {
		this.listener = listener;
		return true;
	}

	/** All cities started or downloaded, or null if none. */
	public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
		if (downloads.isEmpty()) {
			return null;
		}
		ArrayList<MKOLUpdateElement> list = new ArrayList<MKOLUpdateElement>();
		for (Download d : downloads.values()) {
			list.add(d.toElement());
		}
		return list;
	}

	/** The built-in cities whose name contains the text, or null if none. */
	public ArrayList<MKOLSearchRecord> searchCity(String name) {
		if (name == null || name.length() == 0) {
			return null;
		}
		ArrayList<MKOLSearchRecord> records = new ArrayList<MKOLSearchRecord>();
		for (Object[] city : CITIES) {
			if (((String) city[0]).contains(name)) {
				MKOLSearchRecord record = new MKOLSearchRecord();
				record.cityID = (Integer) city[1];
				record.size = (Integer) city[2];
				records.add(record);
			}
		}
		return records.isEmpty() ? null : records;
	}

	/**
	 * Starts or resumes the download of a built-in city. False for an unknown city or one already
	 * complete.
	 */
	public boolean start(int cityID) {
		if (!isKnownCity(cityID)) {
			return false;
		}
		Download d = downloads.get(cityID);
		if (d == null) {
			d = new Download(cityID);
			downloads.put(cityID, d);
		}
		if (d.ratio >= 100) {
			return false;
		}
		if (!d.running) {
			d.running = true;
			handler.postDelayed(d, STEP_MS);
		}
		return true;
	}

	/** Stops a running download, keeping its percentage. False if it was not running. */
	public boolean pause(int cityID) {
		Download d = downloads.get(cityID);
		if (d == null || !d.running) {
			return false;
		}
		d.stop();
		return true;
	}

	/** Stops and forgets a city; getUpdateInfo then returns null for it. */
	public boolean remove(int cityID) {
		Download d = downloads.remove(cityID);
		if (d == null) {
			return false;
		}
		d.stop();
		return true;
	}

	/** The state of a started or downloaded city, or null. */
	public MKOLUpdateElement getUpdateInfo(int cityID) {
		Download d = downloads.get(cityID);
		return d == null ? null : d.toElement();
	}

	/** Stops all downloads; no further reports are made. */
	public void destroy() {
		for (Download d : downloads.values()) {
			d.stop();
		}
		listener = null;
	}

	private static boolean isKnownCity(int cityID) {
		for (Object[] city : CITIES) {
			if ((Integer) city[1] == cityID) {
				return true;
			}
		}
		return false;
	}

	/** One city's simulated download; each run is one step. */
	private final class Download implements Runnable {

		final int cityID;
		int ratio;
		boolean running;

		Download(int cityID) {
			this.cityID = cityID;
		}

		@Override
		public void run() {
			if (!running) {
				return;
			}
			ratio = Math.min(100, ratio + STEP_PERCENT);
			if (ratio >= 100) {
				running = false;
			} else {
				handler.postDelayed(this, STEP_MS);
			}
			MKOfflineMapListener l = listener;
			if (l != null) {
				l.onGetOfflineMapState(TYPE_DOWNLOAD_UPDATE, cityID);
			}
		}

		void stop() {
			running = false;
			handler.removeCallbacks(this);
		}

		MKOLUpdateElement toElement() {
			MKOLUpdateElement e = new MKOLUpdateElement();
			e.ratio = ratio;
			return e;
		}
	}
}
