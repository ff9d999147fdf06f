/*
 * Holds app-wide mutable state as public static fields: login and offline flags, the user name,
 * car lists and a status map, the selected car, refresh and display settings, and alarm names. Any
 * class can read or replace these fields directly, and nothing in this class resets them.
 */
package com.valrabex.carmonitor.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 程序内需要的一些公用常量
 * 
 */
public class Constant {
	
	/**
     * 传感器是否已经启动-暂时不用
     */
    public static boolean mIsFixLocation = false;
    /**
     * 是否已经登录
     */
    public static boolean isLogin = false;
    
    /**
     * 用户名
     */
    
    public static String userName;
    public static List<CarMessageVo> car_list = new ArrayList<CarMessageVo>();
    /**
     * Keyed by a string, so putting a status under an existing key replaces the earlier one.
     */
    public static Map<String,CarStatusVo> carStatusVo = new HashMap<String,CarStatusVo>();
    /**
     * Stays null until some code assigns a car.
     */
    public static CarStatusVo currentCar;
    
    /**
     * 测试人员账号清除值
     */
    public static String pearsonCar;
    public static boolean pearsonLogin = true;
    
  //指定时间开启的实时路况
  	public static List<TrafficVo> trafficList = new ArrayList<TrafficVo>();
  	public static List<CarMessageVo> carMessages = new ArrayList<CarMessageVo>();
  	public static ArrayList<CarLocusVo> locus_list = new ArrayList<CarLocusVo>();
  	//设置界面,坐标刷新时间间隔(车机,服务器)
  	public static String CAR_REFRESH_INTERVAL = "手动";
  	//地图画面信息
  	public static int ROAD_REFRESH_INTERVAL = 5;
  	/**
  	 * Kept as an int, while CAR_REFRESH_INTERVAL above is display text that defaults to 手动.
  	 */
  	public static int CAR_REFRESH_TIME = 1;
  	//车号颜色
  	public static String PLATE_COLOR = "蓝";
	//车辆报警信息
	public static String[] warn = new String[]{"紧急报警","超速报警","疲劳驾驶","预警","GNSS 模块故障","GNSS 天线开路","GNSS 天线短路","主电源欠压(低电压报警)","主电源掉电(电源剪断报警)","显示屏故障","TTS 模块故障","摄像头故障","通信模块故障","车辆停驶报警","车辆聚集报警","外接设备异常","备用电池异常","密码错误","当天累计驾驶超时","超时停车","进出区域","进出路线","路段行驶时间异常(过长或不足)","路线偏离报警","车速传感器故障","油量异常","车辆被盗","车辆非法点火","车辆非法移动","车辆侧翻报警","",""};
	//车辆报警
	public static boolean carInfo = true;
	//登录服务器离线状态
	public static boolean isOffLine = false;    
}
