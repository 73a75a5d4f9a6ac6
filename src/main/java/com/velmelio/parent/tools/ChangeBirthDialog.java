/*
 * Builds a birthday picker dialog in code, with year, month and day wheels plus cancel and confirm
 * buttons. A wheel's index maps to its value by offset: year is 1950 plus the index, and month and
 * day are the index plus 1. Changing year or month rebuilds the day wheel for that month's length.
 * Confirm hands zero-padded strings to the listener, if one is set, then dismisses.
 */
package com.velmelio.parent.tools;

import java.util.Calendar;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmelio.datatimer.views.OnWheelChangedListener;
import com.velmelio.datatimer.views.WheelView;
import com.velmelio.datatimer.views.WheelViewAdapter;

/**
 * 生日选择对话框：年、月、日三个滚轮
 */
public class ChangeBirthDialog extends BaseDialog {
	/**
	 * Year index 0 stands for this year; the last year is the current one, read once when the
	 * dialog is built.
	 */
	private static final int MIN_YEAR = 1950;

	private WheelView wvYear, wvMonth, wvDay;
	private OnBirthListener onBirthListener;

	public ChangeBirthDialog(Context context) {
		super(context);
		int maxYear = Calendar.getInstance().get(Calendar.YEAR);
		wvYear = newWheel(context, new NumberAdapter(context, MIN_YEAR, maxYear, "年"));
		wvMonth = newWheel(context, new NumberAdapter(context, 1, 12, "月"));
		wvDay = newWheel(context, new NumberAdapter(context, 1, 31, "日"));
		// 年、月变化时更新当月天数
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		wvYear.addChangingListener(listener);
		wvMonth.addChangingListener(listener);

		LinearLayout wheels = new LinearLayout(context);
		wheels.addView(wvYear, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		wheels.addView(wvMonth, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		wheels.addView(wvDay, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

		LinearLayout buttons = new LinearLayout(context);
		TextView cancel = newText(context, "取消");
		TextView sure = newText(context, "确定");
		buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(sure, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onBirthListener != null) {
					// Year index 40 gives "1990", month index 2 gives "03" and day index 8 gives
					// "09".
					onBirthListener.onClick(String.valueOf(MIN_YEAR + wvYear.getCurrentItem()),
							String.format("%02d", wvMonth.getCurrentItem() + 1),
							String.format("%02d", wvDay.getCurrentItem() + 1));
				}
				dismiss();
			}
		});

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		TextView title = newText(context, "选择日期");
		layout.addView(title);
		layout.addView(wheels);
		layout.addView(buttons);
		setContentView(layout);
		// Makes the window as wide as the screen and as tall as its content.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * 设置初始选中的日期，月份从1开始；确定时返回的月、日补足两位
	 */
	public void setDate(int year, int month, int day) {
		// Expects a year from 1950 to the current year. The day wheel is rebuilt for the new month
		// before the day is set, so day 29 of a leap-year February has an item to select.
		wvYear.setCurrentItem(year - MIN_YEAR);
		wvMonth.setCurrentItem(month - 1);
		updateDays();
		wvDay.setCurrentItem(day - 1);
	}

	public void setBirthdayListener(OnBirthListener onBirthListener) {
		this.onBirthListener = onBirthListener;
	}

	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		// clear drops the current time and any leftover fields, so only the year, month and day 1
		// set next count. The month index is passed unchanged because Calendar months are also
		// 0-based.
		calendar.clear();
		calendar.set(MIN_YEAR + wvYear.getCurrentItem(), wvMonth.getCurrentItem(), 1);
		int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Keeps the selected day if it still exists, otherwise takes the last day: index 30 (the
		// 31st) becomes 27 when moving to February 1950, which has 28 days.
		int current = Math.min(wvDay.getCurrentItem(), days - 1);
		// A fresh adapter is set because NumberAdapter ignores data set observers and cannot
		// report a changed count.
		wvDay.setViewAdapter(new NumberAdapter(getContext(), 1, days, "日"));
		wvDay.setCurrentItem(current);
	}

	private WheelView newWheel(Context context, WheelViewAdapter adapter) {
		WheelView wheel = new WheelView(context);
		wheel.setViewAdapter(adapter);
		wheel.setVisibleItems(5);
		return wheel;
	}

	private TextView newText(Context context, String text) {
		TextView view = new TextView(context);
		view.setText(text);
		view.setTextSize(18);
		view.setTextColor(Color.BLACK);
		view.setGravity(Gravity.CENTER);
		view.setPadding(0, 24, 0, 24);
		return view;
	}

	/**
	 * 从min到max的数字滚轮
	 */
	private class NumberAdapter implements WheelViewAdapter {
		private Context context;
		private int min, max;
		private String unit;

		NumberAdapter(Context context, int min, int max, String unit) {
			this.context = context;
			this.min = min;
			this.max = max;
			this.unit = unit;
		}

		@Override
		public int getItemsCount() {
			// The range is inclusive: 1 to 31 gives 31 items.
			return max - min + 1;
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			TextView view = convertView instanceof TextView ? (TextView) convertView
					: newText(context, "");
			view.setText((min + index) + unit);
			return view;
		}

		@Override
		public View getEmptyItem(View convertView, ViewGroup parent) {
			return null;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
		}
	}

	public interface OnBirthListener {
		void onClick(String year, String month, String day);
	}
}
