/*
 * Encodes and decodes a framed byte protocol. An outgoing body starts with a 2-byte big-endian
 * length and a 2-byte protocol code, and sendDataEscape wraps it between 0x7E and 0x7F with byte
 * stuffing. An incoming frame goes through receiveDataEscape, and then getPkLengthFromData,
 * getProtocolFromData and getContentFromData split the unstuffed bytes at offsets 0, 2 and 4.
 * Helper methods turn strings into GBK bytes and ints into big-endian byte arrays. escapeLength is
 * shared working state that each method using it resets at its start.
 */
package com.valrabex.carmonitor.util;

import java.io.UnsupportedEncodingException;

/**
 * 字节转换类
 * 
 */
public class EscapeUtil {
	private String content;
	private int escapeLength = 0;
	private int pk_length = 0;
	private int protocol = 0;
	private byte[] data_pack = null;
    /**
     * 数据转义及添加标识符
     * @param sendData  添加的字节数组
     * @return byte[]  添加后的字节数组
     */
	public byte[] sendDataEscape(byte[] sendData) {
		// Fixed 1400-byte scratch buffer; the copy at the end returns only the bytes actually
		// written.
		byte[] escapeData = new byte[1400];
		escapeLength = 0;
		escapeData[escapeLength] = 0x7E;
		escapeLength++;
		for (int i = 0; i < sendData.length; i++) {
			// Any of the three marker bytes inside the body becomes 0x7D followed by the byte XOR
			// 0x20, so 0x7E gives 7D 5E, 0x7D gives 7D 5D and 0x7F gives 7D 5F. This leaves the
			// two frame ends as the only bare 0x7E and 0x7F.
			if (sendData[i] == 0x7E || sendData[i] == 0x7D|| sendData[i] == 0x7F){
				escapeData[escapeLength] = 0x7D;
				escapeLength++;
				escapeData[escapeLength] = (byte) (sendData[i] ^ 0x20);
				escapeLength++;
			} else {
				escapeData[escapeLength] = sendData[i];
				escapeLength++;
			}
		}
		escapeData[escapeLength] = 0x7F;
		escapeLength++;

		byte[] return_data = new byte[escapeLength];
		for (int i = 0; i < escapeLength; i++) {
			return_data[i] = escapeData[i];
		}
		return return_data;
	}
    /**
     * 数据转义
     * @param receiveData  带标识符的字节数组
     * @return byte[]  去掉标识符的字节数组
     */
	public byte[] receiveDataEscape(byte[] receiveData) {
		escapeLength = 0;
		byte[] theData = new byte[1400];
		// Starts at index 1 to skip the leading 0x7E and stops at the first bare 0x7F, ignoring
		// any bytes after it. Input with no 0x7F is read to its end.
		for (int i = 1; i < receiveData.length; i++) {
			if (receiveData[i] == 0x7F) {
				break;
			} else {
				if (receiveData[i] == 0x7D) {
					// Consumes the escape pair and skips its second byte, so 7D 5E becomes one
					// 0x7E.
					theData[escapeLength] = (byte) (receiveData[i + 1] ^ 0x20);
					i++;
				} else {
					theData[escapeLength] = receiveData[i];
				}
				escapeLength++;
			}
		}
		byte[] receive_data = new byte[escapeLength];
		for (int i = 0; i < escapeLength; i++) {
			receive_data[i] = theData[i];
		}
		return receive_data;
	}
    
    /**
     * 获取数据包长度
     * @param re_data  去掉标识符的字节数组
     * @return pk_length  数据包长度的整数
     */
	public int getPkLengthFromData(byte[] re_data){
	// Bytes 0–1 are read as an unsigned big-endian value, so 00 08 gives 8. The input must hold at
	// least two bytes.
	byte[] length = { re_data[0], re_data[1] };
	pk_length = byteArrayToInt(length, 0);
	return pk_length;
	}
    
	/**
     * 获取协议类型
     * @param re_data  去掉标识符的字节数组
     * @return protocol  协议类型的整数
     */
	public int getProtocolFromData(byte[] re_data){
		// Bytes 2–3 are read the same way, so 01 03 gives 259.
		byte[] pro = {re_data[2], re_data[3]};
		protocol = byteArrayToInt(pro,0);
		return protocol;
	}
	/**
	 * Returns everything after the 4-byte header. Input shorter than 4 bytes makes the array size
	 * negative and throws NegativeArraySizeException.
	 */
	public byte[] getContentFromData(byte[] re_data){
		this.escapeLength = 0;
		data_pack = new byte[re_data.length-4];
		int index = 0;
		for(int i=4;i<re_data.length;i++){
			data_pack[index] = re_data[i];
			index++;
		}
		return data_pack;
	}
    /**
     * 字符串转换成字节数组
     * @param msg  待转换的字符串
     * @return sendData  转换后的字节数组
     */
	public byte[] stringToByteLength(String msg) {
		byte[] msg_byte = null;
		try {
			msg_byte = msg.getBytes("GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The length prefix is a single byte that keeps only the low 8 bits of the GBK byte count,
		// so "ab" gives 02 61 62.
		byte[] len = intToBytes(msg_byte.length);

		byte[] sendData = new byte[msg_byte.length + len.length];
		escapeLength = 0;
		for (int i = 0; i < len.length; i++) {
			sendData[escapeLength] = len[i];
			escapeLength++;
		}
		for (int i = 0; i < msg_byte.length; i++) {
			sendData[escapeLength] = msg_byte[i];
			escapeLength++;
		}
		return sendData;
		
	}
    /**
     * 字符串转换成字节数组
     * @param msg  待转换的字符串
     */
	public byte[] stringToByte(String msg) {
		byte[] msg_byte = null;
		try {
			msg_byte = msg.getBytes("GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return msg_byte;
		
	}
    /**
     * int整数转换为4位字节数组
     * @param num  整型数
     */
	public byte[] intToBytes4(int num){
		byte[] result = new byte[4];
		// High byte first, so 263 gives 00 00 01 07.
		result[0] = (byte)((num >> 24) & 0xFF);
		result[1] = (byte)((num >> 16) & 0xFF);
		result[2] = (byte)((num >> 8) & 0xFF);
		result[3] = (byte)(num & 0xFF);
		return result;
	}
    /**
     * int整数转换为2位字节数组
     * @param num  整型数
     */
	public byte[] intToBytes2(int num){
		byte[] result = new byte[2];
		// Keeps only the low 16 bits, high byte first, so 263 gives 01 07.
		result[0] = (byte)((num >> 8) & 0xFF);
		result[1] = (byte)(num & 0xFF);
		return result;
	}
	
    /**
     * int整数转换为1位字节数组
     * @param num  整型数
     */
	public byte[] intToBytes(int num) {
		byte[] result = new byte[1];
		result[0] = (byte) (num & 0xFF);
		return result;
	}
    /**
     * short整数转换为2位字节数组
     * @param s  short整型数
     */
	public byte[] shortToByteArray(short s) {  
        byte[] shortBuf=new byte[2];  
        for(int i=0;i<2;i++) {  
            // The offset is 8 for i=0 and 0 for i=1, which puts the high byte first.
            int offset=(shortBuf.length-1-i)*8;  
            shortBuf[i]=(byte)((s>>>offset)&0xff);  
        } 
        return shortBuf;  
    } 
    /**
     * 十六进制字符串转换为10进制
     * @param s  十六进制字符串
     */
    public int convertHexStringToInt(String s){
    	// Throws NumberFormatException for text that is not hex; "107" gives 263.
    	return Integer.parseInt(s,16);
    }
    /**
     * 10进制转换为16进制字符串
     * @param s  10进制数
     */
    public String convertIntToHexString(int s){
    	return Integer.toHexString(s);
    }
    
	/**
	 * Reads b.length bytes from offset as unsigned big-endian, so {0x01,0x07} gives 263. Masking
	 * with 0xFF makes negative bytes count as 128–255.
	 */
	public int byteArrayToInt(byte[] b, int offset) {
		int value = 0;
		for (int i = 0; i < b.length; i++) {
			int shift = (b.length - 1 - i) * 8;
			value += (b[i + offset] & 0x000000FF) << shift;
		}
		return value;
	}
}
