/*
 * Shows a search box for a doctor name. The button label switches to bold 确定 when the box has text
 * and back to 取消 when it is empty. Clicking the button checks that label: 取消 closes the screen,
 * and 确定 opens SelectDoctorActivity with the typed name, the subjectCode saved under "login" in
 * preferences, and the doctorId from this screen's intent. The click handler compares the exact
 * strings set in onTextChanged, so both places must change together.
 */
package com.BrareTec.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

public class SelectDoctorRoomActivity extends Activity {
	private String subjectCode, doctorId;
	private EditText edtShuRu;
	// 输入框
	private TextView tv;
	// 取消
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.selectdoctorroomactivity);
		SharedPreferences sp = getSharedPreferences("login", MODE_PRIVATE);
		// If no subjectCode is saved, null is passed on as the extra.
		subjectCode = sp.getString("subjectCode", null);
		tv = (TextView) findViewById(R.id.tv);
		doctorId = getIntent().getStringExtra("doctorId");
		edtShuRu = (EditText) findViewById(R.id.edtShuRu);
		edtShuRu.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() != 0) {
					tv.setText("确定");
					tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				} else {
					tv.setText("取消");
					tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (tv.getText().toString().equals("取消")) {
					finish();
				} else if (tv.getText().toString().equals("确定")) {
					Intent it = new Intent(SelectDoctorRoomActivity.this,
							SelectDoctorActivity.class);
					it.putExtra("name", edtShuRu.getText().toString());
					it.putExtra("subjectCode", subjectCode);
					it.putExtra("doctorId", doctorId);
					startActivity(it);
					// The search screen closes, so going back from the results skips it.
					finish();
				}
			}
		});
	}
}
