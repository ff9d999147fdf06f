/*
 * Builds request packets for three protocol numbers (car list, one car's status, cars inside a map
 * area), escapes each through EscapeUtil and sends it with UDPClient, and parses reply byte arrays
 * into CarMessageVo and CarStatusVo objects. Every request puts a two-byte length in bytes 0-1,
 * the protocol bytes from byte 2, then any payload. The parsers share total_length as a read
 * cursor: each public parse method resets it to 0 and the private readers advance it, so one
 * instance must not parse two buffers at once.
 */
package com.valrabex.carmonitor.util;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class AnalyzeCarList {
	
  /**
   * Holds the last escaped packet; each request overwrites it.
   */
  byte[] sendMsg=null;             // 发封送的数据包
  EscapeUtil eUtil=new EscapeUtil();
  UDPClient udp_client=new UDPClient();
  
  
  /**
   * Read position in the buffer being parsed; every private reader advances it by the bytes it
   * consumed.
   */
  int total_length=0;
  /*
   * 获取车牌列表信息
   */
  public void getCarList(){
	  
	  String pro_string="201";      //协议号201
	  System.out.println(pro_string);
	  System.out.println(pro_string);
	  System.out.println(pro_string);
	  System.out.println(pro_string);
  		int pro_type=eUtil.convertHexStringToInt(pro_string);   //协议号
  		byte[] protocol=eUtil.intToBytes2(pro_type);    //协议号
  		// Two header bytes plus room for the protocol bytes. With a two-byte protocol array the
  		// loop ends with totalLength 4, so the header then holds 4, the full packet size before
  		// escaping.
  		byte[] msg=new byte[4];
  		int totalLength=2;
  		for(int i=0; i<protocol.length; i++)    //合成发送的信息
  		{
  			msg[totalLength]=protocol[i];
  			totalLength++;
  		}
  		// The length is written after the body because only the copy loops establish it, and it
  		// counts the header bytes too.
  		byte[] sd_length=eUtil.intToBytes2(totalLength);
  		int len=sd_length.length;
  		for(int i=0; i<len; i++)    //设置长度
  		{
  			msg[i]=sd_length[i];
  		}
  		sendMsg=eUtil.sendDataEscape(msg);    //转义字符和校验
  		udp_client.send(sendMsg);        //发送信息  
  }
  /**
   * 解析车牌列表
   * @param content  byte[]  要解析的信息
   * @return 车牌列表
   */
  public List<CarMessageVo> analyzeCarList(byte[] content){
	  List<CarMessageVo> car_list=new ArrayList<CarMessageVo>();
	  total_length=0;
	  // The first byte is the plate count. Each plate then follows as a one-byte length and that
	  // many GBK bytes. The loop stops at the count or at the end of the buffer, so a count of 3
	  // with data for only 2 plates yields 2 entries.
	  byte[] car_total={nextByte(content)};
	  int num=eUtil.byteArrayToInt(car_total, 0);
	  for(int index=0;index<num&&total_length<content.length;index++){
		  CarMessageVo car=new CarMessageVo();
		  int length=getLengthFromByte(nextByte(content));
		  String car_plate=byteToStr(length,content);
		  car.setMessageContent(car_plate);
		  car_list.add(car);
	  }
	  return car_list;
  }
  
  
  /**
   * 获取车辆状态信息
   * @param plate  String  传递car_plate车牌号码
   */
  public void getCarStatus(String plate){
	  String pro_string="205";      //协议号205
		int pro_type=eUtil.convertHexStringToInt(pro_string);   //协议号
		byte[] protocol=eUtil.intToBytes2(pro_type);    //协议号
		byte[] plateByte=eUtil.stringToByteLength(plate);   //车牌号
		
		// The plate bytes follow the protocol directly, so the array is 4 plus their length.
		byte[] msg=new byte[4+plateByte.length];
		
		int totalLength=2;
		for(int i=0; i<protocol.length; i++)    //合成发送的信息
		{
			msg[totalLength]=protocol[i];
			totalLength++;
		}
		
		for(int i=0; i<plateByte.length; i++)    //合成发送的信息
		{
			msg[totalLength]=plateByte[i];
			totalLength++;
		}
		byte[] sd_length=eUtil.intToBytes2(totalLength);
		int len=sd_length.length;
		for(int i=0; i<len; i++)    //设置长度
		{
			msg[i]=sd_length[i];
		}
		sendMsg=eUtil.sendDataEscape(msg);    //转义字符和校验
		udp_client.send(sendMsg);        //发送信息  
  }
  
  /**
   * 获取车辆列表状态信息
   * @param disVo
   */
  public void getCarListStatus(PushDistance disVo){
	  String pro_string="101";      //协议号101
		int pro_type=eUtil.convertHexStringToInt(pro_string);   //协议号
		byte[] protocol=eUtil.intToBytes2(pro_type);    //协议号
		/***********************记录可视区域信息****************************/
		int totalLength=2;
		// The (int) cast drops any fraction before the offset is subtracted. Each bound then
		// becomes four bytes in the payload.
		int min_longitude=(int)disVo.getMinLongitude()-10000;   //最小经度
		System.out.println("  min_longitude=="+min_longitude);
		byte[] min_lon=eUtil.intToBytes4(min_longitude);
		int min_latitude=(int)disVo.getMinLatitude()-3000;      //最小纬度
		System.out.println("  min_latitude=="+min_latitude);
		byte[] min_lat=eUtil.intToBytes4(min_latitude);
		
		int max_longitude=(int)disVo.getMaxLongitude()-10000;   //最大经度
		System.out.println("  max_longitude=="+max_longitude);
		byte[] max_lon=eUtil.intToBytes4(max_longitude);
		int max_latitude=(int)disVo.getMaxLatitude()-3000;      //最大纬度
		System.out.println("  max_latitude=="+max_latitude);
		byte[] max_lat=eUtil.intToBytes4(max_latitude);
		
		// length covers the protocol and the four 4-byte bounds, and sendData adds 2 for the
		// header. Because totalLength starts at 2, the value written into the header equals
		// sendData.length.
		int length=protocol.length+min_lon.length+min_lat.length+max_lon.length+max_lat.length;
		System.out.println("  length=="+length);
        byte[] sendData=new byte[length+2];
		for(int i=0; i<protocol.length; i++)    //合成发送的信息
		{
			sendData[totalLength]=protocol[i];
			totalLength++;
		}
		for(int i=0; i<min_lon.length; i++)    //合成发送的信息
		{
			sendData[totalLength]=min_lon[i];
			totalLength++;
		}
		for(int i=0; i<min_lat.length; i++)    //合成发送的信息
		{
			sendData[totalLength]=min_lat[i];
			totalLength++;
		}
		for(int i=0; i<max_lon.length; i++)    //合成发送的信息
		{
			sendData[totalLength]=max_lon[i];
			totalLength++;
		}
		for(int i=0; i<max_lat.length; i++)    //合成发送的信息
		{
			sendData[totalLength]=max_lat[i];
			totalLength++;
		}
		
		byte[] sd_length=eUtil.intToBytes2(totalLength);
		int len=sd_length.length;
		for(int i=0; i<len; i++)    //设置长度
		{
			sendData[i]=sd_length[i];
		}
		sendMsg=eUtil.sendDataEscape(sendData);    //转义字符和校验
		udp_client.send(sendMsg);        //发送信息  
  }
  
  /**
   * 解析多条车辆状态信息
   * @param content byte[] 要解析的信息
   * @return
   */
  public  ArrayList<CarStatusVo> analyzeCarStatusList(byte[] content){
	  ArrayList<CarStatusVo> statusList=new ArrayList<CarStatusVo>();
	  total_length=0;
	  // Reply header: a length-prefixed query code, then one byte for the total packet count and
	  // one for this packet's index. All three are read only to move the cursor past them.
	  int str_length=getLengthFromByte(nextByte(content));
	  byteToStr(str_length,content);    //查询码
	  getLengthFromByte(nextByte(content));    //回传总包数
	  getLengthFromByte(nextByte(content));      //请求包序号
	  // Records are parsed only if bytes remain after the header; otherwise the list is returned
	  // empty.
	  if(total_length<content.length){
		  analyzeCars(content,statusList);
	  }
	  return statusList;
  }
  /**
   * Parses one vehicle record and recurses for the next while bytes remain, stopping at 20
   * entries, so recursion is at most 20 deep. The record is added before its fields are read, so a
   * truncated record is still returned with only its leading fields set. Field layout: plate and
   * GPS time (each a one-byte length plus GBK text), longitude 4, latitude 4, speed 1, GNSS speed
   * 1, angle 2, height 2, mileage 4, oil 2, state 4, alarm 4 bytes.
   */
  private void analyzeCars(byte[] content,ArrayList<CarStatusVo> statusList){
	  if(statusList.size()<20){
		  CarStatusVo car_status=new CarStatusVo();
		  statusList.add(car_status);
		  // Direct indexing stays in range because both callers check total_length <
		  // content.length before calling.
		  int str_length=getLengthFromByte(content[total_length]);
		  total_length++;
		  String plate=byteToStr(str_length,content);    //车牌号
		  car_status.setPlate(plate);
		  if(total_length<content.length){
			  str_length=getLengthFromByte(content[total_length]);
			  total_length++;
			  // The time text is read only if bytes remain after its length byte.
			  if(total_length<content.length){
				  String dateTime=byteToStr(str_length,content);    //gps时间
				  car_status.setDateTime(dateTime);
				  if(total_length<content.length){
					  int Longitude=byteToInt4(content);   //经度
					  car_status.setLongitude(Longitude);
					  if(total_length<content.length){
						  int Latitude=byteToInt4(content);  //纬度
						  car_status.setLatitude(Latitude);
						  if(total_length<content.length){
							  byte[] speedByte={content[total_length]};   //速度
						      total_length++;
						      int speed=eUtil.byteArrayToInt(speedByte,0);
						      car_status.setSpeed(speed);
						      if(total_length<content.length){
						    	  byte[] speedGnssByte=new byte[1];   //gnss速度
							      speedGnssByte[0]=content[total_length];
							      total_length++;
							      int speed_gnss=eUtil.byteArrayToInt(speedGnssByte,0);
							      car_status.setSpeed_gnss(speed_gnss);
							      if(total_length<content.length){
							    	  int angle=byteToInt2(content);  //方位
								      car_status.setAngle(angle);
								      if(total_length<content.length){
								    	  int height=byteToInt2(content);  //海拔
									      car_status.setHeight(height);
									      if(total_length<content.length){
									    	  int mileage=byteToInt4(content);   //概略里程
										      // Mileage arrives in tenths and is formatted with
										      // two decimals in the default locale. For example, a
										      // raw 12345 becomes 1234.50.
										      car_status.setMileage(String.format("%.2f",mileage*0.1));
										      if(total_length<content.length){
										    	   int oil=byteToInt2(content);    //概略耗油量
											       car_status.setOil(String.format("%.2f",oil*0.1));
											       if(total_length<content.length){
											    	   // State and alarm are kept as raw four-byte arrays,
											    	   // not converted to numbers.
											    	   byte[] state=getByte4(content);    //状态
												       car_status.setState(state);
												       if(total_length<content.length){
												    	   byte[] alarm=getByte4(content);    //报警
													       car_status.setAlarm(alarm);
													       // The next record starts only if bytes remain after
													       // this record's alarm field.
													       if(total_length<content.length){
													    	   analyzeCars(content,statusList);
													       }
												       }
											       }
										      }
									      }
								      }
							      }
						      }
						  }
					  }
				  }
			  }
		  }
	  }
  }
  /**
   * 解析车辆状态信息
   * @param content byte[] 要解析的信息
   * @return
   */
  public CarStatusVo analyzeCarStatus(byte[] content){
	  // Same field layout as one analyzeCars record, without the reply header. Each field is read
	  // only while the cursor is inside the buffer, so fields past the end keep their CarStatusVo
	  // defaults. A multi-byte field that starts inside the buffer but runs past its end is padded
	  // with zero bytes by nextByte.
	  CarStatusVo car_status=new CarStatusVo();
	  total_length=0;
	  int str_length=getLengthFromByte(nextByte(content));
	  String plate=byteToStr(str_length,content);    //车牌号
	  car_status.setPlate(plate);
	  if(total_length<content.length){
		  str_length=getLengthFromByte(content[total_length]);
		  total_length++;
		  String dateTime=byteToStr(str_length,content);    //gps时间
		  car_status.setDateTime(dateTime);
	  }
	  if(total_length<content.length){
		  int Longitude=byteToInt4(content);   //经度
		  car_status.setLongitude(Longitude);
	  }
	  if(total_length<content.length){
		  int Latitude=byteToInt4(content);  //纬度
		  car_status.setLatitude(Latitude);
	  }
	  if(total_length<content.length){
		  byte[] speedByte={content[total_length]};   //原车速度
	      total_length++;
	      int speed=eUtil.byteArrayToInt(speedByte,0);
	      System.out.println("原车速度=="+speed);
	      car_status.setSpeed(speed);
	  }
	  if(total_length<content.length){
		  byte[] speedGnssByte=new byte[1];   //gnss速度
	      speedGnssByte[0]=content[total_length];
	      total_length++;
	      int speed_gnss=eUtil.byteArrayToInt(speedGnssByte,0);
	      System.out.println("gnss速度=="+speed_gnss);
	      car_status.setSpeed_gnss(speed_gnss);
	  }
	  if(total_length<content.length){
		  int angle=byteToInt2(content);  //方位
	      car_status.setAngle(angle);
	  }
	  if(total_length<content.length){
		  int height=byteToInt2(content);  //海拔
	      car_status.setHeight(height);
	  }
	  if(total_length<content.length){
		  int mileage=byteToInt4(content);   //概略里程
	      car_status.setMileage(String.format("%.2f",mileage*0.1));
	  }
	  if(total_length<content.length){
		   int oil=byteToInt2(content);    //概略耗油量
	       car_status.setOil(String.format("%.2f",oil*0.1));
	  }
	  if(total_length<content.length){
		   byte[] state=getByte4(content);    //状态
	       car_status.setState(state);
	  }
	  if(total_length<content.length){
		   byte[] alarm=getByte4(content);    //报警
	       car_status.setAlarm(alarm);
	  }
	  return car_status;
  }
  
 /**
  * 返回某位的真实长度
  * @param len_byte
  * @return
  */
  private int getLengthFromByte(byte len_byte){
	  // Wraps the byte so byteArrayToInt can convert it. This does not move the cursor, so callers
	  // advance it themselves or read through nextByte.
	  byte[] len={len_byte};
      return eUtil.byteArrayToInt(len,0);
  }
  /**
   * 根据传递的长度将byte转换为String字符串
   * @param length   长度
   * @param rev_data  要截取的字节数组
   * @return
   */
  private String byteToStr(int length,byte[] rev_data){
	  // Clamps the requested length to the bytes left after the cursor. For example, length 10
	  // with 6 bytes left copies 6, and a negative length reads nothing. The cursor moves by the
	  // clamped count.
	  int available=Math.max(rev_data.length-total_length,0);
	  if(length<0){
		  length=0;
	  }
	  if(length>available){
		  length=available;
	  }
	  byte[] strArray=new byte[length];
	  for(int index=0;index<length;index++){
		  strArray[index]=rev_data[total_length];
		  total_length++;
	  }
	  String re_str="";
	  try {
		// Text is decoded as GBK; if that charset is unavailable an empty string is returned.
		re_str=new String(strArray,"GBK");
	} catch (UnsupportedEncodingException e) {
		e.printStackTrace();
	} 
	  return re_str;
  }
/*
 * 将４位字节转换成int
 */
  private int byteToInt4(byte[] rev_data){
	  // Reads through nextByte, so bytes past the end arrive as 0 and the cursor still moves by 4.
	  byte[] bytes=new byte[4];
	  for(int i=0;i<bytes.length;i++){
		  bytes[i]=nextByte(rev_data);
	  }
	  return eUtil.byteArrayToInt(bytes,0);
  }
  /**
   * Same four-byte read as byteToInt4 but returns the raw bytes, in buffer order.
   */
  private byte[] getByte4(byte[] rev_data){
	  byte[] bytes=new byte[4];
	  for(int i=0;i<bytes.length;i++){
		  bytes[i]=nextByte(rev_data);
	  }
	  return bytes;
  }
  /**
   * 将２位字节转换成int
   * @param rev_data
   * @return
   */
  private int byteToInt2(byte[] rev_data){
	  // Two-byte variant: the cursor moves by 2 even near the end of the buffer.
	  byte[] bytes=new byte[2];
	  for(int i=0;i<bytes.length;i++){
		  bytes[i]=nextByte(rev_data);
	  }
	  return eUtil.byteArrayToInt(bytes,0);
  }
  private byte nextByte(byte[] rev_data){
	  // Returns 0 instead of throwing past the end but always advances, so total_length can exceed
	  // rev_data.length. The callers' total_length < content.length checks then stop further
	  // reads.
	  byte b=total_length<rev_data.length?rev_data[total_length]:0;
	  total_length++;
	  return b;
  }
}
