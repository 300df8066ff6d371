/*
 * Edits one visit address and returns it to the caller, using the incoming TAG both to choose the
 * title and as the result code. A missing TAG defaults to 100, the add case, and any other value
 * shows the edit title. Only a non-blank, trimmed address is returned; a blank one shows a toast
 * and keeps the screen open.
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
import android.widget.TextView;
import android.widget.Toast;

/**
 * 添加/修改出诊地址
 * TAG：100 添加，104/105/106 修改第1/2/3个地址；地址以同样的TAG作为结果码交回我的地址页面
 */
public class Add_Address extends Activity {
	private ImageView back;
	private TextView titleTextView;
	private EditText address;
	private Button submit;
	private int tag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_address);
		back = (ImageView) findViewById(R.id.back);
		titleTextView = (TextView) findViewById(R.id.titleTextView);
		address = (EditText) findViewById(R.id.address);
		submit = (Button) findViewById(R.id.submit);

		tag = getIntent().getIntExtra("TAG", 100);
		if (tag == 100) {
			titleTextView.setText("添加地址");
		} else {
			titleTextView.setText("修改地址");
		}

		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Add_Address.this.finish();
			}
		});

		submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String getAddress = address.getText().toString().trim();
				if (getAddress.equals("")) {
					Toast.makeText(Add_Address.this, "地址不能为空", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent();
					intent.putExtra("address", getAddress);
					// The result code is the tag itself rather than RESULT_OK, so the caller can
					// tell from the code alone which address slot was added or changed, for
					// example 105 for the second one.
					setResult(tag, intent);
					Add_Address.this.finish();
				}
			}
		});
	}
}
