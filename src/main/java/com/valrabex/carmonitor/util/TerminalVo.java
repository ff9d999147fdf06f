/*
 * Result of one terminal operation as parsed from a 20a message; UDPProtocol joins terminalInfo,
 * resultStr and errorCause into the text shown to the user.
 */
package com.valrabex.carmonitor.util;

public class TerminalVo {

	/**
	 * 终端操作动作类型
	 * */
	private int info;
	/**
	 * 车牌
	 * */
	private String car_plate;
	/**
	 * 终端操作信息
	 * */
	private String terminalInfo;

	/**
	 * 终端操作结果
	 * */
	private String resultStr;
	/**
	 * 错误原因
	 * */
	private String errorCause;

	/**
	 * 终端返回结果
	 * */
	private int result;

	/**
	 * Routes the reply: 3, 4, 5, 6, 7 and 9 go to the terminal operation screen, other values to
	 * the car operation screen.
	 */
	public int getInfo() {
		return info;
	}

	public void setInfo(int info) {
		this.info = info;
	}

	public String getCar_plate() {
		return car_plate;
	}

	public void setCar_plate(String car_plate) {
		this.car_plate = car_plate;
	}

	public String getTerminalInfo() {
		return terminalInfo;
	}

	public void setTerminalInfo(String terminalInfo) {
		this.terminalInfo = terminalInfo;
	}

	public String getResultStr() {
		return resultStr;
	}

	public void setResultStr(String resultStr) {
		this.resultStr = resultStr;
	}

	public String getErrorCause() {
		return errorCause;
	}

	public void setErrorCause(String errorCause) {
		this.errorCause = errorCause;
	}

	/**
	 * A value of 1 counts as success for defence open (info 1) and close (info 2).
	 */
	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

}
