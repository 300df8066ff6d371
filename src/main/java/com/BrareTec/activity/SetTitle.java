/*
 * Offers two title choices. Tapping one returns its shown text as titleName, with "1" or "2" as
 * title, under result code 11, while back closes with no result data.
 */
package com.BrareTec.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

public class SetTitle extends Activity implements View.OnClickListener {
	
	private ImageView back;
	private TextView title1,title2,title3,title4,title5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.settitle);
		title1 = (TextView) findViewById(R.id.title1);
		title2 = (TextView) findViewById(R.id.title2);
		back = (ImageView) findViewById(R.id.back);
		title1.setOnClickListener(this);
		title2.setOnClickListener(this);
		back.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// An intent is built on every click, but only the two title cases attach it to a result.
		Intent it = new Intent();
		switch(v.getId()) {
		case R.id.title1:
			it.putExtra("titleName", title1.getText().toString());
			it.putExtra("title", "1");
			SetTitle.this.setResult(11,it);
			finish();
			break;
		case R.id.title2:
			it.putExtra("titleName", title2.getText().toString());
			it.putExtra("title", "2");
			SetTitle.this.setResult(11,it);
			finish();
			break;
		case R.id.back:
			finish();
			break;
		}
	}

}
