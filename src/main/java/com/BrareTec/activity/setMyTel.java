/*
 * Edits the doctor's contact phone. It prefills the field from the "login" preferences and sends a
 * signed GET with the doctor id from the launching Intent. When pass is "true" it stores the
 * number locally and returns it as RESULT_OK data; any other outcome keeps the screen open with a
 * toast or the network error hint. The number is passed to save as a final parameter, so the
 * response listener uses the value that was sent, not the field's current text.
 */
package com.BrareTec.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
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
 * 修改联系电话：保存到服务器（传入的医生id），成功后存入login偏好设置，并把号码（commonNo）交回资料设置页面
 */
public class setMyTel extends Activity {
	private ImageView back;
	private EditText tel;
	private Button btn_save;
	private SharedPreferences sp;
	private String url = "http://203.0.113.10:8888//EDoctor_service/app/doctor/updateCommonNo?";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setmytel);
		back = (ImageView) findViewById(R.id.back);
		tel = (EditText) findViewById(R.id.tel);
		btn_save = (Button) findViewById(R.id.btn_save);

		sp = getSharedPreferences("login", MODE_PRIVATE);
		if (sp.getString("commonNo", null) != null) {
			tel.setText(sp.getString("commonNo", null));
			// Puts the cursor after the prefilled number so typing continues at its end.
			tel.setSelection(tel.getText().length());
		}

		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setMyTel.this.finish();
			}
		});

		btn_save.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String commonNo = tel.getText().toString().trim();
				// Only emptiness is checked; the number's format is not.
				if (commonNo.equals("")) {
					Toast.makeText(setMyTel.this, "联系电话不能为空", Toast.LENGTH_SHORT).show();
				} else {
					Map<String, String> map = new HashMap<String, String>();
					map.put("sid", "123");
					// Comes from the launching Intent's "id" extra; if the caller leaves it out,
					// the map holds null for doctorId.
					map.put("doctorId", getIntent().getStringExtra("id"));
					map.put("commonNo", commonNo);
					map.put("sign", MyConstant.getSign(MyConstant.getMapString(map)));
					// Uses the MyLoading and loadingDismiss pair, and both listeners dismiss it.
					MyConstant.MyLoading(setMyTel.this);
					save(MyConstant.getUrl(url, map), commonNo);
				}
			}
		});
	}

	private void save(String url, final String commonNo) {
		RequestQueue mQueue = MyApplication.getRequestQueue(this);
		XmlGetRequest xmlRequest = new XmlGetRequest(url,
				new Response.Listener<XmlPullParser>() {
					@Override
					public void onResponse(XmlPullParser response) {
						String pass = null;
						try {
							int eventType = response.getEventType();
							while (eventType != XmlPullParser.END_DOCUMENT) {
								// Only the pass element is read; every other tag is skipped.
								if (eventType == XmlPullParser.START_TAG && "pass".equals(response.getName())) {
									pass = response.nextText();
								}
								eventType = response.next();
							}
						} catch (XmlPullParserException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						MyConstant.loadingDismiss(setMyTel.this);
						if ("true".equals(pass)) {
							// commit writes synchronously, so the new number is stored before this
							// activity returns its result.
							sp.edit().putString("commonNo", commonNo).commit();
							Intent intent = new Intent();
							intent.putExtra("commonNo", commonNo);
							setResult(RESULT_OK, intent);
							setMyTel.this.finish();
						} else {
							Toast.makeText(setMyTel.this, "联系电话保存失败", Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						MyConstant.loadingDismiss(setMyTel.this);
						NetErrorHint.showNetError(setMyTel.this, error);
					}
				});
		mQueue.add(xmlRequest);
	}
}
