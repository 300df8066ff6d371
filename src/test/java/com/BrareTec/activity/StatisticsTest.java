/*
 * Robolectric tests of doctor 1's statistics screens. Each one compares figures summed by hand
 * from the seed with what the screen shows after the server replies. Expected months come from
 * month(back) relative to today, so the expectations match the seed on whatever day the tests run.
 * Shared helpers poll with waitFor for a visibility, an adapter, a title or header text, and they
 * act as the user would: they press the month arrows, tap a day in the calendar dialog and drag
 * across the pull view. The tests move from the month summary to per-kind lists and details, and
 * from the range picker to the range totals.
 */
package com.BrareTec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.BrareTec.ServerTestBase;
import com.BrareTec.entity.DoctorServiceModel;
import com.BrareTec.view.dateView.CalendarCellView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 服务统计 of doctor 1. The expected figures are summed by hand from seed.xml: this month (M-0) 8 paid calls
 * of 30 (2 under two minutes are free) and visits of 80, 80, 50, none settled; last month (M-1) 9 paid calls
 * of 30 (18 and 19 unsettled) and settled visits of 80 (the 8th), 80 (the 15th), 50 (the 20th); M-2 one
 * settled visit of 80; M-3, the month of recordTime, nothing.
 */
public class StatisticsTest extends ServerTestBase {

	/** yyyy-MM of the month this many months back */
	static String month(int back) {
		// Only the year and month are formatted, and the day is pinned to the 1st before going
		// back. For example, back = 1 during January gives December of the year before.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.MONTH, -back);
		return new SimpleDateFormat("yyyy-MM").format(c.getTime());
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void waitShown(final View v) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return v.getVisibility() == View.VISIBLE;
			}
		});
	}

	static void waitList(final ListView list) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
	}

	static <T extends Activity> T open(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** presses ivLast or ivNext and waits for the other month */
	static void turn(final StatisticsActivity s, int id, String month) throws Exception {
		s.findViewById(id).performClick();
		// Builds the title tvTime shows for a yyyy-MM month, with 年 in place of the dash and 月统计
		// at the end.
		final String title = month.replace("-", "年") + "月统计";
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(s, R.id.tvTime).equals(title);
			}
		});
	}

	/** opens the calendar dialog of the field and taps the day */
	static void pick(Activity a, int field, String day) {
		a.findViewById(field).performClick();
		ListView picker = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.calendar_view);
		View cell = null;
		// Each pass scrolls the calendar list to row i and idles the main looper so the row is
		// laid out, then searches for the day's cell.
		for (int i = 0; cell == null; i++) {
			picker.setSelection(i);
			shadowOf(android.os.Looper.getMainLooper()).idle();
			cell = cell(picker, day);
		}
		cell.performClick();
	}

	/**
	 * Depth-first search for the CalendarCellView whose Calendar tag formats to this yyyy-MM-dd
	 * day. It returns null when no cell matches.
	 */
	static View cell(View v, String day) {
		if (v instanceof CalendarCellView && v.getTag() != null
				&& new SimpleDateFormat("yyyy-MM-dd").format(((Calendar) v.getTag()).getTime()).equals(day)) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View c = cell(((ViewGroup) v).getChildAt(i), day);
			if (c != null) {
				return c;
			}
		}
		return null;
	}

	/** the pull view's header or footer shows it is loading, then that it is done */
	static void waitText(final TextView state, String loading, final String done) throws Exception {
		// The loading text is checked right after the drag, before the reply arrives; the test
		// then polls until the done text shows.
		assertEquals(loading, state.getText().toString());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return state.getText().toString().equals(done);
			}
		});
	}

	/** drags the finger down (pull to reload) or up (load more) across the pull view */
	static void drag(View pull, boolean down) {
		long t = SystemClock.uptimeMillis();
		// Down starts at y = 100 and moves 8 steps of 50 to 500; up runs from 500 to 100. The
		// events are 1 ms apart.
		float from = down ? 100 : 500;
		float step = down ? 50 : -50;
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
		for (int i = 1; i <= 8; i++) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 100, from + i * step, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 9, MotionEvent.ACTION_UP, 100, from + 8 * step, 0));
	}

	StatisticsActivity summary() throws Exception {
		login("13800000001", "abc123");
		// With no Intent the summary opens on the current month.
		StatisticsActivity s = open(StatisticsActivity.class, null);
		waitShown(s.findViewById(R.id.activityLayout));
		return s;
	}

	@Test
	public void monthSummaryFromTheRecordsBackToTheFirstMonth() throws Exception {
		StatisticsActivity s = summary();
		assertEquals(month(0).replace("-", "年") + "月统计", text(s, R.id.tvTime));
		// This month: 8 paid calls × 30 = 240, plus visits 80 + 80 + 50 = 210, for 450, all
		// unsettled.
		assertEquals("450.0", text(s, R.id.jineTextView));
		assertEquals("0.0", text(s, R.id.yijiesuanzixunfei));
		assertEquals("450.0", text(s, R.id.weijiesuanzixunfei));
		assertEquals("240.0", text(s, R.id.dianhuazixunfei));
		// The 10 calls include the 2 free ones.
		assertEquals("10次", text(s, R.id.serviceCountTextView));
		assertEquals("95分钟", text(s, R.id.totalServiceTimeTextView));
		assertEquals("210.0", text(s, R.id.yuyuefuwufei));
		assertEquals("3次", text(s, R.id.reserveCountTextView));
		// 510 = this month's 450 plus last month's 2 unsettled calls × 30 = 60.
		assertEquals("510.0", text(s, R.id.leijiweijiesuanTextView));
		assertEquals("84%", text(s, R.id.manyiduTextView));
		assertEquals("5 3 1", text(s, R.id.tvManyiNum) + " " + text(s, R.id.tvJiaomanyiNum) + " " + text(s, R.id.tvChaNum));
		// There is no month after the current one.
		assertEquals(View.GONE, s.findViewById(R.id.ivNext).getVisibility());

		turn(s, R.id.ivLast, month(1));
		// Last month: 9 × 30 = 270 plus 210 in visits gives 480. Of that, 60 is unsettled and 420
		// is settled.
		assertEquals("480.0 420.0 60.0 118分钟", text(s, R.id.jineTextView) + " " + text(s, R.id.yijiesuanzixunfei) + " "
				+ text(s, R.id.weijiesuanzixunfei) + " " + text(s, R.id.totalServiceTimeTextView));
		s.findViewById(R.id.jieshaoLayout).performClick();
		Intent detail = shadowOf(s).getNextStartedActivity();
		assertEquals(Mingxi.class.getName(), detail.getComponent().getClassName());
		// The detail Intent carries the shown month as yyyy-MM in "date".
		assertEquals(month(1), detail.getStringExtra("date"));

		turn(s, R.id.ivLast, month(2));
		assertEquals("80.0", text(s, R.id.jineTextView));
		// the month of recordTime has no services: no detail link, and no month before it
		turn(s, R.id.ivLast, month(3));
		assertEquals("0.0", text(s, R.id.jineTextView));
		assertEquals("暂无评价", text(s, R.id.manyiduTextView));
		// In the recordTime month the detail link and the earlier-month arrow are hidden, and
		// tapping the tile starts nothing.
		assertEquals(View.GONE, s.findViewById(R.id.mingxiTextView).getVisibility());
		assertEquals(View.GONE, s.findViewById(R.id.ivLast).getVisibility());
		s.findViewById(R.id.jieshaoLayout).performClick();
		assertNull(shadowOf(s).getNextStartedActivity());
		// The next arrow still works from the first month.
		turn(s, R.id.ivNext, month(2));
	}

	@Test
	public void tilesOpenOneKindPagedAndReloaded() throws Exception {
		StatisticsActivity s = summary();
		s.findViewById(R.id.phoneLayout).performClick();
		StatisticsForActivity phone = open(StatisticsForActivity.class, shadowOf(s).getNextStartedActivity());
		ListView list = (ListView) phone.findViewById(R.id.tongjiListView);
		waitList(list);
		// parseInt drops the leading zero of the month in the title.
		assertEquals(Integer.parseInt(month(0).substring(5)) + "月电话咨询服务记录", text(phone, R.id.titleTextView));
		// All 10 of this month's calls are listed, each with type "1".
		assertEquals(10, list.getAdapter().getCount());
		for (int i = 0; i < 10; i++) {
			assertEquals("1", ((DoctorServiceModel) list.getAdapter().getItem(i)).getType());
		}
		assertEquals("240.0", text(phone, R.id.jineTextView));

		// all unsettled services, of every month: 8 + 2 paid calls, 2 free calls and 3 visits, one full page
		s.findViewById(R.id.leijiweijiesuanLayout).performClick();
		final StatisticsForActivity open = open(StatisticsForActivity.class, shadowOf(s).getNextStartedActivity());
		final ListView all = (ListView) open.findViewById(R.id.tongjiListView);
		waitList(all);
		assertEquals("累计未结算服务费记录", text(open, R.id.titleTextView));
		// 8 + 2 + 2 + 3 = 15 rows, which is one full page.
		assertEquals(15, all.getAdapter().getCount());
		assertEquals("510.0", text(open, R.id.jineTextView));
		ScrollView scroll = (ScrollView) all.getParent();
		// Scrolled to the bottom so that an upward drag means load more.
		scroll.scrollTo(0, all.getHeight());
		ViewGroup pull = (ViewGroup) open.findViewById(R.id.main_pull_refresh_view);
		drag(pull, false);
		// page 2 is empty: the list keeps its 15 rows
		waitText((TextView) pull.getChildAt(pull.getChildCount() - 1), "正在加载...", "上拉加载更多");
		assertEquals(15, all.getAdapter().getCount());
		scroll.scrollTo(0, 0);
		Object before = all.getAdapter();
		drag(pull, true);
		waitText((TextView) pull.getChildAt(0), "正在刷新...", "下拉刷新");
		// A pull-down reload builds a new adapter holding the same 15 rows.
		assertNotSame(before, all.getAdapter());
		assertEquals(15, all.getAdapter().getCount());
	}

	@Test
	public void rangePickedOnTheCalendarAndItsDetailPages() throws Exception {
		login("13800000001", "abc123");
		StatisticsActivity tab = open(StatisticsActivity.class, null);
		tab.findViewById(R.id.ivRiqi).performClick();
		StatisticsRiqiSelActivity sel = open(StatisticsRiqiSelActivity.class, shadowOf(tab).getNextStartedActivity());
		pick(sel, R.id.qiTime, month(1) + "-15");
		pick(sel, R.id.zhongTime, month(1) + "-22");
		sel.findViewById(R.id.btnSel).performClick();
		SelectRiqiStatisticsActivity range = open(SelectRiqiStatisticsActivity.class, shadowOf(sel).getNextStartedActivity());
		waitShown(range.findViewById(R.id.activityLayout));
		assertEquals(month(1) + "-15/" + month(1) + "-22", text(range, R.id.titleTextView));
		// the calls of the 16th (free), 19th, 22nd and the visits of the 15th and 20th, all settled
		assertEquals("190.0 190.0 0.0", text(range, R.id.jineTextView) + " " + text(range, R.id.yijiesuanzixunfei) + " "
				+ text(range, R.id.weijiesuanzixunfei));
		assertEquals("60.0 3次 21分钟", text(range, R.id.dianhuazixunfei) + " " + text(range, R.id.serviceCountTextView)
				+ " " + text(range, R.id.totalServiceTimeTextView));
		assertEquals("130.0 2次", text(range, R.id.yuyuefuwufei) + " " + text(range, R.id.reserveCountTextView));

		range.findViewById(R.id.jieshaoLayout).performClick();
		final Mingxi m = open(Mingxi.class, shadowOf(range).getNextStartedActivity());
		// Page 0 lists all 5 records in the range: 3 calls and 2 visits.
		ListView page = pageList(m, 0);
		assertEquals(5, page.getAdapter().getCount());
		assertEquals("何军", ((DoctorServiceModel) page.getAdapter().getItem(4)).getUserName());
		// the tab 未结算 switches to its page: nothing unsettled in the range
		((ViewGroup) ((ViewGroup) m.findViewById(R.id.indicator)).getChildAt(0)).getChildAt(3).performClick();
		pageList(m, 3);
		assertEquals("暂无未结算明细", ShadowToast.getTextOfLatestToast());
	}

	ListView pageList(final Mingxi m, final int position) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits until the pager's fragment at this position exists, has its view and its
				// list has an adapter. The tag is the one FragmentPagerAdapter gives its
				// fragments.
				Fragment f = m.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
				return f != null && f.getView() != null
						&& ((ListView) f.getView().findViewById(R.id.tongjiListView)).getAdapter() != null;
			}
		});
		return (ListView) m.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position)
				.getView().findViewById(R.id.tongjiListView);
	}

	@Test
	public void oneDayRangeIsKeptAndABackwardsRangeRefused() throws Exception {
		login("13800000001", "abc123");
		// The picker is started directly with an explicit Intent carrying "flog" set to "0".
		Intent in = new Intent(RuntimeEnvironment.getApplication(), StatisticsRiqiSelActivity.class).putExtra("flog", "0");
		String day = month(1) + "-15";
		StatisticsRiqiSelActivity sel = open(StatisticsRiqiSelActivity.class, in);
		pick(sel, R.id.qiTime, day);
		pick(sel, R.id.zhongTime, day);
		sel.findViewById(R.id.btnSel).performClick();
		SelectRiqiStatisticsActivity range = open(SelectRiqiStatisticsActivity.class, shadowOf(sel).getNextStartedActivity());
		waitShown(range.findViewById(R.id.activityLayout));
		assertEquals(day, text(range, R.id.titleTextView));
		// When start equals end the title is the single day. That day has one visit of 80, no
		// calls and one tvChaNum rating.
		assertEquals("80.0 1次 0次 1", text(range, R.id.jineTextView) + " " + text(range, R.id.reserveCountTextView) + " "
				+ text(range, R.id.serviceCountTextView) + " " + text(range, R.id.tvChaNum));

		// the screen opens again on the range kept in MyApplication; an end before the start is refused
		StatisticsRiqiSelActivity again = open(StatisticsRiqiSelActivity.class, in);
		// Reopening with the same Intent shows the kept range in both fields.
		assertEquals(day + " " + day, text(again, R.id.tvQtime) + " " + text(again, R.id.tvEndtime));
		pick(again, R.id.zhongTime, month(1) + "-10");
		again.findViewById(R.id.btnSel).performClick();
		assertEquals("日期格式输入错误，请检查之后再次查询！", ShadowToast.getTextOfLatestToast());
		// The refused range starts no screen.
		assertNull(shadowOf(again).getNextStartedActivity());
	}
}
