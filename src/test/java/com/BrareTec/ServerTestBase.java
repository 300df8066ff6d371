package com.BrareTec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.BrareTec.activity.Login;
import com.BrareTec.activity.R;
import com.BrareTec.stub.EDoctorServer;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Each test gets a fresh backend replacement on a free local port, and the app's server setting
 * points at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
	protected EDoctorServer server;

	@Before
	public void startServer() throws Exception {
		server = EDoctorServer.start(0);
		System.setProperty("edoctor.server", "127.0.0.1:" + server.port());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** A local server that answers every request with this status and page; the app's setting points at it. */
	public static HttpServer answering(int status, String page) throws IOException {
		HttpServer other = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		other.createContext("/", ex -> {
			byte[] body = page.getBytes("UTF-8");
			ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		other.start();
		System.setProperty("edoctor.server", "127.0.0.1:" + other.getAddress().getPort());
		return other;
	}

	/** Runs the main looper, where Volley delivers its replies, until the condition holds (10 s at most). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Logs in through the Login screen as a doctor does; returns the screen it started, or null. */
	public static Intent login(String mobileNo, String password) throws Exception {
		ShadowToast.reset();
		final Login login = Robolectric.buildActivity(Login.class).setup().get();
		((EditText) login.findViewById(R.id.login_mobileNo)).setText(mobileNo);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		login.findViewById(R.id.login_bn).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				String toast = ShadowToast.getTextOfLatestToast();
				return login.isFinishing() || (toast != null && !toast.equals("登录成功"));
			}
		});
		return shadowOf(login).getNextStartedActivity();
	}

	/** The login preferences as the app keeps them. */
	public static android.content.SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("login", Activity.MODE_PRIVATE);
	}

	/** Clicks the view with this id. */
	public static void click(Activity activity, int id) {
		View v = activity.findViewById(id);
		v.performClick();
	}
}
