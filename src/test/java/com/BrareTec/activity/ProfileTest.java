/*
 * Tests for the profile form (Set_dataActivity) and the pickers it starts for a result. Each
 * picker is built by hand from the intent the form recorded, and its result code and intent are
 * passed back with receiveResult. For that reason openHospitals hands its launching intent back
 * through started[0]. The save test then follows the change beyond the form: to the doctorCache
 * preferences the home tab fills, and to the uploaded image on the server. The other two tests
 * cover a hospital added by hand and saves the server does not accept.
 */
package com.BrareTec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.BrareTec.ServerTestBase;
import com.BrareTec.entity.Hospital;
import com.BrareTec.entity.Subject;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** 个人资料: the profile form, its hospital picker and the multipart save. */
public class ProfileTest extends ServerTestBase {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Opens the profile from the settings tab and waits for its review-state check. */
	private static Set_dataActivity openProfile() throws Exception {
		// The profile is reached through the settings tab, so its intent carries whatever
		// SetActivity puts in it.
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		click(set, R.id.gerenziliao);
		Set_dataActivity data = Robolectric.buildActivity(Set_dataActivity.class,
				shadowOf(set).getNextStartedActivity()).setup().get();
		// The form shows a dialog while it asks for its review state; the tests wait until that
		// dialog has closed.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		return data;
	}

	/** Opens the hospital picker from the profile and waits for its list. */
	private static SetHospital openHospitals(Set_dataActivity data, Intent[] started) throws Exception {
		click(data, R.id.doctor_yiyuan);
		// The one-element array works as an out parameter, since the method already returns the
		// picker.
		started[0] = shadowOf(data).getNextStartedActivity();
		SetHospital hos = Robolectric.buildActivity(SetHospital.class, started[0]).setup().get();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		return hos;
	}

	@Test
	public void savingANewHospitalAndPhotoLeavesThemPendingOnTheServer() throws Exception {
		login("13800000001", "abc123");
		// The photo steps below run with external storage reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A home activity is built and left alive so it is there to hear the save later on.
		Robolectric.buildActivity(HomeActivity.class).setup();
		final Set_dataActivity data = openProfile();
		assertEquals("北京协和医院(三级甲等)", text(data, R.id.tv_doctor_yiyuan));

		// the hospital: picked from the list of the doctor's province
		Intent[] started = new Intent[1];
		SetHospital hos = openHospitals(data, started);
		ListView list = (ListView) hos.findViewById(R.id.listView1);
		// the index letter stands above the first hospital of each letter only
		assertEquals("B", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.index)).getText().toString());
		assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.index).getVisibility());
		int pos = 0;
		// The loop has no bound: it relies on the named hospital being in the province's list.
		while (!((Hospital) list.getAdapter().getItem(pos)).getName().equals("北京大学第一医院")) {
			pos++;
		}
		shadowOf(list).performItemClick(pos);
		// The item click sets the picker's result, which is handed back to the form as a real
		// return would do.
		shadowOf(data).receiveResult(started[0], shadowOf(hos).getResultCode(), shadowOf(hos).getResultIntent());
		assertEquals("北京大学第一医院(三级甲等)", text(data, R.id.tv_doctor_yiyuan));

		// the department: 外科 / 心胸外科, which none of the seed's doctors has
		click(data, R.id.doctor_keshi);
		Intent sub = shadowOf(data).getNextStartedActivity();
		SetSubject subject = Robolectric.buildActivity(SetSubject.class, sub).setup().get();
		// Position 1 on the left picks a department group. The right list then loads its subjects
		// in the background, hence the wait for its first item before tapping position 3.
		shadowOf((ListView) subject.findViewById(R.id.lv1)).performItemClick(1);
		final ListView right = (ListView) subject.findViewById(R.id.lv2);
		waitFor(() -> ((Subject) right.getAdapter().getItem(0)).getName().equals("普外科"));
		shadowOf(right).performItemClick(3);
		shadowOf(data).receiveResult(sub, shadowOf(subject).getResultCode(), shadowOf(subject).getResultIntent());
		assertEquals("心胸外科", text(data, R.id.tv_doctor_keshi));

		// the photo: from the gallery, then cropped
		click(data, R.id.touxiang);
		// Confirming the photo dialog starts a gallery pick. Answering it with RESULT_OK and a
		// content URI makes the form start a crop intent.
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		Intent pick = shadowOf(data).getNextStartedActivity();
		shadowOf(data).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/7")));
		Intent crop = shadowOf(data).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop result carries the bitmap in the "data" extra; any size works here.
		Bitmap photo = Bitmap.createBitmap(148, 211, Bitmap.Config.ARGB_8888);
		shadowOf(data).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));

		click(data, R.id.btn_save);
		waitFor(() -> data.isFinishing());
		assertEquals("提交成功，等到后台工作人员审核..", ShadowToast.getTextOfLatestToast());

		// the home tab hears the save and reads the pending change back
		final SharedPreferences cache = RuntimeEnvironment.getApplication().getSharedPreferences("doctorCache", 0);
		// hospitalId "3" appears in doctorCache once the home tab has read the pending profile
		// back from the server.
		waitFor(() -> "3".equals(cache.getString("hospitalId", null)));
		assertEquals("0", cache.getString("cacheStatus", null));
		assertEquals("北京大学第一医院", cache.getString("hospitalName", null));
		// The cached "image" value is a path relative to the service root, so it is fetched from
		// the server directly.
		InputStream image = new URL("http://127.0.0.1:" + server.port() + "/EDoctor_service/"
				+ cache.getString("image", null)).openStream();
		// FF D8 are the first two bytes of any JPEG file.
		assertEquals(0xFF, image.read()); // the uploaded JPEG
		assertEquals(0xD8, image.read());
		image.close();
		// the live log-in data keeps the approved hospital until the review
		assertEquals("1", prefs().getString("hospitalId", null));

		// the profile now shows the pending change and refuses a second one
		Set_dataActivity again = openProfile();
		assertEquals("审核状态：待审核。", text(again, R.id.ts));
		assertEquals("北京大学第一医院(三级甲等)", text(again, R.id.tv_doctor_yiyuan));
		assertEquals("心胸外科", text(again, R.id.tv_doctor_keshi));
		// A second save is refused on the device with a toast, without finishing the form.
		click(again, R.id.btn_save);
		assertEquals("待审核中，请勿重复提交", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aHospitalNotFoundIsAddedByHand() throws Exception {
		login("13800000003", "abc123");
		Set_dataActivity data = openProfile();
		Intent[] started = new Intent[1];
		final SetHospital hos = openHospitals(data, started);
		// The picker starts in the area of account 3.
		assertEquals("广州市", text(hos, R.id.areaTv));

		((TextView) hos.findViewById(R.id.name)).setText("何贤纪念");
		click(hos, R.id.sousuo);
		// A search with no match hides the list and shows the hint about adding a hospital by
		// hand.
		waitFor(() -> hos.findViewById(R.id.ts).getVisibility() == View.VISIBLE);
		assertEquals("如果查找无结果，您可以点击右上角手动添加。", text(hos, R.id.ts));
		assertEquals(View.GONE, hos.findViewById(R.id.listView1).getVisibility());

		click(hos, R.id.add);
		Intent add = shadowOf(hos).getNextStartedActivity();
		final AddHospital ah = Robolectric.buildActivity(AddHospital.class, add).setup().get();
		assertEquals("广东省 广州市", text(ah, R.id.edt_hospitalAddress));
		((TextView) ah.findViewById(R.id.edt_hospitalName)).setText("番禺何贤纪念医院");
		click(ah, R.id.rl_hospitalLevel);
		ShadowDialog.getLatestDialog().findViewById(R.id.reason1).performClick(); // 二级
		// Idling the main looper lets the level dialog close before the rank dialog is opened.
		ShadowLooper.idleMainLooper();
		click(ah, R.id.rl_hospitalRank);
		ShadowDialog.getLatestDialog().findViewById(R.id.reason2).performClick(); // 乙等
		click(ah, R.id.btn_save);
		waitFor(() -> ah.isFinishing());
		// Results are passed back innermost first: AddHospital's to the picker, then the picker's
		// to the form, because the picker sets its own result only after it receives the new
		// hospital.
		shadowOf(hos).receiveResult(add, shadowOf(ah).getResultCode(), shadowOf(ah).getResultIntent());
		shadowOf(data).receiveResult(started[0], shadowOf(hos).getResultCode(), shadowOf(hos).getResultIntent());
		assertEquals("番禺何贤纪念医院(二级乙等)", text(data, R.id.tv_doctor_yiyuan));

		// now the search finds it, and the same name cannot be added twice
		click(hos, R.id.sousuo);
		waitFor(() -> hos.findViewById(R.id.listView1).getVisibility() == View.VISIBLE);
		assertEquals("番禺何贤纪念医院", ((Hospital) ((ListView) hos.findViewById(R.id.listView1)).getAdapter().getItem(0)).getName());
		// The same add intent is reused. The name alone makes the server refuse, even with a
		// different level and rank.
		final AddHospital twice = Robolectric.buildActivity(AddHospital.class, add).setup().get();
		((TextView) twice.findViewById(R.id.edt_hospitalName)).setText("番禺何贤纪念医院");
		click(twice, R.id.rl_hospitalLevel);
		ShadowDialog.getLatestDialog().findViewById(R.id.reason2).performClick();
		ShadowLooper.idleMainLooper();
		click(twice, R.id.rl_hospitalRank);
		ShadowDialog.getLatestDialog().findViewById(R.id.reason1).performClick();
		click(twice, R.id.btn_save);
		waitFor(() -> "医院名称已存在！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!twice.isFinishing());

		// another area from the popup lists its hospitals, whatever keyword was searched before
		click(hos, R.id.byarea);
		ListView area = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv2);
		// The item click goes through the ListView itself, with a freshly made view for position
		// 0.
		area.performItemClick(area.getAdapter().getView(0, null, area), 0, 0); // 北京市
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.VISIBLE, hos.findViewById(R.id.listView1).getVisibility());
		// The chosen area lists 3 hospitals, regardless of the earlier keyword.
		assertEquals(3, ((ListView) hos.findViewById(R.id.listView1)).getAdapter().getCount());

		// a search the server cannot answer leaves no stale rows to tap
		server.stop();
		click(hos, R.id.sousuo);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// After a failed search the list is hidden, so rows from earlier searches cannot be
		// tapped.
		assertEquals(View.GONE, hos.findViewById(R.id.listView1).getVisibility());
	}

	@Test
	public void aFailedSaveEndsTheWaitAndSaysSo() throws Exception {
		login("13800000001", "abc123");
		Set_dataActivity data = openProfile();
		// a server that answers with an error status
		HttpServer busy = answering(503, "");
		click(data, R.id.btn_save);
		// The wait needs both the failure toast and the closed dialog, so a save that fails must
		// also end the waiting dialog.
		waitFor(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()) && !ShadowDialog.getLatestDialog().isShowing());
		// no server at all
		busy.stop(0);
		// Without the reset, the first failure's toast would satisfy the next wait.
		ShadowToast.reset();
		click(data, R.id.btn_save);
		waitFor(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()) && !ShadowDialog.getLatestDialog().isShowing());
		assertTrue(!data.isFinishing());
	}
}
