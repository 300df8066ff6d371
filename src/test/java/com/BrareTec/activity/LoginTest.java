package com.BrareTec.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.BrareTec.ServerTestBase;

import org.junit.Test;

public class LoginTest extends ServerTestBase {

	@Test
	public void seededDoctorLogsInAndOpensTabs() throws Exception {
		Intent next = login("13800000001", "abc123");
		assertEquals(Tabs.class.getName(), next.getComponent().getClassName());
		assertEquals("1", prefs().getString("id", null));
		assertEquals("张建国", prefs().getString("name", null));
	}
}
