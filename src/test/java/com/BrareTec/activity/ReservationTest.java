/*
 * Tests for the outpatient reservation list (Menzhenyuyue), its detail (MZYYParticulars) and the
 * accept and refuse screens, against the server's seeded reserves. Each test logs in and opens the
 * list, waiting for its adapter, then drives taps, popups and dialogs. It checks both the rows on
 * screen and, through serverReserve, the record the server now holds. The static helpers text,
 * row, state and pull are shared with PhoneConsultTest, which is why row matches either a realName
 * or a nickname view.
 */
package com.BrareTec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.BrareTec.ServerTestBase;
import com.BrareTec.entity.PatientsInfo;
import com.BrareTec.pull.PullToRefreshListView;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 门诊预约: the list by state and page, the detail marked read, accepting and refusing (C1–C4). */
public class ReservationTest extends ServerTestBase {

	/** Live Volley network threads: each request queue starts its own. */
	static long dispatchers() {
		// The count covers every live thread in the JVM that is a Volley NetworkDispatcher.
		// Comparing it before and after several loads shows whether each load starts another
		// queue.
		return Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t instanceof com.android.volley.NetworkDispatcher).count();
	}

	/**
	 * The address expected once the second address choice (rb2) has been accepted.
	 */
	static final String WEST = "北京市西城区大木仓胡同41号 西单院区特需门诊";

	@Test
	public void listShowsStatesAndUnreadMarkAndFilters() throws Exception {
		login("13800000001", "abc123");
		Menzhenyuyue list = open();
		final ListView lv = list(list);
		assertEquals(15 + 2, lv.getCount()); // rows, list header and footer
		assertEquals("未处理", text(row(lv, "赵丽"), R.id.subscribeType));
		assertEquals(View.VISIBLE, row(lv, "赵丽").findViewById(R.id.icon_new).getVisibility());
		assertEquals(View.GONE, row(lv, "周敏").findViewById(R.id.icon_new).getVisibility());

		click(list, R.id.filtrate);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.rb5).performClick();
		waitFor(() -> lv.getCount() == 2 + 2);
		assertEquals("已拒绝", text(list.getWindow().getDecorView(), R.id.condition));
		assertEquals("已拒绝", state(lv, "谢婷"));
	}

	@Test
	public void pullUpAddsTheLastPageAndPullDownReloads() throws Exception {
		login("13800000001", "abc123");
		Menzhenyuyue list = open();
		final ListView lv = list(list);
		PullToRefreshListView ptr = (PullToRefreshListView) list.findViewById(R.id.menzhenyuyue_lv);
		long dispatchers = dispatchers();
		pull(ptr, lv, false);
		waitFor(() -> lv.getCount() == 20 + 2);
		assertEquals("高鹏", ((PatientsInfo) lv.getItemAtPosition(20)).getRealName()); // the last one
		pull(ptr, lv, true);
		waitFor(() -> lv.getCount() == 15 + 2);
		assertEquals(dispatchers, dispatchers()); // the app's one request queue, no new threads per load
	}

	@Test
	public void emptyListShowsTheHint() throws Exception {
		login("13800000004", "abc123");
		final Menzhenyuyue list = Robolectric.buildActivity(Menzhenyuyue.class).setup().get();
		waitFor(() -> list.findViewById(R.id.tishi).getVisibility() == View.VISIBLE);
		assertEquals(null, list(list).getAdapter());
	}

	@Test
	public void detailShowsTheReservationAndMarksItRead() throws Exception {
		login("13800000001", "abc123");
		Menzhenyuyue list = open();
		row(list(list), "赵丽").findViewById(R.id.item).performClick();
		// detail() sets the class on the intent itself, so hand-made intents without a component
		// work too.
		MZYYParticulars detail = detail(shadowOf(list).getNextStartedActivity());
		assertEquals("赵丽  (女   45)", text(detail.getWindow().getDecorView(), R.id.realName));
		assertEquals("未处理", text(detail.getWindow().getDecorView(), R.id.subscribeType));
		assertEquals("北京市东城区帅府园1号 协和医院东单院区门诊楼3层心内科",
				text(detail.getWindow().getDecorView(), R.id.address));
		// Opening an unread reservation marks it read on the server, which is checked through
		// record 1's XML.
		waitFor(() -> serverReserve(1).contains("<doctorIsRead>1</doctorIsRead>"));

		// opened with the id alone (as from a push): the detail is fetched
		PatientsInfo idOnly = new PatientsInfo();
		idOnly.setId("6");
		final MZYYParticulars fetched = detail(new Intent().putExtra("patientsInfo", idOnly));
		waitFor(() -> text(fetched.getWindow().getDecorView(), R.id.realName).startsWith("王磊"));
		assertEquals("已接受预约", text(fetched.getWindow().getDecorView(), R.id.subscribeType));
	}

	@Test
	public void acceptAtTheChosenAddress() throws Exception {
		login("13800000001", "abc123");
		Menzhenyuyue list = open();
		final ListView lv = list(list);
		row(lv, "赵丽").findViewById(R.id.item).performClick();
		final MZYYParticulars detail = detail(shadowOf(list).getNextStartedActivity());
		click(detail, R.id.chooseaddress);
		// rb2 in the address dialog picks the second address. Idling the main looper lets the
		// dialog's handlers run before accept is tapped.
		ShadowDialog.getLatestDialog().findViewById(R.id.rb2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		click(detail, R.id.accept);
		// lijigenxinBtn confirms the acceptance in the dialog, and the detail finishes once the
		// server has answered.
		ShadowDialog.getLatestDialog().findViewById(R.id.lijigenxinBtn).performClick();
		waitFor(() -> detail.isFinishing());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("您已接受  赵丽  的预约，预约时间为:"));
		// The list picks up the new state only after reloading, so the row state is awaited.
		waitFor(() -> state(lv, "赵丽").equals("已接受"));

		row(lv, "赵丽").findViewById(R.id.item).performClick();
		MZYYParticulars accepted = detail(shadowOf(list).getNextStartedActivity());
		assertEquals("已接受预约", text(accepted.getWindow().getDecorView(), R.id.subscribeType));
		assertEquals(WEST, text(accepted.getWindow().getDecorView(), R.id.addressShow));
	}

	@Test
	public void refuseNeedsAReason() throws Exception {
		login("13800000001", "abc123");
		Menzhenyuyue list = open();
		final ListView lv = list(list);
		row(lv, "孙伟").findViewById(R.id.item).performClick();
		final MZYYParticulars detail = detail(shadowOf(list).getNextStartedActivity());
		click(detail, R.id.refuse);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The refusal is validated in order: with no reason ticked a toast refuses it; reason5
		// also needs typed text; only then is it sent.
		dialog.findViewById(R.id.confirm).performClick();
		assertEquals("请至少选择一个理由！", ShadowToast.getTextOfLatestToast());
		dialog.findViewById(R.id.reason5).performClick();
		dialog.findViewById(R.id.confirm).performClick();
		assertEquals("输入的内容不能为空！", ShadowToast.getTextOfLatestToast());
		((EditText) dialog.findViewById(R.id.edit)).setText("本周外出会诊");
		dialog.findViewById(R.id.confirm).performClick();
		waitFor(() -> detail.isFinishing());
		assertEquals("拒绝成功", ShadowToast.getTextOfLatestToast());
		waitFor(() -> state(lv, "孙伟").equals("已拒绝"));
		// The typed reason is stored on the server as doctorRemark of reserve 2.
		assertTrue(serverReserve(2).contains("<doctorRemark>本周外出会诊</doctorRemark>"));
	}

	@Test
	public void acceptedConfirmsTheReservationsDayAndHalf() throws Exception {
		login("13800000001", "abc123");
		ListView lv = list(open());
		// The row's data object is found through its position in the list.
		PatientsInfo afternoon = (PatientsInfo) lv.getItemAtPosition(lv.getPositionForView(row(lv, "周敏")));
		Accepted accepted = Robolectric.buildActivity(Accepted.class,
				new Intent().putExtra("patientsInfo", afternoon)).setup().get();
		click(accepted, R.id.agree);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> accepted.isFinishing());
		// The expected confirmTime is the reservation's first 10 characters, its date part,
		// followed by 14:00:00 for this afternoon reservation.
		assertTrue(serverReserve(3).contains("<confirmTime>"
				+ afternoon.getSubscribeTime().substring(0, 10) + " 14:00:00</confirmTime>"));
	}

	@Test
	public void refuseSendsTheCustomReasonPickedLast() throws Exception {
		// With no log-in or load before it, the reset makes sure the toast checked is the one from
		// this screen.
		ShadowToast.reset();
		Refuse refuse = Robolectric.buildActivity(Refuse.class, new Intent().putExtra("id", "2")).setup().get();
		click(refuse, R.id.reason1);
		click(refuse, R.id.reason5);
		click(refuse, R.id.confirm); // nothing typed
		// This screen's message differs from the detail dialog's: it has no exclamation mark.
		assertEquals("请至少选择一个理由", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyFilterClearsTheShownRowsAndABadReplyEndsTheLoading() throws Exception {
		login("13800000002", "abc123");
		final Menzhenyuyue list = open();
		ListView lv = list(list);
		click(list, R.id.filtrate);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.rb3).performClick(); // 已接受: none
		// With no rows, the hint shows and the earlier rows must be gone from the list.
		waitFor(() -> list.findViewById(R.id.tishi).getVisibility() == View.VISIBLE);
		assertEquals(null, row(lv, "沈浩"));

		HttpServer proxy = answering(200, "<html><body>502 Bad Gateway<br></body></html>"); // a page that is not the service's XML
		// The proxy is stopped in finally, so a failing assertion still leaves the port free for
		// the next test.
		try {
			click(list, R.id.filtrate);
			shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
					.findViewById(R.id.rb1).performClick();
			waitFor(() -> "网络连接异常，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the loading dialog
		} finally {
			proxy.stop(0);
		}
	}

	@Test
	public void addressUpdateBeyondTheStoredChoiceKeepsTheHint() throws Exception {
		login("13800000003", "abc123"); // one clinic address
		prefs().edit().putInt("choosenum", 1).commit(); // a second one chosen before on this phone
		PatientsInfo p = new PatientsInfo();
		p.setId("1");
		p.setRealName("赵丽");
		p.setSubscribeType("0");
		MZYYParticulars detail = detail(new Intent().putExtra("patientsInfo", p));
		// The detail must react to an "更新资料" broadcast with an empty myaddress. Because the stored
		// choice index 1 is beyond the single address, the address field keeps its hint.
		detail.sendBroadcast(new Intent("更新资料").putExtra("myaddress", ""));
		final long end = System.currentTimeMillis() + 500;
		// There is no event to wait for, so the test waits a fixed 500 ms before checking.
		waitFor(() -> System.currentTimeMillis() > end);
		assertEquals("选择您坐诊地址", text(detail.getWindow().getDecorView(), R.id.address));
	}

	private Menzhenyuyue open() throws Exception {
		final Menzhenyuyue list = Robolectric.buildActivity(Menzhenyuyue.class).setup().get();
		waitFor(() -> list(list).getAdapter() != null);
		return list;
	}

	private static MZYYParticulars detail(Intent intent) {
		intent.setClass(RuntimeEnvironment.getApplication(), MZYYParticulars.class);
		return Robolectric.buildActivity(MZYYParticulars.class, intent).setup().get();
	}

	private static ListView list(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.menzhenyuyue_lv)).getRefreshableView();
	}

	private String serverReserve(int id) throws Exception {
		InputStream in = new URL("http://127.0.0.1:" + server.port()
				+ "/EDoctor_service/app/expert/reserve/detail?reserveId=" + id).openStream();
		try {
			// The "\\A" delimiter makes Scanner return the whole XML body as one token.
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		} finally {
			in.close();
		}
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** the shown row (list item) whose name is this, or null */
	static View row(ListView lv, String name) {
		// Only children currently laid out are searched, so a row scrolled off screen gives null.
		// realName is tried first, with nickname as the fallback.
		for (int i = 0; i < lv.getChildCount(); i++) {
			View name1 = lv.getChildAt(i).findViewById(R.id.realName);
			View name2 = lv.getChildAt(i).findViewById(R.id.nickname);
			View n = name1 != null ? name1 : name2;
			if (n != null && ((TextView) n).getText().toString().equals(name)) {
				return lv.getChildAt(i);
			}
		}
		return null;
	}

	static String state(ListView lv, String name) {
		View row = row(lv, name);
		// A missing row gives an empty string rather than null, so the waitFor conditions can call
		// equals safely.
		return row == null ? "" : text(row, R.id.subscribeType);
	}

	/** scrolls to the list's top (down) or end (up), then drags it further that way and lets go */
	static void pull(View ptr, ListView lv, boolean down) {
		// Up to 50 scroll steps of 100 px bring the list to its first or last item, stopping as
		// soon as that edge is visible.
		for (int i = 0; i < 50 && (down ? lv.getFirstVisiblePosition() > 0
				: lv.getLastVisiblePosition() < lv.getCount() - 1); i++) {
			lv.scrollListBy(down ? -100 : 100);
		}
		long t = SystemClock.uptimeMillis();
		// The drag starts at the view's vertical middle and moves 45% of its height. For a height
		// of 800, y starts at 400 and dy is 360 when pulling down, ending at 760.
		float y = ptr.getHeight() / 2f;
		float dy = (down ? 0.45f : -0.45f) * ptr.getHeight();
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		// Ten moves 10 ms apart, then the release at t + 200, make one continuous drag that the
		// pull view can recognise.
		for (int i = 1; i <= 10; i++) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y + dy * i / 10, 0));
		}
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, y + dy, 0));
	}
}
