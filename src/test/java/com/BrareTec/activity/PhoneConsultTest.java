/*
 * Tests for the phone consultation list (Dianhuazixun) and its detail (DHParticulars) against the
 * server's seeded service records, reusing ReservationTest's row, text and pull helpers. Lists are
 * read through the PullToRefreshListView's inner ListView, whose count includes one header and one
 * footer, so 15 + 2 means a first page of 15 rows. serverRecord fetches a record's XML straight
 * from the server, to check what the detail screen changed there.
 */
package com.BrareTec.activity;

import static com.BrareTec.activity.ReservationTest.pull;
import static com.BrareTec.activity.ReservationTest.row;
import static com.BrareTec.activity.ReservationTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.BrareTec.ServerTestBase;
import com.BrareTec.entity.ServiceRecord;
import com.BrareTec.pull.PullToRefreshListView;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** 电话咨询: the list by state and page, the detail marked read (D1–D3). */
public class PhoneConsultTest extends ServerTestBase {

	@Test
	public void listPagesFiltersAndShowsNoPhotoAsDefault() throws Exception {
		login("13800000001", "abc123");
		Dianhuazixun list = open();
		final ListView lv = list(list);
		assertEquals(15 + 2, lv.getCount()); // rows, list header and footer
		// row only searches the children currently laid out, so it finds rows visible on screen
		// and nothing else.
		View first = row(lv, "小雨");
		assertEquals("通话时长:  10分20秒", text(first, R.id.servicetime));
		assertEquals("未评价", text(first, R.id.satisfaction));
		assertEquals(View.VISIBLE, first.findViewById(R.id.icon_new).getVisibility());
		View noPhoto = row(lv, "阿杰");
		// A row whose patient has no photo shows the moren drawable resource.
		assertEquals(R.drawable.moren, shadowOf(((ImageView) noPhoto.findViewById(R.id.userimage)).getDrawable())
				.getCreatedFromResId());

		PullToRefreshListView ptr = (PullToRefreshListView) list.findViewById(R.id.lv);
		// Pulling up appends the next page, bringing 15 rows to 20. With the header at index 0,
		// item index 20 is the last row. Pulling down then reloads only the first page.
		pull(ptr, lv, false);
		waitFor(() -> lv.getCount() == 20 + 2);
		assertEquals("老郭", ((ServiceRecord) lv.getItemAtPosition(20)).getNickName()); // the last one
		pull(ptr, lv, true);
		waitFor(() -> lv.getCount() == 15 + 2);

		click(list, R.id.filtrate);
		// In the filter popup, rb2 narrows the list to 4 rows, and the condition label takes the
		// filter's name.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.rb2).performClick();
		waitFor(() -> lv.getCount() == 4 + 2);
		assertEquals("未评价", text(list.getWindow().getDecorView(), R.id.condition));
		// Index 4 is the last of the 4 filtered rows, again counting the header at index 0.
		assertEquals("阳光", ((ServiceRecord) lv.getItemAtPosition(4)).getNickName());
	}

	@Test
	public void emptyListShowsTheHint() throws Exception {
		login("13800000004", "abc123");
		final Dianhuazixun list = Robolectric.buildActivity(Dianhuazixun.class).setup().get();
		waitFor(() -> list.findViewById(R.id.tishi).getVisibility() == View.VISIBLE);
		// With no rows, the adapter is never set and the tishi hint shows instead.
		assertEquals(null, list(list).getAdapter());
	}

	@Test
	public void detailShowsTheCallMarksItReadAndTheListShowsIt() throws Exception {
		login("13800000001", "abc123");
		Dianhuazixun list = open();
		final ListView lv = list(list);
		// The click only records the start intent. It is read later with getNextStartedActivity,
		// after the second page has loaded.
		row(lv, "小雨").findViewById(R.id.item).performClick();
		pull((PullToRefreshListView) list.findViewById(R.id.lv), lv, false); // the second page too
		waitFor(() -> lv.getCount() == 20 + 2);
		// The detail is built from the intent the list started, so it receives the same
		// serviceRecord extra a real tap would pass.
		final DHParticulars detail = Robolectric.buildActivity(DHParticulars.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		final View screen = detail.getWindow().getDecorView();
		waitFor(() -> text(screen, R.id.nickName).equals("小雨"));
		assertEquals("10分20秒", text(screen, R.id.serviceTime));
		assertEquals("未评价", text(screen, R.id.satisfaction));
		assertEquals("+30", text(screen, R.id.subTotal));
		waitFor(() -> "".equals(screen.findViewById(R.id.photo).getTag())); // the patient's photo is shown

		// The read mark is checked on the server copy of record 1, not just on screen.
		waitFor(() -> serverRecord(1).contains("<doctorIsRead>1</doctorIsRead>"));
		waitFor(() -> lv.getCount() == 15 + 2 && row(lv, "小雨") != null // the list reloads its first page
				&& row(lv, "小雨").findViewById(R.id.icon_new).getVisibility() == View.GONE);
		// Marking one call read leaves the other unread rows with their new-mark.
		assertEquals(View.VISIBLE, row(lv, "阿杰").findViewById(R.id.icon_new).getVisibility());
	}

	@Test
	public void detailOfAnUnknownCallAndAnEmptyFilterLeaveNoStaleRows() throws Exception {
		login("13800000001", "abc123");
		ServiceRecord gone = new ServiceRecord();
		gone.setId("99"); // no such call on the server (001)
		DHParticulars detail = Robolectric.buildActivity(DHParticulars.class,
				new Intent().putExtra("serviceRecord", gone)).setup().get();
		// A failed fetch gives nothing to wait for, so the test waits a fixed 500 ms and then
		// expects the name still empty.
		final long end = System.currentTimeMillis() + 500;
		waitFor(() -> System.currentTimeMillis() > end);
		assertEquals("", text(detail.getWindow().getDecorView(), R.id.nickName));

		Map<String, String> call = new HashMap<String, String>();
		call.put("id", "30");
		call.put("doctorId", "4");
		call.put("beginTime", "2026-01-05 09:00:00");
		call.put("serviceTime", "200");
		call.put("remarkStatus", "0");
		call.put("doctorIsRead", "1");
		call.put("nickName", "小林");
		// server.add inserts a record at run time for doctor 4. Its remarkStatus "0" does not
		// match the rb3 filter used below.
		server.add("serviceRecord", call);
		login("13800000004", "abc123");
		final Dianhuazixun list = open();
		ListView lv = list(list);
		click(list, R.id.filtrate);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.rb3).performClick(); // 已评价: none
		waitFor(() -> list.findViewById(R.id.tishi).getVisibility() == View.VISIBLE);
		assertEquals(null, row(lv, "小林"));
	}

	private Dianhuazixun open() throws Exception {
		final Dianhuazixun list = Robolectric.buildActivity(Dianhuazixun.class).setup().get();
		// A non-null adapter is the sign that the first page has arrived.
		waitFor(() -> list(list).getAdapter() != null);
		return list;
	}

	private static ListView list(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.lv)).getRefreshableView();
	}

	private String serverRecord(int id) throws Exception {
		InputStream in = new URL("http://127.0.0.1:" + server.port()
				+ "/EDoctor_service/app/expert/serviceRecord/detail?serviceRecordId=" + id).openStream();
		try {
			// The "\\A" delimiter makes Scanner return the whole body as one token. An empty body
			// would make next() throw NoSuchElementException.
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		} finally {
			in.close();
		}
	}
}
