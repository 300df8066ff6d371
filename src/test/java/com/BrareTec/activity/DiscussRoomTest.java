/*
 * Robolectric tests for three screens that list colleague doctors: the room, the group picker and
 * the search results. Each test runs against the stub server from ServerTestBase. Small helpers
 * read the inner ListView of the pull-to-refresh wrapper, and next() turns the last started intent
 * into the next screen. The pull helpers borrow drag, toBottom, stepUntil and shown from
 * ForumTest. They check that a failed pull ends its loading text and that rows added by a later
 * page reach the list one by one. pullFails swaps in a fresh server on the same port, so anything
 * a test added must be added again.
 */
package com.BrareTec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.BrareTec.ServerTestBase;
import com.BrareTec.entity.Doctor;
import com.BrareTec.pull.PullToRefreshListView;
import com.BrareTec.stub.EDoctorServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class DiscussRoomTest extends ServerTestBase {

	/**
	 * The wrapper holds the real ListView; every helper below goes through this one so they share
	 * its positions.
	 */
	private static ListView list(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.listview)).getRefreshableView();
	}

	/** the doctors' names in the list, waiting until it is loaded */
	private static String names(Activity a) throws Exception {
		final ListView lv = list(a);
		// An adapter is set only once the first page has arrived, so this doubles as the wait for
		// loading.
		waitFor(() -> lv.getAdapter() != null);
		String names = "";
		// Position 0 and the last position are skipped because they are not doctors. With a count
		// of 5, positions 1 to 3 give three names. An empty list has a count of 2, the loop never
		// runs, and the result is "".
		for (int i = 1; i < lv.getCount() - 1; i++) {
			names += ((Doctor) lv.getItemAtPosition(i)).getName() + " ";
		}
		return names.trim();
	}

	/** the row of the i-th doctor (from 0) */
	private static View row(Activity a, int i) {
		// getChildAt counts only the laid-out children, and child 0 is the top row, so doctor i
		// sits at child i + 1 only while the list is scrolled to its top.
		return list(a).getChildAt(i + 1);
	}

	/** true once the row shows a photo from the server instead of the default one */
	private static boolean hasPhoto(Activity a, int i) {
		View row = row(a, i);
		ImageView photo = row == null ? null : (ImageView) row.findViewById(R.id.iv_doctor);
		// A drawable not built from a resource reports a different id than moren_doc, so any
		// downloaded bitmap counts. A row not laid out counts as no photo.
		return photo != null && shadowOf(photo.getDrawable()).getCreatedFromResId() != R.drawable.moren_doc;
	}

	private static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.tv_title)).getText().toString();
	}

	private static <T extends Activity> T next(Activity from, Class<T> screen) {
		// getNextStartedActivity consumes the intent, so each started screen can be taken only
		// once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// The screen is built from that same intent so that its extras reach it.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** 18 more colleagues of doctor 1, offline, named 医生0 … 医生17: the lists get a second page */
	private void addColleagues() {
		// There are 18 offline doctors with ids 100 to 117. Added to the colleagues already
		// seeded, they push the list past the 15 rows that the tests below find on a first page.
		for (int i = 0; i < 18; i++) {
			Map<String, String> d = new HashMap<String, String>();
			d.put("id", "" + (100 + i));
			d.put("name", "医生" + i);
			d.put("isSign", "1");
			d.put("online", "0");
			// This is the subject code that the search in the first test passes, so every one of
			// these doctors matches that search.
			d.put("subjectCode", "0101");
			server.add("doctor", d);
		}
	}

	/** With the server gone a pull ends with the network hint and lets go of the list; then the server is back. */
	private void pullFails(Activity a, boolean down) throws Exception {
		// The port is kept so that the replacement server comes up where the app already sends its
		// requests.
		int port = server.port();
		server.stop();
		// Clearing the toasts means the wait below can only be satisfied by this pull's own
		// network hint.
		ShadowToast.reset();
		ForumTest.drag(a.findViewById(R.id.listview), down);
		waitFor(() -> "网络连接异常，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		// A pull-down shows 正在刷新... and a pull-up shows 正在加载...; neither may remain once the pull
		// has failed.
		assertFalse(ForumTest.shown(a.findViewById(R.id.listview)).contains(down ? "正在刷新..." : "正在加载..."));
		server = EDoctorServer.start(port);
		// The restarted server needs the 18 added doctors again, or the next page would not bring
		// them.
		addColleagues();
	}

	/** A pull-up that fails, then one that brings the second page, each row told to the list as it comes. */
	private void pullUpFailsThenLoads(Activity a, final int rows) throws Exception {
		final ListView lv = list(a);
		// The first page holds 15 doctors once the two non-doctor positions are taken away.
		assertEquals(15, lv.getCount() - 2);
		// The list is scrolled to its end first, so the upward drag asks for the next page.
		ForumTest.toBottom(lv);
		pullFails(a, false);
		ForumTest.toBottom(lv);
		ForumTest.drag(a.findViewById(R.id.listview), false);
		// stepUntil also asserts after every task that the list knows each row the adapter has,
		// which is what "each row told to the list" means. For the room, 3 seeded colleagues plus
		// 18 give 21.
		ForumTest.stepUntil(lv, () -> lv.getCount() - 2 == rows);
		waitFor(() -> !ForumTest.shown(a.findViewById(R.id.listview)).contains("正在加载..."));
	}

	/** After the second page, a pull-down that fails: the rows shown still open their own doctor. */
	private Doctor refreshFailsThenTapFirstRow(Activity a) throws Exception {
		ListView lv = list(a);
		// These are the same half-height steps as toBottom, taken upward, so the list is back at
		// its top. Only then does a drag down refresh, and only then does row(a, 0) give the first
		// doctor.
		for (int i = 0; i < lv.getCount(); i++) {
			lv.scrollListBy(-lv.getHeight() / 2);
		}
		pullFails(a, true);
		// Position 1 is the first doctor, because position 0 is not one.
		lv.performItemClick(row(a, 0), 1, 1);
		return (Doctor) shadowOf(a).getNextStartedActivity().getSerializableExtra("doctor");
	}

	@Test
	public void pullsThatFailEndAndLeaveTheListsUsable() throws Exception {
		login("13800000001", "abc123");
		addColleagues();
		DiscussRoom_QunLiaoActivity group = Robolectric.buildActivity(DiscussRoom_QunLiaoActivity.class).setup().get();
		names(group);
		pullUpFailsThenLoads(group, 21);

		DiscussRoomActivity room = Robolectric.buildActivity(DiscussRoomActivity.class).setup().get();
		names(room);
		pullUpFailsThenLoads(room, 21);
		assertEquals("刘海燕", refreshFailsThenTapFirstRow(room).getName());

		SelectDoctorActivity found = Robolectric.buildActivity(SelectDoctorActivity.class, new Intent()
				.putExtra("name", "医生").putExtra("subjectCode", "0101").putExtra("doctorId", "1")).setup().get();
		names(found);
		pullUpFailsThenLoads(found, 18);
		assertEquals("医生0", refreshFailsThenTapFirstRow(found).getName());
	}

	@Test
	public void groupRowsTappedWhileTheListRefreshesKeepTheirChoice() throws Exception {
		login("13800000001", "abc123");
		List<Runnable> background = new ArrayList<Runnable>();
		// AsyncTask work is collected into the list instead of run, so the test decides when the
		// refresh's background part happens.
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		ActivityController<DiscussRoom_QunLiaoActivity> c = Robolectric.buildActivity(DiscussRoom_QunLiaoActivity.class)
				.create().start().resume();
		DiscussRoom_QunLiaoActivity group = c.get();
		// the doctor pulls down while the first page is on its way; the refresh starts once it is shown
		View pull = group.findViewById(R.id.listview);
		// The view gets a size by hand, because drag works in fractions of the height and would
		// move nowhere at height 0.
		pull.layout(0, 0, 480, 800);
		ForumTest.drag(pull, true);
		c.visible();
		assertEquals("刘海燕 赵明 王志强", names(group));
		TextView ok = (TextView) group.findViewById(R.id.tv_queding);
		// The second doctor is picked while the refresh is still queued.
		row(group, 1).performClick();
		// The queued background task runs, and the looper steps until the counter reads plain 确定.
		// Each step checks that the list and the adapter agree.
		background.get(0).run();
		ForumTest.stepUntil(list(group), () -> ok.getText().toString().equals("确定"));
		// The current adapter is kept so the test can tell when the next one replaces it.
		final ListAdapter before = list(group).getAdapter();
		row(group, 0).performClick();
		assertEquals("确定(1)", ok.getText().toString());
		// The choice was made on the old adapter. Tapping the same row on the new adapter clears
		// it, which shows the pick was carried over.
		waitFor(() -> list(group).getAdapter() != before);
		row(group, 0).performClick();
		assertEquals("确定", ok.getText().toString());
	}

	@Test
	public void roomListsOnlineColleaguesAndPicksTwoForAGroup() throws Exception {
		login("13800000001", "abc123");
		InteractionActivity forum = Robolectric.buildActivity(InteractionActivity.class).setup().get();
		forum.findViewById(R.id.bingyouqunR).performClick();
		final DiscussRoomActivity room = next(forum, DiscussRoomActivity.class);
		// his own subject without himself, online first; he is online, so not counted
		assertEquals("刘海燕 赵明 王志强", names(room));
		assertEquals("心血管内科在线专家：2人", title(room));
		// Only the first row ends up with a downloaded photo; the second keeps the default
		// drawable.
		waitFor(() -> hasPhoto(room, 0));
		assertFalse(hasPhoto(room, 1));

		list(room).performItemClick(row(room, 0), 1, 1);
		QunNews chat = next(room, QunNews.class);
		assertEquals("刘海燕", ((TextView) chat.findViewById(R.id.qunTitle)).getText().toString());
		click(chat, R.id.iv_qunInfo);
		next(chat, QunNews_Info_Activity.class);

		click(room, R.id.iv_qunliao);
		final DiscussRoom_QunLiaoActivity group = next(room, DiscussRoom_QunLiaoActivity.class);
		assertEquals("刘海燕 赵明 王志强", names(group));
		// the photo now comes from the memory cache
		waitFor(() -> hasPhoto(group, 0));
		TextView ok = (TextView) group.findViewById(R.id.tv_queding);
		row(group, 0).performClick();
		row(group, 1).performClick();
		// Each tap on an unpicked row adds one to the count on the 确定 button.
		assertEquals("确定(2)", ok.getText().toString());
		ok.performClick();
		assertEquals("您选择了：刘海燕、赵明、2名医生进行沟通", ShadowToast.getTextOfLatestToast());
		// Tapping a picked row again removes it from the choice.
		row(group, 1).performClick();
		assertEquals("确定(1)", ok.getText().toString());
	}

	@Test
	public void searchFindsDoctorsByName() throws Exception {
		login("13800000001", "abc123");
		final DiscussRoomActivity room = Robolectric.buildActivity(DiscussRoomActivity.class).setup().get();
		names(room);
		click(room, R.id.sousuo);
		// The search screen is started only after some delay, so the test waits for its intent
		// before taking it.
		waitFor(() -> shadowOf(room).peekNextStartedActivity() != null);
		SelectDoctorRoomActivity search = next(room, SelectDoctorRoomActivity.class);
		((TextView) search.findViewById(R.id.edtShuRu)).setText("王");
		click(search, R.id.tv);
		SelectDoctorActivity found = next(search, SelectDoctorActivity.class);
		assertEquals("王志强", names(found));

		// This search screen is built directly, with only the searching doctor's id in its intent.
		search = Robolectric.buildActivity(SelectDoctorRoomActivity.class, new Intent().putExtra("doctorId", "1")).setup().get();
		((TextView) search.findViewById(R.id.edtShuRu)).setText("孙");
		click(search, R.id.tv);
		found = next(search, SelectDoctorActivity.class);
		// No doctor matches, so the list stays empty and a toast says so.
		assertEquals("", names(found));
		assertEquals("无医生记录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void doctorAloneInHisSubjectOrWithoutProfile() throws Exception {
		// This doctor has no colleague in his subject, so both the room and the group picker come
		// up empty, each with its own toast, and the title counts 0.
		login("13800000002", "abc123");
		DiscussRoomActivity room = Robolectric.buildActivity(DiscussRoomActivity.class).setup().get();
		assertEquals("", names(room));
		assertEquals("无同科医生", ShadowToast.getTextOfLatestToast());
		assertEquals("呼吸内科在线专家：0人", title(room));
		click(room, R.id.iv_qunliao);
		DiscussRoom_QunLiaoActivity group = next(room, DiscussRoom_QunLiaoActivity.class);
		assertEquals("", names(group));
		assertEquals("无对应科室医生", ShadowToast.getTextOfLatestToast());

		// Without a saved subject code, the room opens a dialog instead of its list and the group
		// button starts nothing. The dialog's button leads on to Set_dataActivity.
		prefs().edit().remove("subjectCode").commit();
		room = Robolectric.buildActivity(DiscussRoomActivity.class).setup().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		click(room, R.id.iv_qunliao);
		assertEquals(null, shadowOf(room).getNextStartedActivity());
		dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.lijiqianwangBtn).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(Set_dataActivity.class.getName(), shadowOf(room).getNextStartedActivity().getComponent().getClassName());
	}
}
