/*
 * Builds the day cells of one month as whole weeks starting on Sunday. It remembers the last month
 * requested, which getNowCalendar returns as a copy.
 */
package com.velrono.wight;

import android.content.Context;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 日历工具：生成某月的日期列表（每行7天，从周日开始，前后用相邻月份的日期补齐）
 */
public class CalendarTool {
	/** 当前显示的年月，x为年，y为月（1-12） */
	private Point mNowCalendar;

	public CalendarTool(Context context) {
		Calendar today = Calendar.getInstance();
		mNowCalendar = new Point(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1);
	}

	/**
	 * 当前显示的年月（最后一次getDateEntityList的年月，初始为本月）
	 */
	public Point getNowCalendar() {
		return new Point(mNowCalendar);
	}

	/**
	 * 获取某月的日期列表
	 * @param year 年
	 * @param month 月（1-12）
	 */
	public List<DateEntity> getDateEntityList(int year, int month) {
		mNowCalendar = new Point(year, month);
		List<DateEntity> list = new ArrayList<DateEntity>();
		Calendar today = Calendar.getInstance();
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, 1);
		int daysInMonth = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		// 1号前面空出的格数（周日为第一列），整行补齐
		int lead = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		// Rounds up to whole rows. Example: a 31-day month whose 1st is a Friday has lead 5, so
		// (5+31+6)/7*7 = 42 cells, which is six rows.
		int cells = (lead + daysInMonth + 6) / 7 * 7;
		// Steps back to the Sunday that starts the first row. That day may fall in the previous
		// month or even the previous year; add handles the roll-over.
		c.add(Calendar.DAY_OF_MONTH, -lead);
		for (int i = 0; i < cells; i++) {
			DateEntity entity = new DateEntity();
			entity.year = c.get(Calendar.YEAR);
			entity.month = c.get(Calendar.MONTH) + 1;
			entity.day = c.get(Calendar.DAY_OF_MONTH);
			entity.isSelfMonthDate = i >= lead && i < lead + daysInMonth;
			entity.isNowDate = entity.year == today.get(Calendar.YEAR)
					&& entity.month == today.get(Calendar.MONTH) + 1
					&& entity.day == today.get(Calendar.DAY_OF_MONTH);
			list.add(entity);
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		return list;
	}
}
