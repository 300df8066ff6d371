/*
 * First step of password recovery: checks for an 11-digit phone number, sends a signed GET request
 * through the shared Volley queue, and on success opens ForgetPwd2 with the number and the value
 * read from the errorCode element. The parameters go into a map, the sign is computed from the
 * map's contents and then added to it, and the whole map is passed with the base URL to
 * MyConstant.getUrl. The progress dialog opened before the request is dismissed in both the
 * success and the error listener. A static field holds the most recently created instance for
 * other classes to reach.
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
 * 忘记密码第一步：输入手机号获取短信验证码
 * 服务器在errorCode中返回验证码，交给ForgetPwd2比对
 */
public class ForgetPwd1 extends Activity {
	private EditText mobileNo;
	private Button submit;
	private ImageView back;
	private String num;
	/**
	 * Base URL ending in "?", passed together with the parameter map to MyConstant.getUrl.
	 */
	private String url = "http://203.0.113.10:8888//EDoctor_service/app/manager/account/doctor/sendCode?";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.forgetpwd1);
		instance = this;
		mobileNo = (EditText) findViewById(R.id.login_mobileNo);
		submit = (Button) findViewById(R.id.submit);
		back = (ImageView) findViewById(R.id.back);

		submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				num = mobileNo.getText().toString().trim();
				if (num.equals("")) {
					Toast.makeText(ForgetPwd1.this, "请输入手机号", Toast.LENGTH_SHORT).show();
				} else if (!num.matches("^[0-9]{11}$")) {
					Toast.makeText(ForgetPwd1.this, "手机号格式错误", Toast.LENGTH_SHORT).show();
				} else {
					Map<String, String> map = new HashMap<String, String>();
					map.put("sid", "123");
					map.put("mobileNo", num);
					// The sign is computed after sid and mobileNo are put and before sign itself
					// is added, so it covers only those two entries.
					map.put("sign", MyConstant.getSign(MyConstant.getMapString(map)));
					MyConstant.getProDialog(ForgetPwd1.this, "正在获取验证码…");
					sendCode(MyConstant.getUrl(url, map));
				}
			}
		});

		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ForgetPwd1.this.finish();
			}
		});
	}

	private void sendCode(String url) {
		RequestQueue mQueue = MyApplication.getRequestQueue(this);
		XmlGetRequest xmlRequest = new XmlGetRequest(url,
				new Response.Listener<XmlPullParser>() {
					@Override
					public void onResponse(XmlPullParser response) {
						String pass = null;
						String geterrorCode = null;
						// Walks every event to the end of the document, keeping the text of each
						// pass and errorCode start tag seen; a parse exception leaves whatever was
						// not yet read as null.
						try {
							int eventType = response.getEventType();
							while (eventType != XmlPullParser.END_DOCUMENT) {
								switch (eventType) {
								case XmlPullParser.START_TAG:
									if ("pass".equals(response.getName())) {
										pass = response.nextText();
									} else if ("errorCode".equals(response.getName())) {
										geterrorCode = response.nextText();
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
						// Dismissed before the branches, so the dialog closes whatever pass holds.
						MyConstant.proDialogDismiss(ForgetPwd1.this);
						if ("true".equals(pass)) {
							// 验证码在errorCode中返回
							Intent it = new Intent(ForgetPwd1.this, ForgetPwd2.class);
							it.putExtra("mobileNo", num);
							it.putExtra("geterrorCode", geterrorCode);
							startActivity(it);
						} else if ("false".equals(pass)) {
							Toast.makeText(ForgetPwd1.this, "用户不存在", Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						MyConstant.proDialogDismiss(ForgetPwd1.this);
						NetErrorHint.showNetError(ForgetPwd1.this, error);
					}
				});
		mQueue.add(xmlRequest);
	}

	/**
	 * Assigned in onCreate, so it points at the most recently created ForgetPwd1.
	 */
	public static ForgetPwd1 instance = null;
}
