package com.BrareTec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.BrareTec.ServerTestBase;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends ServerTestBase {

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** clicks and runs the main looper until a screen is started or a toast other than the given one shows */
	private static Intent submit(final Activity a, final String passing) throws Exception {
		ShadowToast.reset();
		click(a, R.id.submit);
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(a).getNextStartedActivity();
				String toast = ShadowToast.getTextOfLatestToast();
				return next[0] != null || (toast != null && !toast.equals(passing));
			}
		});
		return next[0];
	}

	@Test
	public void newNumberRegistersAndLogsInButATakenNumberIsRefused() throws Exception {
		Register register = Robolectric.buildActivity(Register.class).setup().get();
		type(register, R.id.login_mobileNo, "13900000009");
		type(register, R.id.password, "xyz789");
		type(register, R.id.password2, "xyz789");
		type(register, R.id.name, "刘医生");
		Intent profile = submit(register, "注册成功");
		assertEquals(Set_dataActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("register", profile.getStringExtra("TAG"));
		assertEquals("13900000009", profile.getStringExtra("commonNo"));

		ShadowToast.reset();
		assertEquals(Tabs.class.getName(), login("13900000009", "xyz789").getComponent().getClassName());
		assertEquals(profile.getStringExtra("id"), prefs().getString("id", null));
		assertEquals("刘医生", prefs().getString("name", null));
		assertEquals("0", prefs().getString("isSign", null));

		register = Robolectric.buildActivity(Register.class).setup().get();
		type(register, R.id.login_mobileNo, "13800000001");
		type(register, R.id.password, "xyz789");
		type(register, R.id.password2, "xyz789");
		type(register, R.id.name, "冒名");
		assertNull(submit(register, "注册成功"));
		assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void forgottenPasswordIsResetWithTheSmsCode() throws Exception {
		ForgetPwd1 first = Robolectric.buildActivity(ForgetPwd1.class).setup().get();
		type(first, R.id.login_mobileNo, "13900000000");
		assertNull(submit(first, null));
		assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
		type(first, R.id.login_mobileNo, "13800000002");
		Intent codeScreen = submit(first, null);
		assertEquals(ForgetPwd2.class.getName(), codeScreen.getComponent().getClassName());
		assertEquals("13800000002", codeScreen.getStringExtra("mobileNo"));
		String code = codeScreen.getStringExtra("geterrorCode");

		ForgetPwd2 second = Robolectric.buildActivity(ForgetPwd2.class, codeScreen).setup().get();
		type(second, R.id.code, code.equals("000000") ? "111111" : "000000");
		assertNull(submit(second, null));
		assertEquals("验证失败", ShadowToast.getTextOfLatestToast());
		type(second, R.id.code, code);
		Intent newPwdScreen = submit(second, "验证成功");
		assertEquals(ForgetPwd3.class.getName(), newPwdScreen.getComponent().getClassName());

		ForgetPwd3 third = Robolectric.buildActivity(ForgetPwd3.class, newPwdScreen).setup().get();
		type(third, R.id.newpwd, "new2024");
		assertEquals(Login.class.getName(), submit(third, "修改密码成功").getComponent().getClassName());
		assertTrue(first.isFinishing() && second.isFinishing() && third.isFinishing());

		ShadowToast.reset();
		assertNull(login("13800000002", "abc123"));
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		assertEquals(Tabs.class.getName(), login("13800000002", "new2024").getComponent().getClassName());
	}
}
