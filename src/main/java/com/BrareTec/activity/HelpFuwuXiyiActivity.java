/*
 * Shows the doctor service agreement title and the matching page bundled in the app's assets in a
 * WebView, with a back button that simply finishes the activity.
 */
package com.BrareTec.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 服务协议
 */
public class HelpFuwuXiyiActivity extends Activity {

	private ImageView back;
	private WebView web;
	private TextView titleTextView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.helpfuwuxieyi);
		titleTextView=(TextView)findViewById(R.id.titleTextView);
		titleTextView.setText("入驻医生服务协议");
		back=(ImageView)findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HelpFuwuXiyiActivity.this.finish();
			}
		});
		web=(WebView)findViewById(R.id.web);
		web.setVerticalScrollBarEnabled(false);
		// The page comes from the APK's assets folder, so no network is needed; JavaScript is left
		// off, as is the WebView default.
		web.loadUrl("file:///android_asset/html/helpfuwuxiyi.html");
	}

	
	
}
