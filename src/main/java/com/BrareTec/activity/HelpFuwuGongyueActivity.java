/*
 * Shows a fixed title and the service-convention page bundled in the app's assets in a WebView,
 * with a back button that closes the screen.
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
 * 服务公约
 */
public class HelpFuwuGongyueActivity extends Activity {

	private ImageView back;
	private WebView web;
	private TextView titleTextView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.helpfuwugongyue);
		titleTextView=(TextView)findViewById(R.id.titleTextView);
		titleTextView.setText("E大夫在线医疗服务公约");
		back=(ImageView)findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HelpFuwuGongyueActivity.this.finish();
			}
		});
		web=(WebView)findViewById(R.id.web);
		web.setVerticalScrollBarEnabled(false);
		web.loadUrl("file:///android_asset/html/helpgongyue.html");
	}

	
	
}
