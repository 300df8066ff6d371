/*
 * A scrolling list of month grids for picking one day inside a date range. init builds a
 * first-of-month Calendar for each month, from minDate's month through maxDate's month, and sets
 * MonthAdapter. MonthAdapter draws each month as a title, a weekday header and up to six rows of
 * seven CalendarCellViews. Each cell is tagged with its day. A tap on a selectable cell goes
 * through cellClickListener to selectDate. selectDate writes the day to the given TextView, may
 * store it in MyApplication, and closes the dialog. init must run before withSelectedDate and
 * fixDialogDimens, because they rely on months and the adapter it sets.
 */
package com.BrareTec.view.dateView;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.BrareTec.activity.R;
import com.BrareTec.application.MyApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 选日期的对话框里的月历列表：从最小日期所在的月到最大日期所在的月，每月一项。
 * 点一个可选的日子，把它以yyyy-MM-dd写到传入的TextView并关闭对话框；
 * 写的是起始/截止时间（tvQtime/tvEndtime）时也记到MyApplication，下次进选日期页面时显示。
 */
public class CalendarPickerView extends ListView {

	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
	private static final SimpleDateFormat FORMAT = new SimpleDateFormat(
			"yyyy-MM-dd");

	/** 每个月的1号 */
	private List<Calendar> months = new ArrayList<Calendar>();
	/** 可选的第一天（当天零点）和最后时刻 */
	private Calendar minCal;
	private Calendar maxCal;
	private Calendar selectedCal;
	/**
	 * Today at midnight. It is only compared through sameDay to color today's cell.
	 */
	private Calendar today;
	private AlertDialog dialog;
	private TextView textView;
	private MonthAdapter adapter;

	public CalendarPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		adapter = new MonthAdapter();
		setDivider(null);
	}

	/**
	 * 设置可选的日期范围（minDate那天到maxDate），选中后写入tv并关闭dialog
	 */
	public CalendarPickerView init(Date minDate, Date maxDate,
			AlertDialog dialog, TextView tv) {
		this.dialog = dialog;
		this.textView = tv;
		minCal = Calendar.getInstance();
		minCal.setTime(minDate);
		// minCal is moved to midnight so the whole first day counts as in range. maxCal keeps its
		// time, so the last day's midnight cell is not after it and stays selectable.
		clearTime(minCal);
		maxCal = Calendar.getInstance();
		maxCal.setTime(maxDate);
		today = Calendar.getInstance();
		clearTime(today);
		selectedCal = null;

		months.clear();
		Calendar month = (Calendar) minCal.clone();
		// For example, with minDate the 20th of one month and maxDate the 5th of the month two
		// later, the loop adds the three 1sts, then stops at the next 1st, which is after maxCal.
		month.set(Calendar.DAY_OF_MONTH, 1);
		while (!month.after(maxCal)) {
			months.add((Calendar) month.clone());
			month.add(Calendar.MONTH, 1);
		}
		// The list shows nothing until init sets the adapter here.
		setAdapter(adapter);
		return this;
	}

	/** 预先选中的日子，并显示它所在的月 */
	public CalendarPickerView withSelectedDate(Date date) {
		selectedCal = Calendar.getInstance();
		selectedCal.setTime(date);
		clearTime(selectedCal);
		// Refreshes the cells so the preset day is highlighted. If that day lies outside every
		// listed month, no row matches and the scroll is skipped.
		adapter.notifyDataSetChanged();
		scrollToSelectedMonth();
		return this;
	}

	/**
	 * 对话框显示后固定本控件的宽高，翻动不同行数的月份时对话框不跟着变大小
	 */
	public void fixDialogDimens() {
		// Reads the measured size, so the view must be laid out and already have layout params.
		// Fixing the size stops month rows of different heights from resizing the dialog.
		ViewGroup.LayoutParams params = getLayoutParams();
		params.height = getMeasuredHeight();
		params.width = getMeasuredWidth();
		setLayoutParams(params);
		// Posted so the scroll happens after the layout that the new size triggers.
		post(new Runnable() {
			@Override
			public void run() {
				scrollToSelectedMonth();
			}
		});
	}

	private void scrollToSelectedMonth() {
		if (selectedCal == null) {
			return;
		}
		for (int i = 0; i < months.size(); i++) {
			Calendar month = months.get(i);
			// Matches on year and month only; the day of the month is ignored.
			if (month.get(Calendar.YEAR) == selectedCal.get(Calendar.YEAR)
					&& month.get(Calendar.MONTH) == selectedCal.get(Calendar.MONTH)) {
				setSelection(i);
				return;
			}
		}
	}

	private static void clearTime(Calendar c) {
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
	}

	/**
	 * Comparing YEAR and DAY_OF_YEAR ignores the time of day. It is false when either side is
	 * null, so nothing is highlighted before a day is chosen.
	 */
	private static boolean sameDay(Calendar a, Calendar b) {
		return a != null && b != null
				&& a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
				&& a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}

	/** 点了一个可选的日子 */
	private void selectDate(Calendar day) {
		// Keeps the tapped cell's tag Calendar itself as the selection.
		selectedCal = day;
		adapter.notifyDataSetChanged();
		if (textView != null) {
			String text = FORMAT.format(day.getTime());
			textView.setText(text);
			MyApplication application = (MyApplication) getContext().getApplicationContext();
			// Only the begin-time and end-time views are stored in MyApplication. Any other
			// TextView just gets the text.
			if (textView.getId() == R.id.tvQtime) {
				application.setBeginTime(text);
			} else if (textView.getId() == R.id.tvEndtime) {
				application.setEndTime(text);
			}
		}
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	private View.OnClickListener cellClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			CalendarCellView cell = (CalendarCellView) v;
			if (cell.isSelectable()) {
				// Only cells with a day of the shown month carry a Calendar tag. Blank cells have
				// a null tag but are never selectable, so the cast never sees null.
				selectDate((Calendar) cell.getTag());
			}
		}
	};

	class MonthAdapter extends BaseAdapter {

		public int getCount() {
			return months.size();
		}

		public Object getItem(int position) {
			return months.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			MonthHolder holder;
			if (convertView == null) {
				holder = new MonthHolder();
				convertView = createMonthView(parent.getContext(), holder);
				convertView.setTag(holder);
			} else {
				holder = (MonthHolder) convertView.getTag();
			}

			Calendar month = months.get(position);
			holder.title.setText(month.get(Calendar.YEAR) + "年"
					+ (month.get(Calendar.MONTH) + 1) + "月");
			// Counts the blank cells before the 1st, with Sunday as column 0. For example, if the
			// 1st is a Wednesday, DAY_OF_WEEK 4 - 1 gives 3, so cells 0 to 2 are blank and cell 3
			// shows 1.
			int offset = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
			int maxDay = month.getActualMaximum(Calendar.DAY_OF_MONTH);
			for (int i = 0; i < holder.cells.length; i++) {
				CalendarCellView cell = holder.cells[i];
				// With offset 3 and maxDay 31, cell 33 holds day 31 and cells 34 to 41 are blank.
				int day = i - offset + 1;
				if (day < 1 || day > maxDay) {
					cell.setTag(null);
					cell.setCellState(false, false, false, false);
				} else {
					// The clone keeps the month Calendar's midnight time, which lets the before
					// and after checks compare whole days.
					Calendar c = (Calendar) month.clone();
					c.set(Calendar.DAY_OF_MONTH, day);
					cell.setTag(c);
					cell.setText(String.valueOf(day));
					cell.setCellState(true, !c.before(minCal) && !c.after(maxCal),
							sameDay(c, today), sameDay(c, selectedCal));
				}
			}
			// 不含当月日子的行不显示
			for (int row = 0; row < holder.rows.length; row++) {
				// A row is shown when its first cell's day is at most maxDay. With offset 3 and
				// maxDay 31, row 4 starts at day 26 and is shown, while row 5 would start at day
				// 33 and is hidden.
				boolean hasDay = row * 7 - offset + 1 <= maxDay;
				holder.rows[row].setVisibility(hasDay ? View.VISIBLE : View.GONE);
			}
			return convertView;
		}

		private View createMonthView(Context context, MonthHolder holder) {
			// density turns the dp sizes below into pixels.
			float density = context.getResources().getDisplayMetrics().density;
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setPadding(0, (int) (8 * density), 0, (int) (8 * density));

			holder.title = new TextView(context);
			holder.title.setGravity(Gravity.CENTER);
			holder.title.setTextSize(16);
			holder.title.setTextColor(0xff333333);
			layout.addView(holder.title, LinearLayout.LayoutParams.MATCH_PARENT,
					(int) (36 * density));

			LinearLayout weekRow = new LinearLayout(context);
			for (int i = 0; i < 7; i++) {
				TextView tv = new TextView(context);
				tv.setGravity(Gravity.CENTER);
				tv.setTextColor(0xff6c6c6c);
				tv.setText(WEEK[i]);
				weekRow.addView(tv, new LinearLayout.LayoutParams(0,
						(int) (30 * density), 1));
			}
			layout.addView(weekRow);

			// Six rows of seven fit any month: at most 6 leading blanks plus 31 days makes 37
			// cells.
			holder.rows = new LinearLayout[6];
			holder.cells = new CalendarCellView[42];
			for (int row = 0; row < 6; row++) {
				holder.rows[row] = new LinearLayout(context);
				for (int col = 0; col < 7; col++) {
					CalendarCellView cell = new CalendarCellView(context, null);
					cell.setOnClickListener(cellClickListener);
					holder.cells[row * 7 + col] = cell;
					holder.rows[row].addView(cell, new LinearLayout.LayoutParams(0,
							(int) (40 * density), 1));
				}
				layout.addView(holder.rows[row]);
			}
			return layout;
		}
	}

	/**
	 * Kept as the month view's tag, so a recycled convertView can be refilled without building its
	 * views again.
	 */
	static class MonthHolder {
		TextView title;
		LinearLayout[] rows;
		CalendarCellView[] cells;
	}
}
