/*
 * Stateless helpers. The instance method getAngle maps a heading to one of eight compass names.
 * The static helpers convert a WGS-84 point to BD-09 through GCJ-02 using the ellipsoid constants
 * above, spell out the bits of a byte, and compare two time strings.
 */
package com.valrabex.carmonitor.util;

import com.baidu.mapapi.model.LatLng;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 工具类：方向、坐标转换、位解析、时间比较
 */
public class Util {

	/** 八个方向，从正北开始顺时针，每个方向占45度 */
	private static final String[] DIRECTIONS = new String[] { "正北", "东北", "正东", "东南", "正南", "西南", "正西", "西北" };

	/** 克拉索夫斯基椭球长半轴 */
	private static final double A = 6378245.0;
	/** 克拉索夫斯基椭球偏心率平方 */
	private static final double EE = 0.00669342162296594323;
	/**
	 * This factor scales degrees in the sine and cosine terms of the BD-09 step.
	 */
	private static final double X_PI = Math.PI * 3000.0 / 180.0;

	/**
	 * 方位角转方向名称
	 * @param angle 方位角(度)，0为正北，顺时针
	 * @return 正北、东北、正东、东南、正南、西南、正西、西北之一；每个方向以自身为中心占45度
	 */
	public String getAngle(int angle) {
		// Negative headings are normalised into 0..359; for example, -90 becomes 270.
		int a = ((angle % 360) + 360) % 360;
		// 以半度为单位计算，避免浮点：(a + 22.5) / 45 = (2a + 45) / 90
		int index = ((a * 2 + 45) / 90) % 8;
		return DIRECTIONS[index];
	}

	/**
	 * GPS(WGS-84)坐标转换为百度BD-09坐标：先转为国测局GCJ-02再转为BD-09
	 * @param point 待转换的点(度)
	 * @param type 原坐标类型，调用处均为0(GPS坐标)
	 * @return 百度坐标点；point为null时返回null
	 */
	public static LatLng convertToBaidu09Coord(LatLng point, int type) {
		if (point == null) {
			return null;
		}
		// Both helpers take and return latitude first, then longitude.
		double[] gcj = wgs84ToGcj02(point.latitude, point.longitude);
		double[] bd = gcj02ToBd09(gcj[0], gcj[1]);
		return new LatLng(bd[0], bd[1]);
	}

	/**
	 * WGS-84 转 GCJ-02
	 * @return {纬度, 经度}
	 */
	private static double[] wgs84ToGcj02(double lat, double lng) {
		// The polynomial offsets are evaluated relative to the point 105 degrees east, 35 degrees
		// north.
		double dLat = transformLat(lng - 105.0, lat - 35.0);
		double dLng = transformLng(lng - 105.0, lat - 35.0);
		double radLat = lat / 180.0 * Math.PI;
		double magic = Math.sin(radLat);
		magic = 1 - EE * magic * magic;
		double sqrtMagic = Math.sqrt(magic);
		// These lines scale the raw offsets into degrees using the ellipsoid's radii of curvature
		// at this latitude; the longitude term also depends on cos(latitude).
		dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
		dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
		return new double[] { lat + dLat, lng + dLng };
	}

	/**
	 * This returns the raw latitude offset as a fixed polynomial in x and y plus sine terms, which
	 * wgs84ToGcj02 then scales.
	 */
	private static double transformLat(double x, double y) {
		double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
		ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
		return ret;
	}

	/**
	 * This mirrors transformLat for longitude, with its own fixed coefficients and sine terms
	 * driven by x.
	 */
	private static double transformLng(double x, double y) {
		double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
		ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
		return ret;
	}

	/**
	 * GCJ-02 转 BD-09
	 * @return {纬度, 经度}
	 */
	private static double[] gcj02ToBd09(double lat, double lng) {
		double x = lng;
		double y = lat;
		// The GCJ point is treated as a polar vector whose radius and angle get small nudges that
		// depend on position. It is then shifted by fixed offsets.
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
		double bdLng = z * Math.cos(theta) + 0.0065;
		double bdLat = z * Math.sin(theta) + 0.006;
		return new double[] { bdLat, bdLng };
	}

	/**
	 * 把一个字节拆成8位
	 * @param b 字节
	 * @return 8个'0'/'1'字符，第i个字符为第i位(从最低位bit0到最高位bit7)
	 */
	public static String byteToBit(byte b) {
		StringBuilder sb = new StringBuilder(8);
		for (int i = 0; i < 8; i++) {
			// Right shifts of a negative byte still give the correct low bits; for example, 0x05
			// gives "10100000" and (byte) 0x80 gives "00000001".
			sb.append(((b >> i) & 0x1) == 1 ? '1' : '0');
		}
		return sb.toString();
	}

	/**
	 * 比较两个时间(yyyy-MM-dd HH:mm:ss)
	 * @return date1早于date2返回-1，晚于返回1，相同或无法解析时返回0(用于升序排序)
	 */
	public static int compare_date(String date1, String date2) {
		// A new formatter is made on each call because SimpleDateFormat is not thread-safe, and
		// Locale.US fixes how digits are parsed.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		try {
			// signum turns the millisecond difference into -1, 0 or 1 without casting a long to
			// int; for example, times one second apart give -1000, which becomes -1.
			return Long.signum(df.parse(date1).getTime() - df.parse(date2).getTime());
		} catch (ParseException e) {
			e.printStackTrace();
			// An unparseable string compares as equal, so a sort keeps such entries in their
			// existing relative order.
			return 0;
		}
	}
}
