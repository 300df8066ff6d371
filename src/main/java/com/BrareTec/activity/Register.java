/*
 * Registers a doctor account by checking phone, password twice and real name in a fixed order. It
 * then sends a signed GET request carrying a salted MD5 hash of the password and, on success,
 * opens Set_dataActivity to fill in the profile. The first failing check shows a toast and stops,
 * so one tap gives at most one message. The response parser collects pass, errorCode and id; the
 * id and phone number go on to the profile screen and this activity finishes. A static field holds
 * the most recently created instance.
 */
package com.BrareTec.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.BrareTec.constant.MyConstant;
import com.BrareTec.constant.NetErrorHint;
import com.BrareTec.string.MD5;
import com.BrareTec.string.SaltConstant;
import com.BrareTec.xmlService.XmlGetRequest;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.BrareTec.application.MyApplication;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 注册：手机号、密码（两次）、真实姓名，成功后回到登录页面
 */
public class Register extends Activity {
	private ImageView back;
	private EditText mobileNo, password, password2, name;
	private Button submit;
	private String url = "http://203.0.113.10:8888//EDoctor_service/app/manager/account/doctor/register?";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register);
		instance = this;
		back = (ImageView) findViewById(R.id.back);
		mobileNo = (EditText) findViewById(R.id.login_mobileNo);
		password = (EditText) findViewById(R.id.password);
		password2 = (EditText) findViewById(R.id.password2);
		name = (EditText) findViewById(R.id.name);
		submit = (Button) findViewById(R.id.submit);

		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Register.this.finish();
			}
		});

		submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String getMobileNo = mobileNo.getText().toString().trim();
				String pwd = password.getText().toString();
				String pwd2 = password2.getText().toString();
				String getName = name.getText().toString().trim();
				// Only the length is checked here, so any 11 characters pass.
				if (getMobileNo.length() != 11) {
					Toast.makeText(Register.this, "请输入11位手机号", Toast.LENGTH_SHORT).show();
				} else if (pwd.equals("")) {
					Toast.makeText(Register.this, "密码不能为空", Toast.LENGTH_SHORT).show();
				} else if (!pwd.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$")) {
					Toast.makeText(Register.this, "密码格式错误！", Toast.LENGTH_SHORT).show();
				} else if (!pwd.equals(pwd2)) {
					Toast.makeText(Register.this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
				} else if (getName.equals("")) {
					Toast.makeText(Register.this, "请输入真实姓名", Toast.LENGTH_SHORT).show();
				} else {
					Map<String, String> map = new HashMap<String, String>();
					map.put("sid", "123");
					map.put("mobileNo", getMobileNo);
					// The salt constant is put in front of the raw password and the joined string
					// is hashed, so only the hash goes into the request map.
					map.put("passWord", MD5.encode(new StringBuffer(SaltConstant.PW_SALT).append(pwd).toString()));
					map.put("name", getName);
					// The sign covers sid, mobileNo, passWord and name, the four entries put
					// before it.
					map.put("sign", MyConstant.getSign(MyConstant.getMapString(map)));
					MyConstant.getProDialog(Register.this, "正在注册…");
					register(MyConstant.getUrl(url, map));
				}
			}
		});
	}

	private void register(String url) {
		RequestQueue mQueue = MyApplication.getRequestQueue(this);
		XmlGetRequest xmlRequest = new XmlGetRequest(url,
				new Response.Listener<XmlPullParser>() {
					@Override
					public void onResponse(XmlPullParser response) {
						String pass = null;
						String errorCode = null;
						String id = null;
						// Scans the whole document and keeps the text of each pass, errorCode and
						// id start tag; a parse exception leaves the remaining values null.
						try {
							int eventType = response.getEventType();
							while (eventType != XmlPullParser.END_DOCUMENT) {
								switch (eventType) {
								case XmlPullParser.START_TAG:
									if ("pass".equals(response.getName())) {
										pass = response.nextText();
									} else if ("errorCode".equals(response.getName())) {
										errorCode = response.nextText();
									} else if ("id".equals(response.getName())) {
										id = response.nextText();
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
						MyConstant.proDialogDismiss(Register.this);
						if ("true".equals(pass)) {
							Toast.makeText(Register.this, "注册成功", Toast.LENGTH_SHORT).show();
							// 注册成功后完善个人资料（Set_dataActivity中由注册跳转过来的分支）
							Intent it = new Intent(Register.this, Set_dataActivity.class);
							it.putExtra("TAG", "register");
							it.putExtra("commonNo", mobileNo.getText().toString().trim());
							it.putExtra("id", id);
							startActivity(it);
							Register.this.finish();
						} else if ("003".equals(errorCode)) {
							Toast.makeText(Register.this, "该手机号已注册", Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						MyConstant.proDialogDismiss(Register.this);
						NetErrorHint.showNetError(Register.this, error);
					}
				});
		mQueue.add(xmlRequest);
	}

	/**
	 * Assigned in onCreate, so it points at the most recently created Register.
	 */
	public static Register instance = null;
}
