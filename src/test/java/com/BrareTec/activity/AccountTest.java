/*
 * Robolectric tests that drive the account screens against the local stub server started for each
 * test. They cover registering and filling in the new doctor's profile, refusing a taken number,
 * and resetting a forgotten password through the three ForgetPwd screens. The helpers type into
 * fields, click and wait for the next screen or a toast, and feed results back to screens that
 * wait for them.
 */
package com.BrareTec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;

import com.BrareTec.ServerTestBase;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends ServerTestBase {

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** clicks and runs the main looper until a screen is started or a toast other than the given one shows */
	private static Intent submit(final Activity a, final String passing) throws Exception {
		// Reset so that a toast from an earlier step is not read as this step's answer.
		ShadowToast.reset();
		click(a, R.id.submit);
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(a).getNextStartedActivity();
				String toast = ShadowToast.getTextOfLatestToast();
				// passing is the toast shown on success before the next screen starts. The wait
				// ends on any started screen or on another toast, such as an error. When passing
				// is null, any toast ends it.
				return next[0] != null || (toast != null && !toast.equals(passing));
			}
		});
		return next[0];
	}

	/** clicks the view with this id (0: none), and answers the screen it started with this result */
	private static void pick(Activity a, int id, Intent result) {
		ShadowLooper.idleMainLooper(); // a dialog closed before is gone
		if (id != 0) {
			click(a, id);
		}
		// getNextStartedActivity takes the intent the click started. The activity then receives
		// RESULT_OK for it, as if that picker screen had returned the result.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, result);
	}

	@Test
	public void newNumberRegistersAndLogsInButATakenNumberIsRefused() throws Exception {
		Register register = Robolectric.buildActivity(Register.class).setup().get();
		type(register, R.id.login_mobileNo, "13900000009");
		type(register, R.id.password, "xyz789");
		type(register, R.id.password2, "xyz789");
		type(register, R.id.name, "刘医生");
		// Registration has to start the profile form in its "register" branch, carrying the new
		// number.
		Intent profile = submit(register, "注册成功");
		assertEquals(Set_dataActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("register", profile.getStringExtra("TAG"));
		assertEquals("13900000009", profile.getStringExtra("commonNo"));

		ShadowToast.reset();
		assertEquals(Tabs.class.getName(), login("13900000009", "xyz789").getComponent().getClassName());
		// The id given to the profile form must match the one that login stores.
		assertEquals(profile.getStringExtra("id"), prefs().getString("id", null));
		assertEquals("刘医生", prefs().getString("name", null));
		assertEquals("0", prefs().getString("isSign", null));

		// the new doctor's profile is submitted from the registration branch of the form
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final Set_dataActivity data = Robolectric.buildActivity(Set_dataActivity.class, profile).setup().get();
		// Waits until the form's loading dialog has closed before filling it in.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		type(data, R.id.name, "刘医生");
		type(data, R.id.professionalNo, "110110000999999");
		type(data, R.id.skilled, "高血压");
		click(data, R.id.doctor_zhicheng);
		ShadowDialog.getLatestDialog().findViewById(R.id.lijigenxinBtn).performClick(); // 主任医师
		pick(data, R.id.city, new Intent().putExtra("provinceCode", "110000").putExtra("province", "北京市"));
		pick(data, R.id.doctor_keshi, new Intent().putExtra("subjectName", "心血管内科").putExtra("code", "0101"));
		pick(data, R.id.doctor_yiyuan, new Intent().putExtra("hospital", "北京协和医院").putExtra("hospitalId", "1")
				.putExtra("hospitalLevelName", "三级"));
		for (int id : new int[] { R.id.touxiang, R.id.professional_file }) { // photo and licence: gallery, then crop
			click(data, id);
			ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
			// The first result is the gallery's chosen image URI. The next is the crop screen's
			// bitmap under "data".
			pick(data, 0, new Intent().setData(Uri.parse("content://media/7")));
			pick(data, 0, new Intent().putExtra("data", Bitmap.createBitmap(170, 150, Bitmap.Config.ARGB_8888)));
		}
		click(data, R.id.btn_save);
		// The form finishes only after the server accepts the profile.
		waitFor(() -> data.isFinishing());
		assertEquals("提交成功，等待审核中..", ShadowToast.getTextOfLatestToast());

		register = Robolectric.buildActivity(Register.class).setup().get();
		type(register, R.id.login_mobileNo, "13800000001");
		type(register, R.id.password, "xyz789");
		type(register, R.id.password2, "xyz789");
		type(register, R.id.name, "冒名");
		// null means no screen started: a registered number is refused before the profile step.
		assertNull(submit(register, "注册成功"));
		assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void forgottenPasswordIsResetWithTheSmsCode() throws Exception {
		ForgetPwd1 first = Robolectric.buildActivity(ForgetPwd1.class).setup().get();
		type(first, R.id.login_mobileNo, "13900000000");
		// With no passing toast, any toast ends the wait; an unknown number gets "用户不存在".
		assertNull(submit(first, null));
		assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
		type(first, R.id.login_mobileNo, "13800000002");
		Intent codeScreen = submit(first, null);
		assertEquals(ForgetPwd2.class.getName(), codeScreen.getComponent().getClassName());
		assertEquals("13800000002", codeScreen.getStringExtra("mobileNo"));
		// The SMS code travels to the next screen as this extra.
		String code = codeScreen.getStringExtra("geterrorCode");

		ForgetPwd2 second = Robolectric.buildActivity(ForgetPwd2.class, codeScreen).setup().get();
		// Picks whichever of the two fixed codes differs from the real one, so the entry is sure
		// to be wrong.
		type(second, R.id.code, code.equals("000000") ? "111111" : "000000");
		assertNull(submit(second, null));
		assertEquals("验证失败", ShadowToast.getTextOfLatestToast());
		type(second, R.id.code, code);
		Intent newPwdScreen = submit(second, "验证成功");
		assertEquals(ForgetPwd3.class.getName(), newPwdScreen.getComponent().getClassName());

		ForgetPwd3 third = Robolectric.buildActivity(ForgetPwd3.class, newPwdScreen).setup().get();
		type(third, R.id.newpwd, "new2024");
		assertEquals(Login.class.getName(), submit(third, "修改密码成功").getComponent().getClassName());
		// After a reset, all three screens have closed.
		assertTrue(first.isFinishing() && second.isFinishing() && third.isFinishing());

		ShadowToast.reset();
		// The old password is refused once it has been reset.
		assertNull(login("13800000002", "abc123"));
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		assertEquals(Tabs.class.getName(), login("13800000002", "new2024").getComponent().getClassName());
	}
}
