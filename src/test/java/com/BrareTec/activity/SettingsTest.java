/*
 * Robolectric tests that drive the settings screens against the test server from ServerTestBase.
 * Each test logs in, opens a screen with the Intent that SetActivity itself started, types into
 * its views and clicks. It then polls with waitFor for the asynchronous result before checking
 * toasts, view text or the server's stored rows. Robolectric does not run a started activity by
 * itself, so a screen launched by another is built from the captured Intent, and its result is
 * passed back by hand through receiveResult. Server tables that have no read endpoint are reached
 * by reflection.
 */
package com.BrareTec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.BrareTec.ServerTestBase;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings tab's screens: password, feedback, addresses, gifts, and the schedule. */
public class SettingsTest extends ServerTestBase {

	/**
	 * Reads a TextView's current text as a String so it can be compared with assertEquals.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Sets the text directly, as if typed, without any key events.
	 */
	private static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	/** Opens the screen the settings tab starts from this row. */
	private static <T extends Activity> T open(Class<T> screen, int row) {
		// SetActivity is fully set up so that the click listeners on its rows exist.
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		click(set, row);
		// Replays the Intent that SetActivity started into the requested screen class, so the
		// screen receives any extras SetActivity put in it.
		return Robolectric.buildActivity(screen, shadowOf(set).getNextStartedActivity()).setup().get();
	}

	/** A table of the server's data, which has no read endpoint for some of it (feedback). */
	@SuppressWarnings("unchecked")
	private List<Map<String, String>> stored(String table) throws Exception {
		// Reaches the server's private "store" field and its table(String) method by reflection.
		// The test that clears the returned list expects the server to see that change, so it
		// relies on getting the table itself.
		Field f = server.getClass().getDeclaredField("store");
		f.setAccessible(true);
		Object store = f.get(server);
		Method m = store.getClass().getDeclaredMethod("table", String.class);
		m.setAccessible(true);
		return (List<Map<String, String>>) m.invoke(store, table);
	}

	@Test
	public void changedPasswordLogsIn() throws Exception {
		// login returns the Intent that the login screen started, or null when the login is
		// refused.
		login("13800000001", "abc123");
		final SetUpdataPwdActivity pwd = open(SetUpdataPwdActivity.class, R.id.xiugaimima);
		type(pwd, R.id.edt_yuanpwd, "abc123");
		type(pwd, R.id.edt_newpwd, "new456");
		type(pwd, R.id.edt_newpwds, "new456");
		click(pwd, R.id.btn_pwd);
		// The screen finishing is the sign that the server accepted the change.
		waitFor(() -> pwd.isFinishing());
		assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
		// The old password is now refused, so login yields null.
		assertNull(login("13800000001", "abc123"));
		ShadowToast.reset(); // login() waits for a new toast
		assertEquals(Tabs.class.getName(), login("13800000001", "new456").getComponent().getClassName());
	}

	@Test
	public void passwordChecks() throws Exception {
		login("13800000001", "abc123");
		final SetUpdataPwdActivity pwd = open(SetUpdataPwdActivity.class, R.id.xiugaimima);
		type(pwd, R.id.edt_yuanpwd, "abc123");
		type(pwd, R.id.edt_newpwd, "123456");
		type(pwd, R.id.edt_newpwds, "123456");
		// The malformed new password is caught at once: tishi holds the message right after the
		// click, with no waiting.
		click(pwd, R.id.btn_pwd);
		assertEquals("新密码格式错误", text(pwd, R.id.tishi));
		type(pwd, R.id.edt_newpwd, "new456");
		type(pwd, R.id.edt_newpwds, "new457");
		click(pwd, R.id.btn_pwd);
		assertEquals("两次输入的密码不一致，请重新输入", text(pwd, R.id.tishi));

		// The old password is wrong but both new fields are valid, so the check is answered
		// asynchronously and the test must poll for the message.
		type(pwd, R.id.edt_yuanpwd, "abc124");
		type(pwd, R.id.edt_newpwds, "new456");
		click(pwd, R.id.btn_pwd);
		waitFor(() -> text(pwd, R.id.tishi).equals("旧密码输入错误"));
		// A wrong old password keeps the screen open and leaves the stored password unchanged.
		assertTrue(!pwd.isFinishing());
		assertEquals(Tabs.class.getName(), login("13800000001", "abc123").getComponent().getClassName());
	}

	@Test
	public void feedbackIsStoredAndAnEmptyOneRefused() throws Exception {
		login("13800000001", "abc123");
		final Feedback fb = open(Feedback.class, R.id.yijianfankui);
		// Content made only of spaces counts as empty.
		type(fb, R.id.content, "   ");
		click(fb, R.id.submit);
		assertEquals("输入的内容不能为空", ShadowToast.getTextOfLatestToast());

		// The stored content shows that leading and trailing spaces are trimmed before the
		// feedback is sent.
		type(fb, R.id.content, " 预约列表能否按日期筛选？ ");
		click(fb, R.id.submit);
		waitFor(() -> fb.isFinishing());
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		List<Map<String, String>> feedback = stored("feedback");
		assertEquals(1, feedback.size());
		// Account 13800000001 is doctor 1 in the seed.
		assertEquals("1", feedback.get(0).get("doctorId"));
		assertEquals("安卓1.0.110", feedback.get(0).get("version"));
		assertEquals("预约列表能否按日期筛选？", feedback.get(0).get("content"));
	}

	@Test
	public void anAddedAddressIsStoredAndComesBackAtLogIn() throws Exception {
		login("13800000001", "abc123");
		final MyAddress my = open(MyAddress.class, R.id.wodedizhi);
		click(my, R.id.add);
		Intent add = shadowOf(my).getNextStartedActivity();
		// Builds Add_Address from the Intent that MyAddress started, then hands its result code
		// and Intent back to MyAddress as if the screen had returned.
		Add_Address a = Robolectric.buildActivity(Add_Address.class, add).setup().get();
		type(a, R.id.address, "北京市东城区东单北大街 特需门诊2层");
		click(a, R.id.submit);
		shadowOf(my).receiveResult(add, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
		// The seed account already has two addresses, so this third one hides the add button.
		assertEquals(View.GONE, my.findViewById(R.id.add).getVisibility()); // three is the most
		// click3 chooses the third address before it is submitted.
		click(my, R.id.click3);
		click(my, R.id.submit);
		waitFor(() -> my.isFinishing());
		assertEquals("提交保存成功", ShadowToast.getTextOfLatestToast());

		// Logging in again reloads the addresses from the server into preferences. They are joined
		// with "@@@" in order, and choosenum 2 is the zero-based index of the chosen third
		// address.
		login("13800000001", "abc123");
		assertEquals("北京市东城区帅府园1号 协和医院东单院区门诊楼3层心内科@@@北京市西城区大木仓胡同41号 西单院区特需门诊"
				+ "@@@北京市东城区东单北大街 特需门诊2层", prefs().getString("address", null));
		assertEquals(2, prefs().getInt("choosenum", 0));
	}

	/** Long-presses an address row and takes 修改 (confirm) or 删除 (giveup) in its dialog. */
	private static void longPress(MyAddress my, int row, int button) throws Exception {
		my.findViewById(row).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		waitFor(() -> true); // the dialog's dismiss
	}

	/** Types this address into the Add_Address screen MyAddress has just started, and hands it back. */
	private static void giveAddress(MyAddress my, String address) {
		// getNextStartedActivity consumes the Intent, so each call must follow exactly one screen
		// start by MyAddress.
		Intent asked = shadowOf(my).getNextStartedActivity();
		Add_Address a = Robolectric.buildActivity(Add_Address.class, asked).setup().get();
		type(a, R.id.address, address);
		click(a, R.id.submit);
		shadowOf(my).receiveResult(asked, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
	}

	@Test
	public void anEditedOrAddedAddressCanBeDeleted() throws Exception {
		login("13800000001", "abc123");
		MyAddress my = open(MyAddress.class, R.id.wodedizhi);
		// Taking confirm on row 1 starts Add_Address, and the address given back replaces
		// address1.
		longPress(my, R.id.click1, R.id.confirm);
		giveAddress(my, "北京市东城区帅府园1号 门诊楼2层");
		click(my, R.id.add);
		giveAddress(my, "北京市东城区东单北大街 特需门诊2层");
		// Deleting rows 3 and then 2 leaves only the edited first address; the other text fields
		// become empty.
		longPress(my, R.id.click3, R.id.giveup);
		assertEquals("", text(my, R.id.address3));
		longPress(my, R.id.click2, R.id.giveup);
		assertEquals("北京市东城区帅府园1号 门诊楼2层", text(my, R.id.address1));
		assertEquals("", text(my, R.id.address2));
	}

	@Test
	public void giftsArePagedWithTheirImages() throws Exception {
		login("13800000001", "abc123");
		final Myliwu gifts = open(Myliwu.class, R.id.wodeliwu);
		final ListView list = (ListView) gifts.findViewById(android.R.id.list);
		// The adapter appears only after the first page has come from the server.
		waitFor(() -> list.getAdapter() != null);
		assertEquals(15 + 2, list.getCount()); // a page, and the pull view's header and footer
		assertEquals("共收到18份礼物", text(gifts, R.id.total));
		// Works out the child index of the first data row from the visible rows: the header count
		// minus the first visible position. At the top that is 1 - 0 = 1.
		final View first = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
		assertEquals("礼物：鲜花", ((TextView) first.findViewById(R.id.itemName)).getText().toString());
		assertEquals("赠言：谢谢张主任的耐心解答！", ((TextView) first.findViewById(R.id.wishes)).getText().toString());
		// The gift image loads asynchronously; waiting for a BitmapDrawable shows that it arrived.
		waitFor(() -> ((ImageView) first.findViewById(R.id.img_lipin)).getDrawable() instanceof BitmapDrawable);

		// pull up at the end of the list for the next page
		for (int i = 0; i < 50 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			list.scrollListBy(100); // the doctor scrolls to the end
		}
		View pull = gifts.findViewById(R.id.myliwu_lv);
		long t = SystemClock.uptimeMillis();
		int h = pull.getHeight();
		// The finger goes down near the bottom of the pull view and is dragged up to near its top,
		// with rising timestamps. At the end of the list this asks for the next page.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, h - 10, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, h - 40, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 10, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 10, 0));
		// Page two adds the remaining 3 gifts: 18 rows plus the header and footer.
		waitFor(() -> list.getCount() == 18 + 2);
	}

	@Test
	public void aPullDownWithNoGiftsLeftEmptiesTheList() throws Exception {
		login("13800000001", "abc123");
		final Myliwu gifts = open(Myliwu.class, R.id.wodeliwu);
		final ListView list = (ListView) gifts.findViewById(android.R.id.list);
		waitFor(() -> list.getAdapter() != null);
		// Emptying the live table makes the next reload return no gifts.
		stored("gift").clear();
		list.scrollListBy(-100); // the doctor scrolls to the top

		// Taken before the drag, while the list is at the top and its first child is the header.
		final View refreshing = ((ViewGroup) list.getChildAt(0)).getChildAt(0); // the list header's 正在刷新...
		View pull = gifts.findViewById(R.id.myliwu_lv);
		long t = SystemClock.uptimeMillis();
		int h = pull.getHeight();
		// The finger goes down near the top and is dragged to near the bottom, which at the top of
		// the list means refresh.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 40, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, h - 10, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, h - 10, 0));
		// The refreshing view shows as soon as the finger lifts, and hides once the reply arrives.
		assertEquals(View.VISIBLE, refreshing.getVisibility());
		waitFor(() -> refreshing.getVisibility() == View.GONE);
		// Only the header and footer remain.
		assertEquals(2, list.getCount());
		assertEquals("共收到0份礼物", text(gifts, R.id.total));
	}

	/** Sets the number of places in one half-day cell of the schedule. */
	private static void places(SetCalendar cal, int cell, String n) {
		// Clicking the cell opens a dialog. Its edt_dialog field takes the count and lijigenxinBtn
		// applies it. The count is a String so that an empty field can be tested too.
		click(cal, cell);
		Dialog d = ShadowDialog.getLatestDialog();
		((TextView) d.findViewById(R.id.edt_dialog)).setText(n);
		d.findViewById(R.id.lijigenxinBtn).performClick();
	}

	private static SetCalendar openSchedule() throws Exception {
		// SetCalendar takes the doctor from the Intent extra, here doctor 1, the logged-in
		// account.
		final SetCalendar cal = Robolectric.buildActivity(SetCalendar.class,
				new Intent().putExtra("doctorId", "1")).setup().get();
		// sv becomes visible once the schedule has loaded.
		waitFor(() -> cal.findViewById(R.id.sv).getVisibility() == View.VISIBLE);
		return cal;
	}

	@Test
	public void theScheduleIsReadAndSet() throws Exception {
		login("13800000001", "abc123");
		final SetCalendar cal = openSchedule();
		// tomorrow: 10 places in the morning (1 booked), 8 in the afternoon
		assertEquals("10", text(cal, R.id.tv_two_am));
		assertEquals("8", text(cal, R.id.tv_two_pm));
		assertEquals("", text(cal, R.id.tv_one_am));

		places(cal, R.id.tv_two_am, ""); // an emptied field counts as 0
		assertEquals("源数已被预约，请至少输入1", ShadowToast.getTextOfLatestToast());
		// Resetting makes the next check see a fresh toast rather than this one.
		ShadowToast.reset();
		places(cal, R.id.tv_two_am, "0");
		assertEquals("源数已被预约，请至少输入1", ShadowToast.getTextOfLatestToast());
		places(cal, R.id.tv_two_am, "4");
		// A cell with no bookings accepts an empty field, and shows it as 0.
		places(cal, R.id.tv_one_am, "");
		assertEquals("0", text(cal, R.id.tv_one_am));
		places(cal, R.id.tv_one_am, "6");
		places(cal, R.id.tv_thirteen_am, "0"); // its only reservation was refused
		click(cal, R.id.btn_save);
		waitFor(() -> cal.isFinishing());
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

		// Reopening reads the schedule from the server again, which proves the save. A cell set to
		// 0 comes back empty, like one never set.
		SetCalendar again = openSchedule();
		assertEquals("6", text(again, R.id.tv_one_am));
		assertEquals("4", text(again, R.id.tv_two_am));
		assertEquals("8", text(again, R.id.tv_two_pm));
		assertEquals("", text(again, R.id.tv_thirteen_am));
	}
}
