/*
 * Tests for the login screen against the test server. The base class's login helper returns the
 * next started intent on success and null on refusal, leaving the refusal text as the latest
 * toast. The remember-password test drives Login directly and rebuilds it after each log-in, to
 * see what the stored preferences bring back into the fields.
 */
package com.BrareTec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;

import com.BrareTec.ServerTestBase;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends ServerTestBase {

	@Test
	public void seededDoctorLogsInAndOpensTabs() throws Exception {
		Intent next = login("13800000001", "abc123");
		assertEquals(Tabs.class.getName(), next.getComponent().getClassName());
		// The server's id and name for the doctor are stored in prefs() under "id" and "name".
		assertEquals("1", prefs().getString("id", null));
		assertEquals("张建国", prefs().getString("name", null));
	}

	@Test
	public void wrongPasswordUnknownNumberAndEmptyFieldAreRefused() throws Exception {
		assertNull(login("13800000001", "abc124"));
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		// Resetting the toast shadow makes each assertion see the toast of the attempt just made,
		// not an earlier one.
		ShadowToast.reset();
		assertNull(login("13900000000", "abc123"));
		assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		assertNull(login("13800000001", ""));
		assertEquals("手机号或密码为空", ShadowToast.getTextOfLatestToast());
		// After three refused attempts, no id has been stored.
		assertNull(prefs().getString("id", null));
	}

	@Test
	public void rememberedPasswordIsThereAtNextStart() throws Exception {
		final Login login = Robolectric.buildActivity(Login.class).setup().get();
		ImageView check = (ImageView) login.findViewById(R.id.gouxuan);
		// Each tap on savepwd toggles the tick image, so the third tap below leaves it ticked for
		// the log-in.
		click(login, R.id.savepwd);
		assertEquals(R.drawable.gouxuan_pressed, shadowOf(check.getDrawable()).getCreatedFromResId());
		click(login, R.id.savepwd);
		assertEquals(R.drawable.gouxuan, shadowOf(check.getDrawable()).getCreatedFromResId());
		click(login, R.id.savepwd);
		((EditText) login.findViewById(R.id.login_mobileNo)).setText("13800000001");
		((EditText) login.findViewById(R.id.login_password)).setText("abc123");
		click(login, R.id.login_bn);
		// Login finishes itself once a log-in succeeds, so isFinishing is the sign that the reply
		// has been handled.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});

		final Login next = Robolectric.buildActivity(Login.class).setup().get();
		assertEquals("13800000001", ((EditText) next.findViewById(R.id.login_mobileNo)).getText().toString());
		assertEquals("abc123", ((EditText) next.findViewById(R.id.login_password)).getText().toString());
		ImageView nextCheck = (ImageView) next.findViewById(R.id.gouxuan);
		assertEquals(R.drawable.gouxuan_pressed, shadowOf(nextCheck.getDrawable()).getCreatedFromResId());
		// The int "flag" set to 1 records the ticked box across restarts.
		assertEquals(1, prefs().getInt("flag", 0));

		// unticked again, the next log-in forgets the password
		click(next, R.id.savepwd);
		click(next, R.id.login_bn);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return next.isFinishing();
			}
		});
		Login last = Robolectric.buildActivity(Login.class).setup().get();
		assertEquals("13800000001", ((EditText) last.findViewById(R.id.login_mobileNo)).getText().toString());
		// Unticked, the next start keeps the number but empties the password field.
		assertEquals("", ((EditText) last.findViewById(R.id.login_password)).getText().toString());
		// The "pwd" key is removed from preferences, not just cleared.
		assertNull(prefs().getString("pwd", null));
	}
}
