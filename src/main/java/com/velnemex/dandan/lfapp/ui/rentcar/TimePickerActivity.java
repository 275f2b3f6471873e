/*
 * Lets the user pick a rental time range on a grid of half-hour cells in seven 24-hour columns,
 * then returns that range to the calling activity. onCreate reads a start day and a model id from
 * the intent extras and labels the column headers with day numbers and weekday characters. It then
 * builds the slot timestamp strings, binds one to each cell and starts a busy-time request. Every
 * cell click goes through one listener that keeps the chosen endpoints as epoch milliseconds in
 * list and repaints the cells in between. The enter button returns the hours and formatted
 * endpoints that listener last computed, under result code RESULT_SUCCESS.
 */
package com.velnemex.dandan.lfapp.ui.rentcar;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnemex.dandan.lfapp.R;
import com.velnemex.dandan.lfapp.bean.rentcar.GetCarOrderInfo;
import com.velnemex.dandan.lfapp.http.GetDataListener;
import com.velnemex.dandan.lfapp.http.HttpManagerOrder;
import com.velnemex.dandan.lfapp.ui.baseactivity.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;

/**
 * 租借时间的选择
 * 
 */
public class TimePickerActivity extends BaseActivity {

	/**
	 * Confirms the selection and hands the range fields back to the caller.
	 */
	private Button time_calendar_bt_enter;
	/**
	 * Hours between the two range endpoints, e.g. 2.5 for 20:00 to 22:30; reset to 0 when the
	 * range collapses.
	 */
	private double time_length;
	private ImageView iv_time_cancle;

	/**
	 * One row per half-hour slot; the listeners skip child 0 of each row and treat children 1 to 7
	 * as the day columns.
	 */
	@ViewInject(R.id.ll_parent)
	private LinearLayout ll_parent;
	@ViewInject(R.id.ll_son)
	private LinearLayout ll_son;
	/**
	 * tv_day1 to tv_day7 show the day of month of date0 to date6, the column headers.
	 */
	@ViewInject(R.id.tv_day1)
	private TextView tv_day1;
	@ViewInject(R.id.tv_day2)
	private TextView tv_day2;
	@ViewInject(R.id.tv_day3)
	private TextView tv_day3;
	@ViewInject(R.id.tv_day4)
	private TextView tv_day4;
	@ViewInject(R.id.tv_day5)
	private TextView tv_day5;
	@ViewInject(R.id.tv_day6)
	private TextView tv_day6;
	@ViewInject(R.id.tv_day7)
	private TextView tv_day7;
	/**
	 * tv_week1 to tv_week7 show weekday characters for the same columns and are filled by
	 * intWeekView.
	 */
	@ViewInject(R.id.tv_week1)
	private TextView tv_week1;
	@ViewInject(R.id.tv_week2)
	private TextView tv_week2;
	@ViewInject(R.id.tv_week3)
	private TextView tv_week3;
	@ViewInject(R.id.tv_week4)
	private TextView tv_week4;
	@ViewInject(R.id.tv_week5)
	private TextView tv_week5;
	@ViewInject(R.id.tv_week6)
	private TextView tv_week6;
	@ViewInject(R.id.tv_week7)
	private TextView tv_week7;

	/**
	 * Reused to read the day of month of each formatted date, while year and month are read once
	 * from the start date.
	 */
	private Calendar c;
	private int year;
	private int month;
	private int day;
	/**
	 * date0 is the day before the start date, date1 the start date itself, and each later field
	 * one day further, up to date7, six days after the start; all are yyyy-MM-dd.
	 */
	private String date0;
	private String date1;
	private String date2;
	private String date3;
	private String date4;
	private String date5;
	private String date6;
	private String date7;

	/**
	 * Endpoints in the display form built by parseDate.
	 */
	private String ahead;
	private String behind;
	/**
	 * Endpoints in the upload form built by parseDateCommit.
	 */
	private String aheadCommit;
	private String behindCommit;

	private String modelId;
	/**
	 * Anchors the whole grid and must be yyyy-MM-dd.
	 */
	private String date;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.time_picker);
		// Injection has to run before intWeekView and the label writes below, because they use the
		// @ViewInject fields.
		ViewUtils.inject(this);
		Bundle bundle = getIntent().getExtras();
		date = bundle.getString("date");
		modelId = bundle.getString("modelId");
		// intWeekView reads the date field, so it has to come after the extras are read.
		intWeekView();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date riqi = new Date();
		// If date does not parse, riqi and c keep the current time and the strip starts from
		// today.
		try {
			riqi = sdf.parse(date);
		} catch (Exception e) {
			e.printStackTrace();
		}

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(riqi);

		c = Calendar.getInstance();
		try {
			c.setTime(sdf.parse(date));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Calendar.MONTH is zero-based, which is why getBusyTimeHttp sends month + 1.
		year = c.get(Calendar.YEAR); // 获取年份
		month = c.get(Calendar.MONTH);// 获取月份
		day = c.get(Calendar.DAY_OF_MONTH);

		tv_day2.setText(day + "");

		// calendar walks the strip one day at a time: it steps back one day for date0, then
		// forward once per column, so after the last add it sits six days past the start for
		// date7.
		calendar.add(Calendar.DATE, -1);
		date0 = sdf.format(calendar.getTime());
		try {
			c.setTime(sdf.parse(date0));
		} catch (Exception e) {
			e.printStackTrace();
		}
		day = c.get(Calendar.DAY_OF_MONTH);

		tv_day1.setText(day + "");

		calendar.add(Calendar.DATE, 1);
		date1 = sdf.format(calendar.getTime());
		try {
			c.setTime(sdf.parse(date1));
		} catch (Exception e) {
			e.printStackTrace();
		}
		day = c.get(Calendar.DAY_OF_MONTH);

		tv_day2.setText(day + "");

		calendar.add(Calendar.DATE, 1);
		date2 = sdf.format(calendar.getTime());
		try {
			c.setTime(sdf.parse(date2));
		} catch (Exception e) {
			e.printStackTrace();
		}
		day = c.get(Calendar.DAY_OF_MONTH);

		tv_day3.setText(day + "");

		calendar.add(Calendar.DATE, 1);
		date3 = sdf.format(calendar.getTime());
		try {
			c.setTime(sdf.parse(date3));
		} catch (Exception e) {
			e.printStackTrace();
		}
		day = c.get(Calendar.DAY_OF_MONTH);

		tv_day4.setText(day + "");

		calendar.add(Calendar.DATE, 1);
		date4 = sdf.format(calendar.getTime());
		try {
			c.setTime(sdf.parse(date4));
		} catch (Exception e) {
			e.printStackTrace();
		}
		day = c.get(Calendar.DAY_OF_MONTH);

		tv_day5.setText(day + "");

		calendar.add(Calendar.DATE, 1);
		date5 = sdf.format(calendar.getTime());
		try {
			c.setTime(sdf.parse(date5));
		} catch (Exception e) {
			e.printStackTrace();
		}
		day = c.get(Calendar.DAY_OF_MONTH);

		tv_day6.setText(day + "");

		calendar.add(Calendar.DATE, 1);
		date6 = sdf.format(calendar.getTime());
		try {
			c.setTime(sdf.parse(date6));
		} catch (Exception e) {
			e.printStackTrace();
		}
		day = c.get(Calendar.DAY_OF_MONTH);

		tv_day7.setText(day + "");

		// date7 is used only for the after-midnight slots of the last column.
		calendar.add(Calendar.DATE, 1);
		date7 = sdf.format(calendar.getTime());

		// 获取今天后7天的网络判断24小时的忙时
		getBusyTimeHttp();

		// 定义时间日期集合===============================================================
		String[] s1 = {
				"",
				date0 + " 20:00:00",
				date1 + " 20:00:00",
				date2 + " 20:00:00",
				date3 + " 20:00:00",
				date4 + " 20:00:00",
				date5 + " 20:00:00",
				date6 + " 20:00:00",

				date0 + " 20:30:00",
				date1 + " 20:30:00",
				date2 + " 20:30:00",
				date3 + " 20:30:00",
				date4 + " 20:30:00",
				date5 + " 20:30:00",
				date6 + " 20:30:00",

				date0 + " 21:00:00",
				date1 + " 21:00:00",
				date2 + " 21:00:00",
				date3 + " 21:00:00",
				date4 + " 21:00:00",
				date5 + " 21:00:00",
				date6 + " 21:00:00",

				date0 + " 21:30:00",
				date1 + " 21:30:00",
				date2 + " 21:30:00",
				date3 + " 21:30:00",
				date4 + " 21:30:00",
				date5 + " 21:30:00",
				date6 + " 21:30:00",

				date0 + " 22:00:00",
				date1 + " 22:00:00",
				date2 + " 22:00:00",
				date3 + " 22:00:00",
				date4 + " 22:00:00",
				date5 + " 22:00:00",
				date6 + " 22:00:00",

				date0 + " 22:30:00",
				date1 + " 22:30:00",
				date2 + " 22:30:00",
				date3 + " 22:30:00",
				date4 + " 22:30:00",
				date5 + " 22:30:00",
				date6 + " 22:30:00",

				date0 + " 23:00:00",
				date1 + " 23:00:00",
				date2 + " 23:00:00",
				date3 + " 23:00:00",
				date4 + " 23:00:00",
				date5 + " 23:00:00",
				date6 + " 23:00:00",

				date0 + " 23:30:00",
				date1 + " 23:30:00",
				date2 + " 23:30:00",
				date3 + " 23:30:00",
				date4 + " 23:30:00",
				date5 + " 23:30:00",
				date6 + " 23:30:00",

				date0 + " 24:00:00",
				date1 + " 24:00:00",
				date2 + " 24:00:00",
				date3 + " 24:00:00",
				date4 + " 24:00:00",
				date5 + " 24:00:00",
				date6 + " 24:00:00",

				date1 + " 00:30:00",
				date2 + " 00:30:00",
				date3 + " 00:30:00",
				date4 + " 00:30:00",
				date5 + " 00:30:00",
				date6 + " 00:30:00",
				date7 + " 00:30:00",

				date1 + " 01:00:00",
				date2 + " 01:00:00",
				date3 + " 01:00:00",
				date4 + " 01:00:00",
				date5 + " 01:00:00",
				date6 + " 01:00:00",
				date7 + " 01:00:00",

				date1 + " 01:30:00",
				date2 + " 01:30:00",
				date3 + " 01:30:00",
				date4 + " 01:30:00",
				date5 + " 01:30:00",
				date6 + " 01:30:00",
				date7 + " 01:30:00",

				date1 + " 02:00:00",
				date2 + " 02:00:00",
				date3 + " 02:00:00",
				date4 + " 02:00:00",
				date5 + " 02:00:00",
				date6 + " 02:00:00",
				date7 + " 02:00:00",

				date1 + " 02:30:00",
				date2 + " 02:30:00",
				date3 + " 02:30:00",
				date4 + " 02:30:00",
				date5 + " 02:30:00",
				date6 + " 02:30:00",
				date7 + " 02:30:00",

				date1 + " 03:00:00",
				date2 + " 03:00:00",
				date3 + " 03:00:00",
				date4 + " 03:00:00",
				date5 + " 03:00:00",
				date6 + " 03:00:00",
				date7 + " 03:00:00",

				date1 + " 03:30:00",
				date2 + " 03:30:00",
				date3 + " 03:30:00",
				date4 + " 03:30:00",
				date5 + " 03:30:00",
				date6 + " 03:30:00",
				date7 + " 03:30:00",

				date1 + " 04:00:00",
				date2 + " 04:00:00",
				date3 + " 04:00:00",
				date4 + " 04:00:00",
				date5 + " 04:00:00",
				date6 + " 04:00:00",
				date7 + " 04:00:00",

				date1 + " 04:30:00",
				date2 + " 04:30:00",
				date3 + " 04:30:00",
				date4 + " 04:30:00",
				date5 + " 04:30:00",
				date6 + " 04:30:00",
				date7 + " 04:30:00",

				date1 + " 05:00:00",
				date2 + " 05:00:00",
				date3 + " 05:00:00",
				date4 + " 05:00:00",
				date5 + " 05:00:00",
				date6 + " 05:00:00",
				date7 + " 05:00:00",

				date1 + " 05:30:00",
				date2 + " 05:30:00",
				date3 + " 05:30:00",
				date4 + " 05:30:00",
				date5 + " 05:30:00",
				date6 + " 05:30:00",
				date7 + " 05:30:00",

				date1 + " 06:00:00",
				date2 + " 06:00:00",
				date3 + " 06:00:00",
				date4 + " 06:00:00",
				date5 + " 06:00:00",
				date6 + " 06:00:00",
				date7 + " 06:00:00",

				date1 + " 06:30:00",
				date2 + " 06:30:00",
				date3 + " 06:30:00",
				date4 + " 06:30:00",
				date5 + " 06:30:00",
				date6 + " 06:30:00",
				date7 + " 06:30:00",

				date1 + " 07:00:00",
				date2 + " 07:00:00",
				date3 + " 07:00:00",
				date4 + " 07:00:00",
				date5 + " 07:00:00",
				date6 + " 07:00:00",
				date7 + " 07:00:00",

				date1 + " 07:30:00",
				date2 + " 07:30:00",
				date3 + " 07:30:00",
				date4 + " 07:30:00",
				date5 + " 07:30:00",
				date6 + " 07:30:00",
				date7 + " 07:30:00",

				date1 + " 08:00:00",
				date2 + " 08:00:00",
				date3 + " 08:00:00",
				date4 + " 08:00:00",
				date5 + " 08:00:00",
				date6 + " 08:00:00",
				date7 + " 08:00:00",

				date1 + " 08:30:00",
				date2 + " 08:30:00",
				date3 + " 08:30:00",
				date4 + " 08:30:00",
				date5 + " 08:30:00",
				date6 + " 08:30:00",
				date7 + " 08:30:00",

				date1 + " 09:00:00",
				date2 + " 09:00:00",
				date3 + " 09:00:00",
				date4 + " 09:00:00",
				date5 + " 09:00:00",
				date6 + " 09:00:00",
				date7 + " 09:00:00",

				date1 + " 09:30:00",
				date2 + " 09:30:00",
				date3 + " 09:30:00",
				date4 + " 09:30:00",
				date5 + " 09:30:00",
				date6 + " 09:30:00",
				date7 + " 09:30:00",

				date1 + " 10:00:00",
				date2 + " 10:00:00",
				date3 + " 10:00:00",
				date4 + " 10:00:00",
				date5 + " 10:00:00",
				date6 + " 10:00:00",
				date7 + " 10:00:00",

				date1 + " 10:30:00",
				date2 + " 10:30:00",
				date3 + " 10:30:00",
				date4 + " 10:30:00",
				date5 + " 10:30:00",
				date6 + " 10:30:00",
				date7 + " 10:30:00",

				date1 + " 11:00:00",
				date2 + " 11:00:00",
				date3 + " 11:00:00",
				date4 + " 11:00:00",
				date5 + " 11:00:00",
				date6 + " 11:00:00",
				date7 + " 11:00:00",

				date1 + " 11:30:00",
				date2 + " 11:30:00",
				date3 + " 11:30:00",
				date4 + " 11:30:00",
				date5 + " 11:30:00",
				date6 + " 11:30:00",
				date7 + " 11:30:00",

				date1 + " 12:00:00",
				date2 + " 12:00:00",
				date3 + " 12:00:00",
				date4 + " 12:00:00",
				date5 + " 12:00:00",
				date6 + " 12:00:00",
				date7 + " 12:00:00",

				date1 + " 12:30:00",
				date2 + " 12:30:00",
				date3 + " 12:30:00",
				date4 + " 12:30:00",
				date5 + " 12:30:00",
				date6 + " 12:30:00",
				date7 + " 12:30:00",

				date1 + " 13:00:00",
				date2 + " 13:00:00",
				date3 + " 13:00:00",
				date4 + " 13:00:00",
				date5 + " 13:00:00",
				date6 + " 13:00:00",
				date7 + " 13:00:00",

				date1 + " 13:30:00",
				date2 + " 13:30:00",
				date3 + " 13:30:00",
				date4 + " 13:30:00",
				date5 + " 13:30:00",
				date6 + " 13:30:00",
				date7 + " 13:30:00",

				date1 + " 14:00:00",
				date2 + " 14:00:00",
				date3 + " 14:00:00",
				date4 + " 14:00:00",
				date5 + " 14:00:00",
				date6 + " 14:00:00",
				date7 + " 14:00:00",

				date1 + " 14:30:00",
				date2 + " 14:30:00",
				date3 + " 14:30:00",
				date4 + " 14:30:00",
				date5 + " 14:30:00",
				date6 + " 14:30:00",
				date7 + " 14:30:00",

				date1 + " 15:00:00",
				date2 + " 15:00:00",
				date3 + " 15:00:00",
				date4 + " 15:00:00",
				date5 + " 15:00:00",
				date6 + " 15:00:00",
				date7 + " 15:00:00",

				date1 + " 15:30:00",
				date2 + " 15:30:00",
				date3 + " 15:30:00",
				date4 + " 15:30:00",
				date5 + " 15:30:00",
				date6 + " 15:30:00",
				date7 + " 15:30:00",

				date1 + " 16:00:00",
				date2 + " 16:00:00",
				date3 + " 16:00:00",
				date4 + " 16:00:00",
				date5 + " 16:00:00",
				date6 + " 16:00:00",
				date7 + " 16:00:00",

				date1 + " 16:30:00",
				date2 + " 16:30:00",
				date3 + " 16:30:00",
				date4 + " 16:30:00",
				date5 + " 16:30:00",
				date6 + " 16:30:00",
				date7 + " 16:30:00",

				date1 + " 17:00:00",
				date2 + " 17:00:00",
				date3 + " 17:00:00",
				date4 + " 17:00:00",
				date5 + " 17:00:00",
				date6 + " 17:00:00",
				date7 + " 17:00:00",

				date1 + " 17:30:00",
				date2 + " 17:30:00",
				date3 + " 17:30:00",
				date4 + " 17:30:00",
				date5 + " 17:30:00",
				date6 + " 17:30:00",
				date7 + " 17:30:00",

				date1 + " 18:00:00",
				date2 + " 18:00:00",
				date3 + " 18:00:00",
				date4 + " 18:00:00",
				date5 + " 18:00:00",
				date6 + " 18:00:00",
				date7 + " 18:00:00",

				date1 + " 18:30:00",
				date2 + " 18:30:00",
				date3 + " 18:30:00",
				date4 + " 18:30:00",
				date5 + " 18:30:00",
				date6 + " 18:30:00",
				date7 + " 18:30:00",

				date1 + " 19:00:00",
				date2 + " 19:00:00",
				date3 + " 19:00:00",
				date4 + " 19:00:00",
				date5 + " 19:00:00",
				date6 + " 19:00:00",
				date7 + " 19:00:00",

				date1 + " 19:30:00",
				date2 + " 19:30:00",
				date3 + " 19:30:00",
				date4 + " 19:30:00",
				date5 + " 19:30:00",
				date6 + " 19:30:00",
				date7 + " 19:30:00" };

		// The button sends the fields as they stand; if no range was ever completed, time_length
		// is 0 and the four strings are null.
		time_calendar_bt_enter = (Button) findViewById(R.id.time_calendar_bt_enter);
		time_calendar_bt_enter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("time_length", time_length);
				intent.putExtra("ahead", ahead);
				intent.putExtra("behind", behind);
				intent.putExtra("aheadCommit", aheadCommit);
				intent.putExtra("behindCommit", behindCommit);

				setResult(RESULT_SUCCESS, intent);
				TimePickerActivity.this.finish();
			}
		});

		iv_time_cancle = (ImageView) findViewById(R.id.iv_time_cancle);
		iv_time_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing without setResult leaves the caller with RESULT_CANCELED and no data.
				TimePickerActivity.this.finish();
			}
		});

		// 集合布局===============================================================
		mData1 = Arrays.asList(s1);
		set = new TreeSet<Long>();
		// list holds the chosen endpoints in epoch milliseconds; between clicks it has at most two
		// entries, sorted once a range exists.
		list = new ArrayList<Long>();

		// 设置监听==============================
		for (int i = 0; i < ll_parent.getChildCount(); i++) {

			// Every row must be a LinearLayout and every child after the first a MyTextView, or
			// the casts throw.
			LinearLayout son = (LinearLayout) ll_parent.getChildAt(i);

			for (int j = 1; j < son.getChildCount(); j++) {

				final MyTextView textView = (MyTextView) son.getChildAt(j);
				// Row i, column j reads entry i*7+j of s1, whose index 0 is a blank pad so that
				// column 1 of row 0 maps to index 1. Column j is the 24 hours from 20:00 on
				// date(j-1): rows run 20:00 to 24:00 that day, then 00:30 to 19:30 the next. s1
				// covers 48 rows of 7, so a grid with more rows or columns makes get throw.
				textView.setTime(mData1.get(i * 7 + j));
				// The tag records whether a cell is selected; the listener reads it before
				// toggling, so it must exist from the start.
				textView.setTag(R.id.tag_view_clicked, false); // 默认false
				textView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {

						// isClicked is the state before this click, and the branches below use it
						// to tell a deselect from a select.
						boolean isClicked = (Boolean) view.getTag(R.id.tag_view_clicked);
						if (isClicked == true) {
							view.setTag(R.id.tag_view_clicked, false);
							view.setBackgroundColor(getResources().getColor(R.color.gray5));
						}
						else
						{
							view.setTag(R.id.tag_view_clicked, true);
							view.setBackgroundColor(getResources().getColor(android.R.color.holo_blue_light));
						}
						// Each click appends its slot time, so list grows to 1, 2 or 3 entries
						// before the branches below trim it back; textView is the same cell as
						// view.
						list.add(parseTime(textView.getTime()));

						// With one entry, the click only marks a start and nothing else is
						// computed.
						if (list.size() != 1) {
							// Clicking the same cell twice deselects it and empties list; an equal
							// time on a cell that was not selected keeps a single copy as the
							// start.
							if (list.size() == 2) {
								// 头和尾相等处理
								if (list.get(0).equals(list.get(1)) && isClicked == true) {
									list.remove(list.get(0));
									list.remove(list.get(0));
									return;
								} else if (list.get(0).equals(list.get(1)) && isClicked == false) {
									list.remove(list.get(0));
									return;
								}

								// 有序化
								Collections.sort(list);
								// Once sorted, list.get(0) is the earlier endpoint whichever was
								// clicked first; the loop paints only the cells strictly between,
								// since each endpoint was painted by its own click.
								Log.e("WZCWZC", list.get(0) + "======" + list.get(1));
								// 总布局
								for (int i = 0; i < ll_parent.getChildCount(); i++) {
									// 子布局
									LinearLayout son = (LinearLayout) ll_parent.getChildAt(i);
									for (int j = 1; j < son.getChildCount(); j++) {
										// 子项
										MyTextView textView = (MyTextView) son.getChildAt(j);
										Long one = list.get(0);
										Long two = list.get(1);

										// 回显判断大处理
										if (parseTime(textView.getTime()) > one
												&& parseTime(textView.getTime()) < two) {
											// Filled cells are also tagged as selected, so a later
											// click on one of them counts as a deselect.
											textView.setBackgroundColor(getResources().getColor(
													android.R.color.holo_blue_light));
											textView.setTag(R.id.tag_view_clicked, true);
										}
									}
								}
								Log.e("dateformat", parseDate(list.get(0)) + "===" + parseDate(list.get(1)));
								// 中间的时间
								time_length = ((list.get(1) - list.get(0)) / 60 / 60 / 1000.0);

								// time_length above converts milliseconds to hours: 20:00 to 22:30
								// is 9,000,000 ms, /60/60 gives 2500, and /1000.0 gives 2.5; the
								// two integer divisions are exact because slots are 30 minutes
								// apart.
								ahead = parseDate(list.get(0));
								behind = parseDate(list.get(1));
								aheadCommit = parseDateCommit(list.get(0));
								behindCommit = parseDateCommit(list.get(1));
							}
							// Here one..two is the sorted range and three is the new click; each
							// case below cuts list back to at most two endpoints.
							if (list.size() == 3) {
								Log.e("WZCWZC", list.get(0) + "======" + list.get(1) + "=====" + list.get(2));

								Long one = list.get(0);
								Long two = list.get(1);
								Long three = list.get(2);

								// 三个逻辑处理
								// 头相等
								if (three.equals(one)) {
									// Clicking the start cell moves the start one slot later:
									// 20:00–22:00 sorts to 20:00, 20:00, 20:30, 22:00, and
									// dropping both 20:00 copies leaves 20:30–22:00; a one-slot
									// range ends with equal entries and is emptied.
									list.add(three + 30 * 60 * 1000);
									// 有序化
									Collections.sort(list);
									// remove gets a Long here, so it drops the first equal value,
									// not an index.
									list.remove(list.get(0));
									list.remove(list.get(0));
									// 相等情况再次处理
									if (list.get(0).equals(list.get(1))) {
										list.remove(list.get(0));
										list.remove(list.get(0));
									}
								}
								// 尾相等
								if (three.equals(two)) {
									// Clicking the end cell moves the end one slot earlier:
									// 20:00–22:00 sorts to 20:00, 21:30, 22:00, 22:00, and
									// removing 22:00 twice by value leaves 20:00–21:30; a one-slot
									// range collapses to two equal entries and is emptied.
									list.add(three - 30 * 60 * 1000);
									// 有序化
									Collections.sort(list);
									list.remove(list.get(2));
									if (list.size() == 3) {
										list.remove(list.get(2));
									}
									// 相等情况再次处理
									if (list.get(0).equals(list.get(1))) {
										list.remove(list.get(0));
										list.remove(list.get(0));
									}
								}
								// 一个逻辑处理
								// 总布局 循环
								for (int i = 0; i < ll_parent.getChildCount(); i++) {
									// 子布局
									LinearLayout son = (LinearLayout) ll_parent.getChildAt(i);
									// one, two and three still hold their values from before the
									// edits above, and at most one case below matches, none when
									// three equals an endpoint; the list edits sit inside the cell
									// loop but change nothing after the first cell.
									for (int j = 1; j < son.getChildCount(); j++) {
										// 子项
										MyTextView textView = (MyTextView) son.getChildAt(j);

										// 回显判断小处理
										if (three < one) {
											// A click before the start extends the range back:
											// with 21:00–22:00 and 20:00 clicked, 20:30 is painted
											// and dropping one leaves 20:00–22:00.
											if (parseTime(textView.getTime()) > three
													&& parseTime(textView.getTime()) < one) {
												textView.setBackgroundColor(getResources().getColor(
														android.R.color.holo_blue_light));
												textView.setTag(R.id.tag_view_clicked, true);
											}
											// 有序化
											Collections.sort(list);
											list.remove(one);
										}
										// 回显判断小处理
										if (three > two) {
											// A click after the end extends the range forward:
											// with 20:00–21:00 and 22:00 clicked, 21:00 and 21:30
											// are painted and dropping two leaves 20:00–22:00.
											if (parseTime(textView.getTime()) >= two
													&& parseTime(textView.getTime()) < three) {
												textView.setBackgroundColor(getResources().getColor(
														android.R.color.holo_blue_light));
												textView.setTag(R.id.tag_view_clicked, true);
											}
											// 有序化
											Collections.sort(list);
											list.remove(two);
										}

										// A click inside the range makes it end one slot before
										// the clicked cell and clears the cells after it up to the
										// old end; with 20:00–22:00 and 21:00 clicked, 21:30 and
										// 22:00 turn gray and list becomes 20:00–20:30.
										if (three > one && three < two) {
											// 回显判断小处理
											if (parseTime(textView.getTime()) > three
													&& parseTime(textView.getTime()) <= two) {
												textView.setBackgroundColor(getResources().getColor(R.color.gray5));
												textView.setTag(R.id.tag_view_clicked, false);
											}

											list.add(three - 30 * 60 * 1000);
											// 有序化
											Collections.sort(list);
											list.remove(three);
											if (list.size() == 3) {
												list.remove(list.get(2));
											}
											// 相等情况再处理
											if (list.get(0).equals(list.get(1))) {
												// remove gets an int here, so it drops index 0: when
												// three was the slot right after the start, list
												// holds the start twice and keeps one, a single
												// point.
												list.remove(0);
											}
										}
									}
								}
								// If the range collapsed to zero or one end, the method returns
								// here, with no range to send back.
								if (list.size() == 0 || list.size() == 1) {
									time_length = 0;
									ahead = behind = aheadCommit = behindCommit = null;
									return;
								}
								time_length = ((list.get(1) - list.get(0)) / 60 / 60 / 1000.0);

								ahead = parseDate(list.get(0));
								behind = parseDate(list.get(1));
								aheadCommit = parseDateCommit(list.get(0));
								behindCommit = parseDateCommit(list.get(1));
								Log.e("dateformat", aheadCommit + "===" + behindCommit + "===" + time_length);
							}
						}
					}
				});
			}
		}// ==================================================================设置监听
	}

	// 获取忙时

	private void getBusyTimeHttp() {
		// Sends the model id with the year, the one-based month and the day of month of date1, the
		// start date. The day is taken from the characters after index 8 of yyyy-MM-dd, so a day
		// field of 05 is sent as 5. onCreate sets year and month before calling this.
		HttpManagerOrder.getInstance().getBusyTime(modelId, year + "", (month + 1) + "", Integer.parseInt(date1.substring(8)) + "", mContext,
				new GetDataListener<Object>() {
					@Override
					public void onStart() {
						super.onStart();
						// A progress indicator covers the request from its start to its finish.
						showProgress(null);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						dismissProgress();
					}

					@Override
					public void onSuccess(int errorCode, String msg, Object obj) {
						super.onSuccess(errorCode, msg, obj);

					}
				}, GetCarOrderInfo.class);
	}

	/**
	 * The slot strings of s1, read by grid position when the cells are bound.
	 */
	private List<String> mData1;
	private ArrayList<Long> list;

	// 时间转化
	public String parseDate(Long time) {
		// Converts epoch milliseconds to a display string in the default time zone with a 24-hour
		// clock, building a new formatter on each call.
		Date d = new Date(time);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		return sdf.format(d);
	}

	// 时间转化上传服务器用
	public String parseDateCommit(Long time) {
		// Same instant as parseDate, but in yyyy/MM/dd HH:mm:ss, the form stored in aheadCommit
		// and behindCommit.
		Date d = new Date(time);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		return sdf.format(d);
	}

	/**
	 * The last value parseTime produced, kept across calls, so a failed parse returns the previous
	 * result, or 0 before any success.
	 */
	private long time;

	// 解析时间
	private long parseTime(String date) {
		// Reads a slot string in the default time zone; the default lenient parsing accepts
		// 24:00:00 as 00:00 of the next day, so that row sits right before the 00:30 row.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date d = df.parse(date);
			time = d.getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}

	private TreeSet<Long> set;

	/**
	 * Result code that the enter button returns along with the range extras.
	 */
	public final static int RESULT_SUCCESS = 11;

	private void initDayView() {

	}

	private void intWeekView() {
		// Fills tv_week1 to tv_week7 for date0 to date6 from the date field, using its own local
		// Calendar rather than the field c.
		String Week = "";

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();

		try {
			// If date does not parse, c keeps the current time and the labels start from today.
			c.setTime(format.parse(date));
		} catch (Exception e) {
			e.printStackTrace();
		}
		int mWay = c.get(Calendar.DAY_OF_WEEK);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; % 7 turns Saturday into 0, so 0
		// maps to 六 and 1 to 日.
		mWay = mWay % 7;
		if (mWay == 1) {
			Week = "日";
		}
		if (mWay == 2) {
			Week = "一";
		}
		if (mWay == 3) {
			Week = "二";
		}
		if (mWay == 4) {
			Week = "三";
		}
		if (mWay == 5) {
			Week = "四";
		}
		if (mWay == 6) {
			Week = "五";
		}
		if (mWay == 0) {
			Week = "六";
		}
		tv_week2.setText(Week);

		// Adding 6 mod 7 steps back one day for date0: a Monday, 2, gives 1, which is 日.
		mWay = (mWay + 7 - 1) % 7;
		if (mWay == 1) {
			Week = "日";
		}
		if (mWay == 2) {
			Week = "一";
		}
		if (mWay == 3) {
			Week = "二";
		}
		if (mWay == 4) {
			Week = "三";
		}
		if (mWay == 5) {
			Week = "四";
		}
		if (mWay == 6) {
			Week = "五";
		}
		if (mWay == 0) {
			Week = "六";
		}
		tv_week1.setText(Week);

		// From the day before the start, +2 jumps to the day after it: 1 becomes 3, which is 二;
		// each later block adds one day and wraps 6 to 0.
		mWay = (mWay + 7 + 2) % 7;
		if (mWay == 1) {
			Week = "日";
		}
		if (mWay == 2) {
			Week = "一";
		}
		if (mWay == 3) {
			Week = "二";
		}
		if (mWay == 4) {
			Week = "三";
		}
		if (mWay == 5) {
			Week = "四";
		}
		if (mWay == 6) {
			Week = "五";
		}
		if (mWay == 0) {
			Week = "六";
		}
		tv_week3.setText(Week);

		mWay = (mWay + 7 + 1) % 7;
		if (mWay == 1) {
			Week = "日";
		}
		if (mWay == 2) {
			Week = "一";
		}
		if (mWay == 3) {
			Week = "二";
		}
		if (mWay == 4) {
			Week = "三";
		}
		if (mWay == 5) {
			Week = "四";
		}
		if (mWay == 6) {
			Week = "五";
		}
		if (mWay == 0) {
			Week = "六";
		}
		tv_week4.setText(Week);

		mWay = (mWay + 7 + 1) % 7;
		if (mWay == 1) {
			Week = "日";
		}
		if (mWay == 2) {
			Week = "一";
		}
		if (mWay == 3) {
			Week = "二";
		}
		if (mWay == 4) {
			Week = "三";
		}
		if (mWay == 5) {
			Week = "四";
		}
		if (mWay == 6) {
			Week = "五";
		}
		if (mWay == 0) {
			Week = "六";
		}
		tv_week5.setText(Week);

		mWay = (mWay + 7 + 1) % 7;
		if (mWay == 1) {
			Week = "日";
		}
		if (mWay == 2) {
			Week = "一";
		}
		if (mWay == 3) {
			Week = "二";
		}
		if (mWay == 4) {
			Week = "三";
		}
		if (mWay == 5) {
			Week = "四";
		}
		if (mWay == 6) {
			Week = "五";
		}
		if (mWay == 0) {
			Week = "六";
		}
		tv_week6.setText(Week);

		mWay = (mWay + 7 + 1) % 7;
		if (mWay == 1) {
			Week = "日";
		}
		if (mWay == 2) {
			Week = "一";
		}
		if (mWay == 3) {
			Week = "二";
		}
		if (mWay == 4) {
			Week = "三";
		}
		if (mWay == 5) {
			Week = "四";
		}
		if (mWay == 6) {
			Week = "五";
		}
		if (mWay == 0) {
			Week = "六";
		}
		tv_week7.setText(Week);
	}
}
