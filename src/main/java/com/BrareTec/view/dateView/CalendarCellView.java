/*
 * One day square in the month grid. setCellState picks its colors and records isSelectable, which
 * CalendarPickerView's click handler checks before it accepts a tap.
 */
package com.BrareTec.view.dateView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * CalendarPickerView里的一个日子格子：按是否当月、是否可选、是否今天、是否选中显示不同颜色。
 */
public class CalendarCellView extends TextView {

	private boolean isSelectable;

	public CalendarCellView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		setTextSize(16);
	}

	/**
	 * 设置格子的状态，不是当月的格子不显示文字
	 */
	public void setCellState(boolean currentMonth, boolean selectable,
			boolean today, boolean selected) {
		// A day outside the shown month is never selectable, whatever selectable says. The
		// selected blue background also needs currentMonth, so leftover cells stay plain and grey.
		isSelectable = currentMonth && selectable;
		if (!currentMonth) {
			setText("");
		}
		if (selected && currentMonth) {
			setBackgroundColor(0xff5cb1e7);
			setTextColor(0xffffffff);
		} else {
			setBackgroundColor(0x00000000);
			if (!isSelectable) {
				setTextColor(0xffcccccc);
			} else if (today) {
				setTextColor(0xff5cb1e7);
			} else {
				setTextColor(0xff333333);
			}
		}
	}

	public boolean isSelectable() {
		return isSelectable;
	}
}
