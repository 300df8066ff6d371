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

/**
 * 修改联系电话，保存后把号码（commonNo）交回资料设置页面
 */
public class setMyTel extends Activity {
	private ImageView back;
	private EditText tel;
	private Button btn_save;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setmytel);
		back = (ImageView) findViewById(R.id.back);
		tel = (EditText) findViewById(R.id.tel);
		btn_save = (Button) findViewById(R.id.btn_save);

		SharedPreferences sp = getSharedPreferences("login", MODE_PRIVATE);
		if (sp.getString("commonNo", null) != null) {
			tel.setText(sp.getString("commonNo", null));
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
				if (commonNo.equals("")) {
					Toast.makeText(setMyTel.this, "联系电话不能为空", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent();
					intent.putExtra("commonNo", commonNo);
					setResult(RESULT_OK, intent);
					setMyTel.this.finish();
				}
			}
		});
	}
}
