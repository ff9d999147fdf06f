/*
 * Builds and sends a track query frame over UDP and parses track reply packets into CarLocusVo
 * points. Outgoing frames reserve two leading bytes, then get the protocol number and the
 * length-prefixed fields. The final byte count is written into those two bytes before the frame is
 * escaped and sent. Incoming content is read through the shared cursor total_length, which
 * getCarLocus resets to zero and the private readers advance as they consume bytes, so the readers
 * must be called in wire order.
 */
package com.valrabex.carmonitor.util;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 车辆轨迹数据处理
 */
public class AnalyzeCarLocus {
	byte[] sendMsg = null;
	
	EscapeUtil eUtil = new EscapeUtil();
	
	UDPClient udp_client = new UDPClient();
	
	Util util = new Util();

	/**
	 * Read cursor into the packet being parsed; getCarLocus resets it and each private reader
	 * advances it.
	 */
	int total_length = 0;
	
	public List<CarLocusVo> locus_list = new ArrayList<CarLocusVo>();
	
	private boolean isOver = false;

	
	/**
	 * 发送轨迹查询请求
	 * @param star_dateTime
	 * @param end_dateTime
	 */
	public void sendLocusSelect(String star_dateTime,String end_dateTime){
		
		int pro_type = eUtil.convertHexStringToInt("207");
	
		System.out.println("daosngsongsongsong207");
		byte[] protocol = eUtil.intToBytes2(pro_type);
		
		// Starts at 2 to skip the header bytes and ends as the whole frame length; e.g. 2 + 2
		// protocol + 10 plate + 20 + 20 date bytes gives 54.
		int totalLength = 2;
		
		byte[] car_num = eUtil.stringToByteLength(Constant.pearsonCar);
		
		byte[] star_date = eUtil.stringToByteLength(star_dateTime);
		
		byte[] end_date = eUtil.stringToByteLength(end_dateTime);
		
		int msg_length = protocol.length+car_num.length+star_date.length+end_date.length;
		
		byte[] msg = new byte[msg_length+2];
		
		for(int i = 0;i<protocol.length;i++){
			msg[totalLength] = protocol[i];
			totalLength ++;
		}
		
		for(int i = 0;i<car_num.length;i++){
			msg[totalLength] = car_num[i];
			totalLength ++;
		}
		
		for(int i = 0;i<star_date.length;i++){
			msg[totalLength] = star_date[i];
			totalLength ++;
		}
		
		for(int i = 0;i<end_date.length;i++){
			msg[totalLength] = end_date[i];
			totalLength ++;
		}
		// The length goes in last because it is only known once every field is copied.
		byte[] sd_length = eUtil.intToBytes2(totalLength);
		for(int i = 0;i<sd_length.length;i++){
			msg[i] = sd_length[i];
		}
		
		sendMsg = eUtil.sendDataEscape(msg);
		
		udp_client.send(sendMsg);
		
	}
	
	/**
	 * Returns true when no more packets are expected (short input, plate-only input, or packet
	 * number equal to packet total) and false when more should follow; points go to
	 * Constant.locus_list, not to the return value.
	 */
	public boolean getCarLocus(byte[] content){
		total_length = 0;
		if(!hasBytes(content,1)){
			return true;
		}
		
		int str_length = getLengthFromByte(content[total_length]);//车牌长度
		total_length++;
		byteToStr(str_length,content);//跳过车牌号
		if(content.length>total_length){
			if(!hasBytes(content,3)){
				return true;
			}
		
			int total_form = getLengthFromByte(content[total_length]);//总包数
			System.out.println("total_form=总包数=="+total_form);
			total_length++;
			int form_no = getLengthFromByte(content[total_length]);//包序号
			System.out.println("form_no=包序号=="+form_no);
			total_length++;
				
			int locus_total = getLengthFromByte(content[total_length]);//轨迹总数
			total_length++;
				for(int i =0;i<locus_total;i++){
					if(!hasBytes(content,1)){
						break;
					}
					CarLocusVo locus = new CarLocusVo();
					str_length = getLengthFromByte(content[total_length]);//时间信息长度
					total_length++;
					// Each point needs its time string plus 11 fixed bytes: 4 longitude, 4
					// latitude, 1 speed, 2 direction; a point that does not fit ends the loop and
					// the points already added stay in the list.
					if(str_length<0||!hasBytes(content,str_length+11)){
						break;
					}
					String dateTime = byteToStr(str_length,content);
					locus.setLocate_time(dateTime);
					
					int Longitude = byteToInt4(content);
					locus.setLongitude(Longitude);
					
					int Latitude = byteToInt4(content);
					locus.setLatitude(Latitude);
					
					int speed_gnss = getLengthFromByte(content[total_length]);//速度
					locus.setSpeed_gnss(speed_gnss);
					total_length++;
					
					int angle = byteToInt2(content);//方向
					locus.setAngle(angle);
					Constant.locus_list.add(locus);
				}
			if(total_form==form_no){
				return true;
			}else{
				return false;
			}
		}
		return true;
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
		// Clamps the length to the bytes left and to zero, so e.g. length 12 with 5 bytes left
		// reads 5 instead of failing.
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
	
	private int byteToInt4(byte[] rev_data){
		byte[] bytes = new byte[4];
		for(int i = 0;i<bytes.length;i++){
			bytes[i] = rev_data[total_length];
			total_length ++;
		}
		return eUtil.byteArrayToInt(bytes, 0);
	}
	
	private int byteToInt2(byte[] rev_data){
		byte[] bytes = new byte[2];
		for(int i = 0;i<bytes.length;i++){
			bytes[i] = rev_data[total_length];
			total_length ++;
		}
		return eUtil.byteArrayToInt(bytes, 0);
	}

}
