/*
 * Mutable holder for one vehicle status report: plate, time, integer position, two speeds,
 * heading, altitude, mileage and fuel strings, and the raw state and alarm bytes. It performs no
 * checks or conversions.
 */
package com.valrabex.carmonitor.util;

/**
 * 车辆状态信息的Vo(协议206 / 210)
 * 经纬度为WGS-84的百万分之一度
 */
public class CarStatusVo {
	private String plate;// 车牌号
	private String dateTime;// gps时间
	/**
	 * Stored as millionths of a degree; for example, 31.230416 degrees is 31230416.
	 */
	private int longitude;// 经度
	private int latitude;// 纬度
	private int speed;// 速度
	private int speed_gnss;// gnss速度
	private int angle;// 方位
	private int height;// 海拔
	/**
	 * Mileage and fuel are kept as strings, so any arithmetic needs parsing first.
	 */
	private String mileage;// 概略里程
	private String oil;// 概略耗油量
	/**
	 * The byte arrays are stored and returned by reference, so editing a returned array changes
	 * this object.
	 */
	private byte[] state;// 状态(4字节)
	private byte[] alarm;// 报警(4字节)

	public String getPlate() {
		return plate;
	}

	public void setPlate(String plate) {
		this.plate = plate;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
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

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public int getSpeed_gnss() {
		return speed_gnss;
	}

	public void setSpeed_gnss(int speed_gnss) {
		this.speed_gnss = speed_gnss;
	}

	public int getAngle() {
		return angle;
	}

	public void setAngle(int angle) {
		this.angle = angle;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getMileage() {
		return mileage;
	}

	public void setMileage(String mileage) {
		this.mileage = mileage;
	}

	public String getOil() {
		return oil;
	}

	public void setOil(String oil) {
		this.oil = oil;
	}

	public byte[] getState() {
		return state;
	}

	public void setState(byte[] state) {
		this.state = state;
	}

	public byte[] getAlarm() {
		return alarm;
	}

	public void setAlarm(byte[] alarm) {
		this.alarm = alarm;
	}
}
