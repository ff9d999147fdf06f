/*
 * Parses a login reply and packs the approval request data. Both analyze methods read the same
 * layout: a type byte, a length-prefixed user field, a result byte, and a length-prefixed message
 * that is decoded as GBK into error. The results land in the fields behind the getters. Parsing
 * goes through the cursor totalLength, which each read step advances.
 */
package com.valrabex.carmonitor.util;

import java.io.UnsupportedEncodingException;

public class AnalyzeLoginData {
	private String login_type;
	
	private String result;
	
	private byte[] login_user = null;
	
	private byte[] approve_msg = null;
	
	private String error = "";
	
	EscapeUtil eUtil = new EscapeUtil();
	
	/**
	 * Read cursor shared by both analyze methods and hasBytes.
	 */
	int totalLength = 0;
	
	public void analyzeMessage(byte[] msg){
		if(!hasBytes(msg,2)){
			return;
		}
		byte[] type = new byte[1];
		type[0] = msg[totalLength];
		totalLength ++;
		setLogin_type(eUtil.byteArrayToInt(type, 0)+"");
		byte[] len = new byte[1];
		len[0] = msg[totalLength];
		totalLength ++;
		int length = eUtil.byteArrayToInt(len, 0);
		// length+2 covers the user bytes plus the result byte and the next length byte read right
		// after them; if they are missing, parsing stops with only login_type set.
		if(length<0||!hasBytes(msg,length+2)){
			return;
		}
		login_user = new byte[length];
		for(int i = 0;i<length;i++){
			login_user[i] = msg[totalLength];
			totalLength ++;
		}
		
		byte[] result_b = new byte[1];
		result_b[0] = msg[totalLength];
		result =  eUtil.byteArrayToInt(result_b, 0)+"";
		
		totalLength ++;
		len[0] = msg[totalLength];
		length = eUtil.byteArrayToInt(len, 0);
		totalLength ++;
		// A short message field leaves approve_msg and error as they were, while result is already
		// set.
		if(length<0||!hasBytes(msg,length)){
			return;
		}
		approve_msg = new byte[length];
		for(int i = 0;i<length;i++){
			approve_msg[i] = msg[totalLength];
			totalLength ++;
		}
		try {
			error = new String(approve_msg,"GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
	}
	
	public void analyzeMessageLogin(byte[] msg){
		if(!hasBytes(msg,2)){
			return;
		}
		byte[] type = new byte[1];
		type[0] = msg[totalLength];
		totalLength ++;
		setLogin_type(eUtil.byteArrayToInt(type, 0)+"");
		byte[] len = new byte[1];
		len[0] = msg[totalLength];
		totalLength ++;
		int length = eUtil.byteArrayToInt(len, 0);
		if(length<0||!hasBytes(msg,length+2)){
			return;
		}
		login_user = new byte[length];
		for(int i = 0;i<length;i++){
			login_user[i] = msg[totalLength];
			totalLength ++;
		}
		
		byte[] result_b = new byte[1];
		result_b[0] = msg[totalLength];
		result =  eUtil.byteArrayToInt(result_b, 0)+"";
		
		totalLength ++;
		len[0] = msg[totalLength];
		length = eUtil.byteArrayToInt(len, 0);
		totalLength ++;
		if(length<0||!hasBytes(msg,length)){
			return;
		}
		approve_msg = new byte[length];
		for(int i = 0;i<length;i++){
			approve_msg[i] = msg[totalLength];
			totalLength ++;
		}
		try {
			error = new String(approve_msg,"GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
	}
	
	private boolean hasBytes(byte[] data,int count){
		return data!=null&&count>=0&&data.length-totalLength>=count;
	}
	
	/**
	 * Each byte from stringToByte is cast to a char one for one, so the string has exactly as many
	 * chars as there are bytes.
	 */
	public String escapePassword(String pwd){
		byte[] password = eUtil.stringToByte(pwd);
		StringBuffer sb_pwd = new StringBuffer();
		for(int i =0;i<password.length;i++){
			sb_pwd.append((char)password[i]);
		}
		return sb_pwd.toString();
	}
	
	/**
	 * Concatenates user, approve and md5Pwd in that order with no separators or length prefixes; a
	 * null argument throws NullPointerException on its length.
	 */
	public byte[] sendApprove(byte[] user,byte[] approve,byte[] md5Pwd){
		byte[] theData = new byte[user.length+approve.length+md5Pwd.length];
		int length = 0;
		for(int i = 0;i<user.length;i++){
			theData[length] = user[i];
			length++;
		}
		for(int i = 0;i<approve.length;i++){
			theData[length] = approve[i];
			length++;
		}
		for(int i = 0;i<md5Pwd.length;i++){
			theData[length] = md5Pwd[i];
			length++;
		}
		return theData;
	}
	
	public String getLogin_type() {
		return login_type;
	}

	public void setLogin_type(String login_type) {
		this.login_type = login_type;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public byte[] getLogin_user() {
		return login_user;
	}

	public void setLogin_user(byte[] login_user) {
		this.login_user = login_user;
	}

	public byte[] getApprove_msg() {
		return approve_msg;
	}

	public void setApprove_msg(byte[] approve_msg) {
		this.approve_msg = approve_msg;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}
	
}
