/*
 * Popup of five wheels that starts at a parsed date and publishes the selection to the static
 * birthday string. The constructor fills each wheel with a NumericAdapter and selects the matching
 * items. It then calls scrollListener.onFinished once, so birthday holds the initial value. Year
 * or month changes run updateDays, which swaps the day adapter when the month length changes.
 */
package com.velnemex.dandan.lfapp.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velnemex.dandan.lfapp.R;
import com.velnemex.dandan.lfapp.ui.wheelview.OnWheelChangedListener;
import com.velnemex.dandan.lfapp.ui.wheelview.OnWheelClickedListener;
import com.velnemex.dandan.lfapp.ui.wheelview.OnWheelScrollListener;
import com.velnemex.dandan.lfapp.ui.wheelview.WheelView;
import com.velnemex.dandan.lfapp.ui.wheelview.adapter.WheelViewAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间选择弹窗：年、月、日、时、分五个滚轮
 */
public class DatePickerPopWindow extends PopupWindow {

	/**
	 * The year wheel spans the initial year and the nine after it, e.g. index 9 is startYear + 9;
	 * it is not cyclic.
	 */
	private static final int YEAR_COUNT = 10;

	/** 确定后选中的时间，格式 yyyy-MM-dd HH:mm */
	public static String birthday;

	private Context context;
	private int startYear;
	private WheelView yearWheel;
	private WheelView monthWheel;
	private WheelView dayWheel;
	private WheelView hourWheel;
	private WheelView minuteWheel;
	/**
	 * Replaced rather than changed whenever the month length changes; updateDays compares its max
	 * to decide.
	 */
	private NumericAdapter dayAdapter;

	public OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			if (wheel == yearWheel || wheel == monthWheel) {
				updateDays();
			}
		}

		@Override
		public void onFinished() {
			updateDays();
			// Indexes map to values: year adds startYear, month and day add 1, and hour and minute
			// are used as is. For example, month 1, day 4, hour 9 and minute 5 give "-02-05 09:05"
			// after the year.
			birthday = String.format(Locale.CHINA, "%04d-%02d-%02d %02d:%02d",
					startYear + yearWheel.getCurrentItem(), monthWheel.getCurrentItem() + 1,
					dayWheel.getCurrentItem() + 1, hourWheel.getCurrentItem(), minuteWheel.getCurrentItem());
		}
	};

	public DatePickerPopWindow(Context context, String date) {
		super(context);
		this.context = context;
		View view = View.inflate(context, R.layout.date_picker_pop_window, null);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		// A background drawable, here fully transparent, is what lets touches outside and the back
		// key dismiss the popup.
		setBackgroundDrawable(new ColorDrawable(0x00000000));

		Calendar calendar = Calendar.getInstance();
		try {
			// Input that fails to parse falls back to the current time.
			Date d = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).parse(date);
			calendar.setTime(d);
		} catch (ParseException e) {
			calendar.setTime(new Date());
		}
		int year = calendar.get(Calendar.YEAR);
		startYear = year;

		yearWheel = (WheelView) view.findViewById(R.id.wv_year);
		monthWheel = (WheelView) view.findViewById(R.id.wv_month);
		dayWheel = (WheelView) view.findViewById(R.id.wv_day);
		hourWheel = (WheelView) view.findViewById(R.id.wv_hour);
		minuteWheel = (WheelView) view.findViewById(R.id.wv_minute);

		initWheel(yearWheel, new NumericAdapter(context, startYear, startYear + YEAR_COUNT - 1, "%04d年"), false);
		initWheel(monthWheel, new NumericAdapter(context, 1, 12, "%02d月"), true);
		// The first day list uses the parsed month's length, e.g. 30 entries for a 30-day month.
		dayAdapter = new NumericAdapter(context, 1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH), "%02d日");
		initWheel(dayWheel, dayAdapter, true);
		initWheel(hourWheel, new NumericAdapter(context, 0, 23, "%02d时"), true);
		initWheel(minuteWheel, new NumericAdapter(context, 0, 59, "%02d分"), true);

		yearWheel.setCurrentItem(year - startYear);
		// Calendar.MONTH is zero-based, matching index 0 for 01月; the day of month is one-based,
		// hence the -1.
		monthWheel.setCurrentItem(calendar.get(Calendar.MONTH));
		dayWheel.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
		hourWheel.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));
		minuteWheel.setCurrentItem(calendar.get(Calendar.MINUTE));

		// Fires during scrolling too, so the day count follows the month before the wheel stops.
		OnWheelChangedListener dateChanged = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		yearWheel.addChangingListener(dateChanged);
		monthWheel.addChangingListener(dateChanged);

		// Writes birthday for the initial selection even if the user never scrolls.
		scrollListener.onFinished();
	}

	/**
	 * Shows five items, shares the scroll listener with the other wheels and makes a tapped item
	 * the selection.
	 */
	private void initWheel(WheelView wheel, NumericAdapter adapter, boolean cyclic) {
		wheel.setViewAdapter(adapter);
		wheel.setVisibleItems(5);
		wheel.setCyclic(cyclic);
		wheel.addScrollingListener(scrollListener);
		wheel.addClickingListener(new OnWheelClickedListener() {
			@Override
			public void onItemClicked(WheelView wheel, int itemIndex) {
				wheel.setCurrentItem(itemIndex);
			}
		});
	}

	/**
	 * 按选中的年月调整当月天数
	 */
	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		// clear() drops the current day of month and time. Without it, setting a 28-day month on a
		// day-31 calendar could roll into the next month before the maximum is read.
		calendar.clear();
		calendar.set(Calendar.YEAR, startYear + yearWheel.getCurrentItem());
		calendar.set(Calendar.MONTH, monthWheel.getCurrentItem());
		int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		// The same length as the current adapter means nothing to rebuild, and the selected day
		// stays.
		if (dayAdapter.max == maxDays) {
			return;
		}
		// Clamps the day into the new month, e.g. day 31 with a 28-day month becomes day 28, index
		// 27.
		int current = Math.min(dayWheel.getCurrentItem() + 1, maxDays);
		dayAdapter = new NumericAdapter(context, 1, maxDays, "%02d日");
		dayWheel.setViewAdapter(dayAdapter);
		dayWheel.setCurrentItem(current - 1);
	}

	/**
	 * 数字滚轮的数据
	 */
	private static class NumericAdapter implements WheelViewAdapter {
		private final Context context;
		private final int min;
		private final int max;
		private final String format;

		NumericAdapter(Context context, int min, int max, String format) {
			this.context = context;
			this.min = min;
			this.max = max;
			this.format = format;
		}

		@Override
		public int getItemsCount() {
			return max - min + 1;
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			TextView textView = getTextView(cachedView);
			textView.setText(String.format(Locale.CHINA, format, min + index));
			return textView;
		}

		@Override
		public View getEmptyItem(View cachedView, ViewGroup parent) {
			TextView textView = getTextView(cachedView);
			textView.setText("");
			return textView;
		}

		/**
		 * Reuses a recycled TextView; otherwise builds one with 10dp vertical padding, e.g. 20px
		 * at density 2.
		 */
		private TextView getTextView(View cachedView) {
			if (cachedView instanceof TextView) {
				return (TextView) cachedView;
			}
			TextView textView = new TextView(context);
			textView.setGravity(Gravity.CENTER);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			textView.setTextColor(0xFF333333);
			int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
			textView.setPadding(0, padding, 0, padding);
			textView.setSingleLine(true);
			return textView;
		}

		/**
		 * Observers are ignored because the data never changes in place; new ranges arrive as a
		 * new adapter.
		 */
		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
		}
	}
}
