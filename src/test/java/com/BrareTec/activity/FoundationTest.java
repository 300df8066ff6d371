/*
 * Tests the shared pieces that requests rest on, plus the row photo loader. They cover the salted
 * MD5 password hash, the sorted parameter string and its sign, URL building with encoded values,
 * and XmlGetRequest sent through a Volley queue. get() puts one request on a new queue and waits
 * until the listener has walked the whole XML reply or an error has come. It then returns, for
 * each element name, the first text it found. loginUrl builds the log-in URL the way the app does,
 * so the replies checked come from the stub server's seeded accounts.
 */
package com.BrareTec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.BrareTec.ServerTestBase;
import com.BrareTec.constant.ShowIamge;
import com.BrareTec.constant.MyConstant;
import com.BrareTec.string.MD5;
import com.BrareTec.string.SaltConstant;
import com.BrareTec.xmlService.XmlGetRequest;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

/** The shared classes every request rests on: password hash, sign, URL, XmlGetRequest; and the row photos. */
public class FoundationTest extends ServerTestBase {

	@Test
	public void passwordHashAndSignAsTheAppComputesThem() {
		// the server's seed stores this for abc123 (seed.xml, doctor 1)
		assertEquals("4cc3ad1584cb19fc2441aa55fd02b5b9", MD5.encode(SaltConstant.PW_SALT + "abc123"));

		Map<String, String> map = new HashMap<String, String>();
		map.put("sid", "123");
		map.put("mobileNo", "13800000001");
		map.put("a", "中 文");
		map.put("empty", "");
		map.put("sign", "old");
		// sign and empty values dropped, keys sorted, values raw
		String link = MyConstant.getMapString(map);
		// The map holds five entries and only three reach the string. The sign entry and the empty
		// value are dropped, the keys come in sorted order, and values are not encoded.
		assertEquals("a=中 文&mobileNo=13800000001&sid=123", link);
		// MD5 hex of link + salt (md5sum of the same UTF-8 text)
		assertEquals("f32192ebfb4f757d8f99416132d174ca", MyConstant.getSign(link));
	}

	@Test
	public void getUrlEncodesValues() {
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("sid", "123");
		map.put("name", "协和 医院&1");
		// The base URL is kept exactly as given, and the parameters come after its trailing
		// question mark.
		String url = MyConstant.getUrl("http://203.0.113.10:8888//EDoctor_service/app/x?", map);
		assertTrue(url, url.startsWith("http://203.0.113.10:8888//EDoctor_service/app/x?"));
		String[] params = url.substring(url.indexOf('?') + 1).split("&");
		// The order of the parameters is not fixed, so they are sorted before comparing.
		Arrays.sort(params);
		// UTF-8 bytes are percent-encoded, a space becomes + and & becomes %26.
		assertEquals("[name=%E5%8D%8F%E5%92%8C+%E5%8C%BB%E9%99%A2%261, sid=123]", Arrays.toString(params));
	}

	@Test
	public void xmlGetRequestReachesTheServerThroughTheSetting() throws Exception {
		Map<String, String> ok = get(loginUrl("13800000001", "abc123"));
		assertEquals("true", ok.get("pass"));
		assertEquals("1", ok.get("id"));
		assertEquals("张建国", ok.get("name"));

		Map<String, String> wrong = get(loginUrl("13800000001", "abc124"));
		assertEquals("false", wrong.get("pass"));
		// A wrong password gives pass false, error code 002 and no id.
		assertEquals("002", wrong.get("errorCode"));
		assertNull(wrong.get("id"));

		// An unknown mobile number gives error code 001 instead.
		assertEquals("001", get(loginUrl("13900000000", "abc123")).get("errorCode"));
	}

	@Test
	public void rowPhotoGoesOnlyOnTheViewStillTaggedWithItsUrl() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		String url = "http://203.0.113.10:8888/EDoctor_service/upload/doc1.png";
		final ImageView first = new ImageView(context);
		ShowIamge.show(url, first, context, new FrameLayout(context), R.drawable.moren_doc0);
		// The first view waits for the real download, so the photo is available by the time the
		// next view asks for it.
		waitFor(() -> first.getDrawable() instanceof BitmapDrawable);

		// a list row's photo view, recycled for a reply without a photo before its download is handed back
		ImageView photo = new ImageView(context);
		FrameLayout row = new FrameLayout(context);
		row.addView(photo);
		ShowIamge.show(url, photo, context, row, R.drawable.moren_doc0);
		// The second call, with no URL, is made before the first one's result is handed to the
		// main thread. After idling, the default drawable must still be there, so the download did
		// not land on the reused view.
		ShowIamge.show(null, photo, context, row, R.drawable.moren_doc0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.moren_doc0, shadowOf(photo.getDrawable()).getCreatedFromResId());
	}

	/** the log-in URL as Login builds it, on the host the code names */
	private static String loginUrl(String mobileNo, String pwd) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("sid", "123");
		map.put("mobileNo", mobileNo);
		// The password is hashed with the salt exactly as in the first test.
		map.put("passWord", MD5.encode(SaltConstant.PW_SALT + pwd));
		map.put("invisible", "0");
		return MyConstant.getUrl("http://203.0.113.10:8888//EDoctor_service/app/manager/account/doctor/login?", map);
	}

	/** the first text of each element in the reply */
	private static Map<String, String> get(String url) throws Exception {
		// never toward 203.0.113.x, should the setting fail
		assertTrue(MyConstant.server(url).startsWith("http://127.0.0.1:"));
		final Map<String, String> reply = new HashMap<String, String>();
		// This is a one-slot array so that the anonymous error listener can store into it.
		final VolleyError[] error = new VolleyError[1];
		RequestQueue queue = Volley.newRequestQueue(RuntimeEnvironment.getApplication());
		queue.add(new XmlGetRequest(url, new Response.Listener<XmlPullParser>() {
			public void onResponse(XmlPullParser p) {
				try {
					for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
						// Only the first text with content is kept for each element name.
						// Whitespace-only text between tags is skipped.
						if (e == XmlPullParser.TEXT && !reply.containsKey(lastTag) && p.getText().trim().length() > 0) {
							reply.put(lastTag, p.getText());
						} else if (e == XmlPullParser.START_TAG) {
							lastTag = p.getName();
						}
					}
					// The done marker is set only after the whole document has been read, and the
					// wait below looks for it.
					reply.put("done", "1");
				} catch (Exception ex) {
					throw new RuntimeException(ex);
				}
			}

			// This holds the name of the most recent start tag, and the text that follows is filed
			// under it.
			private String lastTag;
		}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError e) {
				error[0] = e;
			}
		}));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return reply.containsKey("done") || error[0] != null;
			}
		});
		// Stopping the queue ends its threads once the reply or the error is in.
		queue.stop();
		if (error[0] != null) {
			// A failed request ends the test with Volley's error as the cause.
			throw new AssertionError(error[0]);
		}
		return reply;
	}
}
