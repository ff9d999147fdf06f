// Stand-in for Baidu's SDK class MapViewLayoutParams, written for this project (no Baidu code; written from the app's calls).
package com.baidu.mapapi.map;

import android.view.ViewGroup;

import com.baidu.mapapi.model.LatLng;

/**
 * Layout params of a MapView child: the child is placed with its bottom centre on the screen
 * point of its position.
 */
public final class MapViewLayoutParams extends ViewGroup.LayoutParams {

	public enum ELayoutMode {
		absoluteMode
	}

	final ELayoutMode layoutMode;
	final LatLng position;

	MapViewLayoutParams(int width, int height, ELayoutMode layoutMode, LatLng position) {
		super(width, height);
		this.layoutMode = layoutMode;
		this.position = position;
	}

	public static final class Builder {

		private ELayoutMode layoutMode = ELayoutMode.absoluteMode;
		private LatLng position;
		private int width = WRAP_CONTENT;
		private int height = WRAP_CONTENT;

		public Builder() {
		}

		public Builder layoutMode(ELayoutMode layoutMode) {
			this.layoutMode = layoutMode;
			return this;
		}

		public Builder position(LatLng position) {
			this.position = position;
			return this;
		}

		public Builder width(int width) {
			this.width = width;
			return this;
		}

		public Builder height(int height) {
			this.height = height;
			return this;
		}

		public MapViewLayoutParams build() {
			return new MapViewLayoutParams(width, height, layoutMode, position);
		}
	}
}
