/*
 * One traffic event on a road segment, given by start and end coordinates, a speed limit and event
 * text; AnalyzeTraffic builds lists of these from a 20d message and ControlCarActivity receives
 * them.
 */
package com.valrabex.carmonitor.util;

/**
 * 存放交通事件的Vo
 * 
 **/

public class TrafficVo {
	private String road_id;// 区域ID
	private int star_longitude;// 开始经度
	private int star_latitude;// 开始纬度
	private int end_longitude;// 结束经度
	private int end_latitude;// 结束纬度
	private int speed;// 限速
	private String event;// 事件

	
	public String getRoad_id() {
		return road_id;
	}

	public void setRoad_id(String road_id) {
		this.road_id = road_id;
	}

	public int getStar_longitude() {
		return star_longitude;
	}

	public void setStar_longitude(int star_longitude) {
		this.star_longitude = star_longitude;
	}

	public int getStar_latitude() {
		return star_latitude;
	}

	public void setStar_latitude(int star_latitude) {
		this.star_latitude = star_latitude;
	}

	public int getEnd_longitude() {
		return end_longitude;
	}

	public void setEnd_longitude(int end_longitude) {
		this.end_longitude = end_longitude;
	}

	public int getEnd_latitude() {
		return end_latitude;
	}

	public void setEnd_latitude(int end_latitude) {
		this.end_latitude = end_latitude;
	}

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public String getEvent() {
		return event;
	}

	public void setEvent(String event) {
		this.event = event;
	}

}
