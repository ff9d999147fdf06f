/*
 * Parses a system push message body into a SystemMessageVo: three fields in the order type, time,
 * content, each a one-byte length followed by that many GBK bytes. The total_length cursor
 * advances across calls, so a second parse on the same instance starts where the first stopped.
 */
package com.valrabex.carmonitor.util;

import java.io.UnsupportedEncodingException;

/**
 * 解析系统推送的消息
 * 
 */

public class SystemInfoMessage {

	EscapeUtil eUtil = new EscapeUtil();
	private int total_length = 0;
	int length = 0;

	public SystemMessageVo analyzeSysInfo(byte[] content) {

		SystemMessageVo system_message = new SystemMessageVo();
		system_message.setUser_name(Constant.userName);
		
		
		int length = readLength(content);
		String message_type = byteToStr(length, content);
		system_message.setMessage_type(message_type);
		
		length = readLength(content);
		String message_time = byteToStr(length, content);
		system_message.setMessage_time(message_time);
		
		length = readLength(content);
		String message_content = byteToStr(length, content);
		system_message.setMessage_content(message_content);
		

		return system_message;
	}

	private int readLength(byte[] content) {
		// Past the end a length of 0 is returned, so missing fields become empty strings.
		if (content == null || total_length >= content.length) {
			return 0;
		}
		int len = getLengthFromByte(content[total_length]);
		total_length++;
		return len;
	}

	private int getLengthFromByte(byte len_byte) {
		byte[] len = { len_byte };
		return eUtil.byteArrayToInt(len, 0);

	}

	private String byteToStr(int length, byte[] rev_data) {

		// Length is clamped to the bytes left, so a truncated body yields a shorter string instead
		// of an index error; e.g. length 10 with 4 bytes left reads 4.
		int available = rev_data == null ? 0 : Math.max(0, rev_data.length - total_length);
		if (length < 0) {
			length = 0;
		}
		if (length > available) {
			length = available;
		}
		byte[] strArray = new byte[length];
		for (int i = 0; i < length; i++) {
			strArray[i] = rev_data[total_length];
			total_length++;
		}

		String re_str = "";
		try {
			re_str = new String(strArray, "GBK");

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return re_str;

	}
}
