/*
 * Final step of a password reset. It validates a new password and sends it, salted and MD5-hashed,
 * with a sign parameter in a GET request. On success it returns to Login. The submit listener
 * reads mobileNo from the launching intent, checks the password format, shows a progress dialog
 * and calls sub. sub's listener scans the XML reply for pass; on "true" it posts 0x123 to handler,
 * which opens Login and finishes ForgetPwd1, ForgetPwd2 and this screen through their instance
 * fields, so those earlier steps must have been created first.
 */
package com.BrareTec.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.BrareTec.constant.GetSign;
import com.BrareTec.constant.MyConstant;
import com.BrareTec.constant.NetErrorHint;
import com.BrareTec.string.AlipayCore;
import com.BrareTec.string.MD5;
import com.BrareTec.string.SaltConstant;
import com.BrareTec.xmlService.XmlGetRequest;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.BrareTec.application.MyApplication;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ForgetPwd3 extends Activity {

	private EditText newpwd;
	private ImageView back;
	private Button submit;
	private String pwd;
	private String num;
	private Handler handler;

	/**
	 * Base address ending in "?"; sub passes it to MyConstant.getUrl together with the parameter
	 * map.
	 */
	private String url = "http://203.0.113.10:8888//EDoctor_service/app/manager/account/doctor/updatePassWord?";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.forgetpwd3);
		newpwd = (EditText) findViewById(R.id.newpwd);
		submit = (Button) findViewById(R.id.submit);
		back = (ImageView) findViewById(R.id.back);

		handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				// Closes every step of the reset flow, so Back from Login does not lead into it
				// again.
				case 0x123:
					Intent it = new Intent(ForgetPwd3.this, Login.class);
					startActivity(it);
					ForgetPwd1.instance.finish();
					ForgetPwd2.instance.finish();
					ForgetPwd3.this.finish();
					break;
				}
				super.handleMessage(msg);
			}
		};

		submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = getIntent();
				// mobileNo comes from the intent that ForgetPwd2 built and is re-read on each
				// click.
				num = it.getSerializableExtra("mobileNo").toString();
				pwd = newpwd.getText().toString();

				if (pwd.equals("")) {
					Toast.makeText(ForgetPwd3.this, "密码不能为空", Toast.LENGTH_SHORT)
							.show();
				} else {
					// Accepts 6 to 20 ASCII letters or digits, but not all digits and not all
					// letters. For example, abc123 passes; 123456 and abcdef fail; abc_123 fails
					// because of the underscore.
					if (pwd
							.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$")) {
						// The dialog stays up until a pass element arrives or the request fails.
						MyConstant.getProDialog(ForgetPwd3.this, "操作正在进行…");
						sub(num, pwd);
					} else {
						Toast.makeText(ForgetPwd3.this, "密码格式错误！",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ForgetPwd3.this.finish();
			}
		});
	}

	private void sub(String mobileNo, String passWord) {

		RequestQueue mQueue = MyApplication.getRequestQueue(this);

		// map1 is the unsigned parameter set, used only to compute the signature. map repeats the
		// same three entries and adds sign, and map is what becomes the query.
		Map<String, String> map1 = new HashMap<String, String>();
		map1.put("sid", "123");
		map1.put("mobileNo", mobileNo);
		// The password is not sent as typed: PW_SALT is prepended and the combined string is
		// MD5-encoded.
		map1.put(
				"passWord",
				MD5.encode(new StringBuffer(SaltConstant.PW_SALT).append(
						passWord).toString()));

		Map<String, String> map = new HashMap<String, String>();
		map.put("sid", "123");
		map.put("mobileNo", mobileNo);
		map.put(
				"passWord",
				MD5.encode(new StringBuffer(SaltConstant.PW_SALT).append(
						passWord).toString()));
		// sign is derived from map1 by AlipayCore.paraFilter, then AlipayCore.createLinkString,
		// then GetSign.get.
		map.put("sign",
				GetSign.get(AlipayCore.createLinkString(AlipayCore
						.paraFilter(map1))));

		XmlGetRequest xmlRequest = new XmlGetRequest(
				MyConstant.getUrl(url, map),
				new Listener<XmlPullParser>() {

					@Override
					public void onResponse(XmlPullParser response) {
						try {

							int eventType = response.getEventType();
							while (eventType != XmlPullParser.END_DOCUMENT) {
								switch (eventType) {
								case XmlPullParser.START_TAG:
									// A return element is matched but ignored, so the loop simply
									// moves on.
									if ("return".equals(response.getName())) {
									} else if ("pass".equals(response.getName())) {
										// "true" shows success and posts 0x123, "false" shows
										// failure, and any other text shows nothing; the dialog is
										// dismissed in all three cases.
										String pass = response.nextText();
										if (pass.equals("true")) {
											Toast.makeText(ForgetPwd3.this, "修改密码成功", 1000).show();

											// Going through handler keeps startActivity and the
											// finish calls on the UI thread where handler was
											// created.
											new Thread() {
												public void run() {
													Message message = new Message();
													message.what = 0x123;
													handler.sendMessage(message);
												};
											}.start();

										} else if (pass.equals("false")) {
											Toast.makeText(ForgetPwd3.this, "修改失败", 1000).show();
										}
										MyConstant.proDialogDismiss(ForgetPwd3.this);
									}
									break;
								}
								eventType = response.next();
							}
						} catch (XmlPullParserException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network failures dismiss the dialog and show NetErrorHint's message; no
						// pass handling runs.
						MyConstant.proDialogDismiss(ForgetPwd3.this);
						NetErrorHint.showNetError(ForgetPwd3.this, error);
					}
				});

		mQueue.add(xmlRequest);
	}

}
