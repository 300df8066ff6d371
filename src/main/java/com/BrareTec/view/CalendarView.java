package com.BrareTec.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 月历：第一行是星期，下面六行是当月的日子。可以翻到上月、下月，
 * 点可选范围内的日子时选中它并回调OnItemClickListener。
 */
public class CalendarView extends View {

	/** 点击日子的回调 */
	public interface OnItemClickListener {
		public void OnItemClick(Date downDate);
	}

	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
	private static final SimpleDateFormat FORMAT = new SimpleDateFormat(
			"yyyy-MM-dd");

	/** 正在显示的月份的1号 */
	private Calendar mShowMonth;
	/** 选中的日子 */
	private Calendar mSelected;
	/** 可选的第一天和最后一天，为null时不限 */
	private Calendar mMinDate;
	private Calendar mMaxDate;
	private OnItemClickListener mOnItemClickListener;
	private Paint mTextPaint;
	private Paint mCirclePaint;

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTextPaint = new Paint();
		mTextPaint.setAntiAlias(true);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
		mCirclePaint = new Paint();
		mCirclePaint.setAntiAlias(true);
		mCirclePaint.setColor(0xff5cb1e7);
		mShowMonth = Calendar.getInstance();
		clearTime(mShowMonth);
		mShowMonth.set(Calendar.DAY_OF_MONTH, 1);
	}

	/**
	 * 传入已选的时间（以yyyy-MM-dd开头），选中那天并显示那个月
	 */
	public void setAcceptDate(String date) {
		Calendar c = parse(date);
		if (c != null) {
			mSelected = c;
			mShowMonth = (Calendar) c.clone();
			mShowMonth.set(Calendar.DAY_OF_MONTH, 1);
			invalidate();
		}
	}

	/**
	 * 传入预约的日子（yyyy-MM-dd），可选范围是它之后的第1天到第15天
	 */
	public void setInitializeDate(String date) {
		Calendar c = parse(date);
		if (c != null) {
			c.add(Calendar.DATE, 1);
			mMinDate = (Calendar) c.clone();
			c.add(Calendar.DATE, 14);
			mMaxDate = c;
			invalidate();
		}
	}

	/** 正在显示的年月，如2015-3 */
	public String getYearAndmonth() {
		return mShowMonth.get(Calendar.YEAR) + "-"
				+ (mShowMonth.get(Calendar.MONTH) + 1);
	}

	/** 显示上个月，返回新的年月 */
	public String clickLeftMonth() {
		mShowMonth.add(Calendar.MONTH, -1);
		invalidate();
		return getYearAndmonth();
	}

	/** 显示下个月，返回新的年月 */
	public String clickRightMonth() {
		mShowMonth.add(Calendar.MONTH, 1);
		invalidate();
		return getYearAndmonth();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	private Calendar parse(String date) {
		try {
			Calendar c = Calendar.getInstance();
			c.setTime(FORMAT.parse(date.substring(0, 10)));
			return c;
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static void clearTime(Calendar c) {
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
	}

	/** 本月1号前空出的格数 */
	private int getOffset() {
		return mShowMonth.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
	}

	/** 显示的月份里的某一天 */
	private Calendar getDay(int day) {
		Calendar c = (Calendar) mShowMonth.clone();
		c.set(Calendar.DAY_OF_MONTH, day);
		return c;
	}

	private boolean isSelectable(Calendar day) {
		return (mMinDate == null || !day.before(mMinDate))
				&& (mMaxDate == null || !day.after(mMaxDate));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = width;
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cellWidth = getWidth() / 7f;
		float cellHeight = getHeight() / 7f;
		float textOffset = (mTextPaint.descent() + mTextPaint.ascent()) / 2;

		mTextPaint.setColor(0xff6c6c6c);
		for (int i = 0; i < 7; i++) {
			canvas.drawText(WEEK[i], cellWidth * (i + 0.5f), cellHeight / 2
					- textOffset, mTextPaint);
		}

		int offset = getOffset();
		int maxDay = mShowMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int day = 1; day <= maxDay; day++) {
			int index = offset + day - 1;
			float x = cellWidth * (index % 7 + 0.5f);
			float y = cellHeight * (index / 7 + 1.5f);
			Calendar c = getDay(day);
			if (mSelected != null
					&& c.getTimeInMillis() == mSelected.getTimeInMillis()) {
				canvas.drawCircle(x, y, Math.min(cellWidth, cellHeight) * 0.4f,
						mCirclePaint);
				mTextPaint.setColor(0xffffffff);
			} else if (isSelectable(c)) {
				mTextPaint.setColor(0xff333333);
			} else {
				mTextPaint.setColor(0xffcccccc);
			}
			canvas.drawText(String.valueOf(day), x, y - textOffset, mTextPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			return true;
		case MotionEvent.ACTION_UP:
			int col = (int) (event.getX() / (getWidth() / 7f));
			int row = (int) (event.getY() / (getHeight() / 7f));
			if (row < 1 || col < 0 || col > 6) {
				return true;
			}
			int day = (row - 1) * 7 + col - getOffset() + 1;
			if (day < 1 || day > mShowMonth.getActualMaximum(Calendar.DAY_OF_MONTH)) {
				return true;
			}
			Calendar c = getDay(day);
			if (isSelectable(c)) {
				mSelected = c;
				invalidate();
				if (mOnItemClickListener != null) {
					mOnItemClickListener.OnItemClick(c.getTime());
				}
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
