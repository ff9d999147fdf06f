/*
 * Requests traffic conditions for a bounding box over UDP, parses pushed road records into
 * TrafficVo objects, and removes repeated road ids from the shared Constant.trafficList. The
 * request frame reserves two header bytes and appends the protocol number and four 4-byte bounds.
 * The length is then written into the header and the frame is escaped. Parsing goes through the
 * cursor totalLength, which pushData resets and each private reader advances in wire order.
 */
package com.valrabex.carmonitor.util;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 路况信息
 */
public class AnalyzeTraffic {
	
	byte[] sendMsg = null;
	
	EscapeUtil eUtil = new EscapeUtil();
	
	Util util = new Util();
	
	int totalLength = 0;
	
	UDPClient udp_client = new UDPClient();
	
	List<TrafficVo> traffic_list = new ArrayList<TrafficVo>();
	
	boolean run = true;
	
	public void sendMsgToTraffic(int min_longitude,int min_latitude,int max_longitude,int max_latitude){
		int pro_type = eUtil.convertHexStringToInt("20c");
		byte[] protocol = eUtil.intToBytes2(pro_type);//协议号
		
		// Longitude bounds are shifted down by 10000 and latitude bounds by 3000 before encoding,
		// min and max alike; e.g. min_longitude 1165000 is sent as 1155000.
		byte[] min_lon = eUtil.intToBytes4(min_longitude-10000);
		byte[] min_lat = eUtil.intToBytes4(min_latitude-3000);
		byte[] max_lon = eUtil.intToBytes4(max_longitude-10000);
		byte[] max_lat = eUtil.intToBytes4(max_latitude-3000);
		
		int total = 2;
		int dataLength = protocol.length+min_lon.length+min_lat.length+max_lon.length+max_lat.length;
		
		byte[] sendData = new byte[dataLength+2];
		
		for(int i = 0;i<protocol.length;i++){
			sendData[total] = protocol[i];
			total++;
		}
		for(int i = 0;i<min_lon.length;i++){
			sendData[total] = min_lon[i];
			total++;
		}
		for(int i = 0;i<min_lat.length;i++){
			sendData[total] = min_lat[i];
			total++;
		}
		for(int i = 0;i<max_lon.length;i++){
			sendData[total] = max_lon[i];
			total++;
		}
		for(int i = 0;i<max_lat.length;i++){
			sendData[total] = max_lat[i];
			total++;
		}
		// With a 2-byte protocol number the final count is 2 + 2 + 16 = 20 bytes.
		byte[] sd_length = eUtil.intToBytes2(total);
		for(int i = 0;i<sd_length.length;i++){
			sendData[i] = sd_length[i];
		}
		sendMsg = eUtil.sendDataEscape(sendData);
		udp_client.send(sendMsg);
	}
	
	public List<TrafficVo> pushData(byte[] content){
		List<TrafficVo> trafficList = new ArrayList<TrafficVo>();
		totalLength = 0;
		if(!hasBytes(content,1)){
			return trafficList;
		}
		int count = getLengthFromByte(content[totalLength]);
		totalLength++;
		
		if(count!=0){
			// A count above 30 is reduced by 30, so a count byte of 33 yields 3 records; 30 or
			// less is used as is.
			if(count>30){
				count = count-30;
			}
			System.out.println("路况数=="+count);
			for(int i = 0;i<count;i++){
				// 20 bytes is the fixed part of a record: 2 road id, 16 for the four coordinates,
				// 1 speed, 1 event length; the event text after it is clamped by byteToStr.
				if(!hasBytes(content,20)){
					break;
				}
				TrafficVo trafficVo = new TrafficVo();
				int road_id = byteToInt2(content);
				// The road id is stored as its decimal string, which trafficRemoveRepeat compares
				// with equals.
				trafficVo.setRoad_id(road_id+"");
				
				int star_lon = byteToInt4(content);
				trafficVo.setStar_longitude(star_lon);
				
				int star_lat = byteToInt4(content);
				trafficVo.setStar_latitude(star_lat);
				
				int end_lon = byteToInt4(content);
				trafficVo.setEnd_longitude(end_lon);
				int end_lat = byteToInt4(content);
				trafficVo.setEnd_latitude(end_lat);
				
				int speed = getLengthFromByte(content[totalLength]);
				trafficVo.setSpeed(speed);
				totalLength ++;
				
				int length = getLengthFromByte(content[totalLength]);
				totalLength++;
				String event = byteToStr(length,content);
				trafficVo.setEvent(event);
				
				trafficList.add(trafficVo);
			}
		}
		
		return trafficList;
		
	}
	
	/**
	 * Works on the shared Constant.trafficList. Later entries are scanned from the end, so a
	 * removal does not shift indexes still to be visited. An entry is removed when its road id
	 * equals an earlier entry's road id.
	 */
	public void trafficRemoveRepeat(){
		// size() is read again on every pass, so removals made by the inner loop shorten the outer
		// loop too.
		for(int i = 0 ;i<Constant.trafficList.size();i++){
			TrafficVo traffic = Constant.trafficList.get(i);
			for(int n = Constant.trafficList.size()-1;n>i;n--){
				TrafficVo trafficVo = Constant.trafficList.get(n);
				if(traffic.getRoad_id().equals(trafficVo.getRoad_id())){
					Constant.trafficList.remove(n);
				}
			}
		}
	}

	private int getLengthFromByte(byte len_byte) {// 单字节转长度
		byte[] len = new byte[1];
		len[0] = len_byte;
		return eUtil.byteArrayToInt(len, 0);
	}
	
	private boolean hasBytes(byte[] data,int count){
		return data!=null&&count>=0&&data.length-totalLength>=count;
	}
	
	private String byteToStr(int length,byte[] rev_data){//byte转字符串
		int available = rev_data.length-totalLength;
		if(length>available){
			length = available;
		}
		if(length<0){
			length = 0;
		}
		byte[] strArray = new byte[length];
		for(int i = 0 ;i<length;i++){
			strArray[i] = rev_data[totalLength];
			totalLength++;
		}
		String re_str = "";
		try {
			re_str = new String(strArray,"GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return re_str;
	}
	
	private int byteToInt4(byte[] rev_data){
		byte[] bytes = new byte[4];
		for(int i = 0;i<bytes.length;i++){
			bytes[i] = rev_data[totalLength];
			totalLength ++;
		}
		return eUtil.byteArrayToInt(bytes, 0);
	}
	
	private int byteToInt2(byte[] rev_data){
		byte[] bytes = new byte[2];
		for(int i = 0;i<bytes.length;i++){
			bytes[i] = rev_data[totalLength];
			totalLength ++;
		}
		return eUtil.byteArrayToInt(bytes, 0);
	}
	
	/**
	 * Copies len bytes from the cursor without decoding them, advancing the cursor by len.
	 */
	private byte[] getIntByte(int len,byte[] data) {
		byte[] num = new byte[len];
		for (int i = 0; i < len; i++) {
			num[i] = data[totalLength];
			totalLength++;
		}
		return num;
	}

}
