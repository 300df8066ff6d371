/*
 * Robolectric tests for the home screen. Each test logs a seeded account in through the shared
 * base class and builds HomeActivity. Because the header fills in from background requests, each
 * test polls with waitFor until the visible signs of those loads appear, then checks views, stored
 * preferences and the intents the shortcuts started. State carries across steps through the app's
 * preferences (prefs()) and the test server: a later log-in overwrites what an earlier one stored,
 * which is how the online-state tests read back what the server kept. The three static helpers
 * read a TextView's text, or the drawable resource an ImageView's image or a view's background was
 * created from.
 */
package com.BrareTec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.BrareTec.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends ServerTestBase {

	private static String text(HomeActivity home, int id) {
		// The cast is unchecked, so an id that names a non-text view fails here with a
		// ClassCastException rather than an assertion.
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	private static int drawableRes(HomeActivity home, int id) {
		// getCreatedFromResId lets the tests compare against R.drawable constants instead of
		// comparing bitmaps.
		return shadowOf(((ImageView) home.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static int backgroundRes(HomeActivity home, int id) {
		return shadowOf(home.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void headerShowsTheDoctorFromTheServerAndShortcutsOpenTheirScreens() throws Exception {
		login("13800000001", "abc123");
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Three conditions are awaited together: rank text, the photo replaced by a
		// BitmapDrawable, and the visible badge. Waiting on only one could let the assertions run
		// before the other loads finish.
		waitFor(() -> text(home, R.id.rank).length() > 0
				&& ((ImageView) home.findViewById(R.id.photo)).getDrawable() instanceof BitmapDrawable
				&& home.findViewById(R.id.menzhentixingImageView).getVisibility() == View.VISIBLE);
		assertEquals("张建国", text(home, R.id.doc_name));
		assertEquals("主任医师", text(home, R.id.titleName));
		assertEquals("北京协和医院(三级甲等)", text(home, R.id.hospitalName));
		assertEquals("1286", text(home, R.id.moods));
		assertEquals("342", text(home, R.id.focusNum));
		assertEquals("81%", text(home, R.id.satisfaction));
		assertEquals("第2名", text(home, R.id.rank));
		// The rank is also written to preferences under "doctorRank", in the same form the header
		// shows.
		assertEquals("第2名", prefs().getString("doctorRank", null));
		assertEquals(View.VISIBLE, home.findViewById(R.id.state).getVisibility());
		// The zaixian background stands for the online state; lixian, used below, stands for
		// offline.
		assertEquals(R.drawable.zaixian, backgroundRes(home, R.id.state));

		click(home, R.id.menzhenyuyue);
		// getNextStartedActivity pops started intents in order, so each shortcut is checked right
		// after its own click.
		assertEquals(Menzhenyuyue.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		click(home, R.id.iv_calendar);
		// The calendar shortcut carries the logged-in doctor's id as the "doctorId" extra; this
		// account's id is "1".
		assertEquals("1", shadowOf(home).getNextStartedActivity().getStringExtra("doctorId"));
	}

	@Test
	public void onlineSwitchIsStoredOnTheServer() throws Exception {
		login("13800000001", "abc123");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// the header's own load (doctor info, then the counts) ends first, as a doctor sees it
		final View badge = home.findViewById(R.id.menzhentixingImageView);
		waitFor(() -> badge.getVisibility() == View.VISIBLE);
		// Tapping the state view opens a popup. Its rb2 button picks offline and rb1 picks online,
		// and the toast appears once the server has answered.
		click(home, R.id.state);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rb2)
				.performClick();
		waitFor(() -> "您处于离线状态".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.lixian, backgroundRes(home, R.id.state));

		// a new log-in reads the state the server keeps, and the header shows it
		login("13800000001", "abc123");
		// Log-in stores the server's online flag as the string "0" or "1".
		assertEquals("0", prefs().getString("online", null));
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		assertEquals(R.drawable.lixian, backgroundRes(home, R.id.state));

		click(home, R.id.state);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rb1)
				.performClick();
		waitFor(() -> "您处于在线状态".equals(ShadowToast.getTextOfLatestToast()));
		login("13800000001", "abc123");
		assertEquals("1", prefs().getString("online", null));
	}

	@Test
	public void onlineSwitchTheServerRefusesIsNotKept() throws Exception {
		login("13800000001", "abc123");
		prefs().edit().putString("id", "99").commit(); // an account the server no longer knows (001)
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		click(home, R.id.state);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rb2)
				.performClick();
		// The background is awaited back at online: the refused switch is kept neither on screen
		// nor in preferences, and no offline toast is shown.
		waitFor(() -> backgroundRes(home, R.id.state) == R.drawable.zaixian);
		assertEquals("1", prefs().getString("online", null));
		assertTrue(!"您处于离线状态".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void unsignedDoctorWithoutPhotoHasNoSwitchNoCalendarAndThePlaceholder() throws Exception {
		login("13800000004", "abc123");
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// A non-empty rank is again the sign that the header load has finished.
		waitFor(() -> text(home, R.id.rank).length() > 0);
		assertEquals("陈晓雯", text(home, R.id.doc_name));
		assertEquals(View.GONE, home.findViewById(R.id.state).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.iv_calendar).getVisibility());
		// Without a server photo, the photo view keeps the moren_doc0 placeholder resource.
		assertEquals(R.drawable.moren_doc0, drawableRes(home, R.id.photo));
	}

	@Test
	public void pendingProfileIsKeptForTheProfileScreen() throws Exception {
		login("13800000003", "abc123");
		Robolectric.buildActivity(HomeActivity.class).setup();
		// doctorCache is a preferences file separate from prefs(). The test waits for cacheStatus
		// to be written, then checks the values the home screen copied from the server for account
		// 3.
		final android.content.SharedPreferences cache = RuntimeEnvironment.getApplication()
				.getSharedPreferences("doctorCache", 0);
		waitFor(() -> cache.getString("cacheStatus", null) != null);
		assertEquals("2", cache.getString("cacheStatus", null));
		assertEquals("3", cache.getString("id", null));
		assertEquals("教授", cache.getString("dutyName", null));
	}

	@Test
	public void failedRequestLeavesTheScreenUsable() throws Exception {
		login("13800000001", "abc123");
		// The server is stopped before the activity is built, so every request fails. The name
		// shown afterwards can therefore only come from data stored at log-in.
		server.stop();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		waitFor(() -> "网络连接异常，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("张建国", text(home, R.id.doc_name));
		click(home, R.id.wodeliwu);
		assertEquals(Myliwu.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
