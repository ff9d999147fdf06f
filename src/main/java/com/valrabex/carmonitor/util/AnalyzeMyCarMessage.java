/*
 * Sends a car-affairs list request for a plate over UDP and parses the reply into CarMessageVo
 * title and content pairs. The reply is read through the cursor total_length, which getMessageList
 * resets and each reader advances.
 */
package com.valrabex.carmonitor.util;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的车的车务类
 *
 */
public class AnalyzeMyCarMessage {

	byte[] sendMsg = null;

	EscapeUtil eUtil = new EscapeUtil();

	UDPClient udp_client = new UDPClient();

	int total_length = 0;

	public void messageList(String car_plate) {
		int pro_type = eUtil.convertHexStringToInt("203");
		byte[] protocol = eUtil.intToBytes2(pro_type);

		byte[] plate = eUtil.stringToByteLength(car_plate);

		// Leaves room for the two length header bytes ahead of the protocol and plate bytes; the
		// header is filled in once totalLength is final.
		byte[] msg = new byte[protocol.length + plate.length + 2];

		int totalLength = 2;

		for (int i = 0; i < protocol.length; i++) {
			msg[totalLength] = protocol[i];
			totalLength++;
		}

		for (int i = 0; i < plate.length; i++) {
			msg[totalLength] = plate[i];
			totalLength++;
		}

		byte[] sd_length = eUtil.intToBytes2(totalLength);
		for (int i = 0; i < sd_length.length; i++) {
			msg[i] = sd_length[i];
		}
		sendMsg = eUtil.sendDataEscape(msg);
		udp_client.send(sendMsg);

	}

	public List<CarMessageVo> getMessageList(byte[] content) {
		List<CarMessageVo> msg = new ArrayList<CarMessageVo>();
		total_length = 0;
		if (!hasBytes(content, 1)) {
			return msg;
		}

		int length = getLengthFromByte(content[total_length]);// 车牌长度
		total_length++;
		// The plate is consumed only to move the cursor past it.
		byteToStr(length, content);//跳过车牌号
		if (!hasBytes(content, 1)) {
			return msg;
		}

		int msg_total = getLengthFromByte(content[total_length]);
		total_length++;

		// msg_total is the announced entry count; the loop stops early when bytes run out, so the
		// list may be shorter.
		for (int i = 0; i < msg_total; i++) {
			if (!hasBytes(content, 1)) {
				break;
			}
			CarMessageVo car = new CarMessageVo();
			length = getLengthFromByte(content[total_length]);// 车务信息标题长度
			total_length++;
			String message = byteToStr(length, content);//车务信息标题
			car.setMessageTitle(message);
			// An entry whose title was read but whose content length byte is missing is dropped,
			// since break comes before add.
			if (!hasBytes(content, 1)) {
				break;
			}

			length = getLengthFromByte(content[total_length]);// 车务信息内容长度
			total_length++;
			String message_content = byteToStr(length, content);
			car.setMessageContent(message_content);
			msg.add(car);
		}
		return msg;
	}

	private int getLengthFromByte(byte len_byte) {// 单字节转长度
		byte[] len = new byte[1];
		len[0] = len_byte;
		return eUtil.byteArrayToInt(len, 0);
	}

	private boolean hasBytes(byte[] data, int count) {
		return data != null && count >= 0 && data.length - total_length >= count;
	}

	private String byteToStr(int length, byte[] rev_data) {// byte转字符串
		int available = rev_data.length - total_length;
		if (length > available) {
			length = available;
		}
		if (length < 0) {
			length = 0;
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
