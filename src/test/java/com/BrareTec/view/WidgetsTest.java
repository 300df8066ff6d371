/*
 * Exercises the app's custom widgets with synthetic touch streams: the pull-to-refresh list and
 * container, the pull-down home scroll view, the month calendar, the date-picker dialog and the
 * circular progress ring. drag and tap build the MotionEvent sequences, then idle the main looper
 * so that callbacks the widgets post run before any assertion. The calls array counts refresh
 * callbacks: index 0 for pulls from the top and index 1 for pulls from the end. Within a test the
 * counts only grow, so each expected value is a running total.
 */
package com.BrareTec.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ScrollView;

import com.BrareTec.activity.R;
import com.BrareTec.activity.SelectCalendar;
import com.BrareTec.activity.SelectRiqiStatisticsActivity;
import com.BrareTec.activity.StatisticsRiqiSelActivity;
import com.BrareTec.pull.PullToRefreshBase;
import com.BrareTec.pull.PullToRefreshListView;
import com.BrareTec.pull.PullToRefreshView;
import com.BrareTec.pulldown.PullDownElasticImp;
import com.BrareTec.pulldown.PullDownScrollView;
import com.BrareTec.view.dateView.CalendarCellView;
import com.BrareTec.view.dateView.CalendarPickerView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The widget rules the jobs rest on, driven by touches as a finger gives them. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

	/**
	 * JUnit makes a new instance for each test, so both counters start at zero in every test.
	 */
	private final int[] calls = new int[2];

	/** a finger from fromY to toY in steps of 10 px, at x 100 */
	private static void drag(View v, float fromY, float toY) {
		// Event times start at 0 and rise 10 ms per event, so the gesture moves at a steady 10 px
		// every 10 ms.
		long t = 0;
		v.dispatchTouchEvent(MotionEvent.obtain(0, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		float step = toY > fromY ? 10 : -10;
		// Intermediate moves stop once fewer than 10 px remain, and the final move lands exactly
		// on toY. Example: from 20 to 60 gives moves at 30, 40 and 50, then 60, then UP at 60.
		for (float y = fromY + step; Math.abs(toY - y) >= 10; y += step) {
			v.dispatchTouchEvent(MotionEvent.obtain(0, t += 10, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(0, t += 10, MotionEvent.ACTION_MOVE, 100, toY, 0));
		// UP comes 10 ms after the last move, at the same point. Idling afterwards lets any
		// refresh callback run before the caller asserts.
		v.dispatchTouchEvent(MotionEvent.obtain(0, t + 10, MotionEvent.ACTION_UP, 100, toY, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void tap(View v, float x, float y) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		// DOWN and UP come at one point 50 ms apart, well under the long-press timeout, so they
		// make a plain tap.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listPullsDownAtTopAndUpAtEndAsTheModeAllows() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// Forty rows make the list taller than its view, so the top and the end are different
		// scroll states. The h > 300 check confirms that layout gave the view a real size.
		PullToRefreshListView list = new PullToRefreshListView(a, null);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < 40; i++) {
			rows.add("第" + i + "行");
		}
		list.setAdapter(new ArrayAdapter<String>(a, android.R.layout.simple_list_item_1, rows));
		list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			public void onPullDownToRefresh(PullToRefreshBase<ListView> v) {
				calls[0]++;
			}

			public void onPullUpToRefresh(PullToRefreshBase<ListView> v) {
				calls[1]++;
			}
		});
		a.setContentView(list);
		shadowOf(Looper.getMainLooper()).idle();
		int h = list.getHeight();
		assertTrue(h > 300);

		drag(list, 20, h - 20); // down at the top, but only up is allowed
		assertEquals(0, calls[0]);
		list.setMode(PullToRefreshBase.Mode.BOTH);
		drag(list, 20, h - 20);
		assertEquals(1, calls[0]);
		// Ends the refresh that the previous drag started, before the next gesture begins.
		list.onRefreshComplete();
		drag(list, h - 20, 20); // up, not at the end: the list scrolls
		assertEquals(0, calls[1]);

		atEnd(list);
		drag(list, 20, h - 20); // down, not at the top: the list scrolls
		assertEquals(1, calls[0]);
		atEnd(list);
		drag(list, h - 20, 20); // up at the end
		assertEquals(1, calls[1]);
		list.onRefreshComplete();

		// With PULL_FROM_START, an upward pull at the end must leave calls[1] at 1.
		list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		atEnd(list);
		drag(list, h - 20, 20);
		assertEquals(1, calls[1]);
	}

	private static void atEnd(PullToRefreshListView list) {
		// The footer row is counted in getCount, so the last data row is at count - 2. Idling lets
		// the new selection lay out before the drag starts.
		ListView lv = list.getRefreshableView();
		lv.setSelection(lv.getCount() - 2); // the last row (the footer can't be selected)
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void containersRefreshFromHeaderAndFooter() {
		// the statistics pages (ItemFragment's layout)
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// Only two rows fit easily in this layout, so the list sits at its top and its end at
		// once, and both header and footer pulls can fire.
		a.setContentView(R.layout.allstatistics);
		PullToRefreshView view = (PullToRefreshView) a.findViewById(R.id.main_pull_refresh_view);
		((ListView) a.findViewById(R.id.tongjiListView)).setAdapter(
				new ArrayAdapter<String>(a, android.R.layout.simple_list_item_1, new String[] { "一", "二" }));
		view.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			public void onHeaderRefresh(PullToRefreshView v) {
				calls[0]++;
			}
		});
		view.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			public void onFooterRefresh(PullToRefreshView v) {
				calls[1]++;
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
		int h = view.getHeight();
		drag(view, 20, h - 20);
		assertEquals(1, calls[0]);
		view.onHeaderRefreshComplete();
		drag(view, h - 20, 20);
		assertEquals(1, calls[1]);
		view.onFooterRefreshComplete();
		// A 20 px drag stays short of what triggers a refresh, so calls[0] stays at 1 after the
		// spring back.
		drag(view, 20, 40); // too short: springs back
		assertEquals(1, calls[0]);

		// the home screen
		a.setContentView(R.layout.home);
		PullDownScrollView home = (PullDownScrollView) a.findViewById(R.id.refresh_root);
		// The test supplies the pull-down header view itself before any drag.
		home.setPullDownElastic(new PullDownElasticImp(a));
		home.setRefreshListener(new PullDownScrollView.RefreshListener() {
			public void onRefresh(PullDownScrollView v) {
				calls[0]++;
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
		drag(home, 20, 320);
		// calls[0] carries on from the header refresh above, so the first pull on home makes it 2.
		assertEquals(2, calls[0]);
		drag(home, 20, 320); // still refreshing
		assertEquals(2, calls[0]);
		// finishRefresh takes the last-refresh text and must bring the view back to scroll 0.
		home.finishRefresh("上次刷新时间:12:00");
		assertEquals(0, home.getScrollY());
		drag(home, 320, 20); // up: the page scrolls, no refresh
		assertEquals(2, calls[0]);
		// The upward drag scrolled the inner page. Only after it is scrolled back to the top does
		// a pull refresh again.
		ScrollView page = (ScrollView) home.getChildAt(1);
		page.scrollTo(0, 0); // back at the top
		shadowOf(Looper.getMainLooper()).idle();
		drag(home, 20, 320);
		assertEquals(3, calls[0]);
	}

	@Test
	public void tapOnADayInRangePicksIt() throws Exception {
		// SelectCalendar as MZYYParticulars would start it: the reserved day and the half day shown
		Intent intent = new Intent().putExtra("reserveTime", "2030-03-10 09:00:00").putExtra("mydate",
				"2030-03-11 星期一 上午");
		// reserveTime sets where the pickable range starts. mydate carries the half day that the
		// result keeps.
		SelectCalendar screen = Robolectric.buildActivity(SelectCalendar.class, intent).setup().get();
		CalendarView calendar = (CalendarView) screen.findViewById(R.id.calendar);
		assertTrue(calendar.getWidth() > 0 && calendar.getHeight() > 0);

		// Days outside the range leave the screen open. The 20th is inside it, so the screen
		// finishes with code 101 and the date, weekday and half day.
		tapDay(calendar, 5); // before the range
		tapDay(calendar, 26); // after it (10th + 15)
		assertFalse(screen.isFinishing());
		tapDay(calendar, 20);
		assertTrue(screen.isFinishing());
		assertEquals(101, shadowOf(screen).getResultCode());
		assertEquals("2030-03-20 星期三 上午", shadowOf(screen).getResultIntent().getStringExtra("mydate"));
	}

	/** a day of March 2030 (the 1st is a Friday): header row, then weeks from Sunday */
	private static void tapDay(CalendarView calendar, int day) {
		// March 1 is in column 5 counting from Sunday, so day d is cell 5+d-1. Rows are each a
		// seventh of the height, with the header first, hence the +1.5 to reach the centre of a
		// week row. Example: day 20 is cell 24, column 3, tapped at x 3.5w and y 4.5h.
		int cell = 5 + day - 1;
		float w = calendar.getWidth() / 7f, h = calendar.getHeight() / 7f;
		tap(calendar, w * (cell % 7 + 0.5f), h * (cell / 7 + 1.5f));
	}

	@Test
	public void pickerWritesTheTappedDaysOfTheRange() {
		StatisticsRiqiSelActivity screen = Robolectric.buildActivity(StatisticsRiqiSelActivity.class).setup().get();
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		Calendar first = Calendar.getInstance();
		first.set(Calendar.DAY_OF_MONTH, 1);
		Calendar afterRange = Calendar.getInstance();
		// Two days ahead lies past the range's end, which is tomorrow. So either no cell is shown
		// for it or tapping it leaves the dialog open.
		afterRange.add(Calendar.DATE, 2);

		// Each field click opens a dialog, and pickDay uses the latest one, so every click must
		// come just before its pick.
		screen.findViewById(R.id.qiTime).performClick();
		pickDay(first, false);
		screen.findViewById(R.id.zhongTime).performClick();
		pickDay(afterRange, true); // past the range's end (tomorrow): the dialog stays
		pickDay(Calendar.getInstance(), false);

		// btnSel starts the next screen with both dates as yyyy-MM-dd extras.
		screen.findViewById(R.id.btnSel).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(SelectRiqiStatisticsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(f.format(first.getTime()), next.getStringExtra("Qtime"));
		assertEquals(f.format(new Date()), next.getStringExtra("Endtime"));
	}

	/** taps the day in the picker of the dialog on screen */
	private void pickDay(Calendar day, boolean staysOpen) {
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		// Idling lays out the dialog so its cells have positions before the lookup.
		shadowOf(Looper.getMainLooper()).idle();
		CalendarPickerView picker = (CalendarPickerView) dialog.findViewById(R.id.calendar_view);
		CalendarCellView cell = findCell(picker, day);
		if (cell == null) {
			assertTrue("no cell for " + day.getTime(), staysOpen);
			return;
		}
		// Window positions are subtracted to make the cell's centre relative to the picker, which
		// receives the tap.
		int[] p = new int[2], c = new int[2];
		picker.getLocationInWindow(p);
		cell.getLocationInWindow(c);
		tap(picker, c[0] - p[0] + cell.getWidth() / 2f, c[1] - p[1] + cell.getHeight() / 2f);
		// The dialog must close exactly when the pick is accepted.
		assertEquals(!staysOpen, !dialog.isShowing());
	}

	private static CalendarCellView findCell(View v, Calendar day) {
		// Cells carry a Calendar as their tag, and comparing %tF strings matches the day whatever
		// its time. The search is depth-first and returns null when the day is not shown.
		String d = String.format("%tF", day);
		if (v.getTag() instanceof Calendar && d.equals(String.format("%tF", v.getTag()))) {
			return (CalendarCellView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			CalendarCellView found = findCell(((ViewGroup) v).getChildAt(i), day);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void ringDrawsProgressAsAShareOfTheCircle() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		CircleProgressBar ring = new CircleProgressBar(a, null);
		a.setContentView(ring);
		// Progress 50 of max 200 is a quarter. Idling 600 ms, past the 500 passed with the
		// progress, lets the ring reach its final value.
		ring.setMax(200);
		ring.setProgress(50, 500);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		final List<Float> sweeps = new ArrayList<Float>();
		// The recording Canvas keeps only the start and sweep of each drawArc call. A quarter
		// becomes a 90 degree sweep, starting at -90.
		ring.draw(new Canvas() {
			@Override
			public void drawArc(RectF oval, float start, float sweep, boolean center, Paint paint) {
				sweeps.add(start);
				sweeps.add(sweep);
			}
		});
		// grey full ring, then from the top a quarter
		assertEquals("[0.0, 360.0, -90.0, 90.0]", sweeps.toString());
	}
}
