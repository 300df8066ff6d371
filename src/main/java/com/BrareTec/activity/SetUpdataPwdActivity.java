/*
 * Submits a password change for the user id held in the login preferences. The submit click checks
 * the three fields in order and stops at the first failure, with a message in tishi. It then
 * passes the salted old and new passwords through MD5.encode and sends them, with the id and a
 * sign, through setPwdUser. setPwdUser posts the form with Volley and walks the XML reply: pass
 * equal to "true" shows a toast and finishes, and errorCode "002" reports a wrong old password.
 */
package com.BrareTec.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.BrareTec.constant.MyConstant;
import com.BrareTec.constant.NetErrorHint;
import com.BrareTec.string.MD5;
import com.BrareTec.string.SaltConstant;
import com.BrareTec.xmlService.XmlPostRequest;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.BrareTec.application.MyApplication;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SetUpdataPwdActivity extends Activity implements View.OnClickListener {
	private EditText edt_yuanpwd, edt_newpwd, edt_newpwds;
	private Button btn_pwd;
	/**
	 * Read from the login preferences; only when it is 1 is the new password written back there
	 * after success.
	 */
	private int flag;
	private TextView tishi;
	private ImageView back;
	private Map<String, String> map;
	private String url = "http://203.0.113.10:8888//EDoctor_service/app/doctor/updatePassword", doctorId;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setupdatepwd);

		tishi = (TextView) findViewById(R.id.tishi);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);

		btn_pwd = (Button) findViewById(R.id.btn_pwd);
		btn_pwd.setOnClickListener(this);

		edt_yuanpwd = (EditText) findViewById(R.id.edt_yuanpwd);
		edt_newpwd = (EditText) findViewById(R.id.edt_newpwd);
		edt_newpwds = (EditText) findViewById(R.id.edt_newpwds);

		// 获取之前存储的信息
		sp = getSharedPreferences("login", MODE_PRIVATE);
		// May be null when the preferences hold no id, and it is then put into the request map as
		// is.
		doctorId = sp.getString("id", null);
		flag = sp.getInt("flag", 0);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_pwd:
			// 判断原密码是否为空
			if (edt_yuanpwd.getText().toString().trim().equals("")) {
				tishi.setText("密码不能为空");
				break;
			}

			// 判断新密码是否为空
			if (edt_newpwd.getText().toString().trim().equals("")) {
				tishi.setText("新密码不能为空");
				break;
			}

			// 判断确认密码是否为空
			if (edt_newpwds.getText().toString().trim().equals("")) {
				tishi.setText("确认密码不能为空");
				break;
			}

			// 判断新密码格式是否正确
			Pattern pattern = Pattern
					.compile("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$");
			// Requires 6 to 20 ASCII letters or digits and rejects values made only of digits or
			// only of letters: "abc123" passes, "123456" and "abcdef" fail, "ab1" is too short.
			// The text is not trimmed here, so " abc123" fails.
			Matcher matcher = pattern.matcher(edt_newpwd.getText().toString());
			if (!matcher.matches()) {
				tishi.setText("新密码格式错误");
				break;
			}

			// 判断确认密码格式是否正确
			Pattern patterns = Pattern
					.compile("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$");
			Matcher matchers = patterns.matcher(edt_newpwds.getText()
					.toString());
			if (!matchers.matches()) {
				tishi.setText("确认密码格式错误");
				break;
			}

			// 判断新密码和确认密码是否一致
			if (!edt_newpwds.getText().toString()
					.equals(edt_newpwd.getText().toString())) {
				tishi.setText("两次输入的密码不一致，请重新输入");
				break;
			}

			// 密码加密
			String yuanpwd = MD5.encode(new StringBuffer().append(
					SaltConstant.PW_SALT).append(
							edt_yuanpwd.getText().toString()).toString());

			// The salt goes before the typed text in both values, and only the encoded results go
			// into the request map, not the typed passwords.
			String newpwd = MD5.encode(new StringBuffer().append(
					SaltConstant.PW_SALT).append(
							edt_newpwd.getText().toString()).toString());

			map = new HashMap<String, String>();
			map.put("sid", "123");
			map.put("doctorId", doctorId);
			map.put("oldPassword", yuanpwd);
			map.put("newPassword", newpwd);
			// sign is computed from the map as it stands, holding sid, doctorId, oldPassword and
			// newPassword, so it must be added last; any field put in afterwards would not be
			// reflected in it.
			map.put("sign", MyConstant.getSign(MyConstant.getMapString(map)));

			setPwdUser(url, map);
			System.out.println("修改密码：" + url);
			break;
		}
	}

	// 修改密码
		public void setPwdUser(String url, Map<String, String> map) {

			// 步骤一：创建一个RequestQuue对象
			RequestQueue mQueue = MyApplication.getRequestQueue(this);

			// 步骤二：创建一个XmlPostRequest对象
			XmlPostRequest xmlRequest = new XmlPostRequest(url,
					new Response.Listener<XmlPullParser>() {

						@Override
						public void onResponse(XmlPullParser response) {

							try {
								// Walks every event up to the end of the document; only start tags
								// named pass or errorCode are acted on, and nextText reads each
								// one's text.
								for (int eventCode = response.getEventType(); eventCode != XmlPullParser.END_DOCUMENT; eventCode = response
										.next()) {

									switch (eventCode) {
									case XmlPullParser.START_TAG:
										if ("pass".equals(response.getName())) {
											System.out.println("执行到这里pass");
											String pass = response.nextText();
											System.out.println(pass);
											if (pass.equals("true")) {
												// With flag 1, the confirmed new password text is
												// stored under pwd in the login preferences before
												// the toast.
												if (flag == 1) {
													SharedPreferences.Editor editor = sp.edit();
													editor.putString("pwd",
															edt_newpwds.getText()
																	.toString());
													editor.commit();
												}
												Toast.makeText(
														SetUpdataPwdActivity.this,
														"修改成功！",
														Toast.LENGTH_SHORT).show();
												finish();
											}
										} else if ("errorCode".equals(response
												.getName())) {
											System.out.println("执行errorCode");
											// Only errorCode "002" shows a message; other codes
											// leave tishi unchanged.
											if (response.nextText().equals("002")) {
												tishi.setText("旧密码输入错误");
											}
										}
										break;
									}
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
							// Network failures are reported through NetErrorHint, and the fields
							// keep their input for another try.
							NetErrorHint.showNetError(SetUpdataPwdActivity.this, error);
						}
					}, map);
			// 步骤三：将XmlPostRequest对象添加进RequestQuue对象中
			mQueue.add(xmlRequest);
		}

}
