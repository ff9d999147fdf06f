/*
 * Decodes each received datagram and dispatches it by protocol number to a parser and to the
 * static handler of the matching screen. analyzeData unescapes the bytes, splits out protocol and
 * body with EscapeUtil and turns the protocol into a hex string, which analyzeProtocol compares
 * with each known code in turn. Parsed results are also written to shared Constant fields such as
 * the car list, status map, current car, my-car messages and locus list. Every branch checks its
 * handler for null, so a message for a screen whose handler is null only updates static state.
 */
package com.valrabex.carmonitor.util;

import android.os.Message;

import com.valrabex.carmonitor.MyMapApplication;
import com.valrabex.carmonitor.app.activity.main.MainActivity;
import com.valrabex.carmonitor.app.activity.map.CarLocusMapActivity;
import com.valrabex.carmonitor.app.activity.map.ControlCarActivity;
import com.valrabex.carmonitor.app.activity.operate.CarInfoActivity;
import com.valrabex.carmonitor.app.activity.operate.CarOperateActivity;
import com.valrabex.carmonitor.app.activity.operate.CarStateActivity;
import com.valrabex.carmonitor.app.activity.operate.TerminalOperateActivity;
import com.valrabex.carmonitor.app.activity.user.UserCenterActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 根据各个协议,跳转到各个类进行处理
 * **/
public class UDPProtocol {

	/**
	 * Set to the last protocol string at the end of every analyzeProtocol call.
	 */
	private static String oldPro = "";

	EscapeUtil eUtil = new EscapeUtil();

	public void analyzeData(byte[] re_data) {

		// 去除转义字符
		byte[] receive_msg = eUtil.receiveDataEscape(re_data);

		// 获取协议
		int pro = eUtil.getProtocolFromData(receive_msg);

		// 获取协议体
		byte[] content = eUtil.getContentFromData(receive_msg);

		// Branches compare lowercase hex without a prefix, so protocol 0x20a must come out as
		// "20a".
		String protocol = eUtil.convertIntToHexString(pro);

		analyzeProtocol(protocol, content);
	}

	private void analyzeProtocol(String protocol, byte[] content) {

		System.out.println("接收协议:===>" + protocol);
		
		

		// Login reply: MainActivity.run is cleared first whatever the outcome; result "1" sends
		// LOGIN_APPROVE with the parser as obj, anything else LOGIN_ERROR with the error text.
		if ("104".equals(protocol)) {// 登录消息回复
			 MainActivity.run = false;

			Message message = new Message();
			AnalyzeLoginData analyze = new AnalyzeLoginData();
			analyze.analyzeMessage(content);

			if ("1".equals(analyze.getResult())) {// 登录成功
				message.what = MainActivity.LOGIN_APPROVE;
				message.obj = analyze;

				if (null != MainActivity.mHandler) {
					MainActivity.mHandler.sendMessage(message);
				}

			} else {
				// 登录失败
				message.what = MainActivity.LOGIN_ERROR;
				message.obj = analyze.getError();

				if (null != MainActivity.mHandler) {

					MainActivity.mHandler.sendMessage(message);

					// Sent after the error, so the error message is queued before the progress
					// dialog closes.
					MainActivity.mHandler
							.sendEmptyMessage(MainActivity.CLOSE_PROGRESS);
				}

			}
			
		}
		// Second login reply: on result "1" it starts a HoldConnectThread, sets Constant.isLogin
		// and sends LOGIN_SUCCESS; otherwise it takes the same error path as 104.
		if("106".equals(protocol)){
			 Message message = new Message();
			 AnalyzeLoginData analyze = new AnalyzeLoginData();
			 analyze.analyzeMessageLogin(content);
			 MainActivity.run = false;
			 if ("1".equals(analyze.getResult())) {// 登录成功
				 new HoldConnectThread().startThread();
				 
				 Constant.isLogin = true;
				 if(null!=MainActivity.mHandler){
					 MainActivity.mHandler.sendEmptyMessage(MainActivity.LOGIN_SUCCESS);
				 }
				 
			 }else{
				// 登录失败
				 message.what = MainActivity.LOGIN_ERROR;
				 message.obj = analyze.getError();
				 if (null != MainActivity.mHandler) {
					 MainActivity.mHandler.sendMessage(message);
					 MainActivity.mHandler.sendEmptyMessage(MainActivity.CLOSE_PROGRESS);
				}
				 
			 }
			 
		}

		if ("202".equals(protocol)) {// 车辆列表

			AnalyzeCarList analyzeCar = new AnalyzeCarList();

			List<CarMessageVo> carList = analyzeCar.analyzeCarList(content);
			
			// Appends to the shared list, so entries accumulate across 202 messages while only
			// this batch goes to the screen.
			Constant.car_list.addAll(carList);

			if (null != ControlCarActivity.uiHandler) {
								
				Message message = new Message();
				message.what = ControlCarActivity.INIT_CAR_LIST;
				message.obj = carList;
				ControlCarActivity.uiHandler.sendMessage(message);
				
				System.out.println("202");
				System.out.println("202");
				System.out.println("202");
				System.out.println("202");
				
			
			}

		}

		if ("206".equals(protocol)) {// 车辆状态

			AnalyzeCarList analyzeCar = new AnalyzeCarList();

			CarStatusVo carStatus = analyzeCar.analyzeCarStatus(content);

			// The latest status becomes Constant.currentCar and replaces any earlier entry for the
			// same plate; MapOverlay looks cars up here by plate.
			Constant.currentCar = carStatus;

			Constant.carStatusVo.put(carStatus.getPlate(), carStatus);

			if (null != ControlCarActivity.uiHandler) {

				Message message = new Message();
				message.what = ControlCarActivity.CAR_STATUS;

				message.obj = carStatus;
							
				System.out.println("206");
				System.out.println("206");
				System.out.println("206");
				
				ControlCarActivity.uiHandler.sendMessage(message);

				if (ControlCarActivity.run) {
					ControlCarActivity.uiHandler
							.sendEmptyMessage(ControlCarActivity.MSG_ROTATE_IMG);
				}

			}

			if (null != CarStateActivity.mHandler) {

				CarStateActivity.mHandler.sendEmptyMessage(CarStateActivity.INIT_DATA);
				CarStateActivity.mHandler
						.sendEmptyMessage(CarStateActivity.CLOSE_PROGRESS);

			}

		}
		
		
		// The status list is not stored, only forwarded, and only while ControlCarActivity.run is
		// true.
		if ("210".equals(protocol)) {// 往车辆组在线查询车辆状态信息
			System.out.println("===>start" + protocol);
			
			AnalyzeCarList analyzeCar = new AnalyzeCarList();
			
			ArrayList<CarStatusVo> carStatusList = analyzeCar
					.analyzeCarStatusList(content);
			
			if (null != ControlCarActivity.uiHandler) {
				
				Message message = new Message();
				message.what = ControlCarActivity.CAR_STATUS_LIST;
				message.obj = carStatusList;

				if (ControlCarActivity.run) {
					ControlCarActivity.uiHandler.sendMessage(message);
				}
			}
			
			System.out.println("end===>" + protocol);
		}
		
		
		if ("20d".equals(protocol)) {// 返回交通事件
			
			AnalyzeTraffic traffic = new AnalyzeTraffic();
			
			List<TrafficVo> trafficList = traffic.pushData(content);
			
			if (null != ControlCarActivity.uiHandler) {
				
				Message message = new Message();
				message.what = ControlCarActivity.SET_POINT_LOCUS;
				message.obj = trafficList;
				
					// MSG_ROTATE_IMG goes out whenever the handler exists, while the traffic list
					// is held back when run is false.
					ControlCarActivity.uiHandler
							.sendEmptyMessage(ControlCarActivity.MSG_ROTATE_IMG);
				
				
				if (ControlCarActivity.run) {
					ControlCarActivity.uiHandler.sendMessage(message);
				}
			}
		}
		
		
		if("204".equals(protocol)){//解析我的车辆信息
			
			AnalyzeMyCarMessage carMessage = new AnalyzeMyCarMessage();
			
			// Replaces the whole list; REFRESH_LIST is sent before GET_MESSAGE_ERROR, which
			// follows only when the list is empty.
			Constant.carMessages = carMessage.getMessageList(content);
			
			if(null!=UserCenterActivity.mHandler){
				UserCenterActivity.mHandler.sendEmptyMessage(UserCenterActivity.REFRESH_LIST);
		
				if (Constant.carMessages.size()==0) {//车辆为空
					
					UserCenterActivity.mHandler.sendEmptyMessage(UserCenterActivity.GET_MESSAGE_ERROR);
				}
				
			}
			
			if(null!=CarInfoActivity.mHandler){
				CarInfoActivity.mHandler.sendEmptyMessage(CarInfoActivity.ADD_CAR_MESSAGE);
				
			}
		
		}
		
		if("208".equals(protocol)){//历史轨迹
			
			AnalyzeCarLocus carLocus = new AnalyzeCarLocus();
			
			
			
			// Only when getCarLocus returns true is Constant.locus_list sorted with
			// ComparatorLocus and reported; other chunks are parsed without any message to the
			// screen.
			boolean isOver = carLocus.getCarLocus(content);
			
			if(isOver){
				 Collections.sort(Constant.locus_list, new ComparatorLocus());
				 
				 System.out.println("end===>" + Constant.locus_list.size());
				 System.out.println("end===>" + Constant.locus_list.size());
				 System.out.println("end===>" + Constant.locus_list.size());
				 System.out.println("end===>" + Constant.locus_list.size());
				 System.out.println("end===>" + Constant.locus_list.size());
				 System.out.println("end===>" + Constant.locus_list.size());
			
				 
				 // A non-empty list sends GET_CAR_LOCUS then CLOSE_LOADING; an empty one sends
				 // CLOSE_LOADING then NOT_LOCUS.
				 if(Constant.locus_list.size()>0){
					
					 if(null != CarLocusMapActivity.mHandler){
					 CarLocusMapActivity.mHandler.sendEmptyMessage(CarLocusMapActivity.GET_CAR_LOCUS);
					 CarLocusMapActivity.mHandler.sendEmptyMessage(CarLocusMapActivity.CLOSE_LOADING);
					  
					 }
				 }else if(null != CarLocusMapActivity.mHandler){//没有数据
					 CarLocusMapActivity.mHandler.sendEmptyMessage(CarLocusMapActivity.CLOSE_LOADING);
					 
					 CarLocusMapActivity.mHandler.sendEmptyMessage(CarLocusMapActivity.NOT_LOCUS);
					
				 }
		
			}
		
		}
		

		if ("20a".equals(protocol)) {// 终端操作返回结果

			AnalyzeMyTerminal terminal = new AnalyzeMyTerminal();
			
			TerminalVo tv = terminal.analyzeTerminalResult(content);

			// 终端操作所属动作类型
			int info = tv.getInfo();
			
			// E.g. terminalInfo "A" and resultStr "B" give "A操作B", then ",cause" is added when an
			// error cause is present.
			String msg = tv.getTerminalInfo()
							+ "操作" + tv.getResultStr();
			
			// A null cause makes the first test true and the second false, so both null and empty
			// causes are left off.
			if(!"".equals(tv.getErrorCause()) && null!=tv.getErrorCause()){
			
				msg = msg+","+tv.getErrorCause();//终端信息+操作反馈+错误原因
			}
			
			// Action types 3, 4, 5, 6, 7 and 9 go to TerminalOperateActivity; every other value,
			// including 1, 2 and 8, goes to CarOperateActivity.
			if (3 != info && 4 != info && 5 != info && 6 != info && 7 != info && 9 != info) {
				
				// Cleared even when no handler is registered.
				CarOperateActivity.runtime = false;
				
				if(null != CarOperateActivity.mHandler){
					CarOperateActivity.mHandler.sendEmptyMessage(CarOperateActivity.CLOSE_PROGRESS);
					
					//提示框显示终端操作反馈
					Message message = new Message();
					message.what = CarOperateActivity.SEND_SUCCESS;
					message.obj =  msg;
					CarOperateActivity.mHandler.sendMessage(message);
					
				}
				// Defence open or close success is sent after CLOSE_PROGRESS and SEND_SUCCESS, and
				// only for result 1.
				if (info == 1) {
					if(tv.getResult() == 1){//操作结果 1成功
						if (null != CarOperateActivity.mHandler) {
							CarOperateActivity.mHandler.sendEmptyMessage(CarOperateActivity.DEFENCE_OPEN_SUCCESS);
						}
					}
					
				} else if (info == 2) {
					
					if(tv.getResult() == 1){
						
						if (null != CarOperateActivity.mHandler) {
							
							CarOperateActivity.mHandler.sendEmptyMessage(CarOperateActivity.DEFENCE_CLOSE_SUCCESS);
						}
					}

				}

			} else {// 操作类型 3、4、5、6、7、9 由终端操作页面处理
				if(null!=TerminalOperateActivity.handler){
					TerminalOperateActivity.handler.sendEmptyMessage(TerminalOperateActivity.CLOSE_PROGRESS);
					//终端操作反馈
					Message message = new Message();
					message.obj = msg;
					message.what = TerminalOperateActivity.OPEN_TOAST;
					TerminalOperateActivity.handler.sendMessage(message);
					// Unlike CarOperateActivity.runtime above, this flag is cleared only when the
					// handler exists.
					TerminalOperateActivity.runtime = false;
				}

			}

		}
		
		
		if("20e".equals(protocol)){//系统推送消息
			
			// A new parser per message, since its read cursor carries over between calls.
			SystemInfoMessage systemMessage = new SystemInfoMessage();
			
			SystemMessageVo infoMessage = systemMessage.analyzeSysInfo(content);
			
			if(null!=MyMapApplication.mHandler){
				
				Message message = new Message();
				message.what = MyMapApplication.SYSTEM_MESSAGE;
				message.obj = infoMessage;
				
				// handleMessage is called directly, so it runs on the calling receiver thread
				// rather than being posted to the handler's looper.
				MyMapApplication.mHandler.handleMessage(message);
			}
		}

		oldPro = protocol;

	}
}
