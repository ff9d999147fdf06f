/*
 * Mutable pair of strings with plain getters and setters and no checks, so either field stays null
 * until it is set.
 */
package com.valrabex.carmonitor.util;

/**
 * 车辆列表 / 车务信息的Vo
 * 车辆列表只用messageContent存放车牌；车务信息用messageTitle(标题)和messageContent(内容)
 */
public class CarMessageVo {
	private String messageTitle;// 车务信息标题
	private String messageContent;// 车务信息内容或车牌

	public String getMessageTitle() {
		return messageTitle;
	}

	public void setMessageTitle(String messageTitle) {
		this.messageTitle = messageTitle;
	}

	public String getMessageContent() {
		return messageContent;
	}

	public void setMessageContent(String messageContent) {
		this.messageContent = messageContent;
	}
}
