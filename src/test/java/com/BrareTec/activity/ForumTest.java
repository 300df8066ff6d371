/*
 * Robolectric tests of the forum screens against the stub server: the post list, writing a post, a
 * post with its replies, replying, and the poster's card. openList and openPost open a screen and
 * wait until its progress bar is gone. Reads go through column, which takes one text per laid-out
 * row, and dialogText. The static helpers shown, toBottom, drag and stepUntil are also used by
 * DiscussRoomTest. send posts form data straight to the server, as another user would, to build up
 * data before a screen opens.
 */
package com.BrareTec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.BrareTec.ServerTestBase;
import com.BrareTec.pull.PullToRefreshListView;
import com.sun.net.httpserver.HttpServer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The 讨论室: the list of posts, writing a post, a post with its replies, replying, a poster's card. */
public class ForumTest extends ServerTestBase {

	private static InteractionActivity openList() throws Exception {
		final InteractionActivity list = Robolectric.buildActivity(InteractionActivity.class).setup().get();
		// The progress bar being gone is taken as the sign that the first reply has been handled.
		waitFor(() -> list.findViewById(R.id.progressBar).getVisibility() == View.GONE);
		return list;
	}

	@Test
	public void aListReplyThatCannotBeReadEndsTheWait() throws Exception {
		// The server from answering replies 200 with an HTML page instead of the expected reply.
		// The test passes once openList returns, that is, once the progress bar goes away even so.
		HttpServer proxy = answering(200, "<html><body>502 Bad Gateway<br></body></html>");
		try {
			openList();
		} finally {
			// This is in finally so the extra server stops even if the wait fails.
			proxy.stop(0);
		}
	}

	private static ListView rows(InteractionActivity list) {
		return ((PullToRefreshListView) list.findViewById(R.id.luntanLv)).getRefreshableView();
	}

	/** Opens a post the way a row of the list does. */
	private static Interaction_Info_Activity openPost(String id, String userId) throws Exception {
		// The extras match what a list row sends: the post id and the poster's user id.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Interaction_Info_Activity.class)
				.putExtra("id", id).putExtra("userId", userId);
		final Interaction_Info_Activity info = Robolectric.buildActivity(Interaction_Info_Activity.class, intent)
				.setup().get();
		waitFor(() -> info.findViewById(R.id.progressBar).getVisibility() == View.GONE);
		return info;
	}

	/** The text of the view with this id in each row shown, top to bottom. */
	private static List<String> column(ViewGroup list, int id) {
		List<String> texts = new ArrayList<String>();
		// Only laid-out rows are children, so rows scrolled out of view are not read. Rows without
		// the id, or where it is not a visible TextView, add nothing.
		for (int i = 0; i < list.getChildCount(); i++) {
			View v = list.getChildAt(i).findViewById(id);
			if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
				texts.add(((TextView) v).getText().toString());
			}
		}
		return texts;
	}

	/** Every text shown in the view. */
	static List<String> shown(View v) {
		List<String> texts = new ArrayList<String>();
		// A view that is not VISIBLE adds nothing, and the loop below skips its children too, so
		// text under a hidden container is never read.
		if (v.getVisibility() == View.VISIBLE && v instanceof TextView) {
			texts.add(((TextView) v).getText().toString());
		}
		for (int i = 0; v.getVisibility() == View.VISIBLE && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			// Descendants are read depth first, in child order.
			texts.addAll(shown(((ViewGroup) v).getChildAt(i)));
		}
		return texts;
	}

	/** Scrolls the list to its end, as a finger does. */
	static void toBottom(ListView lv) {
		// The list is moved by as many half-height steps as it has positions.
		for (int i = 0; i < lv.getCount(); i++) {
			lv.scrollListBy(lv.getHeight() / 2);
		}
	}

	/** A finger drawn down the view (pull to refresh) or up it (load more). */
	static void drag(View v, boolean down) {
		// A pull down runs from 20% to 80% of the height, and a pull up the reverse. At a height
		// of 800, a pull down goes from 160 to 640.
		float from = v.getHeight() * (down ? 0.2f : 0.8f);
		float to = v.getHeight() * (down ? 0.8f : 0.2f);
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, from, 0));
		// Ten moves of a tenth each are sent. In the example above each step covers 48 pixels, so
		// the wrapper sees a steady drag rather than a jump.
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, from + (to - from) * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, to, 0));
	}

	/**
	 * Runs the main looper one task at a time until the condition holds; after each task the list
	 * knows as many rows as its adapter has, as a layout pass then (a tap, say) requires.
	 */
	static void stepUntil(ListView lv, Callable<Boolean> condition) throws Exception {
		// The wait gives up after 10 seconds.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).runOneTask();
			// ListView keeps its own item count, so equality after every task shows each adapter
			// change reached the list before anything else ran.
			assertEquals(lv.getAdapter().getCount(), lv.getCount());
			// The short sleep gives background threads time to move on between tasks.
			Thread.sleep(1);
		}
	}

	/** A layout pass of the view, as an image arriving in one of its rows brings about. */
	private static void relayout(View v) {
		// forceLayout makes the next measure and layout run even though nothing asked for it. Both
		// then use the view's present size and bounds.
		v.forceLayout();
		v.measure(MeasureSpec.makeMeasureSpec(v.getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(v.getHeight(), MeasureSpec.EXACTLY));
		v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
	}

	private static String dialogText(int id) {
		Dialog d = ShadowDialog.getLatestDialog();
		// Returns null when there is no dialog, when it is not showing, or when it lacks that
		// view, so a wait on it simply goes on.
		return d != null && d.isShowing() && d.findViewById(id) != null ? ((TextView) d.findViewById(id)).getText().toString() : null;
	}

	/** Another user writes to the forum through the server, as their own app does. */
	private void send(String endpoint, String... pairs) throws Exception {
		// These fields go with every request. The pairs are read as alternating names and values,
		// with values URL-encoded as UTF-8.
		StringBuilder form = new StringBuilder("sid=123&operCode=1&appNo=1");
		for (int i = 0; i < pairs.length; i += 2) {
			form.append('&').append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port()
				+ "/EDoctor_service/app/user/" + endpoint).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(form.toString().getBytes("UTF-8"));
		// Asking for the code sends the form, and the test asserts the server accepted it.
		assertEquals(200, c.getResponseCode());
	}

	@Test
	public void listShowsPostsNewestFirstAndOpensOne() throws Exception {
		InteractionActivity list = openList();
		ListView lv = rows(list);
		assertEquals(Arrays.asList("心脏支架术后能坐飞机吗？", "房颤抗凝：华法林还是新型口服…", "慢阻肺稳定期的康复训练分享",
				"高血压患者冬季用药需要注意什…"), column(lv, R.id.luntanTitle));
		assertEquals(Arrays.asList("1", "2", "0", "3"), column(lv, R.id.huifushuTv));
		assertEquals("赵丽", column(lv, R.id.username).get(0));
		// Only the time part is fixed; the date part can be any month and day.
		assertTrue(column(lv, R.id.luntanTimer).get(0).matches("\\d\\d-\\d\\d 12:40"));

		// The first post row comes right after the list's header views.
		lv.getChildAt(lv.getHeaderViewsCount()).findViewById(R.id.luntanItem).performClick();
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(Interaction_Info_Activity.class.getName(), open.getComponent().getClassName());
		assertEquals("4", open.getStringExtra("id"));
		assertEquals("1001", open.getStringExtra("userId"));
	}

	@Test
	public void withNobodyLoggedInPostingLeadsToLogin() throws Exception {
		InteractionActivity list = openList();
		click(list, R.id.NewsImage);
		assertEquals("您处于未登录状态，2秒后自动掉转到登录页面", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(list).getNextStartedActivity());
		// The jump to Login happens 2 seconds after the toast, so the looper is run forward by
		// that much.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(Login.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void writtenPostComesFirstInTheList() throws Exception {
		login("13800000001", "abc123");
		final InteractionActivity list = openList();
		click(list, R.id.NewsImage);
		final Interaction_fatie_Activity fatie = Robolectric.buildActivity(Interaction_fatie_Activity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		((EditText) fatie.findViewById(R.id.fatie_title)).setText("急性心梗的院前处理");
		((EditText) fatie.findViewById(R.id.fatie_info)).setText("基层遇到急性心梗时，院前大家是怎么处理的？");
		click(fatie, R.id.fatie_fasong);
		// The text starts with full-width spaces, and the wait needs an exact match.
		waitFor(() -> "　　发帖成功，请等待后台审核。".equals(dialogText(R.id.textVersion)));
		assertEquals("", ((EditText) fatie.findViewById(R.id.fatie_title)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.saohougenxinBtn).performClick();
		assertTrue(fatie.isFinishing());

		// After the new post, a pull down refreshes the list, which should put it first.
		drag(list.findViewById(R.id.luntanLv), true);
		final ListView lv = rows(list);
		waitFor(() -> column(lv, R.id.luntanTitle).get(0).equals("急性心梗的院前处理"));
		assertEquals("张建国", column(lv, R.id.username).get(0));
		assertEquals("0", column(lv, R.id.huifushuTv).get(0));
		assertEquals("心脏支架术后能坐飞机吗？", column(lv, R.id.luntanTitle).get(1));
	}

	@Test
	public void postShowsItsContentWithImageAndReplies() throws Exception {
		login("13800000001", "abc123");
		Interaction_Info_Activity info = openPost("1", "1");
		ListView pl = (ListView) info.findViewById(R.id.pinglunLv);
		assertEquals(Arrays.asList("高血压患者冬季用药需要注意什么？"), column(pl, R.id.luntanTitle));
		assertEquals(Arrays.asList("张建国", "王志强", "李雨", "张建国"), column(pl, R.id.username));
		assertEquals("评论 3", column(pl, R.id.pinglun).get(0));
		TextView content = (TextView) pl.getChildAt(0).findViewById(R.id.luntanContent);
		assertTrue(content.getText().toString().contains("欢迎各位同道补充。"));
		ImageSpan[] images = ((Spanned) content.getText()).getSpans(0, content.length(), ImageSpan.class);
		assertEquals("http://127.0.0.1:" + server.port() + "/EDoctor_service/upload/post1.png", images[0].getSource());
		// The image in the content has been downloaded and decoded; a width of 96 shows the bitmap
		// came back.
		assertEquals(96, ((BitmapDrawable) images[0].getDrawable()).getBitmap().getWidth());

		List<String> replies = column(pl, R.id.pinglunInfo);
		assertEquals("补充一点：合并糖尿病的患者要同时关注血糖。", replies.get(0));
		assertTrue(replies.get(2).startsWith("对 李雨 说："));
		// the poster's own reply is marked 楼主 and has no 回复 button
		View own = pl.getChildAt(3);
		assertEquals(View.VISIBLE, own.findViewById(R.id.louzhuImage).getVisibility());
		assertEquals(View.GONE, own.findViewById(R.id.huifushuTv).getVisibility());
		assertEquals(View.GONE, pl.getChildAt(1).findViewById(R.id.louzhuImage).getVisibility());
	}

	@Test
	public void replyToAReplyIsAddedAfterRefresh() throws Exception {
		login("13800000001", "abc123");
		Interaction_Info_Activity info = openPost("1", "1");
		final ListView pl = (ListView) info.findViewById(R.id.pinglunLv);
		// Tapping 回复 on child 2 aims the reply at that reply's author, which the hint then shows.
		pl.getChildAt(2).findViewById(R.id.huifushuTv).performClick();
		final EditText input = (EditText) info.findViewById(R.id.shuruEdt);
		assertEquals("回复李雨:", input.getHint().toString());
		input.setText("建议做24小时动态血压监测。");
		click(info, R.id.fasongBtn);
		waitFor(() -> "　　评论成功，请等待后台审核！".equals(dialogText(R.id.textVersion)));
		assertEquals("", input.getText().toString());
		ShadowDialog.getLatestDialog().dismiss();

		drag(info.findViewById(R.id.main_pull_refresh_view), true);
		// a layout pass while the refresh is on its way finds the list as it was
		relayout(pl);
		waitFor(() -> column(pl, R.id.pinglun).equals(Arrays.asList("评论 4")));
		assertEquals("张建国", column(pl, R.id.username).get(4));
		String reply = column(pl, R.id.pinglunInfo).get(3);
		assertTrue(reply, reply.startsWith("对 李雨 说：") && reply.endsWith("建议做24小时动态血压监测。"));
	}

	@Test
	public void tappingAPosterShowsTheDoctorCard() throws Exception {
		login("13800000001", "abc123");
		Interaction_Info_Activity info = openPost("1", "1");
		ListView pl = (ListView) info.findViewById(R.id.pinglunLv);
		// 李雨 is a patient: no doctor to show
		pl.getChildAt(2).findViewById(R.id.imageName).performClick();
		waitFor(() -> "暂无该医生资料".equals(ShadowToast.getTextOfLatestToast()));

		pl.getChildAt(1).findViewById(R.id.imageName).performClick();
		waitFor(() -> dialogText(R.id.zhuanjia_particulars_rank) != null
				&& dialogText(R.id.zhuanjia_particulars_rank).length() > 0);
		assertEquals("王志强", dialogText(R.id.doctor_name));
		assertEquals("主任医师", dialogText(R.id.zhuanjia_particulars_TitleName));
		assertEquals("中山大学附属第一医院(三级甲等) - 心血管内科", dialogText(R.id.zhuanjia_particulars_HospitalName));
		assertEquals("第3名", dialogText(R.id.zhuanjia_particulars_rank));
	}

	@Test
	public void emptyPostOrReplyIsRefusedBeforeSending() throws Exception {
		login("13800000001", "abc123");
		Interaction_fatie_Activity fatie = Robolectric.buildActivity(Interaction_fatie_Activity.class).setup().get();
		Dialog before = ShadowDialog.getLatestDialog();
		click(fatie, R.id.fatie_fasong);
		assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) fatie.findViewById(R.id.fatie_title)).setText("只有标题");
		((EditText) fatie.findViewById(R.id.fatie_info)).setText("  ");
		click(fatie, R.id.fatie_fasong);
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		// no waiting spinner is left over a refused form
		assertSame(before, ShadowDialog.getLatestDialog());

		Interaction_Info_Activity info = openPost("1", "1");
		((EditText) info.findViewById(R.id.shuruEdt)).setText(" ");
		click(info, R.id.fasongBtn);
		assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
		assertSame(before, ShadowDialog.getLatestDialog());
		// The newest post is still the seeded one, so nothing was sent.
		assertEquals("心脏支架术后能坐飞机吗？", column(rows(openList()), R.id.luntanTitle).get(0));
	}

	@Test
	public void unsignedDoctorCanNeitherPostNorReply() throws Exception {
		login("13800000004", "abc123");
		// The login saved this doctor as unsigned; each refusal below rests on that saved value.
		assertEquals("0", prefs().getString("isSign", null));
		Interaction_fatie_Activity fatie = Robolectric.buildActivity(Interaction_fatie_Activity.class).setup().get();
		((EditText) fatie.findViewById(R.id.fatie_title)).setText("标题");
		((EditText) fatie.findViewById(R.id.fatie_info)).setText("内容");
		click(fatie, R.id.fatie_fasong);
		assertEquals("未签约用户无法发帖", ShadowToast.getTextOfLatestToast());

		Interaction_Info_Activity info = openPost("1", "1");
		((EditText) info.findViewById(R.id.shuruEdt)).setText("回复内容");
		click(info, R.id.fasongBtn);
		assertEquals("未签约医生无法回复该讨论", ShadowToast.getTextOfLatestToast());
		assertEquals("心脏支架术后能坐飞机吗？", column(rows(openList()), R.id.luntanTitle).get(0));
	}

	@Test
	public void loadingMoreStopsAtTheLastPage() throws Exception {
		// Twelve posts are added to the four seeded ones, giving 16, and 16 replies are added to
		// post 2.
		for (int i = 1; i <= 12; i++) {
			send("interaction", "userId", "2", "userType", "2", "author", "李慧敏", "titleName", "帖子" + i, "content", "内容");
		}
		for (int i = 1; i <= 16; i++) {
			send("interactionDetail", "userId", "3", "userType", "2", "infoId", "2", "parentId", "root", "comment", "回复" + i);
		}
		// 16 posts: the first page holds 15, a pull up adds the 16th, and then there is no more to load
		InteractionActivity list = openList();
		final ListView lv = rows(list);
		// The first page holds 15 posts once the two extra adapter rows are taken away.
		assertEquals(15, lv.getAdapter().getCount() - 2);
		toBottom(lv);
		drag(list.findViewById(R.id.luntanLv), false);
		stepUntil(lv, () -> lv.getAdapter().getCount() - 2 == 16);
		waitFor(() -> !shown(list.findViewById(R.id.luntanLv)).contains("正在加载..."));
		toBottom(lv);
		List<String> titles = column(lv, R.id.luntanTitle);
		assertEquals("高血压患者冬季用药需要注意什…", titles.get(titles.size() - 1));
		drag(list.findViewById(R.id.luntanLv), false);
		// Past the last page, a pull up no longer shows the loading text.
		assertFalse(shown(list.findViewById(R.id.luntanLv)).contains("正在加载..."));

		// a post's 16 replies: 15 on the first page, the 16th after a pull up
		Interaction_Info_Activity info = openPost("2", "2");
		final ListView pl = (ListView) info.findViewById(R.id.pinglunLv);
		assertEquals(15, column(pl, R.id.pinglunInfo).size());
		// The reply list sits inside a ScrollView, so that view is scrolled to the end before the
		// pull up.
		ScrollView scroll = (ScrollView) pl.getParent();
		scroll.scrollTo(0, pl.getHeight());
		drag(info.findViewById(R.id.main_pull_refresh_view), false);
		stepUntil(pl, () -> column(pl, R.id.pinglunInfo).size() == 16);
		assertEquals("回复16", column(pl, R.id.pinglunInfo).get(15));
	}
}
