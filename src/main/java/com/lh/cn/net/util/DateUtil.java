/*
 * Supplies the current time as a Date, as epoch milliseconds or as whole epoch seconds, and
 * converts a given Date to epoch seconds.
 */
package com.lh.cn.net.util;

import java.util.Calendar;
import java.util.Date;

public class DateUtil {

	/**
	 * 成员描述：获取当前时间
	 * @return
	 */
	public static Date getNow(){
		return new Date(System.currentTimeMillis());
	}
	
	/**
	 * 成员描述：获取当前日历
	 * @return
	 */
	public static Date getCurrentDate(){
		return Calendar.getInstance().getTime();
	}
	
	/**
	 * 成员描述：获取当前时间戳
	 * @return
	 */
	public static long getCurrentDateStamp(){
		// Integer division drops the millisecond part, so 2,999 ms gives 2 seconds.
		return getCurrentDateStampMillis() / 1000;
	}
	
	/**
	 * 成员描述：获取时间戳
	 * @return
	 */
	public static long getCurrentDateStamp(Date date){
		return getDateStamp(date);
	}
	
	/**
	 * 成员描述：获取当前毫秒时间戳
	 * @return
	 */
	public static long getCurrentDateStampMillis(){
		return System.currentTimeMillis();
	}
	
	/**
	 * 成员描述：获取时间戳
	 * @return
	 */
	public static long getDateStamp(Date date){
		// A null date throws NullPointerException here.
		return date.getTime() / 1000;	
	}
}
