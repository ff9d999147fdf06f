// Stand-in for Baidu's SDK class MapView, written for this project (no Baidu code; written from the app's calls).
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A plain view standing in for the map: a flat background (another colour for the satellite
 * type), lines for polylines, filled circles for markers and a blue dot for "my location", all
 * at their projected positions. Children added with MapViewLayoutParams are placed with their
 * bottom centre on the projected point of their position; other children at the top left.
 */
public class MapView extends ViewGroup {

	private static final int NORMAL_COLOR = 0xFFE6EDDC;
	private static final int SATELLITE_COLOR = 0xFF56684A;
	private static final int MARKER_COLOR = 0xFFE53935;
	private static final int MY_LOCATION_COLOR = 0xFF1E88E5;

	private final BaiduMap map;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		map = new BaiduMap(this);
	}

	public BaiduMap getMap() {
		return map;
	}

	/** The stand-in draws no scale control. */
	public void setScaleControlPosition(Point position) {
	}

	public void onPause() {
	}

	public void onResume() {
	}

	/** The stand-in holds no native map, so there is nothing to release. */
	public void onDestroy() {
	}

	// ---- used by the other stand-in classes of this package ----

	/** Width used by the projection: the view's, or the display's before the first layout. */
	int mapWidth() {
		int w = getWidth();
		if (w <= 0) {
			DisplayMetrics dm = getResources().getDisplayMetrics();
			w = dm.widthPixels;
		}
		return w;
	}

	int mapHeight() {
		int h = getHeight();
		if (h <= 0) {
			DisplayMetrics dm = getResources().getDisplayMetrics();
			h = dm.heightPixels;
		}
		return h;
	}

	/** Redraws, and re-places positioned children; may be called from any thread. */
	void mapChanged() {
		postInvalidate();
		if (Looper.myLooper() == Looper.getMainLooper()) {
			requestLayout();
		} else {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					requestLayout();
				}
			});
		}
	}

	// ---- view ----

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		map.onViewAttached();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int h = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(w, h);
		measureChildren(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Projection projection = map.getProjection();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			int left = getPaddingLeft();
			int top = getPaddingTop();
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			if (lp instanceof MapViewLayoutParams && ((MapViewLayoutParams) lp).position != null) {
				Point p = projection.toScreenLocation(((MapViewLayoutParams) lp).position);
				left = p.x - w / 2;
				top = p.y - h;
			}
			child.layout(left, top, left + w, top + h);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(map.mapType == BaiduMap.MAP_TYPE_SATELLITE ? SATELLITE_COLOR : NORMAL_COLOR);
		Projection projection = map.getProjection();
		float density = getResources().getDisplayMetrics().density;
		List<Overlay> all = map.overlaysSnapshot();

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		for (Overlay overlay : all) {
			if (!(overlay instanceof Polyline) || !overlay.visible) {
				continue;
			}
			Polyline line = (Polyline) overlay;
			Path path = new Path();
			boolean first = true;
			for (LatLng ll : line.points) {
				Point p = projection.toScreenLocation(ll);
				if (p == null) {
					continue;
				}
				if (first) {
					path.moveTo(p.x, p.y);
					first = false;
				} else {
					path.lineTo(p.x, p.y);
				}
			}
			paint.setColor(line.color);
			paint.setStrokeWidth(line.width);
			canvas.drawPath(path, paint);
		}

		List<Marker> markers = new ArrayList<Marker>();
		for (Overlay overlay : all) {
			if (overlay instanceof Marker && overlay.visible && ((Marker) overlay).position != null) {
				markers.add((Marker) overlay);
			}
		}
		Collections.sort(markers, new Comparator<Marker>() {
			@Override
			public int compare(Marker a, Marker b) {
				return a.zIndex < b.zIndex ? -1 : (a.zIndex == b.zIndex ? 0 : 1);
			}
		});
		float radius = 6 * density;
		paint.setTextSize(12 * density);
		for (Marker marker : markers) {
			Point p = projection.toScreenLocation(marker.position);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(MARKER_COLOR);
			canvas.drawCircle(p.x, p.y, radius, paint);
			if (marker.title != null) {
				paint.setColor(Color.BLACK);
				canvas.drawText(marker.title, p.x + radius * 1.5f, p.y + radius / 2, paint);
			}
		}

		MyLocationData me = map.myLocationData;
		if (map.myLocationEnabled && me != null) {
			Point p = projection.toScreenLocation(new LatLng(me.latitude, me.longitude));
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.WHITE);
			canvas.drawCircle(p.x, p.y, radius + 2 * density, paint);
			paint.setColor(MY_LOCATION_COLOR);
			canvas.drawCircle(p.x, p.y, radius, paint);
		}
	}
}
