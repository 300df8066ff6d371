/*
 * Shows a calendar for choosing a booking day and a morning or afternoon slot, and returns the
 * choice as an activity result. onCreate reads the "mydate" and "reserveTime" extras, hands them
 * to CalendarView and derives minDate and maxDate, one and fifteen days after reserveTime, which
 * govern only the month arrows. Each arrow tap pages the calendar, relabels the header and calls
 * setListRightEnabled to enable or grey both arrows against the window's months. The morning and
 * afternoon rows set ap; tapping a day returns the date, its weekday and ap with result code 101.
 */
package com.BrareTec.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.BrareTec.view.CalendarView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 选择日历
 * 
 */
public class SelectCalendar extends Activity implements View.OnClickListener {
	private CalendarView calendar;
	private ImageButton calendarLeft;
	private ImageButton calendarRight;
	private TextView calendarCenter;
	private RelativeLayout morningLayout, afternoonLayout;
	private ImageView back, morningImage, afternoonImage;
	/* 日历开始 */
	private SimpleDateFormat format;
	private static final DateFormat FORMATTER = new SimpleDateFormat(
			"yyyy-MM-dd");
	private static final SimpleDateFormat sdf = new SimpleDateFormat(
			"yyyy-MM-dd");
	/**
	 * Shared scratch Calendar: initializeMinMaxDate and both setListRightEnabled overloads
	 * overwrite its time, so its value only holds within one call.
	 */
	private Calendar calendarDate;
	private Date minDate;
	private Date maxDate;
	private String date;
	/**
	 * Expected in the same layout this screen returns: a ten-character date, a space, a
	 * three-character weekday, a space, then the slot.
	 */
	private String mydate;// 传入的上下午日期时间
	private String ap;// 上下午
	private String myWeek;// 星期
	private String reserveTime;// 保留时间

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectcalendar);

		Intent intent = getIntent();
		mydate = intent.getStringExtra("mydate");
		reserveTime = intent.getStringExtra("reserveTime");
		
		// Index 15 skips the date (0–9), space, weekday (11–13) and second space, leaving only the
		// slot text.
		ap=mydate.substring(15);
		calendarDate = Calendar.getInstance();
		format = new SimpleDateFormat("yyyy-MM-dd");
		// If parsing fails a toast is shown and minDate and maxDate stay unset.
		try {
			/** 设置minDate和maxDate */
			initializeMinMaxDate(reserveTime);
		} catch (Exception e) {
			Toast.makeText(this, "设置MinMaxDate失败！", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
		calendar = (CalendarView) findViewById(R.id.calendar);
		//获取传进来的时间  并传进日历控件里
		calendar.setAcceptDate(mydate);
		// Passes only the first ten characters of reserveTime, its yyyy-MM-dd part.
		calendar.setInitializeDate(reserveTime.substring(0,10));
		calendarLeft = (ImageButton) findViewById(R.id.calendarLeft);
		calendarCenter = (TextView) findViewById(R.id.calendarCenter);
		calendarRight = (ImageButton) findViewById(R.id.calendarRight);
		// The first arrow state comes from the incoming date's month.
		setListRightEnabled( mydate.substring(0, 10), minDate, maxDate);

		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		afternoonLayout = (RelativeLayout) findViewById(R.id.afternoonLayout);
		morningLayout = (RelativeLayout) findViewById(R.id.morningLayout);
		afternoonImage = (ImageView) findViewById(R.id.afternoonImage);
		morningImage = (ImageView) findViewById(R.id.morningImage);
		// If ap is neither slot, both images keep their layout defaults.
		if (ap.equals("上午")) {
			morningImage.setImageResource(R.drawable.xuanze_pressed);
			afternoonImage.setImageResource(R.drawable.xuanze);
		} else if (ap
				.equals("下午")) {
			morningImage.setImageResource(R.drawable.xuanze);
			afternoonImage.setImageResource(R.drawable.xuanze_pressed);
		}
		afternoonLayout.setOnClickListener(this);
		morningLayout.setOnClickListener(this);

		// The returned text is split on "-" into year and month for the header.
		String[] ya = calendar.getYearAndmonth().split("-");
		calendarCenter.setText(ya[0] + "年" + ya[1] + "月");
		calendarLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String[] ya = calendar.clickLeftMonth().split("-");
				calendarCenter.setText(ya[0] + "年" + ya[1] + "月");
				// Only the month number is passed, so the int overload compares months without
				// years.
				setListRightEnabled(Integer.parseInt(ya[1]), minDate, maxDate);
			}
		});

		calendarRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String[] ya = calendar.clickRightMonth().split("-");
				calendarCenter.setText(ya[0] + "年" + ya[1] + "月");
				setListRightEnabled(Integer.parseInt(ya[1]), minDate, maxDate);
			}
		});

		calendar.setOnItemClickListener(new CalendarView.OnItemClickListener() {
			@Override
			public void OnItemClick(Date downDate) {
				Intent intent = new Intent(SelectCalendar.this,
						MZYYParticulars.class);
				// The result string is built in the same layout as the incoming mydate, so it can
				// be passed back in on a later visit.
				date = format.format(downDate);
				myWeek = getWeek(date);
				intent.putExtra("mydate", date + " " + myWeek + " " + ap);// 传值到其他Activity
				setResult(101, intent);// 返回选择结果
				finish();
			}
		});
	}

	/* 日历结束 */

	/**
	 * 星期
	 */
	private String getWeek(String pTime) {
		// Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; if parsing fails, c keeps
		// the current time and today's weekday is returned.
		String Week = "";
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(format.parse(pTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 1) {
			Week += "星期天";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 2) {
			Week += "星期一";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 3) {
			Week += "星期二";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 4) {
			Week += "星期三";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 5) {
			Week += "星期四";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 6) {
			Week += "星期五";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 7) {
			Week += "星期六";
		}
		return Week;
	}

	/**
	 * Back finishes with no result; the slot rows change ap and swap the two selection images, and
	 * ap is read only when a day is tapped.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.morningLayout:
			ap = "上午";
			morningImage.setImageResource(R.drawable.xuanze_pressed);
			afternoonImage.setImageResource(R.drawable.xuanze);
			break;
		case R.id.afternoonLayout:
			ap = "下午";
			morningImage.setImageResource(R.drawable.xuanze);
			afternoonImage.setImageResource(R.drawable.xuanze_pressed);
			break;
		default:
			break;
		}

	}

	/**
	 * 根据reserveTime设置日历上可选日期的范围
	 * 
	 * @throws Exception
	 */
	public void initializeMinMaxDate(String re) throws Exception {
		// parse reads the leading yyyy-MM-dd and ignores the rest of reserveTime; e.g. a
		// reserveTime on the 20th of a 30-day month gives minDate the 21st and maxDate the 5th of
		// the next month.
		calendarDate.setTime(format.parse(reserveTime)); // 设置minDate和maxDate
		calendarDate.add(Calendar.DATE, 1);
		minDate = calendarDate.getTime();
		calendarDate.add(Calendar.DATE, 14);
		maxDate = calendarDate.getTime();
	}

	/**
	 * 设置箭头
	 * 
	 * @param dateStr
	 *            当前选择的天
	 * @param minDate
	 * @param maxDate
	 */
	public void setListRightEnabled(String dateStr, Date minDate, Date maxDate) {
		// Converts the given day to its month number, then applies the same arrow rules as the int
		// overload.
		try {
			calendarDate.setTime(FORMATTER.parse(dateStr));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Calendar.MONTH is zero-based, so one is added to get months 1 to 12.
		int dateMonth = calendarDate.get(Calendar.MONTH) + 1;// 当前选择的月
		calendarDate.setTime(minDate);
		int minMonth = calendarDate.get(Calendar.MONTH) + 1;
		calendarDate.setTime(maxDate);
		int maxMonth = calendarDate.get(Calendar.MONTH) + 1;

		// A window starting in December while January is shown counts as an earlier month. For a
		// window from the 20th of December to the 4th of January, December disables left and
		// enables right, and January enables left and disables right. When no branch matches, the
		// arrow keeps its previous state.
		if (minMonth == 12 && dateMonth == 1) {
			calendarLeft.setEnabled(true);
			calendarLeft.setImageResource(R.drawable.shangyue);
		} else if (minMonth < dateMonth) {
			calendarLeft.setEnabled(true);
			calendarLeft.setImageResource(R.drawable.shangyue);
		} else if (minMonth == dateMonth) {
			calendarLeft.setEnabled(false);
			calendarLeft.setImageResource(R.drawable.shangyue_pressed);
		}

		if (maxMonth == 1 && dateMonth == 12) {
			calendarRight.setEnabled(true);
			calendarRight.setImageResource(R.drawable.xiayue);
		} else if (maxMonth == dateMonth) {
			calendarRight.setEnabled(false);
			calendarRight.setImageResource(R.drawable.xiayue_pressed);
		} else if (maxMonth > dateMonth) {
			calendarRight.setEnabled(true);
			calendarRight.setImageResource(R.drawable.xiayue);
		}
	}

	/**
	 * Same rules as the String overload, with the month supplied by the arrow listeners from the
	 * calendar header.
	 */
	public void setListRightEnabled(int dateMonth, Date minDate, Date maxDate) {
		calendarDate.setTime(minDate);
		int minMonth = calendarDate.get(Calendar.MONTH) + 1;
		calendarDate.setTime(maxDate);
		int maxMonth = calendarDate.get(Calendar.MONTH) + 1;

		if (minMonth == 12 && dateMonth == 1) {
			calendarLeft.setEnabled(true);
			calendarLeft.setImageResource(R.drawable.shangyue);
		} else if (minMonth < dateMonth) {
			calendarLeft.setEnabled(true);
			calendarLeft.setImageResource(R.drawable.shangyue);
		} else if (minMonth == dateMonth) {
			calendarLeft.setEnabled(false);
			calendarLeft.setImageResource(R.drawable.shangyue_pressed);
		}

		if (maxMonth == 1 && dateMonth == 12) {
			calendarRight.setEnabled(true);
			calendarRight.setImageResource(R.drawable.xiayue);
		} else if (maxMonth == dateMonth) {
			calendarRight.setEnabled(false);
			calendarRight.setImageResource(R.drawable.xiayue_pressed);
		} else if (maxMonth > dateMonth) {
			calendarRight.setEnabled(true);
			calendarRight.setImageResource(R.drawable.xiayue);
		}
	}
}
