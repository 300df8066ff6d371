/*
 * Drives the tab host, the settings screen, the phone-number editor and the dialogue screen
 * through Robolectric, against the local server that ServerTestBase starts for each test. Tests
 * that need a signed-in doctor call login first, which fills the login preferences that the later
 * screens read. Replies from the server arrive asynchronously, so the tests wait with waitFor,
 * which idles the main looper until a condition holds. The assertions check started intents,
 * stored preferences and toast texts.
 */
package com.BrareTec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.BrareTec.ServerTestBase;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

public class TabsTest extends ServerTestBase {

	@Test
	public void radioButtonsSwitchTabsAndTheCurrentVersionIsStored() throws Exception {
		Tabs tabs = Robolectric.buildActivity(Tabs.class).setup().get();
		// Tabs stores a version in the "Versions" preferences when it starts. With the server's
		// own data and no added record, the value expected there is 1.0.110.
		final SharedPreferences versions = RuntimeEnvironment.getApplication().getSharedPreferences("Versions", 0);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "1.0.110".equals(versions.getString("versionNo", null));
			}
		});
		// No toast here means the stored version counted as current. In the next test, a newer
		// record brings a toast instead.
		assertEquals(null, ShadowToast.getTextOfLatestToast());

		TabHost host = tabs.getTabHost();
		// Buttons and screens are paired by index, so tabs_interaction must show
		// StatisticsActivity and tabs_mall must show InteractionActivity. Reorder both arrays
		// together.
		int[] buttons = { R.id.tabs_my, R.id.tabs_interaction, R.id.tabs_mall, R.id.tabs_home };
		Class<?>[] screens = { SetActivity.class, StatisticsActivity.class, InteractionActivity.class, HomeActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			click(tabs, buttons[i]);
			// Tab content is an intent, so the check compares the class name of its component
			// rather than a running activity.
			Intent content = shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent();
			assertEquals(screens[i].getName(), content.getComponent().getClassName());
		}
	}

	@Test
	public void anOlderVersionStoresTheNewestAndSaysSo() throws Exception {
		HashMap<String, String> newer = new HashMap<String, String>();
		newer.put("id", "3");
		newer.put("userType", "1");
		newer.put("clientType", "0");
		newer.put("versionNo", "1.0.111");
		newer.put("url", "upload/app-1.0.111.apk");
		// The newer record is added before Tabs is built, so the version check made on start sees
		// 1.0.111 as the newest.
		server.add("version", newer);
		Robolectric.buildActivity(Tabs.class).setup();
		final SharedPreferences versions = RuntimeEnvironment.getApplication().getSharedPreferences("Versions", 0);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "1.0.111".equals(versions.getString("versionNo", null));
			}
		});
		assertEquals("upload/app-1.0.111.apk", versions.getString("url", null));
		assertEquals("当前版本不是最新版本", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backTwiceWithinTwoSecondsLeaves() throws Exception {
		Tabs tabs = Robolectric.buildActivity(Tabs.class).setup().get();
		// One ACTION_DOWN event is reused for all three presses.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		tabs.dispatchKeyEvent(back);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("再按一次退出"));
		// Sleeping 2.1 s puts the second press outside the window, so it is treated as a new first
		// press: a second toast, and the screen stays. The third press comes at once, inside the
		// window, and finishes the screen.
		Thread.sleep(2100);
		tabs.dispatchKeyEvent(back);
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(tabs.isFinishing());
		tabs.dispatchKeyEvent(back);
		assertTrue(tabs.isFinishing());
	}

	@Test
	public void settingsTabShowsTheDoctorOpensEachRowAndLogsOut() throws Exception {
		// login goes through the real Login screen against the local server. SetActivity then
		// shows the name that the login stored.
		login("13800000001", "abc123");
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		TextView name = (TextView) set.findViewById(R.id.doc_name);
		assertEquals("张建国", name.getText().toString());
		// A new stored name plus MESSAGE_RECEIVED_ACTION makes the screen reload it. idle delivers
		// the broadcast on the main looper before the check runs.
		prefs().edit().putString("name", "张建国主任").commit();
		set.sendBroadcast(new Intent(SetActivity.MESSAGE_RECEIVED_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("张建国主任", name.getText().toString());

		// Twelve rows and twelve screens are matched by index, so an entry added to one array
		// needs its partner in the other.
		int[] rows = { R.id.gerenziliao, R.id.wodedizhi, R.id.wodeliwu, R.id.xiugaimima, R.id.yijianfankui,
				R.id.guanyuwomen, R.id.lianxiwomen, R.id.fuwuxieyi, R.id.fuwugongyue, R.id.wenxintishi, R.id.renqi,
				R.id.wodexieyi };
		Class<?>[] screens = { Set_dataActivity.class, MyAddress.class, Myliwu.class, SetUpdataPwdActivity.class,
				Feedback.class, HelpGuanyuMeActivity.class, HelpLianxiMeActivity.class, HelpFuwuXiyiBigActivity.class,
				HelpFuwuGongyueActivity.class, HelpWenxinTishiActivity.class, HelpRenqi.class, HelpmyXiyi.class };
		for (int i = 0; i < rows.length; i++) {
			click(set, rows[i]);
			// getNextStartedActivity takes each intent off the queue, so each turn of the loop
			// sees only the intent its own click started.
			assertEquals(screens[i].getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
		}
		// 温馨提示 shows its page from the app's assets
		HelpWenxinTishiActivity tips = Robolectric.buildActivity(HelpWenxinTishiActivity.class).setup().get();
		// The loaded URL is turned back into an asset path. open throws if that asset is missing,
		// and that is the whole check.
		String page = shadowOf((WebView) tips.findViewById(R.id.web)).getLastLoadedUrl();
		tips.getAssets().open(page.replace("file:///android_asset/", "")).close();

		// 记住密码 was off for this log-in; an earlier one had remembered the password
		prefs().edit().putString("pwd", "abc123").commit();
		// Logging out must start Login, finish the screen, and leave exactly mobileNo and flag in
		// the login preferences. That means the pwd written just before goes too.
		click(set, R.id.tuichu);
		assertEquals(Login.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
		assertTrue(set.isFinishing());
		assertEquals(new HashSet<String>(Arrays.asList("mobileNo", "flag")), prefs().getAll().keySet());
		assertEquals("13800000001", prefs().getString("mobileNo", null));
	}

	@Test
	public void phoneFromSetMyTelLandsInTheProfile() throws Exception {
		login("13800000001", "abc123");
		Set_dataActivity data = Robolectric.buildActivity(Set_dataActivity.class, new Intent().putExtra("TAG", "set"))
				.setup().get();
		click(data, R.id.mytel);
		// The editor is started for a result. The test builds it from that same intent, then hands
		// its result back with receiveResult, as the framework does on finish.
		IntentForResult asked = shadowOf(data).getNextStartedActivityForResult();
		final setMyTel tel = Robolectric.buildActivity(setMyTel.class, asked.intent).setup().get();
		EditText field = (EditText) tel.findViewById(R.id.tel);
		// 010-69156114 is the phone the login stored. Saving posts to the server and finishes only
		// after the reply, hence the waitFor.
		assertEquals("010-69156114", field.getText().toString());
		field.setText("010-65295269");
		click(tel, R.id.btn_save);
		waitFor(() -> tel.isFinishing());
		shadowOf(data).receiveResult(asked.intent, shadowOf(tel).getResultCode(), shadowOf(tel).getResultIntent());
		assertEquals("010-65295269", ((TextView) data.findViewById(R.id.tel)).getText().toString());
		// the server keeps it: the next log-in brings it back
		login("13800000001", "abc123");
		assertEquals("010-65295269", prefs().getString("commonNo", null));

		// refused for an unknown doctor: said so, and the screen stays
		final setMyTel unknown = Robolectric.buildActivity(setMyTel.class, new Intent().putExtra("id", "999")).setup().get();
		click(unknown, R.id.btn_save);
		waitFor(() -> "联系电话保存失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(unknown.isFinishing());
	}

	@Test
	public void dialogueAppendsASentMessage() throws Exception {
		prefs().edit().putString("name", "张建国").commit();
		// Sending makes no server call. The message is appended to the local list, with the name
		// taken from the login preferences, and the input field is cleared.
		Circle_Dialogue_Activity dialogue = Robolectric.buildActivity(Circle_Dialogue_Activity.class).setup().get();
		EditText message = (EditText) dialogue.findViewById(R.id.et_sendmessage);
		message.setText("明天上午的会诊改到十点");
		click(dialogue, R.id.btn_send);
		ListView list = (ListView) dialogue.findViewById(R.id.listview);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("明天上午的会诊改到十点", ((TextView) row.findViewById(R.id.info)).getText().toString());
		assertEquals("张建国", ((TextView) row.findViewById(R.id.name)).getText().toString());
		assertEquals("", message.getText().toString());
	}
}
