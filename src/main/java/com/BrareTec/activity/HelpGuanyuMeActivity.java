/*
 * Shows the "about us" title and page from the app's assets in a WebView, with a back button that
 * finishes the activity.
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
 * 关于我们
 */
public class HelpGuanyuMeActivity extends Activity {

	private ImageView back;
	private TextView titleTextView;
	private WebView web;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView; here it runs even before
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.helpguanyume);
		titleTextView = (TextView) findViewById(R.id.titleTextView);
		titleTextView.setText("关于我们");
		// 返回按钮
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				HelpGuanyuMeActivity.this.finish();
			}
		});
		web = (WebView) findViewById(R.id.web);
		web.setVerticalScrollBarEnabled(false);
		// Bundled asset page, so it loads without network access and with JavaScript left off by
		// default.
		web.loadUrl("file:///android_asset/html/helpguanyu.html");
	}

}
