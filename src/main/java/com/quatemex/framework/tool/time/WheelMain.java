/*
 * Drives five WheelView columns found in the given view. initDateTimePicker fills the year, month,
 * hour and minute labels, sets the starting selection and hides each wheel whose letter is missing
 * from the pattern. A shared listener on the year and month wheels refills the day wheel, so its
 * length matches the chosen month. getTime rebuilds a Calendar from the wheel indexes and formats
 * it with the stored pattern. Calendar and formatter both use UTC, so no zone offset or daylight
 * gap changes the fields the user picked. screenheight has to be set before initDateTimePicker for
 * the text to scale.
 */
package com.quatemex.framework.tool.time;

import android.view.View;

import com.quatemex.zght.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 年、月、日、时、分五个滚轮组成的时间选择，按格式显示需要的滚轮并输出选中的时间
 */
public class WheelMain {
	/**
	 * The year wheel index is the offset from START_YEAR, so index 0 is 1990 and the list holds
	 * 111 years up to 2100.
	 */
	public static int START_YEAR = 1990;
	public static int END_YEAR = 2100;
	public int screenheight;
	private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

	private WheelView yearWheel;
	private WheelView monthWheel;
	private WheelView dayWheel;
	private WheelView hourWheel;
	private WheelView minWheel;
	private String pattern = "yyyy-MM-dd";

	public WheelMain(View view) {
		yearWheel = (WheelView) view.findViewById(R.id.year);
		monthWheel = (WheelView) view.findViewById(R.id.month);
		dayWheel = (WheelView) view.findViewById(R.id.day);
		hourWheel = (WheelView) view.findViewById(R.id.hour);
		minWheel = (WheelView) view.findViewById(R.id.min);
		// 年、月改变时重新计算当月天数
		WheelView.OnWheelChangedListener daysListener = new WheelView.OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		yearWheel.setOnWheelChangedListener(daysListener);
		monthWheel.setOnWheelChangedListener(daysListener);
	}

	/**
	 * month从0开始(Calendar.MONTH)，day从1开始；pattern如"yyyy-MM-dd HH:mm"、"yyyy-MM-dd"、"HH:mm"
	 */
	public void initDateTimePicker(int year, int month, int day, int hour, int minute, String pattern) {
		this.pattern = pattern;
		yearWheel.setItems(numbers(START_YEAR, END_YEAR, "%d"));
		monthWheel.setItems(numbers(1, 12, "%02d"));
		hourWheel.setItems(numbers(0, 23, "%02d"));
		minWheel.setItems(numbers(0, 59, "%02d"));
		yearWheel.setCurrentItem(year - START_YEAR);
		monthWheel.setCurrentItem(month);
		// The days are filled after year and month are placed and before the day is selected, so
		// the day index is clamped to that month. For February 2023, day 31 becomes index 27, the
		// 28th.
		updateDays();
		dayWheel.setCurrentItem(day - 1);
		hourWheel.setCurrentItem(hour);
		minWheel.setCurrentItem(minute);

		WheelView[] wheels = { yearWheel, monthWheel, dayWheel, hourWheel, minWheel };
		String[] letters = { "y", "M", "d", "H", "m" };
		for (int i = 0; i < wheels.length; i++) {
			if (screenheight > 0) {
				// The integer division runs first, so a height of 1920 gives 19 * 3 = 57 px.
				// Heights under 100 give 0, which setTextSize ignores.
				wheels[i].setTextSize(screenheight / 100 * 3);
			}
			// Single letters are tested, so "HH:mm" shows only hour and minute, and "yyyy-MM-dd"
			// hides both of them.
			wheels[i].setVisibility(pattern.contains(letters[i]) ? View.VISIBLE : View.GONE);
		}
	}

	/** 按格式返回选中的时间，不足位数补0 */
	public String getTime() {
		Calendar calendar = Calendar.getInstance(UTC);
		calendar.clear();
		// The month index is already zero-based like Calendar.MONTH, and the day needs +1 because
		// index 0 is day 01.
		calendar.set(START_YEAR + yearWheel.getCurrentItem(), monthWheel.getCurrentItem(),
				dayWheel.getCurrentItem() + 1, hourWheel.getCurrentItem(), minWheel.getCurrentItem());
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		format.setTimeZone(UTC);
		return format.format(calendar.getTime());
	}

	private void updateDays() {
		Calendar calendar = Calendar.getInstance(UTC);
		calendar.clear();
		calendar.set(START_YEAR + yearWheel.getCurrentItem(), monthWheel.getCurrentItem(), 1);
		// getActualMaximum follows the month and leap years: year index 34 (2024) with month index
		// 1 gives 29 items.
		dayWheel.setItems(numbers(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH), "%02d"));
	}

	private static String[] numbers(int from, int to, String format) {
		String[] items = new String[to - from + 1];
		for (int i = 0; i < items.length; i++) {
			items[i] = String.format(Locale.US, format, from + i);
		}
		return items;
	}
}
