// Stand-in for Baidu's SDK class GeoCoder, written for this project (no Baidu code; written from the app's calls).
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.Locale;

/**
 * Reverse geocoding without a server. reverseGeoCode answers later, on the main thread, to the
 * listener set at that time (so it may be set after the call), with error NO_ERROR and an
 * address made from the coordinates, e.g. "北纬23.0177 东经113.7523附近".
 */
public class GeoCoder {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private volatile OnGetGeoCoderResultListener listener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	/** False, with no answer, when the option or its location is missing. */
	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		if (option == null || option.location == null) {
			return false;
		}
		final LatLng ll = option.location;
		handler.post(new Runnable() {
			@Override
			public void run() {
				OnGetGeoCoderResultListener l = listener;
				if (l == null) {
					return;
				}
				ReverseGeoCodeResult result = new ReverseGeoCodeResult();
				result.error = SearchResult.ERRORNO.NO_ERROR;
				result.address = describe(ll);
				l.onGetReverseGeoCodeResult(result);
			}
		});
		return true;
	}

	/** Releases the coder: lookups not yet answered get no answer. */
	public void destroy() {
		listener = null;
	}

	private static String describe(LatLng ll) {
		String ns = ll.latitude >= 0 ? "北纬" : "南纬";
		String ew = ll.longitude >= 0 ? "东经" : "西经";
		return String.format(Locale.US, "%s%.4f %s%.4f附近", ns, Math.abs(ll.latitude), ew, Math.abs(ll.longitude));
	}
}
