/*
 * One calendar cell, with its date parts and two flags filled in by CalendarTool.
 */
package com.velrono.wight;

/**
 * 日历中的一天
 */
public class DateEntity {
	public int year;
	public int month;
	public int day;
	/** 是否属于当前显示的月份 */
	public boolean isSelfMonthDate;
	/** 是否是今天 */
	public boolean isNowDate;

	/**
	 * 完整日期，格式yyyy-M-d（与签到记录的日期比较）
	 */
	public String getDate() {
		return year + "-" + month + "-" + day;
	}
}
