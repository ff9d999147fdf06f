/*
 * Sends terminal commands and free text messages for a plate over UDP and parses the terminal
 * command reply into a TerminalVo. Outgoing frames reserve two header bytes, then append the
 * protocol number, the plate field and the payload. The frame length is then written into the
 * header and the frame is escaped. Replies are read through the cursor total_length, which is
 * reset at the start of analyzeTerminalResult.
 */
package com.valrabex.carmonitor.util;

import java.io.UnsupportedEncodingException;

public class AnalyzeMyTerminal {
	//我的终端
	byte[] sendMsg = null;
	
	EscapeUtil eUtil = new EscapeUtil();

	UDPClient udp_client = new UDPClient();
	
	int total_length = 0;
	
	public boolean run = true;
	
	
	/**
	 * 发送终端指令
	 * @param bt 指令类型
	 * @param carPlate 车牌号
	 */
	public void getCarTerminal(byte bt,String carPlate){
		// With a null plate nothing is built or sent.
		if(carPlate!=null){
			int pro_type = eUtil.convertHexStringToInt("209");
			byte[] protocol = eUtil.intToBytes2(pro_type);
			
			byte[] plateByte = eUtil.stringToByteLength(carPlate);
			// Five extra bytes: two for the header, two for the protocol number, one for the
			// command byte bt; the sizing counts on intToBytes2 giving two bytes.
			byte[] msg = new byte[plateByte.length+5];
			
			int totalLength = 2;
			for(int i = 0;i<protocol.length;i++){
				msg[totalLength] = protocol[i];
				totalLength ++;
			}
			
			for(int i = 0;i<plateByte.length;i++){
				msg[totalLength] = plateByte[i];
				totalLength ++;
			}
		
			msg[totalLength] = bt;
			totalLength ++;
			
			byte[] sd_length = eUtil.intToBytes2(totalLength);
			for(int i = 0;i<sd_length.length;i++){
				msg[i] = sd_length[i];
			}
			
			sendMsg = eUtil.sendDataEscape(msg);
			udp_client.send(sendMsg);
		}
	}
	
	public TerminalVo analyzeTerminalResult(byte[] content){
		TerminalVo tv = new TerminalVo();
		total_length = 0;
		// On empty input the returned TerminalVo has no fields set.
		if(!hasBytes(content,1)){
			return tv;
		}

		int str_length = getLengthFromByte(content[total_length]);//车牌长度
		total_length++;
		String strPlate = byteToStr(str_length,content);
		tv.setCar_plate(strPlate);
		// Two bytes are needed here: the command code and the result.
		if(!hasBytes(content,2)){
			return tv;
		}
		
		byte[] info = new byte[1];
		info[0] = content[total_length];
		total_length++;
		int infoCode = eUtil.byteArrayToInt(info, 0);
		String infoStr = ""; 
		// Codes 0 to 9 get a text label; any other code keeps the empty label while the raw code
		// is still stored through setInfo.
		if(infoCode==0){
			infoStr="发送消息";
		}
		if(infoCode==1){
			infoStr="设防";
		}
		if(infoCode==2){
			infoStr="撤防";
		}
		if(infoCode==3){
			infoStr="锁油路";
		}
		if(infoCode==4){
			infoStr="开油路";
		}
		if(infoCode==5){
			infoStr="开车门";
		}
		if(infoCode==6){
			infoStr="锁车门";
		}
		if(infoCode==7){
			infoStr="鸣喇叭";
		}
		if(infoCode==8){
			infoStr="复位终端密码";
		}
		if(infoCode==9){
			infoStr="关喇叭";
		}
		tv.setInfo(infoCode);
		tv.setTerminalInfo(infoStr);
		byte[] result = new byte[1];
		result[0] = content[total_length];
		total_length ++;
		int res = eUtil.byteArrayToInt(result, 0);
		tv.setResult(res);
		if(res==0){
			tv.setResultStr("失败");
		}
		if(res==1){
			tv.setResultStr("成功");
		}
		// A failure reason is read only when the result is 0 and at least its length byte remains;
		// a result other than 0 or 1 leaves resultStr unset.
		if(res==0&&hasBytes(content,1)){
			str_length = getLengthFromByte(content[total_length]);//失败原因长度
			total_length++;
			String error = byteToStr(str_length,content);
			System.out.println("error===>"+error);
			tv.setErrorCause(error);
		}
		return tv;
	}
	
	public void sendMessage(String content,String carPlate){
		int pro_type = eUtil.convertHexStringToInt("20b");
		byte[] protocol = eUtil.intToBytes2(pro_type);
		byte[] plateByte = eUtil.stringToByteLength(carPlate);
		byte[] msgByte = eUtil.stringToByteLength(content);
		
		// Four extra bytes: two for the header and two for the protocol number; the message field
		// follows the plate field.
		byte[] msg = new byte[msgByte.length+plateByte.length+4];
		
		int totalLength = 2;
		for (int i = 0; i < protocol.length; i++) {
			msg[totalLength] = protocol[i];
			totalLength++;
		}

		for (int i = 0; i < plateByte.length; i++) {
			msg[totalLength] = plateByte[i];
			totalLength++;
		}

		for (int i = 0; i < msgByte.length; i++) {
			msg[totalLength] = msgByte[i];
			totalLength++;
		}

		byte[] sd_length = eUtil.intToBytes2(totalLength);
		for (int i = 0; i < sd_length.length; i++) {
			msg[i] = sd_length[i];
		}

		sendMsg = eUtil.sendDataEscape(msg);
		udp_client.send(sendMsg);
	}
	
	private int getLengthFromByte(byte len_byte){//单字节转长度
		byte[] len = new byte[1];
		len[0] = len_byte;
		return eUtil.byteArrayToInt(len, 0);
	}
	
	private boolean hasBytes(byte[] data,int count){
		return data!=null&&count>=0&&data.length-total_length>=count;
	}
	
	private String byteToStr(int length,byte[] rev_data){//byte转字符串
		int available = rev_data.length-total_length;
		if(length>available){
			length = available;
		}
		if(length<0){
			length = 0;
		}
		byte[] strArray = new byte[length];
		for(int i = 0 ;i<length;i++){
			strArray[i] = rev_data[total_length];
			total_length++;
		}
		String re_str = "";
		try {
			re_str = new String(strArray,"GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return re_str;
	}
}
