/*
 * Draws a month grid: a row of weekday titles starting with Sunday, then 6 by 7 day cells that
 * init builds once and reuses. refresh fills every cell from the displayed year and month and
 * stores each cell's yyyy-MM-dd string in cellDates, so a click can report its date; days of the
 * neighbouring months fill the leading and trailing cells in grey. Day backgrounds and marks live
 * in two maps keyed by the same date string, so they persist across month changes, and every
 * method that changes them calls refresh.
 */
package com.velnemex.dandan.lfapp.ui.rentcar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 月历控件：一行星期标题，下面 6 行 7 列日期（含前后月份补齐的日期）
 */
public class KCalendar extends LinearLayout {

	private static final int ROWS = 6;
	private static final int COLS = 7;
	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };

	private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	/**
	 * cells and cellDates are index-aligned: cellDates[r][c] is the date that refresh last wrote
	 * into cells[r][c].
	 */
	private final TextView[][] cells = new TextView[ROWS][COLS];
	private final String[][] cellDates = new String[ROWS][COLS];

	private int calendarYear;
	/**
	 * Held as 1 to 12, unlike Calendar.MONTH, which counts from 0; every read and write converts
	 * by one.
	 */
	private int calendarMonth;

	private final Map<String, Integer> dayBgColorMap = new HashMap<String, Integer>();
	private final Map<String, Integer> marksMap = new HashMap<String, Integer>();

	private OnCalendarClickListener onCalendarClickListener;
	private OnCalendarDateChangedListener onCalendarDateChangedListener;

	public KCalendar(Context context) {
		super(context);
		init();
	}

	public KCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		float density = getResources().getDisplayMetrics().density;

		LinearLayout weekRow = new LinearLayout(getContext());
		weekRow.setOrientation(HORIZONTAL);
		for (int col = 0; col < COLS; col++) {
			TextView tv = new TextView(getContext());
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tv.setTextColor(0xFF666666);
			tv.setText(WEEK[col]);
			weekRow.addView(tv, new LayoutParams(0, (int) (32 * density), 1));
		}
		addView(weekRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		for (int row = 0; row < ROWS; row++) {
			LinearLayout rowLayout = new LinearLayout(getContext());
			rowLayout.setOrientation(HORIZONTAL);
			for (int col = 0; col < COLS; col++) {
				TextView tv = new TextView(getContext());
				tv.setGravity(Gravity.CENTER);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				// Captured as finals for the listener, which reads cellDates when clicked, so a
				// click reports the date of the month shown at that moment.
				final int r = row;
				final int c = col;
				tv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onCalendarClickListener != null) {
							onCalendarClickListener.onCalendarClick(r, c, cellDates[r][c]);
						}
					}
				});
				cells[row][col] = tv;
				rowLayout.addView(tv, new LayoutParams(0, (int) (40 * density), 1));
			}
			addView(rowLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}

		Calendar today = Calendar.getInstance();
		calendarYear = today.get(Calendar.YEAR);
		// Starts on the current month; init calls refresh directly and does not notify the
		// date-changed listener, which cannot be set yet anyway.
		calendarMonth = today.get(Calendar.MONTH) + 1;
		refresh();
	}

	/**
	 * 当前显示的年份
	 */
	public int getCalendarYear() {
		return calendarYear;
	}

	/**
	 * 当前显示的月份（1-12）
	 */
	public int getCalendarMonth() {
		return calendarMonth;
	}

	/**
	 * 显示某年某月（月份 1-12）
	 */
	public void showCalendar(int year, int month) {
		Calendar cal = Calendar.getInstance();
		// clear and then setting day 1 lets Calendar normalise an out-of-range month, so lastMonth
		// and nextMonth need no wrapping of their own: year 2024 with month 0 sets index -1, which
		// reads back as 2023 and 12.
		cal.clear();
		cal.set(year, month - 1, 1);
		calendarYear = cal.get(Calendar.YEAR);
		calendarMonth = cal.get(Calendar.MONTH) + 1;
		refresh();
		if (onCalendarDateChangedListener != null) {
			onCalendarDateChangedListener.onCalendarDateChanged(calendarYear, calendarMonth);
		}
	}

	public void lastMonth() {
		showCalendar(calendarYear, calendarMonth - 1);
	}

	public void nextMonth() {
		showCalendar(calendarYear, calendarMonth + 1);
	}

	/**
	 * 给某天（yyyy-MM-dd）设置背景
	 */
	public void setCalendarDayBgColor(String date, int bgRes) {
		dayBgColorMap.put(date, bgRes);
		refresh();
	}

	public void removeAllBgColor() {
		dayBgColorMap.clear();
		refresh();
	}

	/**
	 * 标记多个日期（yyyy-MM-dd），id 为标记图片资源，0 时只改变文字颜色
	 */
	public void addMarks(List<String> dates, int id) {
		for (String date : dates) {
			marksMap.put(date, id);
		}
		refresh();
	}

	private void refresh() {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(calendarYear, calendarMonth - 1, 1);
		// Steps back to the Sunday on or before the 1st, since DAY_OF_WEEK minus SUNDAY runs from
		// 0 for Sunday to 6 for Saturday. If the 1st is a Wednesday (value 4), the grid starts 3
		// days earlier; at most 6 leading days plus 31 fit in the 42 cells.
		cal.add(Calendar.DAY_OF_MONTH, -(cal.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
		String today = format.format(new Date());

		for (int row = 0; row < ROWS; row++) {
			for (int col = 0; col < COLS; col++) {
				TextView tv = cells[row][col];
				String date = format.format(cal.getTime());
				cellDates[row][col] = date;
				tv.setText(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));

				boolean inMonth = cal.get(Calendar.MONTH) + 1 == calendarMonth;
				// A background wins over every text-colour rule, including the grey for days
				// outside the month.
				if (dayBgColorMap.containsKey(date)) {
					tv.setBackgroundResource(dayBgColorMap.get(date));
					tv.setTextColor(0xFFFFFFFF);
				} else {
					tv.setBackgroundColor(0x00000000);
					if (!inMonth) {
						tv.setTextColor(0xFFBBBBBB);
					} else if (date.equals(today) || marksMap.containsKey(date)) {
						tv.setTextColor(0xFF1E88E5);
					} else {
						tv.setTextColor(0xFF000000);
					}
				}
				Integer mark = marksMap.get(date);
				// The mark is drawn below the text even on a cell with a background; an id of 0
				// clears the drawable, which resets reused cells whose new date has no mark.
				tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, mark != null ? mark : 0);
				cal.add(Calendar.DAY_OF_MONTH, 1);
			}
		}
	}

	public void setOnCalendarClickListener(OnCalendarClickListener onCalendarClickListener) {
		this.onCalendarClickListener = onCalendarClickListener;
	}

	public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener onCalendarDateChangedListener) {
		this.onCalendarDateChangedListener = onCalendarDateChangedListener;
	}

	/**
	 * 点击日期
	 */
	public interface OnCalendarClickListener {
		void onCalendarClick(int row, int col, String dateFormat);
	}

	/**
	 * 显示的月份改变
	 */
	public interface OnCalendarDateChangedListener {
		void onCalendarDateChanged(int year, int month);
	}
}
