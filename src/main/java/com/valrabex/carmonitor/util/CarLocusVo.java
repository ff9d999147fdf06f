/*
 * Mutable holder for one track point: a time string, integer longitude and latitude, a speed and a
 * heading, all filled through setters.
 */
package com.valrabex.carmonitor.util;

/**
 * 车辆轨迹点的Vo(协议208)
 * 经纬度为WGS-84的百万分之一度
 */
public class CarLocusVo {
	private String locate_time;// 定位时间 yyyy-MM-dd HH:mm:ss
	/**
	 * The value is scaled by one million; for example, 116.397128 degrees is stored as 116397128,
	 * and dividing by 1e6 gives degrees back.
	 */
	private int longitude;// 经度
	private int latitude;// 纬度
	private int speed_gnss;// 速度
	private int angle;// 方向

	public String getLocate_time() {
		return locate_time;
	}

	public void setLocate_time(String locate_time) {
		this.locate_time = locate_time;
	}

	public int getLongitude() {
		return longitude;
	}

	public void setLongitude(int longitude) {
		this.longitude = longitude;
	}

	public int getLatitude() {
		return latitude;
	}

	public void setLatitude(int latitude) {
		this.latitude = latitude;
	}

	public int getSpeed_gnss() {
		return speed_gnss;
	}

	public void setSpeed_gnss(int speed_gnss) {
		this.speed_gnss = speed_gnss;
	}

	public void setAngle(int angle) {
		this.angle = angle;
	}
}
