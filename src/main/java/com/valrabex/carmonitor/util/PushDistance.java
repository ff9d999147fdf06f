/*
 * Mutable bounding box of four doubles with plain getters and setters. The setters do not check
 * that each minimum is below its maximum.
 */
package com.valrabex.carmonitor.util;

/**
 * 地图可视区域的Vo(协议101)
 * 经纬度为百万分之一度
 */
public class PushDistance {
	/**
	 * Although these are doubles, they hold millionth-degree values; for example, 39.9 degrees is
	 * 39900000.0.
	 */
	private double minLatitude;// 最小纬度
	private double minLongitude;// 最小经度
	private double maxLatitude;// 最大纬度
	private double maxLongitude;// 最大经度

	public double getMinLatitude() {
		return minLatitude;
	}

	public void setMinLatitude(double minLatitude) {
		this.minLatitude = minLatitude;
	}

	public double getMinLongitude() {
		return minLongitude;
	}

	public void setMinLongitude(double minLongitude) {
		this.minLongitude = minLongitude;
	}

	public double getMaxLatitude() {
		return maxLatitude;
	}

	public void setMaxLatitude(double maxLatitude) {
		this.maxLatitude = maxLatitude;
	}

	public double getMaxLongitude() {
		return maxLongitude;
	}

	public void setMaxLongitude(double maxLongitude) {
		this.maxLongitude = maxLongitude;
	}
}
