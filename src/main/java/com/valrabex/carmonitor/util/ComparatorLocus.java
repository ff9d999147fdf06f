/*
 * Orders CarLocusVo objects by their locate_time strings through Util.compare_date; any other
 * argument type causes a ClassCastException.
 */
package com.valrabex.carmonitor.util;

import java.util.Comparator;

public class ComparatorLocus implements Comparator<Object>{
	Util util = new Util();

	@Override
	public int compare(Object obj1, Object obj2) {
		CarLocusVo car1 = (CarLocusVo)obj1;
		CarLocusVo car2 = (CarLocusVo)obj2;
		String date1 = car1.getLocate_time();
		String date2 = car2.getLocate_time();
		return Util.compare_date(date1,date2);
	}

}
